/*
 * Holds SNMPv3 user settings as strings and converts them into a SecurityParams through
 * SnmpConfigParser in getSecurityInfo. A null passed to the constructor keeps the default: empty
 * name and passwords, MD5, DES and NoAuthNoPriv. Equality covers all six strings, and hashCode
 * caches a hash of them joined by "#".
 */
package unnamed;

public class UsmUser extends SecurityConfig  {

    public String userName = "";
    public String authPassword = "";
    public String privPassword = "";
    public String authProtocol = "MD5";
    public String privProtocol = "DES";
    public String securityLevel ="NoAuthNoPriv";
    public int hash = -1;


    public UsmUser(String userName, String authPassword, String privPassword)  {
        this(userName, authPassword, privPassword,null);
    }

    public UsmUser(String userName, String authPassword, String privPassword, String securityLevel)  {
        super();
        if(userName != null) this.userName = userName;
        if(authPassword != null) this.authPassword = authPassword;
        if(privPassword != null) this.privPassword = privPassword;
        if(securityLevel != null) this.securityLevel =  securityLevel;
    }


    public boolean equals(Object o){
        if (this == o)
            return true;
        if (!(o instanceof UsmUser))
            return false;
        final UsmUser user =(UsmUser)o;
        return
            userName.equals(user.userName)
            && authPassword.equals(user.authPassword)
            && privPassword.equals(user.privPassword)
            && authProtocol.equals(user.authProtocol)
            && privProtocol.equals(user.privProtocol)
            && securityLevel.equals(user.securityLevel)
        ;
    }

    public void setAuthProtocol(String authProtocol) {
        this.authProtocol = authProtocol;
    }

    public void setPrivProtocol(String privProtocol) {
        this.privProtocol = privProtocol;
    }

    /**
     * Setting hash back to -1 makes the next hashCode call recompute with the new level.
     */
    public void setSecurityLevel(String sec) {
        securityLevel = sec;
        hash = -1;
    }

    /**
     * -1 marks a hash that has not been computed yet. For user "u" with all other values at their
     * defaults, the hashed text is u###MD5#DES#NoAuthNoPriv.
     */
    public int hashCode(){
        if(hash == -1) {
            hash = new StringBuffer()
            .append(userName).append("#")
            .append(authPassword).append("#")
            .append(privPassword).append("#")
            .append(authProtocol).append("#")
            .append(privProtocol).append("#")
            .append(securityLevel)
                .toString().hashCode();

        }
        return hash;
    }

    /**
     * The passwords and protocols are left out of the text.
     */
    public String toString(){
        return new StringBuffer()
            .append("User: ").append(userName)
            .append(" Security level: ").append(securityLevel)
            .toString()
        ;
    }

    /**
     * SnmpConfigParser turns the protocol and level strings into codes only at this point, while
     * the name and passwords are passed on as strings.
     */
    public SecurityInfo getSecurityInfo() throws Exception{
        return new SecurityParams(
             userName, authPassword, privPassword, SnmpConfigParser.parseAuthScheme(authProtocol),
                                   SnmpConfigParser.parsePrivScheme(privProtocol),
                                   SnmpConfigParser.parseSecurityLevel(securityLevel));
    }
}
