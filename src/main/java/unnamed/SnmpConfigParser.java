package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Reads session settings from a definition map (the keys SnmpParameterMapper writes: SNMPVersion,
 * Retries, Timeout, RCommunity, WCommunity, User, AuthPass, PrivPass, AuthScheme, PrivScheme,
 * SecurityLevel, ContextName, EngineID; and IP/Host, Port) and turns their text into the stack's
 * codes. Values may be Strings, numbers or byte arrays.
 */
public class SnmpConfigParser {

    /**
     * Null when the key is absent. A byte array is read in the platform's default charset.
     */
    public static String getStringValue(String key, Map map) {
        Object value = map.get(key);
        if (value == null)
            return null;
        if (value instanceof byte[])
            return new String((byte[]) value);
        return value.toString();
    }

    /**
     * Negative when the key is absent or not a number.
     */
    public static int getIntValue(String key, Map map) {
        Object value = map.get(key);
        if (value instanceof Number)
            return ((Number) value).intValue();
        // A String or byte array holding digits is parsed after trimming, so " 161 " gives 161.
        String text = getStringValue(key, map);
        if (text == null)
            return -1;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            // Returns -1 as for an absent key, so callers cannot tell the two apart.
            return -1;
        }
    }

    /**
     * A byte array comes back as the same array; any other value becomes the ASCII bytes of its
     * text.
     */
    public static byte[] getBytesValue(String key, Map map) {
        Object value = map.get(key);
        if (value == null || value instanceof byte[])
            return (byte[]) value;
        try {
            return value.toString().getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            return value.toString().getBytes();
        }
    }

    /**
     * The wire version: "V1" 0, "V2C" (or "V2") 1, "V3" 3; -1 for anything else, which opening a
     * session rejects.
     */
    public static int parseSnmpVersion(String version) {
        if ("V1".equalsIgnoreCase(version))
            return 0;
        if ("V2C".equalsIgnoreCase(version) || "V2".equalsIgnoreCase(version))
            return 1;
        if ("V3".equalsIgnoreCase(version))
            return 3;
        // A null or unlisted version also lands here.
        return -1;
    }

    /** MD5 5, SHA 4 */
    public static int parseAuthScheme(String scheme) {
        if ("MD5".equalsIgnoreCase(scheme))
            return 5;
        if ("SHA".equalsIgnoreCase(scheme))
            return 4;
        // An unknown or null name throws rather than falling back to a default.
        throw new IllegalArgumentException("Unknown authentication protocol " + scheme);
    }

    /** DES 8 */
    public static int parsePrivScheme(String scheme) {
        if ("DES".equalsIgnoreCase(scheme))
            return 8;
        // An unknown or null name throws; DES is the only privacy protocol accepted.
        throw new IllegalArgumentException("Unknown privacy protocol " + scheme);
    }

    /** NoAuthNoPriv 0, AuthNoPriv 1, AuthPriv 3 */
    public static int parseSecurityLevel(String level) {
        if ("NoAuthNoPriv".equalsIgnoreCase(level))
            return 0;
        if ("AuthNoPriv".equalsIgnoreCase(level))
            return 1;
        if ("AuthPriv".equalsIgnoreCase(level))
            return 3;
        // An unknown or null level throws, so an absent SecurityLevel key fails here.
        throw new IllegalArgumentException("Unknown security level " + level);
    }

    /**
     * A UsmUser for "V3", otherwise the read and write communities.
     */
    public static SecurityConfig createSecurityConfig(Map map) {
        if ("V3".equals(getStringValue("SNMPVersion", map))) {
            UsmUser user = new UsmUser(getStringValue("User", map), getStringValue("AuthPass", map),
                                       getStringValue("PrivPass", map), getStringValue("SecurityLevel", map));
            // An absent scheme key leaves the setter uncalled.
            if (getStringValue("AuthScheme", map) != null)
                user.setAuthProtocol(getStringValue("AuthScheme", map));
            if (getStringValue("PrivScheme", map) != null)
                user.setPrivProtocol(getStringValue("PrivScheme", map));
            return user;
        }
        return new Community(getStringValue("RCommunity", map), getStringValue("WCommunity", map));
    }
}
