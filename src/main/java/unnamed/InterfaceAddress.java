/*
 * Holds an interface's address, mask and MAC bytes plus a status, compares the three arrays by
 * content, and prints them through DeviceInfo's join helpers.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

/**
* Network address, mask and MAC of an interface.
*/
public class InterfaceAddress implements Serializable{

    public byte[] address = null;

    public byte[] mask = null;

    public byte[] mac = null;

    public InterfaceAddress() {
        status = 0;
    }
    public byte[] getAddress() {
        return address;
    }
    public boolean equals(Object aobj) {
        if (!(aobj instanceof InterfaceAddress)) {
            return false;
        } else {
            InterfaceAddress paddr = (InterfaceAddress)aobj;
            // status takes no part in equality, and a null array equals only another null array.
            return Arrays.equals(address,paddr.address) &&
                   Arrays.equals(mask,paddr.mask) &&
                   Arrays.equals(mac,paddr.mac);
        }
    }
    public String toString() {
        StringBuffer buff = new StringBuffer(128);
        // Only the first 4 address and mask bytes and the first 6 MAC bytes are printed, as dotted
        // decimal and colon hex, so mask {255,255,255,0} prints as 255.255.255.0.
        buff.append(DeviceInfo.joinDecimal(address,4,"."))
            .append(" mask: ").append(DeviceInfo.joinDecimal(mask,4,"."))
            .append(" mac: ").append(DeviceInfo.joinHex(mac,6,":"));
        return buff.toString();
    }

    /**
    interface status
    */

    public int status = 0;

}
