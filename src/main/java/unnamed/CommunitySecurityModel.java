package unnamed;

import java.net.DatagramPacket;

/**
 * Community-based model for versions 0 and 1; building responses and parsing inbound packets both
 * return null.
 */
public class CommunitySecurityModel implements SecurityModel 
{

    /**
     * Version of this security model
     */
    private static int version = 1;

/*
    This function is called to get the pdu version.
*/

    public int getVersion() {
        // version is static, so every instance reports 1, the key HashSecurityModelRegistry files it
        // under.
        return this.version;
    }


/*
    Formatting of response packets is not supported; always returns null.
*/
    public Pair buildResponse(SnmpTarget _targ, int _mid, byte[] _req, byte[] _sec) throws SnmpSessionException {

        return null;

    }
/*
    Parsing of inbound packets is not supported; always returns null.
*/
    public byte[] parsePacket(SnmpTarget _targ, DatagramPacket _pack) throws SnmpSessionException  {

        return null;

    }

/*
    This function is called to create a security authorizer to be used
    with the specified target.
*/

    public SessionInfo createAuth(SnmpTarget target) throws SnmpSessionException {
                // The holder must be SnmpCommunity, or the casts below throw ClassCastException.
                CommunityHolder holder = SnmpServices.getSessionFactory().getHolder(target);

        // The read community comes first in the pair and the write community second.
        return new ByteKeyPair(((SnmpCommunity) holder).getReadCommunity(),((SnmpCommunity) holder).getWriteCommunity());

    }

/*
  This function is called to determine if this SecurityModule handles the
  specified SNMP protocol version; true is returned if this module handles
  the specified version.
*/
    public boolean supportsVersion(int _ver) {
        // Accepts versions 0 and 1 even though getVersion reports only 1.
        if (_ver == 0 || _ver == 1) {
            return true;
        }
        return false;

    }


}
