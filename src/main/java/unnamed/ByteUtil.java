package unnamed;

import java.net.InetAddress;

/**
 * <P>Utility methods.</P>
 * 
 */
public class ByteUtil {

	public static String toDottedString(byte[] input) {

		if (input == null) return null;
		
		StringBuffer output = new StringBuffer();

		// An empty array skips this loop and then reads input[-1], which throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < input.length - 1; i++){
			
			output.append(input[i] & 0xff);
			output.append('.');
			
		}
		
		output.append(input[input.length - 1] & 0xff);

		return output.toString();

	}

	public static String toDottedString(InetAddress input) {

		if (input == null) return null;

		return toDottedString(input.getAddress());

	}


	public static String toHexString(byte[] input) {

        StringBuffer output = new StringBuffer("");

		if (input != null) {

            for (int i = 0; i < input.length; i++) {

                if (i > 0) output.append(" ");

                // High nibble then low nibble, so bytes 0x0A and 0xFF give "0a ff"; a null array
                // gives "".
                output.append(Integer.toHexString(0x0F & (input[i] >> 4)));
                output.append(Integer.toHexString(0x0F & (input[i])));
            }
        }

		return output.toString();
	}

}
