package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * <P>Constants used by this package.</P>
 * 
 */
public class Constants {

    /**
     * <P>
     * Occurs when an agent returns an ASN.1 object that has an invalid
     * finite state machine. Remember that ASN.1 wraps the SNMP PDU so this
     * has no direct congruence with SMI error numbers.
     */
    public static final String BAD_VALUE_TEXT = new String("Snmp bad value");

    /**
     * <P>
     * Occurs when a general exception or error is thrown.
     */
    public static final String GEN_ERR_TEXT = new String("Snmp General error");

    /**
     * <P>
     * Occurs when a request attempts to assign a MIB variable to a
     * value or MIB variable not present in the MIB view.
     */
    public static final String
    NO_SUCH_NAME_TEXT = new String("Snmp error no such name");

    /**
     * <P>
     * Occurs when a request attempts to use a community granted
     * Read-Only rights to alter a read-write variable.
     */
    public static final String
    READ_ONLY_TEXT = new String("Snmp error read only");

    /**
     * <P>
     * Occurs when a request is too big for an agent.
     */
    public static final String TOO_BIG_TEXT = new String("Snmp error too big");

    /**
     * <P>
     * Unknown error. Used when no other message matches the code.
     */
    public static final String UNKNOWN_ERROR_TEXT =
            new String("Unknown error");

    /**
     * <P>
     * No Error.
     */
    public static final String NO_ERROR_TEXT =
            new String("Snmp no error");

    /**
     * <P>
     * Bad message format with v3 SNMP request.
     */
    public static final String BAD_MESSAGE_FORMAT_TEXT =
        new String("Bad Message Format");

    
    
    /**
     * <P>
     * Time out.
     */
    public static final String TIMEOUT_TEXT =
        new String("Snmp time out error");  
    
    /**
     * <P>
     * Umbrella is unreachable
     */
    public static final String UMBRELLA_UNREACHABLE_TEXT =
        new String("Can't communicate with the umbrella");      
    

    /**
     * Built lazily by getMessage; it is public and not final, so assigning it replaces the whole
     * table.
     */
    public static Map messages = null;

    /**
     * NO_ERROR and SUCCESS share code 0 and so map to the same entry.
     */
    public static final Integer NO_ERROR = new Integer(0);
    
    public static final Integer SUCCESS = new Integer(0);

    /**
     * SNMP error codes run from 2001 to 2006; codes that are not SNMP specific start at 3001.
     */
    public static final Integer TOO_BIG = new Integer(2001);
    
    public static final Integer NO_SUCH_NAME = new Integer(2002);
    
    public static final Integer BAD_VALUE = new Integer(2003); 
    
    public static final Integer READ_ONLY = new Integer(2004);
    
    public static final Integer GEN_ERR = new Integer(2005);
    
    public static final Integer TIMEOUT = new Integer(2006);

    
    /*
     * Not Snmp specific 
     */
    public static final Integer UMBRELLA_DOWN = new Integer(3001);
    
    /** the device answered but holds no policy data */
    public static final Integer NO_DATA = new Integer(3002);

    /*
     * Learner modes: still learning, or learned
     */
    public static final int LEARNING_MODE = 1;

    public static final Integer LEARNED_STATE = new Integer(2);


    /**
     * BAD_MESSAGE_FORMAT_TEXT has no code here, so getMessage never returns it.
     */
    public static void initMessages()
    {
        messages = new HashMap(29);
        messages.put(NO_ERROR, NO_ERROR_TEXT);
        messages.put(SUCCESS, NO_ERROR_TEXT);
        
        messages.put(BAD_VALUE, BAD_VALUE_TEXT);
        messages.put(GEN_ERR, GEN_ERR_TEXT);
        
        // Repeats the SUCCESS entry with the same text, so nothing changes.
        messages.put(SUCCESS, NO_ERROR_TEXT);
        
        messages.put(NO_SUCH_NAME, NO_SUCH_NAME_TEXT);
        messages.put(READ_ONLY, READ_ONLY_TEXT);
        messages.put(TOO_BIG, TOO_BIG_TEXT);
        
        messages.put(TIMEOUT, TIMEOUT_TEXT);
        messages.put(UMBRELLA_DOWN, UMBRELLA_UNREACHABLE_TEXT);
        
    }

    /**
     * Fills the table on first use; a code with no entry yields UNKNOWN_ERROR_TEXT, never null.
     */
    public static String getMessage( Integer code )
    {
    	if ( messages == null )
    		initMessages();
    	String msg = (String)messages.get(code);
        if ( msg == null )
            return UNKNOWN_ERROR_TEXT;
    	return msg;
    }

    /**
     * Boxes the code and looks it up through the Integer overload.
     */
    public static String getMessage( int val  )
    {
    	return getMessage( new Integer(val) );
    }



}
