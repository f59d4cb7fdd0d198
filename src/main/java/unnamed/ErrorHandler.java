/*
 * Callback that receives an error object and returns a boolean verdict.
 */
package unnamed;

public interface ErrorHandler 
{

	public boolean accept(Object error);
}
