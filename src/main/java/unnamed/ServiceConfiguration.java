package unnamed;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.lang.reflect.Method;
import java.net.DatagramSocket;

import netscape.security.PrivilegeManager;

/**
 * Holds jSNMP settings as static fields, filled once by the static initializer from jsnmp.* system
 * properties. A numeric property is applied only if it parses and is at least its min* bound.
 * Otherwise the default stays and a message is printed, so a bad value never stops startup.
 */
public class ServiceConfiguration
{
    public static boolean configAvailable = false;

    // the maximum number of clerks (request OIDs per non-atomic request pdu)
    // can be changed using system properties
    private static int maxClerks = 25;
    /**
     * Lower bound for jsnmp.maxClerks; the bound is inclusive, so 1 is accepted and 0 is not.
     */
    private static int minClerks = 1;

    // the socket send and receive buffer size
    // can be changed using system properties since the default will be different
    // under difference environments
    public static int socketBufferSize = 0;
    /**
     * Inclusive lower bound for jsnmp.socketBufferSize; 511 is rejected, 512 accepted.
     */
    public static int minSocketBufferSize = 512;

    // the number of threads in the thread pool used for order delivery
    // can be changed using system properties
    public static int clerkThreadPool = 10;
    /**
     * Zero is allowed, both through the property and through setClerkThreadPool.
     */
    private static int minClerkThreadPool = 0;

    //  the amount of time in milliseconds the Shipper delays to accomplish
    // PDU packing;
    // can be changed using system properties

    public static int bufferDelay = 20;
    /**
     * Inclusive, as for the other bounds: a delay of 0 is accepted both from jsnmp.bufferDelay and
     * through setBufferDelay, while -1 is not.
     */
    private static int minBufferDelay = 0;

    // the period of the cache cleanup thread (in seconds)
    public static int cachePrunePeriod = 30; // can be changed using system properties
    /**
     * A prune period of 0 passes the check; only negative values are refused.
     */
    private static int minCachePrunePeriod = 0;

    // the mimimum lifetime of a cacheable object (in seconds)
    public static int cacheExpireFloor = 60; // can be changed using system properties
    /**
     * With this bound an expire floor of 0 is accepted, and a negative one keeps the default of
     * 60.
     */
    private static int minCacheExpireFloor = 0;

    // a variable factor used during cache cleanup ('larger' values => larger cache)
    public static int cacheExpireFactor = 2; // can be changed using system properties
    /**
     * Set only from jsnmp.cacheDisable; unlike the numeric settings it has no bound to check.
     */
    public static boolean cacheDisabled = false;

    // have the SimpleMIBService load the RFC1213 MIB
    public static boolean loadRfc1213Mib = true;
    /**
     * Lower bound for jsnmp.cacheExpireFactor, so the factor is never below 1 when it comes from
     * the property.
     */
    private static int minCacheExpireFactor = 1;

    // if true, ignore the 484 byte pdu size limit when sending SNMPv1 and SNMPv2 packets.
    // instead, set the pdu size limit to the socket send/receive buffer size (see socketBufferSize).
    public static boolean ignoreV1V2PduSizeLimit = false;

    // if true, force Garbage Collection at end of every cache cleanup
    public static boolean forceGc = false;

    // if true, dump all incoming and outgoing packets to SysInfo.getLog().trace()
    // NOTE: in addition, the system property outback.trace must also be
    // set to "trace" in order for the packets to be displayed.
    // Can be changed using the system property jsnmp.dumpPackets
    public static boolean dumpPackets = false;

    // if true, add sysUpTime to every get/get-next request and return time stamps
    // in returned varbind.  Can be changed using the system property jsnmp.retrieveTimeStamps
    public static boolean retrieveTimeStamps = false;

    // the initial size of the system trap queue, can be set through system property jsnmp.trapQueueCapacity
    public static int trapQueueCapacity = 1000;
    /**
     * Lower bound for jsnmp.trapQueueCapacity; e.g. 99 is rejected and the default 1000 is kept.
     */
    private static int minTrapQueueCapacity = 100;

    // the expansion size of the system trap queue, can be set through system property jsnmp.trapQueueExpansion
    public static int trapQueueExpansion = 500;
    /**
     * Inclusive lower bound for jsnmp.trapQueueExpansion: 9 keeps the default of 500, and 10 is
     * applied.
     */
    private static int minTrapQueueExpansion = 10;

