/*
 * Base for learning tasks. It holds the current LearnState, a map of named states, a stopped flag
 * that ends run loops, and a mode that defaults to learning mode.
 */
package unnamed;

import java.util.Map;

public abstract class Task
{
    public abstract void run();

    public boolean isStopped()
    {
    	return stopped;
    }

    public void setStopped(boolean stopped)
    {
    	this.stopped = stopped;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public Map getStates()
    {
        return states;
    }

    public int getMode()
    {
        return mode;
    }

    public LearnState state = null;
    public String name      = null ;
    public Map states;
	public boolean stopped=false;
    public int mode = Constants.LEARNING_MODE;

}
