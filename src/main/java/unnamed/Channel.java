/*
 * A queue that can also be interrupted, adding blocking put and take.
 */
package unnamed;

public interface Channel extends Queue, Interruptible { 	
    public void put(Object x) throws InterruptedException;  	
    public Object take() throws InterruptedException;  
} //interface Channel
