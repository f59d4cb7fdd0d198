package unnamed;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.StringTokenizer;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AddressField extends JTextField implements FocusListener
{
    /**
     * Last accepted address; focusLost is the only method here that overwrites it, and only with
     * text that isValidIp has passed.
     */
    public String ipAddress = "0.0.0.0" ;

    public AddressField()
    {
        this.addFocusListener(this);
        setText(ipAddress);
        // Attached after the initial setText, so that first text does not pass through
        // updateColor.
        this.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent e)
            {
                updateColor();
            }

            public void insertUpdate(DocumentEvent e)
            {
                updateColor();
            }

            public void removeUpdate(DocumentEvent e)
            {
                updateColor();
            }

            public void updateColor()
            {
                if (isValidIp(getText())) {
                    setForeground(Color.black);
                }
                else {
                    setForeground(Color.red);
                }
            }
        });
    }

    public void focusLost(FocusEvent e)
    {
        if (isValidIp(getText()))
            ipAddress = getText();
        else
            setText(ipAddress);
    }

    public void focusGained(FocusEvent e)
    {

    }

    public boolean isValidIp(Object newValue)
    {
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

        // Needed besides the token count because StringTokenizer skips empty tokens: ".1.2.3.4"
        // yields four tokens but has four dots.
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
            // Integer.parseInt accepts a leading sign, so "+1" or "-0" would otherwise parse as an
            // octet.
            if (thisOctet.charAt(0) == '-' || thisOctet.charAt(0) == '+')
                return false;
            if ((octet < 0) || (octet > 255))
                return false;
            // Leading zeros are rejected: "0" passes, "01" does not.
            if ((thisOctet.length() > 1) && (thisOctet.charAt(0) == '0'))
                return false;
        }
        return true;
    }
}
