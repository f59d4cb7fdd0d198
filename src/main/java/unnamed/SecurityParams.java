package unnamed;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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

    /**
     * Every JVM supports "ASCII" (US-ASCII). Characters outside it become '?'.
     */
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

    /**
     * RFC 3414's password to key step (A.2): the digest, with the authentication protocol's hash
     * (MD5 5, SHA 4), of the password repeated over 1,048,576 octets. UsmSecurity.localizeKey then
     * localises the key to the agent's engine. An empty password gives an empty key.
     */
    private byte[] passwordToKey(String password) {
        byte[] pass = ascii(password);
        // Returning here also avoids the modulo by zero the loop below would hit.
        if (pass.length == 0)
            return pass;
        MessageDigest md;
        try {
            // Any scheme other than 4 uses MD5. "SHA" is SHA-1.
            md = MessageDigest.getInstance(authScheme == 4 ? "SHA" : "MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("MessageDigest not available");
        }
        byte[] block = new byte[64];
        int index = 0;
        // 1,048,576 / 64 gives 16,384 blocks. index runs across blocks: for "abc", the first block
        // ends with 'a' (64 mod 3 = 1), so the next block starts with 'b'.
        for (int count = 0; count < 1048576; count += 64) {
            for (int i = 0; i < 64; i++)
                block[i] = pass[index++ % pass.length];
            md.update(block);
        }
        return md.digest();
    }

    /** the authentication password's key (Ku), which UsmSecurity localises */
    public byte[] getAuthKey() {
        return passwordToKey(authPassword);
    }

    /** the privacy password's key (Ku), made with the authentication protocol's hash */
    public byte[] getPrivKey() {
        return passwordToKey(privPassword);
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
        // Always 3, the only version isSupportedVersion accepts.
        return 3;
    }

    public boolean isSupportedVersion(int version) {
        return version == 3;
    }
}
