package unnamed;

import java.io.Serializable;

/** Basic information about a device: its network address, system object
*  identifier, name and database key.
*/
public class DeviceInfo  implements Serializable{

  
   
    public String device = null; //network address
    public String sysoid = null; //system obj identifier of the device
    public String name = null; //name of device;
    public int umbKey = 0; // handle to device record in db.

   
    /** Joins the integers as unsigned values, putting the separator before each one. */
    public static String joinInts (int[] integers, int length, String seperator) {
	if(integers == null)
	    return null;
	StringBuffer sb = new StringBuffer (integers.length*12);
	
	int n = length;
	if (integers.length < length) 
	    n = integers.length;      
	for(int i=0; i< n; i++ ) {
	    String integerStr;
	    if (integers[i] >= 0) {
		integerStr = Integer.toString(integers[i]);
	    }
	    else {
		// Negative ints are printed as unsigned 32-bit values, so -1 becomes "4294967295".
		integerStr = Long.toString(4294967296L+integers[i]);
	    }
	    sb.append(seperator).append(integerStr);    
	}
	return new String(sb);
    }

    public static String joinDecimal (byte[] bytes, int length, String seperator) {
	if(bytes == null)
	    return null;
	StringBuffer sb = new StringBuffer (bytes.length*12);
	
	int n = length;
	if (bytes.length < length) 
	    n = bytes.length;    
        for(int i=0; i< n; i++ ) {
	    String integerStr;
	    if (bytes[i] >= 0) {
		integerStr = Integer.toString(bytes[i]);
	    }
	    else {
		// byte is an unsigned char
		integerStr = Integer.toString(256 + bytes[i]);
	    }

            if (i < n - 1)
                sb.append(integerStr).append(seperator);
            else
                sb.append(integerStr);
	}
	return new String(sb);
    }

    /**
     * Each byte becomes two lowercase hex digits, so {0x0a,(byte)0xff} with ":" gives "0a:ff". A
     * null array gives null.
     */
    public static String joinHex (byte[] bytes, int length, String seperator) {
	if(bytes == null)
	    return null;
	StringBuffer sb = new StringBuffer (bytes.length*12);
	
	int n = length;
	if (bytes.length < length) 
	    n = bytes.length;      
	for(int i=0; i< n; i++) {
	    String byteStr = null;
	    if (bytes[i] >= 0) {
		byteStr = Integer.toHexString(bytes[i]);
	    }
	    else {
		// A negative byte is read as unsigned, so -1 becomes 255 and prints as "ff".
		byteStr = Integer.toHexString(256 + bytes[i]);
	    }

            // if only one hex digit, put leading zero
            if (byteStr.length() == 1)
                byteStr = "0" + byteStr;

            if (i < n - 1)
                sb.append(byteStr).append(seperator);
            else
                sb.append(byteStr);
	}
	return new String(sb);
    }


    /**
     * Compares device, sysoid and umbKey, but not name, so two records that differ only in name
     * are equal. A null field equals only a null field.
     */
    public boolean equals(Object o) {
	if (o instanceof DeviceInfo) {
	    DeviceInfo dev = (DeviceInfo) o;
	    
	    if (this.device == null) {
		if (dev.device != null)
		    return false;
	    }
	    else if (device.equals(dev.device) == false) {
		return false;
	    }
	    
	    
	    if (this.sysoid == null) {
		if (dev.sysoid != null)
		    return false;
	    }
	    else if (sysoid.equals(dev.sysoid) == false) {
		return false;
	    }
	    
	    if (umbKey != dev.umbKey) 
		return false;
	    
	    
	    return true;
	}
	else {
	    return false;
	}
    }

    /** Hashes the fields that equals compares, so equal objects hash alike. */
    public int hashCode() {
	return (device == null ? 0 : device.hashCode()) ^ (sysoid == null ? 0 : sysoid.hashCode()) ^ umbKey;
    }

    /** Returns the network address of the device.
     */
    public String getDevice() {
	return device;
    }

    public DeviceInfo() {
	name = null;
    }

    public String toString() {
	
	return (new StringBuffer()).append("Device: ").append(device).append(" Sysoid: ")
	    .append(sysoid).append(" name: ").append(name).append(" umbKey: ")
	    .append(umbKey).toString();
    }

}