    // If a packed PDU times out, should we break it up into multiple unpacked (single varbind)
    // PDUs and retry with those?  Set through system property jsnmp.retryPackedTimeouts
    public static boolean retryPackedTimeouts = false;

    static {
        // obtain the right to read system properties in browser VMs
        if (HostEnvironment.getEnvironment() == 1) {
            // The privilege is asked for before the first System.getProperty call below, since the
            // reads depend on it. In any other environment nothing is asked for.
            PrivilegeManager.enablePrivilege("UniversalPropertyRead");
        }
        else if (HostEnvironment.getEnvironment() == 2) {
            PolicyEngine.assertPermission(PermissionID.PROPERTY);
        }
        
        // Every property is read up front. A null result means the property is unset, and the
        // matching block below is skipped with the default left untouched.
        String config = System.getProperty("jsnmp.properties");
        String maxClerksProperty = System.getProperty("jsnmp.maxClerks");
        String socketBufferSizeProperty = System.getProperty("jsnmp.socketBufferSize");
        String clerkThreadPoolProperty = System.getProperty("jsnmp.clerkThreadPool");
        String bufferDelayProperty = System.getProperty("jsnmp.bufferDelay");
        String cachePrunePeriodProperty = System.getProperty("jsnmp.cachePrunePeriod");
        String cacheExpireFloorProperty = System.getProperty("jsnmp.cacheExpireFloor");
        String cacheExpireFactorProperty = System.getProperty("jsnmp.cacheExpireFactor");
        String cacheDisableProperty = System.getProperty("jsnmp.cacheDisable");
        String loadRfc1213MibProperty = System.getProperty("jsnmp.loadRFC1213MIB");
        String trapQueueCapacityProperty = System.getProperty("jsnmp.trapQueueCapacity");
        String trapQueueExpansionProperty = System.getProperty("jsnmp.trapQueueExpansion");
        String ignoreV1V2PduSizeLimitProperty = System.getProperty("jsnmp.ignoreV1V2PduSizeLimit");
        String forceGcProperty = System.getProperty("jsnmp.forceGC");
        String dumpPacketsProperty = System.getProperty("jsnmp.dumpPackets");
        String retrieveTimeStampsProperty = System.getProperty("jsnmp.retrieveTimeStamps");
        String retryPackedTimeoutsProperty = System.getProperty("jsnmp.retryPackedTimeouts");
        // The mere presence of jsnmp.properties, whatever its value, prints the usage text and
        // ends the VM with status 1, before any other property is applied. The usage text lists
        // the names without the "jsnmp." prefix that must be used when setting them.
        if (config != null) {
            System.out.println("\nThe following system properties are available to configure the jSNMP Service:");
            System.out.println(" maxClerks=<int>\n\tthe maximum number of clerks (request OIDs per non-atomic request pdu);\n\tdefault=25");
            System.out.println(" socketBufferSize=<int>\n\tthe socket send and receive buffer sizes;\n\tdefault=dependent on Java VM");
            System.out.println(" clerkThreadPool=<int>\n\tthe number of threads available for order delivery;\n\tdefault=10");
            System.out.println(" bufferDelay=<int>\n\tthe amount of time in milliseconds the Shipper delays to accomplish\n\tPDU packing;\n\tdefault=20");
            System.out.println(" cachePrunePeriod=<int>\n\tthe period of the cache cleanup thread in seconds;\n\tdefault=30");
            System.out.println(" cacheExpireFloor=<int>\n\tthe minimum lifetime of a cacheable object in seconds;\n\tdefault=60");
            System.out.println(" cacheExpireFactor=<int>\n\ta variable factor used during cache cleanup;\n\tlarger values => larger caches;\n\tdefault=2");
            System.out.println(" cacheDisable=<boolean>\n\tturn off the cache of retrieved OID values;\n\tdefault=false");
            System.out.println(" loadRFC1213MIB=<boolean>\n\thave the SimpleMIBService load the RFC1213 MIB;\n\tdefault=true");
            System.out.println(" trapQueueCapacity=<int>\n\tthe initial size of the system trap queue;\n\tdefault=1000");
            System.out.println(" trapQueueExpansion=<int>\n\tthe expansion size of the system trap queue;\n\tdefault=500");
            System.out.println(" ignoreV1V2PduSizeLimit=<boolean>\n\tignore the 484 byte pdu size limit when sending SNMPv1 and SNMPv2\n\tpackets; set the pdu size limit to the socket send/receive buffer size\n\t(see \"socketBufferSize\");\n\tdefault=false");
            System.out.println(" forceGC=<boolean>\n\tforce garbage collection at the end of every cache cleanup;\n\tdefault=false");
            System.out.println(" dumpPackets=<boolean>\n\tdump incoming and outgoing packets; the system property \"outback.trace\"\n\tmust also be set to \"trace\";\n\tdefault=false");
            System.out.println(" retrieveTimeStamps=<boolean>\n\tadd a sysUpTime request to every get/get-next request and return\n\ttime stamps in returned varbind;\n\tdefault=false");
            System.out.println(" retryPackedTimeouts=<boolean>\n\tif a packed PDU times out, break it up into multiple unpacked\n\t(single varbind) PDUs and retry with those;\n\tdefault=false");
            // The status is 1 even though only the usage text was asked for. This runs in the
            // static initializer, so the first use of the class ends the VM.
            System.exit(1);
        }
        if (maxClerksProperty != null) {
            try {
                // Radix 10. Whitespace, a decimal point or a value outside the int range throws
                // NumberFormatException, which the catch below treats as an invalid argument.
                int result = Integer.valueOf(maxClerksProperty, 10).intValue();
                // The ">=" test and the message agree: with minClerks 1 the message reads "greater
                // than 0".
                if (result >= minClerks) {
                    maxClerks = result;
                    System.out.println("Maximum number of clerks configured to " + maxClerks + ".");
                }
                else {
                    // Rejected values such as 0 or -5 keep the default of 25. Unlike the message
                    // in the catch, this one does not print that default.
                    System.out.println("Ignoring invalid argument to jsnmp.maxClerks (must be greater than " + (minClerks - 1) + ").");
                }
            }
            catch (NumberFormatException e) {
                // Reached for text such as "abc" or "2.5", which does not parse as a decimal int.
                System.out.println("Ignoring invalid argument to jsnmp.maxClerks (must be greater than " + (minClerks - 1) + ")... using default: " + maxClerks + ".");
            }
        }
        if (socketBufferSizeProperty != null) {
            try {
                // A size below 512 is rejected here, before any socket is created, so the trial
                // below only runs for sizes that already passed the bound.
                int result = Integer.valueOf(socketBufferSizeProperty, 10).intValue();
                if (result >= minSocketBufferSize) {
                    // A size is recorded only after a trial set on a scratch socket succeeds. If
                    // the trial fails, socketBufferSize stays 0 even though the number itself was
                    // valid.
                    if (canSetSocketBufferSize(result)) {
                        socketBufferSize = result;
                        System.out.println("Socket buffer size configured to " + socketBufferSize + ".");
                    }
                    else {
                        System.out.println("Unable to set jsnmp.socketBufferSize (underlying VM may not support changing socket buffer size).");
                    }
                }
                else {
                    // The value kept here is 0, which getSocketBufferSize then returns.
                    System.out.println("Ignoring invalid argument to jsnmp.socketBufferSize (must be greater than " + (minSocketBufferSize - 1) + ").");
                }
            }
            catch (NumberFormatException e) {
                System.out.println("Ignoring invalid argument to jsnmp.socketBufferSize (must be greater than " + (minSocketBufferSize - 1) + ").");
            }
        }
        if (clerkThreadPoolProperty != null) {
            try {
                int result = Integer.valueOf(clerkThreadPoolProperty, 10).intValue();
                // With the bound of 0 an empty pool is accepted, and the messages below read "must
                // be greater than -1".
                if (result >= minClerkThreadPool) {
                    clerkThreadPool = result;
                    System.out.println("Clerk thread pool configured to " + clerkThreadPool + ".");
                }
                else {
                    System.out.println("Ignoring invalid argument to jsnmp.clerkThreadPool (must be greater than " + (minClerkThreadPool - 1) + ")... using default: " + clerkThreadPool + ".");
                }
            }
            catch (NumberFormatException e) {
                System.out.println("Ignoring invalid argument to jsnmp.clerkThreadPool (must be greater than " + (minClerkThreadPool - 1) + ")... using default: " + clerkThreadPool + ".");
            }
        }
        // Negative delays keep the default of 20 milliseconds; a value such as "20ms" fails to
        // parse and does the same.
        if (bufferDelayProperty != null) {
            try {
                int result = Integer.valueOf(bufferDelayProperty, 10).intValue();
                if (result >= minBufferDelay) {
                    bufferDelay = result;
                    System.out.println("Buffer delay configured to " + bufferDelay + ".");
                }
                else {
                    System.out.println("Ignoring invalid argument to jsnmp.bufferDelay (must be greater than " + (minBufferDelay - 1) + ")... using default: " + bufferDelay + ".");
                }
            }
            catch (NumberFormatException e) {
                System.out.println("Ignoring invalid argument to jsnmp.bufferDelay (must be greater than " + (minBufferDelay - 1) + ")... using default: " + bufferDelay + ".");
            }
        }
        // Units are seconds. 0 is accepted, and the default of 30 is kept only for negative or
        // unparsable values.
        if (cachePrunePeriodProperty != null) {
            try {
                int result = Integer.valueOf(cachePrunePeriodProperty, 10).intValue();
                if (result >= minCachePrunePeriod) {
                    cachePrunePeriod = result;
                    System.out.println("Cache prune period set to " + cachePrunePeriod + ".");
                }
                else {
                    System.out.println("Ignoring invalid argument to jsnmp.cachePrunePeriod (must be greater than " + (minCachePrunePeriod - 1) + ")... using default: " + cachePrunePeriod + ".");
                }
            }
            catch (NumberFormatException e) {
                System.out.println("Ignoring invalid argument to jsnmp.cachePrunePeriod (must be greater than " + (minCachePrunePeriod - 1) + ")... using default: " + cachePrunePeriod + ".");
            }
        }
        // The expire factor and expire floor are independent checks, so the order of these two
        // blocks does not change the result.
        if (cacheExpireFactorProperty != null) {
            try {
                int result = Integer.valueOf(cacheExpireFactorProperty, 10).intValue();
                // A factor of 0 is rejected and its message reads "must be greater than 0"; 1 is
                // the smallest value applied.
                if (result >= minCacheExpireFactor) {
                    cacheExpireFactor = result;
                    System.out.println("Cache expire factor set to " + cacheExpireFactor + ".");
                }
                else {
                    System.out.println("Ignoring invalid argument to jsnmp.cacheExpireFactor (must be greater than " + (minCacheExpireFactor - 1) + ")... using default: " + cacheExpireFactor + ".");
                }
            }
            catch (NumberFormatException e) {
                System.out.println("Ignoring invalid argument to jsnmp.cacheExpireFactor (must be greater than " + (minCacheExpireFactor - 1) + ")... using default: " + cacheExpireFactor + ".");
            }
        }
        if (cacheExpireFloorProperty != null) {
            try {
                int result = Integer.valueOf(cacheExpireFloorProperty, 10).intValue();
                // Units are seconds; the default of 60 stays for negative or unparsable values.
                if (result >= minCacheExpireFloor) {
                    cacheExpireFloor = result;
                    System.out.println("Cache expire floor set to " + cacheExpireFloor + ".");
                }
                else {
                    System.out.println("Ignoring invalid argument to jsnmp.cacheExpireFloor (must be greater than " + (minCacheExpireFloor - 1) + ")... using default: " + cacheExpireFloor + ".");
                }
            }
            catch (NumberFormatException e) {
                System.out.println("Ignoring invalid argument to jsnmp.cacheExpireFloor (must be greater than " + (minCacheExpireFloor - 1) + ")... using default: " + cacheExpireFloor + ".");
            }
        }
        if (cacheDisableProperty != null) {
            // Boolean.getBoolean reads the property again by name and is true only for "true", in
            // any case. "yes" or "1" therefore give false. Its presence only decides whether the field is
            // touched at all.
            cacheDisabled = Boolean.getBoolean("jsnmp.cacheDisable");
            // Only the enabled state is reported; when the cache is disabled nothing is printed.
            if (!cacheDisabled) {
                System.out.println("The cache is enabled");
            }
        }
        if (loadRfc1213MibProperty != null) {
            // The default here is true, but once the property is present, any value other than
            // "true" turns loading off.
            loadRfc1213Mib = Boolean.getBoolean("jsnmp.loadRFC1213MIB");
            if (loadRfc1213Mib) {
                System.out.println("The RFC1213 MIB will be loaded by the SimpleMIBService");
            }
            else {
                System.out.println("The RFC1213 MIB will not be loaded by the SimpleMIBService");
            }
        }
        if (trapQueueCapacityProperty != null) {
            try {
                int result = Integer.valueOf(trapQueueCapacityProperty, 10).intValue();
                // The messages below read "must be greater than 99", matching the inclusive bound
                // of 100.
                if (result >= minTrapQueueCapacity) {
                    trapQueueCapacity = result;
                    System.out.println("Trap queue capacity set to " + trapQueueCapacity + ".");
                }
                else {
                    System.out.println("Ignoring invalid argument to jsnmp.trapQueueCapacity (must be greater than " + (minTrapQueueCapacity - 1) + ")... using default: " + trapQueueCapacity + ".");
                }
            }
            catch (NumberFormatException e) {
                System.out.println("Ignoring invalid argument to jsnmp.trapQueueCapacity (must be greater than " + (minTrapQueueCapacity - 1) + ")... using default: " + trapQueueCapacity + ".");
            }
        }
        if (trapQueueExpansionProperty != null) {
            try {
                int result = Integer.valueOf(trapQueueExpansionProperty, 10).intValue();
                // With the bound of 10 the messages read "must be greater than 9".
                if (result >= minTrapQueueExpansion) {
                    trapQueueExpansion = result;
                    System.out.println("Trap queue expansion set to " + trapQueueExpansion + ".");
                }
                else {
                    System.out.println("Ignoring invalid argument to jsnmp.trapQueueExpansion (must be greater than " + (minTrapQueueExpansion - 1) + ")... using default: " + trapQueueExpansion + ".");
                }
            }
            catch (NumberFormatException e) {
                System.out.println("Ignoring invalid argument to jsnmp.trapQueueExpansion (must be greater than " + (minTrapQueueExpansion - 1) + ")... using default: " + trapQueueExpansion + ".");
            }
        }

        if (ignoreV1V2PduSizeLimitProperty != null) {
            // Only the non-ignoring outcome is reported; a value of "true" is applied silently.
            ignoreV1V2PduSizeLimit = Boolean.getBoolean("jsnmp.ignoreV1V2PduSizeLimit");
            if (!ignoreV1V2PduSizeLimit) {
                System.out.println("Will NOT ignore the 484 byte pdu size limit when sending SNMPv1 and SNMPv2 packets.");
            }
        }
        if (forceGcProperty != null) {
            // As with the other flags, "TRUE" or "True" also turns it on, and any other value that
            // is present turns it off.
            forceGc = Boolean.getBoolean("jsnmp.forceGC");
            if (forceGc) {
                System.out.println("Will force Garbage Collection at end of every cache cleanup.");
            }
            else {
                System.out.println("Will NOT force Garbage Collection at end of every cache cleanup.");
            }
        }
        
        if (dumpPacketsProperty != null) {
            // Turning this on is not enough to see packets: outback.trace must be "trace" as well.
            // setTraceLevel can later change this flag.
            dumpPackets = Boolean.getBoolean("jsnmp.dumpPackets");
            if (dumpPackets) {
                System.out.println("Will dump incoming/outgoing packets to SysInfo.getLog().trace().");
            }
            else {
                System.out.println("Will NOT dump incoming/outgoing packets to SysInfo.getLog().trace().");
            }
        }

        if (retrieveTimeStampsProperty != null) {
            retrieveTimeStamps = Boolean.getBoolean("jsnmp.retrieveTimeStamps");
            if (retrieveTimeStamps) {
                System.out.println("Will add a sysUpTime request to every get/get-next request.");
            }
            else {
                System.out.println("Will NOT add a sysUpTime request to every get/get-next request.");
            }
        }

        if (retryPackedTimeoutsProperty != null) {
            retryPackedTimeouts = Boolean.getBoolean("jsnmp.retryPackedTimeouts");
            if (retryPackedTimeouts) {
                System.out.println("If a packed PDU times out, will break it up into multiple unpacked (single varbind) PDUs and retry with those.");
            }
            else {
                System.out.println("If a packed PDU times out, will NOT break it up into multiple unpacked (single varbind) PDUs and retry with those.");
            }
        }
    }

