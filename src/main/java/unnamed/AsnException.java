/*
 * Checked exception raised when ASN.1 decoding meets unsupported or malformed data.
 */
package unnamed;

public class AsnException extends Exception {

    public AsnException(String msg) {
        super(msg);
    }

    public AsnException() {

    }

}
