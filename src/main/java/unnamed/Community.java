/*
 * Holds an SNMP read and write community pair, each defaulting to "public" when null is passed in,
 * and turns it into an SnmpCommunity through getSecurityInfo. Equality compares both strings, and
 * hashCode hashes them joined by "#" and caches the result in hash.
 */
package unnamed;

public class Community extends SecurityConfig {

    public String readCommunity = "public";
    public String writeCommunity = "public";
    public int hash = -1;

    public Community() {};

    public Community (String read, String write) {
        super();
        if(read != null) readCommunity = read;
        if(write != null) writeCommunity = write;
    }


    public boolean equals(Object o){
        if (this == o)
            return true;
        if (!(o instanceof Community))
            return false;
        final Community community =(Community)o;
        return  readCommunity.equals(community.readCommunity) && writeCommunity.equals(community.writeCommunity);
    }

    public int hashCode() {
        // -1 marks a hash that has not been computed yet. With the defaults, the hashed text is
        // "public#public".
        if(hash == -1)
            hash = new StringBuffer().append(readCommunity).append("#").append(writeCommunity).toString().hashCode();
        return hash;
    }

    public SecurityInfo getSecurityInfo() {
       return new SnmpCommunity(readCommunity, writeCommunity);
    }
}