    // Checks whether the VM allows changing the socket send and receive buffer sizes:
    // DatagramSocket.setSendBufferSize and setReceiveBufferSize are looked up through
    // reflection and invoked on a locally created socket.  Any exception (missing method,
    // security restrictions, ...) means the buffer size cannot be changed.
    private static boolean canSetSocketBufferSize(int size)
    {
        // Stays false on every exception path, so the caller treats any failure the same way.
        boolean retValue = false;
        DatagramSocket socket = null;
        try {
            // The no-argument constructor binds to any free local port; the socket exists only to
            // test the setters, and is closed after it.
            socket = new DatagramSocket();
            // invoke takes its arguments as an Object array, so the int is boxed; each call gets
            // its own array.
            Object[] sendArgs = {new Integer(size)};
            Object[] receiveArgs = {new Integer(size)};
            Class socketClass = socket.getClass();
            // int.class selects the setters that take a primitive int; a lookup with Integer.class
            // would find no method.
            Class[] methodArgs = {int.class};

            // The setters are looked up by name rather than called directly. A VM without them
            // therefore yields NoSuchMethodException, caught below, instead of a linkage error.
            Method setSendMethod = socketClass.getMethod("setSendBufferSize", methodArgs);
            Method setReceiveMethod = socketClass.getMethod("setReceiveBufferSize", methodArgs);
            // The send size is tried first. If it throws, the receive setter is not called and the
            // result is false.
            setSendMethod.invoke(socket, sendArgs);
            setReceiveMethod.invoke(socket, receiveArgs);
            // Reached only when both setters returned without an exception. The size is passed to
            // the platform, which may grant a different one, so true does not prove the exact size
            // is in effect.
            retValue = true;
        }
        catch (Exception e) {

        }
        finally {
            // socket is still null when the constructor threw, for example when no local port
            // could be bound.
            if (socket != null)
                socket.close();
        }
        return retValue;
    }

