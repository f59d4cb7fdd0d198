/*
 * Describes a device by its main InterfaceAddress, its sysoid as an int array, its name, its
 * database key and an array of extra interfaces, and renders these as text.
 */
package unnamed;

import java.io.Serializable;

public class OidDeviceInfo implements Serializable{


    public static String lineSeparator = System.getProperty("line.separator");
    /**
    device address
    */
        public InterfaceAddress device = null;

    /**
    system object identifier
    */
        public int[] sysoid = null;

        public String name = null;

    /**
    db key to device config
    */
        public int umbKey = 0;
    /**
    number of additional interfaces present
    */
        public int additionalIfs = 0;

    /**
    additional interface addresses
    */
        public InterfaceAddress[] additionalIfaces = null;

        public OidDeviceInfo() {
            additionalIfs = 0;
        }
        public byte[] getAddress() {
            return device.getAddress();
        }

        public String toString() {
            // The buffer capacity allows about 80 characters per extra interface.
            StringBuffer buff = new StringBuffer(256+additionalIfs*80);
            // device and sysoid must be non-null here. joinInts puts the separator before each
            // value, so sysoid {1,3,6} prints as .1.3.6, with negative ints shown as unsigned.
            buff.append("Device: ").append(device.toString())
                .append(" sysoid: ").append(DeviceInfo.joinInts(sysoid,sysoid.length,"."))
                .append(" umbKey: ").append(umbKey)
                .append(" additionalIfsNum: ").append(additionalIfs);
            // The count in additionalIfs, not the array length, decides how many entries are
            // printed, so the array must hold at least that many. Each entry goes on its own line,
            // numbered from 1, and a null slot prints as null.
            if (additionalIfs > 0) {
                buff.append(lineSeparator);
                for(int i = 0; i < additionalIfs; ++i) {
                    if (additionalIfaces[i] == null) {
                        buff.append(i+1).append("  : null").append(lineSeparator);
                    }
                    else {
                        buff.append(i+1).append("  :")
                            .append(additionalIfaces[i].toString())
                            .append(lineSeparator);
                    }
                }
            }
            return buff.toString();
        }

}
