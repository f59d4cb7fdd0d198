package unnamed;

import java.io.Serializable;
import java.util.Date;

/**
 * <P>Engine boots and time parameters relative to the moment they were
 * last set.</P>
 * 
 */
public class BootTimestamp implements EngineParams, Serializable
{

    /**
     * Date of the agent.
     */
    private Date reference;

    /**
     * Boots and time offset.
     */
    private int base;
    /**
     * Boots and seconds as they stood at the reference date; getBootsAndTime adds the time passed
     * since then.
     */
    private int offset;

    /**
     * Initialization.
     */
    private void init( int boots, int time)
    {
        this.base = boots;
        this.offset = time;
        reference = new Date();
    }


    /**
     * The reference is taken as the moment of construction.
     */
    public BootTimestamp(int boots, int time)
    {
        init(boots, time);
    }

    /**
     * Get the number of reboots of the entity.
     *
     * @return number of reboots of the entity.
     */
    public int getBoots()
    {
        return base;
    }

    /**
     * Get the number of seconds since the last reboot of the entity.
     *
     * @return the number of seconds since the last reboot of the entity.
     */
    public int getTime()
    {
        return offset;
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
                int lTime = 0;

        // Held as a long so adding the carry below cannot overflow int.
        long d = base;

        // Whole seconds since the reference was set.
        long val = ( (new Date()).getTime()/1000) - (reference.getTime()/1000);


                // A MAX_VALUE or negative base, or a clock behind the reference, latches at
                // MAX_VALUE boots and time 0.
                if (base != Integer.MAX_VALUE && base >= 0 && val >= 0) {
            val = offset + val;
            // Every 2^31 seconds carries one boot: base 5, offset 2,147,483,000 and 1000 s elapsed
            // give boots 6 and time 352.
            if (d + val / 2147483648L >= Integer.MAX_VALUE) {
                        lBoot = Integer.MAX_VALUE; lTime = 0;
            } else {
                lBoot = base + (int)(val / 2147483648L); lTime = (int)(val % 2147483648L);
            }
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
     */
    public boolean checkTimeWindow(int _boots, int _time)
    {
        // Whatever the result, the stored boots and time are then replaced by the arguments, with
        // now as the new reference.
        boolean ret = true;

        Pair ltime = getBootsAndTime();
        Integer lBoot = (Integer)ltime.first;
        Integer lTime = (Integer)ltime.second;

        // Fails when the local value is latched, the remote boots are lower, or boots are equal
        // and remote time is more than 150 s behind; a remote time that is ahead is accepted.
        if (lBoot.intValue() == Integer.MAX_VALUE || _boots < lBoot.intValue()
         || (_boots == lBoot.intValue() && _time < (lTime.intValue() - 150))) {
         ret = false;
        }
            // Reset time
                init(_boots,_time);

        return ret;
    }
}
