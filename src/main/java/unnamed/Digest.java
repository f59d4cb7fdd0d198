package unnamed;

import java.security.MessageDigest;

/**
 * HMAC over a MessageDigest with 64-byte pads: the inner hash starts with key XOR 0x36, and
 * doFinal hashes key XOR 0x5c followed by that inner result.
 */
public class Digest {
    private MessageDigest digest =  null;
    private byte[] ipad = new byte[64];
    private byte[] opad = new byte[64];


/*
     Creates a digest for the given algorithm.
*/
    public Digest(String algorithm) throws SnmpSessionException {
        // Both an unknown algorithm and a missing method surface as SnmpSessionException.
        try {
            this.digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchMethodError nsm) {
            throw new SnmpSessionException("MessageDigest not available");
        } catch (Exception e) {
            throw new SnmpSessionException("MessageDigest not available");
        }


    }

    /*
        Sets a key to be used within a HMAC digest.
    */
        public void setKey(byte[] _key) throws IllegalArgumentException {
            // Keys longer than 64 bytes are rejected, not hashed down; shorter keys are
            // zero-padded, so pad bytes past the key are plain 0x36 and 0x5c.
            if ((_key != null) && (_key.length <= 64)) {
                for (int i= 0; i < _key.length; i++) {
                    ipad[i] = (byte) (_key[i] ^ (byte) 0x36);
                    opad[i] = (byte) (_key[i] ^ (byte) 0x5c);
                }
                for (int i = _key.length; i <64; i++) {
                    ipad[i] = (byte) 0x36;
                    opad[i] = (byte) 0x5c;
                }
                // Reset drops any earlier input so each key starts a fresh inner hash.
                digest.reset();
                digest.update(ipad);
            } else {
                throw new IllegalArgumentException("Key null or greater than 64 bytes");
             }
        }

/*
     Updates the digest using the specified array of bytes.
*/
    public void update(byte[] _in, int offs, int len) {
        digest.update(_in,offs,len);
    }
/*
     Completes the hash computation: hashes the inner digest with the
     outer pad and returns the result.
*/
    public byte[] doFinal() {
      // The inner pad is not re-applied afterwards, so setKey must run again before the next
      // message.
      byte[] innerDigest  = digest.digest();
      digest.reset();
      digest.update(opad);
      digest.update(innerDigest);
        return digest.digest();

    }


}
