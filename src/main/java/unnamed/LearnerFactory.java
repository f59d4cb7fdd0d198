package unnamed;

import jaltatia.snmp.SNMP_Session;

/**
 * LearnerFactory
 *  LearnerFactory creates the DeviceLearner for a device and its session.
 */

public abstract class LearnerFactory
{
    /**
     * The object is a DeviceInfo, an OidDeviceInfo or null, depending on the learn mode.
     */
    public abstract DeviceLearner createLearner(Object device, SNMP_Session session);
}
