/*
 * Contract an action queries for key, enabled and checked state, and runs when triggered.
 */
package unnamed;

public interface PolicyHandler {
  public String getKey();

  public void execute();

  public boolean isChecked();

  public boolean isEnabled();

  public ChoiceState getState();

}
