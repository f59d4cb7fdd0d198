package unnamed;

public class SnmpException2 extends Exception {

    /**
     * Defaults to Constants.TIMEOUT, which is 2006 after unboxing; nothing in this class changes
     * it.
     */
    public int code = Constants.TIMEOUT;  

    public SnmpException2(String msg) {
        super(msg);
    }

    public SnmpException2() {        
    	super();
    }
    
    public int getCode(){
    	return code;
    }


}
