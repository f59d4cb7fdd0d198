/*
 * Checked exception for application errors, with or without a message.
 */
package unnamed;

public class ApplicationException extends Exception  {

    public ApplicationException(String msg) {
        super(msg);
    }

    public ApplicationException() {

    }

}
