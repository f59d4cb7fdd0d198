/*
 * An unbounded FIFO queue with a dummy head node. offer appends under the lock, poll removes under
 * the head, and take waits on the lock until an item arrives.
 */
package unnamed;

public class MessageQueue implements Channel {
     
    public ListNode head;                          
    public final Object lock = new Object();
    public ListNode tail;                         
    /**
     * Counts threads blocked in take; offer notifies only when this is above zero.
     */
    public int waiting = 0;

    public MessageQueue() {
        head = new ListNode(null);
        tail = head;
    }

    public void offer(Object x) {     
	 synchronized(lock) {                          
	     ListNode p = new ListNode(x);       
	     synchronized(tail) {
		 tail.next = p;                         
		 tail = p;
	     }
	     if (waiting > 0) lock.notify();    
	 }  
    }
  
    public synchronized Object poll() {
	synchronized(head) {
	    Object x = null;
	    ListNode first = head.next;      
	    if (first != null) {                     
		x = first.value;                 
		first.value = null;               
		// The removed node becomes the new dummy head, and clearing its value drops the queue's
		// reference to the item.
		head = first;                        
	    }
	    return x;
	}                                           
  }

    public void put(Object x) throws InterruptedException {
	// Null is refused because poll returns null to mean empty.
	if (x == null) throw new IllegalArgumentException();
	if (Thread.interrupted()) throw new InterruptedException();
	offer(x);
    }

    public Object take() throws InterruptedException {
	if (Thread.interrupted()) throw new InterruptedException();
	Object x = poll();
	if (x != null) return x;
	else {
	    synchronized(lock) {
		try {
		    ++waiting;
		    for (;;) {
			x = poll();
			if (x != null) {
			    --waiting;
			    return x;
			}
			else lock.wait();
		    }
		}
		catch(InterruptedException ex) {
		    --waiting;
		    // Passes on a notify this thread may have taken, so that another waiting taker is not
		    // left asleep.
		    lock.notify();
		    throw ex;
		}
	    }
	}
    }
};
