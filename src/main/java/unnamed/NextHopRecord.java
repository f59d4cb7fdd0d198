/*
 * Next-hop entry built from five NextHopProperty children: Id, Type, IP Address, Interface and
 * Status. The IP Address and Interface children read the Type child's IndexedValue index on each
 * call, so the chosen type decides which of them is editable and what value they report. Children
 * are looked up by their padded names, so each lookup string must match the name given here
 * exactly, spaces and tab included. The interface choices are static and shared by every record.
 */
package unnamed;

import java.util.StringTokenizer;

public class NextHopRecord extends RuleContainer
{
    /**
     * Null until setInterfaceChoices is called; the Interface child returns this array as its
     * legal values.
     */
    public static Object[] interfaceChoices = null;

    public static IndexedValue[] statusValues = new IndexedValue[] {
        new IndexedValue(0, "N/A"),
        new IndexedValue(1, "up"),
        new IndexedValue(2, "down")
    };

    public static IndexedValue[] typeValues = new IndexedValue[] {
        new IndexedValue(0, "N/A"),
        new IndexedValue(1, "IP Address"),
        new IndexedValue(2, "Interface"),
        new IndexedValue(3, "Null0")
    };

    /**
     * Same entries as typeValues without index 0 "N/A", so N/A is not offered as a choice.
     */
    private static IndexedValue[] typeOptions = {
        new IndexedValue(1, "IP Address"),
        new IndexedValue(2, "Interface"),
        new IndexedValue(3, "Null0")
    };

    public NextHopRecord()
    {
        addChild(new NextHopProperty(this, " Id ", new Integer(0)) {
            public boolean isReadOnly() {
                return true;
            }
        });

        // Default is index 3 (Null0), which makes IP Address read-only and makes Interface report
        // "Null0".
        addChild(new NextHopProperty(this, " Type                 ", typeValues[3]) {
            public Object[] getLegalValues() {
                return getTypeOptions();
            }
        });

        addChild(new NextHopProperty(this, " IP Address\t  ", "0.0.0.0") {

            public Object getValue()
            {
                if ( ( (IndexedValue) findProperty(" Type                 ").getValue()).index == 2) {
                    return "0.0.0.0";
                }
                else {
                    return super.getValue();
                }
            }

            public boolean isReadOnly()
            {
                // Editable only for index 1 (IP Address).
                if ( ( (IndexedValue) findProperty(" Type                 ").getValue()).index == 1) {
                    return false;
                }
                else {
                    return true;
                }
            }

            @Override
			public boolean isLegal(Object newValue) {
                String ipAddress;

                if (newValue == null)
                    return false;
                else
                    ipAddress = newValue.toString();

                if (ipAddress == null)
                    return false;

                int dotCount = 0, mark = 0;

                for (mark=0; mark<ipAddress.length(); mark++)
                    if (ipAddress.charAt(mark) == '.')
                        dotCount++;

                // Dot count and token count are both checked because StringTokenizer drops empty
                // tokens, e.g. "1..2.3" has three dots but only three tokens.
                if (dotCount !=3)
                    return false;

                StringTokenizer octet_parser = new StringTokenizer(ipAddress, ".");
                if (octet_parser.countTokens() != 4)
                    return false;
                int octet = 0;
                String thisOctet = null;

                while (octet_parser.hasMoreTokens()) {
                    thisOctet = octet_parser.nextToken();
                    try {
                        octet = Integer.parseInt(thisOctet);
                    } catch (Exception e) {
                        return false;   // Any failure to parse token, declare the address illegal.
                    }
                    // Only '-' is rejected here, so a token like "+1" still passes as 1.
                    if (thisOctet.charAt(0) == '-')
                        return false;
                    if ((octet < 0) || (octet > 255))
                        return false;
                    // Rejects leading zeros such as "010"; a lone "0" is allowed.
                    if ((thisOctet.length() > 1) && (thisOctet.charAt(0) == '0'))
                        return false;
                }
                return true;
            }
        });

        addChild(new NextHopProperty(this, " Interface                        ", "Null0") {
            public Object getValue()
            {

                // Type index 3 (Null0) forces the reported interface to "Null0" whatever is
                // stored.
                if ( ( (IndexedValue) findProperty(" Type                 ").getValue()).index == 3) {
                    return "Null0";
                }
                else {
                    return super.getValue();
                }
            }

            public Object[] getLegalValues()
            {
                return interfaceChoices;
            }

            public boolean isReadOnly()
            {
                if ( ( (IndexedValue) findProperty(" Type                 ").getValue()).index == 2) {
                    return false;
                }
                else {
                    return true;
                }
            }
        });

        addChild(new NextHopProperty(this, " Status ", statusValues[0]) {
            public boolean isReadOnly() {
                return true;
            }
        });
    }

    /**
     * The record itself carries no value; its data is held in the children.
     */
    public Object getValue()
    {
        return null;
    }

    public static void setInterfaceChoices(Object[] choices)
    {
        interfaceChoices = choices;
    }

    public static IndexedValue[] getTypeOptions()
    {
        return typeOptions;
    }

}
