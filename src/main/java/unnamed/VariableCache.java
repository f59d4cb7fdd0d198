/*
 * Keeps the last binding seen for each OID and tells every registered ResultListener about the
 * bindings that changed. update filters incoming bindings while holding the cache's lock and then
 * posts one event with the changes. A single static Dispatcher, started when the class loads and
 * shared by all caches, delivers the events on its own thread. Listeners are therefore called
 * after update returns.
 */
package unnamed;

import java.util.HashMap;
import java.util.Vector;

public class VariableCache {
   public  HashMap             cache             =  new HashMap();
   //
   public  Vector              listeners         =  new Vector();
   /**
    * An exception from one listener is printed, and the remaining listeners still get the event.
    */
   public  static  Dispatcher  notifier          =  new Dispatcher() {
      public void handle( Object marshall) {
         DispatchEvent event = (DispatchEvent) marshall;
         // The owner's listeners are read at delivery time, so a listener added after posting
         // still receives the event.
         for (int ii = 0; ii < event.owner.listeners.size(); ii++)
            try {
               ((ResultListener)event.owner.listeners.elementAt(ii)).onResult(event.vector, event.name, event.value);
            }
            catch (Exception e) {
               e.printStackTrace();
            }
      }
   };
   static {
      notifier.start();
   }

   public static class DispatchEvent {
      public Vector vector;
      public String name;
      public Object value;
      public VariableCache owner;

      public DispatchEvent( VariableCache owner, Vector vector, String name, Object value) {
         this.owner = owner;
         this.vector = vector;
         this.name= name;
         this.value = value;
      }
   }
    //
    ///////////////////////
    //
    public void dispatch( Vector vector, String name, Object value) {
        notifier.post( new DispatchEvent(this, vector, name, value));
    }
   //
   public void update( Vector vector, String name, Object value, long immediate, long delayed) {
      Vector      dispatchable=  new Vector();
      VarBind     binding;
      VarBind     cached;
      boolean     useDelayed;
      long        stamp=  0;
      synchronized (this) {
      for (int ii=0;ii<vector.size();ii++) {
         binding = (VarBind) vector.elementAt( ii );
         // Bindings carrying an error are skipped, with one exception. For a Get with a fatal
         // error, the binding is replaced by a fresh one for the same source OID, and that
         // replacement is cached and dispatched.
         if (binding.errorStatus != 0)
            if ("Get".equals(name) && SnmpException.isFatalError(binding.errorStatus))
                binding = new VarBind( binding.source.oid);
            else continue;
         cached = (VarBind) cache.get( binding.getOid().toString());
         // An unchanged value is skipped without updating the cached timestamp.
         if (null != cached)
            if (VarBind.valuesEqual(binding.getValue(), cached.getValue())) continue;
         //
         useDelayed = "Set".equals(name);
         useDelayed |= "Send Inform".equals(name);
         stamp = useDelayed ? delayed : immediate;
         // A changed value with an older stamp is dropped. If the cached timestamp is 500, a Set
         // with delayed 400 is ignored, while a Get with immediate 600 replaces it.
         if (null != cached)
            if (stamp < cached.timestamp)
               continue;
         binding.timestamp = stamp;
         dispatchable.addElement(binding);
         cache.put( binding.getOid().toString(), binding );
         }
      }
      // No event is posted when nothing changed.
      if (!dispatchable.isEmpty())
          dispatch( dispatchable, name, value);
   }
}
