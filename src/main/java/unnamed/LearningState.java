package unnamed;

public abstract class LearningState implements LearnState {
  public DeviceLearner context = null;

  /**
   * Intentionally empty; subclasses that need work override it.
   */
  public void process() {

  }

  public void setContext(Task task) {
     // Throws ClassCastException if the task is not a DeviceLearner.
     context = (DeviceLearner)task;
  }

  /** Execute the next mib space in the current state.*/
  public void executeMibSpace() {

    try {
       if (context.getOperation() != null)
          context.getOperation().execute();
    } catch (LearningException se) {
       se.printStackTrace();
    }
  }

  /**
   * Executes a mib space and moves to the next state.
   */
  public void advance() {

    try {
      // A stopped learner reports completion and does not advance to another state.
      if(context.isStopped()) {
        NamedValue exit = new NamedValue("DEVICE_LEARNING_FINISHED", context);
        context.resultSink.postResult(exit);
        return;
      }

       // Advances the state before activating it, so getOperation returns the new one.
       context.state = getNextState();

       if (context.getOperation() != null) {
          context.getOperation().activate();
          context.resultSink.submitRequest(context);
       } else
          System.err.println("no active mibSpace configured");
    } catch (Exception e) {
       e.printStackTrace();
    }
  }

  public abstract LearnState getNextState();
}
