/*
 * Keeps a pool of WorkerThread objects built reflectively from one class, each initialized with
 * the shared environment map. The constructor creates the workers while the pool state is 3; start
 * moves the pool from 3 to 2 by starting every worker, and shutdown moves it from 2 to 0 by
 * marking and interrupting them. All state-changing methods synchronize on the pool, so creation,
 * starting and shutdown do not interleave.
 */
package unnamed;

import jaltatia.discovery.WorkerThread;

import java.util.Map;
import java.util.Vector;

/**
 * controls a pool of WorkerThread objects, synchronization is on the WorkersPool
 * to handle multi-threading.
 */
public class WorkersPool {

    public Vector/*of WorkerThread*/ workers = new Vector();

    /**
     * Must be a WorkerThread subtype with an accessible no-argument constructor; a wrong type
     * surfaces as ClassCastException, turned into IllegalArgumentException by the constructor.
     */
    public final Class workerClass;

    /** pool state: 3 when created, 2 once the workers are started, 0 after shutdown */
    public int state = 3;

    public Map environment = null;

    /**
     * construct the WorkersPool.
     */
    public WorkersPool(int nWorkers, Class clazz, Map environment)
          throws IllegalArgumentException {

        // Zero is accepted and yields an empty pool.
        if (nWorkers < 0)
            throw new IllegalArgumentException(
                  "_>>__>> WorkersPool :  nWorkers < 0 ; nWorkers = " +
                  nWorkers);

        this.workerClass = clazz;

        try {
            this.environment = environment;
            createWorkers(nWorkers);

        } catch (NullPointerException ex) {
            ex.printStackTrace();
            // A NullPointerException during creation, such as from a null class, is reported as
            // IllegalArgumentException.
            throw new IllegalArgumentException(
                  "_>>__>> WorkersPool : environment" +
                  " variable is null");
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            throw new IllegalArgumentException();
        }
    }

    /**
     * create the workers and add them to the vector
     */
    public synchronized boolean createWorkers(int nWorkers) {

        WorkerThread workerThread = null;

        // A shut-down pool (state 0) accepts no new workers.
        if ((state == 4) || (state == 0)) {

            return false;

        } else if (state == 1)
            return false;
        else {

            for (int i = 0; i < nWorkers; i++) {
                
                try{

                // A failure stops the loop and returns false, but workers created before it stay
                // in the vector.
                workerThread = (WorkerThread) workerClass.newInstance();
                workerThread.setName("WorkerThread - " + i);
                
                } catch(IllegalAccessException ex){
                    ex.printStackTrace();                    
                    return false;

                } catch(InstantiationException inex){
                    inex.printStackTrace();
                    return false;
                }

                workerThread.initialize(environment);
                workers.addElement(workerThread);

                // In a running pool a new worker starts at once; otherwise it waits for
                // startWorkers.
                if (state == 2) {
                    workerThread.start();
                }
            }
            return true;
        }
    }

    /**
     * shutdown all workers
     */
    public synchronized boolean shutdown() {
        // Only a started pool (state 2) can be shut down; an unstarted pool returns false.
        if ((state == 3) || (state == 4) || (state == 0)) {
            return false;
        } else {

            for (int i = 0; i < workers.size(); i++) {
                WorkerThread thread = (WorkerThread)
                      workers.elementAt(i);

                thread.setWorkerState(2);
                thread.interrupt();
            }
            this.state = 0;
            return true;
        }
    }

    public synchronized boolean startWorkers() {

        WorkerThread workerThread = null;

        if ((state == 4) || (state == 0)) {
            return false;

        } else {

            for (int i = 0; i < workers.size(); i++) {

                workerThread = (WorkerThread) workers.elementAt(i);
                workerThread.setWorkerState(1);
                // Thread.start throws IllegalThreadStateException on a second call, which is why
                // start only runs this from state 3.
                workerThread.start();
            }
            this.state = 2;
            return true;
        }

    }

    public synchronized boolean start() {
        if (state != 3)
            return false;
        else {
          return startWorkers();
        }
    }
}
