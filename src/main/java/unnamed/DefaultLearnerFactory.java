package unnamed;

import jaltatia.snmp.SNMP_Session;

/**
 * DefaultLearnerFactory
 *
 * DefaultLearnerFactory is a subclass of the LearnerFactory.
 * It only defines the method createLearner() which provides a
 * default DeviceLearningContext object.
 */

public class DefaultLearnerFactory extends LearnerFactory
{
	/**
	 * Ignores the device object and builds the context only from the session.
	 */
	public DeviceLearner createLearner(Object device, SNMP_Session session)
    {
        return new DeviceLearningContext(session);
    }

}
