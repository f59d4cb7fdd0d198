package unnamed;

/**
 *
 * This exception is thrown when errors occur during the execution of 
 * the LearnerStates which make up the topology discovery path in the 
 * discovery policy.
 * 
 */
public class LearningException extends  RuntimeException {
    
    /**
     * Unchecked, so callers do not have to declare it.
     */
    public LearningException()
    {
        super();
    }
    
    public LearningException(String msg)
    {
        super(msg);
    }
}