    /**
     * Every field is static, so all instances read and write the same settings.
     */
    public ServiceConfiguration()
    {
    }

    /**
     * Returns 0 unless jsnmp.socketBufferSize was accepted at class load.
     */
    public synchronized int getSocketBufferSize()
    {
        return socketBufferSize;
    }

    /**
     * Uses the same inclusive bound as jsnmp.bufferDelay: 0 is allowed, and a negative value
     * throws instead of being ignored.
     */
    public synchronized void setBufferDelay(int delay)
    {
        if (delay >= minBufferDelay) {
            bufferDelay = delay;
        }
        else {
            // With the bound of 0 the message reads "greater than -1".
            throw new IllegalArgumentException("BufferDelay must be an integer greater than " + (minBufferDelay - 1));
        }
    }

    /**
     * Zero is accepted; a negative value throws IllegalArgumentException and leaves the pool size
     * unchanged.
     */
    public synchronized void setClerkThreadPool(int pool)
    {
        if (pool >= minClerkThreadPool) {
            clerkThreadPool = pool;
        }
        else {
            throw new IllegalArgumentException("ClerkThreadPool must be an integer greater than " + (minClerkThreadPool - 1));
        }
    }

    /**
     * Reports the flag as last set, either by jsnmp.dumpPackets at class load or later by
     * setTraceLevel.
     */
    public static synchronized boolean isDumpPackets()
    {
        return dumpPackets;
    }

    /**
     * Any level above 0 turns the packet dumps on (see dumpPackets).
     */
    public synchronized void setTraceLevel(int level)
    {
        // Level 0 or a negative level turns the dumps off, overriding what jsnmp.dumpPackets set.
        dumpPackets = level > 0;
    }

    /**
     * Sets the level of the jSNMP log (SnmpLog), as the outback.trace property does: 0 none,
     * 1 errors, up to 5 trace.
     */
    public synchronized void setDebugLevel(int level)
    {
        Logger log = SnmpLog.getInstance();
        // A logger of another type is left as it is, without an error.
        if (log instanceof AbstractLogger)
            ((AbstractLogger) log).level = level;
    }

    /**
     * The limit can only grow, and only to values of at least 2. With maxClerks 25, a call with 10
     * has no effect and a call with 30 sets it to 30. Anything not larger is ignored without an
     * error.
     */
    public static void setMaxClerks(int clerks)
	{
		if (clerks > maxClerks && clerks > minClerks)
			maxClerks = clerks;
	}

}
