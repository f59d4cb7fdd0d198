package unnamed;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * The security options of a USM user (SNMPv3): name, passwords, protocols (MD5 5, SHA 4; DES 8) and
 * level (0 noAuthNoPriv, 1 authNoPriv, 3 authPriv).
 */
public class SecurityParams implements CommunityHolder, Serializable {

    private String userName;
    private String authPassword;
    private String privPassword;
    private int authScheme;
    private int privScheme;
    private int securityLevel;

    public SecurityParams(String userName, String authPassword, String privPassword,
                          int authScheme, int privScheme, int securityLevel) {
        this.userName = userName;
        this.authPassword = authPassword;
        this.privPassword = privPassword;
        this.authScheme = authScheme;
        this.privScheme = privScheme;
        this.securityLevel = securityLevel;
    }

    private static byte[] ascii(String s) {
        try {
            return s.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    public String getUserName() {
        return userName;
    }

    public byte[] getUserNameBytes() {
        return ascii(userName);
    }

    public byte[] getAuthPassword() {
        return ascii(authPassword);
    }

    public byte[] getPrivPassword() {
        return ascii(privPassword);
    }

    public int getAuthScheme() {
        return authScheme;
    }

    public int getPrivScheme() {
        return privScheme;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    /** the USM model's version */
    public int getVersion() {
        return 3;
    }

    public boolean isSupportedVersion(int version) {
        return version == 3;
    }
}
