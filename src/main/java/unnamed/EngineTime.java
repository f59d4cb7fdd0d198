package unnamed;

import java.util.Date;

/**
 * Keeps track of time since the application started up for use in
 * encryption, expiry, etc.
 *
 */
public class EngineTime
{
	// make it a singleton
	private static EngineTime instance;

	// the time at which this class was created to support resetting it.
	private Date bootTime;

	/**
	 * Creates the single instance on first use. It is synchronized so that concurrent first calls
	 * still create only one.
	 */
	private static synchronized EngineTime getInstance()
	{
		if(instance == null)
		{
			instance = new EngineTime();
		}
		return instance;
	}

	private EngineTime()
	{
		reset();
	}

	public synchronized void reset()
	{
		bootTime = new Date();
	}

	private Date readBootTime()
	{
		return bootTime;
	}


	public static void resetClock()
	{
		getInstance().reset();
	}

	public static Date getBootTime()
	{
		return getInstance().readBootTime();
	}

	/**
	 * Return number of 0.01 second units that have elapsed since boot
	 * time class started.
	 * @return Elapsed time in units (0.01 seconds).
	 */
	public static long elapsedUnits()
	{
		// Milliseconds since the boot time divided by 10, so 2,345 ms gives 234 units. resetClock
		// starts the count again from zero.
		return (new Date().getTime() - EngineTime.getInstance().getBootTime().getTime()) / 10;
	}
}
