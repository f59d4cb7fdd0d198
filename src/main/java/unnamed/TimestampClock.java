package unnamed;

import java.util.Date;

/**
 * Engine time parameters based on the local boot time.
 *
 *
 */
public class TimestampClock implements EngineParams
{

        /**
     * Boot time in seconds, divided into high and low words
     */
    private int secondsHigh;
    /**
     * Boot time in seconds split at 2^31: 3,000,000,000 gives high 1 and low 852,516,352.
     */
    private int secondsLow;

    /**
     * Boot time of the agent.
     */
    private Date epoch;



    /**
     * Standard Constructor that initializes the class and determines agent
     * boot time.
     */
    public TimestampClock()
    {
        // Set agent boot time
        epoch = EngineTime.getBootTime();
        long val = (epoch.getTime()/1000);
        // A boot time before the epoch marks the clock as unusable with MAX_VALUE.
        if (val < 0L)
        {
                secondsHigh = Integer.MAX_VALUE;
                secondsLow = 0;
        }
        else
        {
                secondsHigh = (int)(val / 2147483648L);
                secondsLow = (int)(val % 2147483648L);
        }

    }

    /**
     * Get the number of reboots of the entity.
     *
     * @return number of reboots of the entity.
     */
    public int getBoots()
    {
        // This is the split of the boot time itself, not the elapsed value that getBootsAndTime
        // returns.
        return secondsHigh;
    }

    /**
     * Get the number of seconds since the last reboot of the entity.
     *
     * @return the number of seconds since the last reboot of the entity.
     */
    public int getTime()
    {
        return ((Integer) getBootsAndTime().second).intValue();
    }

    /**
     * Get the most current time parameters of this implementation.
     *
     * @return a pair of Integer objects. The first (left) integer object
     * representing the current number of reboots of the entity. The second
     * (right) Integer object representing the number of seconds since the
     * last reboot of the entity.
     */
    public Pair getBootsAndTime()
    {

        int lBoot;
        int lTime;

        // Whole seconds elapsed since the boot time.
        long val = ( (new Date()).getTime()/1000) - (epoch.getTime()/1000);

        // The MAX_VALUE marker, or a clock that has moved back behind boot time, gives MAX_VALUE
        // boots and time 0.
        if (secondsHigh != Integer.MAX_VALUE && val >= 0) {
                lBoot = (int)(val / 2147483648L); lTime = (int)(val % 2147483648L);
        } else {
                lBoot = Integer.MAX_VALUE; lTime = 0;
        }

        return new Pair(new Integer(lBoot),new Integer(lTime));

    }

    /**
     * Check that the specified authoritative engine time parameters are
     * within the time window.
     *
     * @param _boots for the authoritative entity.
     * @param _time for the authoritative entity.
     * @return true if the specified boots and time values are
     * within the time window; otherwise, false.
     *
     *
     */
    public boolean checkTimeWindow(int _boots, int _time)
    {
        boolean ret = true;

        Pair ltime = getBootsAndTime();
        Integer lBoot = (Integer)ltime.first;
        Integer lTime = (Integer)ltime.second;

        // Boots must match exactly and time must lie within 150 s of local time, so local 1000
        // accepts 850..1150; a local MAX_VALUE always fails.
        if (lBoot.intValue() == Integer.MAX_VALUE || lBoot.intValue() != _boots
         || _time > (lTime.intValue() + 150) || _time < (lTime.intValue() - 150) ) {
         ret = false;
        }

        return ret;
    }
}
