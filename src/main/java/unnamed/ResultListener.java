/*
 * Receives result bindings, the request name and a context object.
 */
package unnamed;

import java.util.Vector;

public interface ResultListener {
   public void onResult(Vector bindings,String requestName,Object context);
}
