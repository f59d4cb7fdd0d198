/*
 * Checked exception for SNMP operation failures; its public code field starts at
 * Constants.TIMEOUT, 2006.
 */
package unnamed;

public class SnmpOperationException extends Exception {

    public int code = Constants.TIMEOUT;  

    public SnmpOperationException(String msg) {
        super(msg);
    }

    public SnmpOperationException() {        
    	super();
    }
    
    public int getCode(){
    	return code;
    }


}
