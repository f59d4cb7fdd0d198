/*
 * One step of a learning task: process does the work and getNextState names the state to run next.
 */
package unnamed;

/**
 * LearnState
 *
 */
public interface LearnState
{

    public void process();

    public LearnState getNextState();
}
