package unnamed;

/**
 * First state of a device learner: requests the device identifier that LearnState1 reads.
 * 
 */
public class LearnState0 extends LearningState {
    
    /**
     * process and getNextState read context, which this class never sets.
     */
    public LearnState0(){}
    
    /**
     * @see unnamed.LearningState#process()
     */
    public void process(){
        // LearnState1 reads the binding back through a SnmpInstanceReader, so this is a type 2 space.
        SnmpOperation op = MibSpaceFactory.createMibSpace(context.getSession(), 2);
        op.addOid(".1.3.6.1.4.1.81.8.1.1.37.10");//identifier
        context.setOperation(op);
    }
    
    /**
     * @see unnamed.LearningState#getNextState()
     */
    public LearnState getNextState(){
        // The Class is looked up once and cached in learnState1Class. The states map is keyed by
        // Class.toString(), which is "class " followed by the name.
        return (LearnState)context.getStates().get(learnState1Class == null ? (learnState1Class = classForName("jaltatia.policy.discovery.g350.LearnState1")).toString() : learnState1Class.toString());
    }

    
    public static Class learnState1Class;

    /**
     * A missing class becomes NoClassDefFoundError, an Error, so callers need no catch.
     */
    public static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException _ex) {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
    }
}
