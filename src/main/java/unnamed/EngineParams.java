package unnamed;

/**
 * Represents the set of data required by the back-end for USM processing.
 */
public interface EngineParams {
	/**
	 * Get the current engine boots value.
	 */
	public int getBoots();
	/**
	 * Get the current engine time value.
	 */
	public int getTime();
	/**
	 * Get the current engine boots and time values.
	 */
	public Pair getBootsAndTime();
	/**
	 * Check time info for message validity.
	 */
	public boolean checkTimeWindow(int boots, int time);
}
