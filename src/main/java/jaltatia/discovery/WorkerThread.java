package jaltatia.discovery;

import java.util.Map;

import unnamed.Channel;
import unnamed.DiscoveryController;
import unnamed.SnmpOperation;
import unnamed.Task;

public class  WorkerThread extends Thread {

  // Thread's configuration
  public Map config = null;
  public int state ;

  // Thread's work channel
  public Channel workChannel = null;

  // Thread's Discovery controller
  public DiscoveryController discoveryController = null;


  /**
   * It overrides the method <i>run()</i> of Thread. The work the thread supposed to do.<BR>
   * The worker Thread takes work from its channel, either a task or an SNMP operation whose
   *				   pending task it gets from the discovery controller, and runs the task.
   *				   If something is wrong in one of the running it discard it's State machine and continue to look for
   *				   other tasks. The thread only leaves when it is interrupted or its state is set to dead.
   */

  public void run(){

    // Declared outside the loop so the catch below can name it; cleared on each pass, so a failed
    // take or unknown work runs nothing, and the run below throws, which the outer catch reports.
    Task task = null;

    while(true){
      task = null;

	  try{
             try{
				if(isInterrupted())
					throw new InterruptedException();
				// Blocks until work arrives; an interrupt during the wait ends the thread through
				// the InterruptedException branch.
				Object work = workChannel.take();

                if (work instanceof Task) {
                  task = (Task)work;
                }
                else
                  if (work instanceof SnmpOperation) {
                    // The controller hands back the task waiting on this operation; if none is
                    // pending, task becomes null and the run below throws, which the outer catch
                    // reports.
                    task = discoveryController.removePending((SnmpOperation)work);
                  }
			}
			catch(InterruptedException ee) {
				System.out.println(getName()+" Stopped.");
				break;
			}
			catch(Exception e) {
				System.out.println("Exception in take");
				e.printStackTrace();
			}
			// Any exception from the task is caught below, so one failing task does not stop the
			// thread.
			task.run();
	  }
      catch(Exception e){
			System.out.println(">>>___>>> WorkerThread:   when Runnin Task: "+task+" The Following Exception was cought: ");
			e.printStackTrace();
			System.out.println(">>>___>>> WorkerThread:  "+this+" StateMachine "+task+" was discarded");
	  }
	  // Thread.interrupted() also clears the flag, but the loop ends here anyway.
	  if(Thread.interrupted()){
				System.out.println(">>>___>>> WorkerThread:  "+getName()+"  - was interupted");
				break;
		}
		// state 2 marks the thread as dead
		if( getWorkerState() == 2)
		     break;
	}
	// On every exit path the thread marks itself dead with state 2.
	state= 2;
    }

   /**
    *
    *  Initializes the thread from a map that must hold the work channel
    *			and the discovery controller.
    * @param threadConfig Map
    */
  public void initialize(Map threadConfig){

	// Both entries must be present; a missing one stops initialization with
	// IllegalArgumentException.
	config = threadConfig;
	if( (workChannel = (Channel)threadConfig.get("WORK_CHANNEL")) == null)
    	throw new IllegalArgumentException(">>>___>>> WorkerThread:  " + this + ": workChannel not present ");

    if( (discoveryController = (DiscoveryController)threadConfig.get("DISCOVERY_CONTROLLER")) == null)
		throw new IllegalArgumentException(">>>___>>> WorkerThread:  "+this+": workChannel not present ");
   }

   public void setWorkerState(int aState){

	state = aState;
  }

  public int getWorkerState(){

	return state;
  }

}
