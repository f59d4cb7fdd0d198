/*
 * Holds the SNMP retry count, the timeout and the community strings, keeping the timeout in both
 * seconds and milliseconds. The five-argument constructor derives one unit from the other,
 * rounding milliseconds to whole seconds through roundToSeconds, which SnmpParametersV3 also uses.
 */
package unnamed;

import java.io.Serializable;

/**
 * Defines SNMP parameters.
 */
public class SnmpParameters implements Serializable {
   /**
    * The default parameters.
    */
   public static final SnmpParameters DEFAULT = new SnmpParameters();

   /**
    * The retry count used for retransmission of SNMP messages.
    */
   public int retries;

   /**
    * The timeout in seconds.
    */
   public int timeoutSeconds;

   /**
    * The timeout in milliseconds.
    */
   public int timeoutMillis;

   /**
    * Read community string.
    */
   public String readCommunity;

   /**
    * Write community string.
    */
   public String writeCommunity;

   public SnmpParameters()
   {
      retries = 2;
      timeoutSeconds = 5;
      // timeoutMillis comes from SessionFactory.DEFAULT_TIMEOUT, so it need not equal
      // timeoutSeconds times 1000.
      timeoutMillis = SessionFactory.DEFAULT_TIMEOUT;
      readCommunity = "public";
      writeCommunity = "public";
   }

   public boolean equals(Object xCandidate)
   {
      boolean bResult;

      // The exact-class test keeps an SnmpParameters from equalling an SnmpParametersV3 with the
      // same base fields.
      if (!(xCandidate instanceof SnmpParameters) ||
          ! xCandidate.getClass().equals(this.getClass()))
         return false;
      
      SnmpParameters xCandidateParams = (SnmpParameters)xCandidate;

      // Throws NullPointerException if the candidate's readCommunity or writeCommunity is null.
      bResult = xCandidateParams.readCommunity.equals(readCommunity) &&
                xCandidateParams.writeCommunity.equals(writeCommunity) &&
                xCandidateParams.retries == retries &&
                xCandidateParams.timeoutSeconds == timeoutSeconds &&
                xCandidateParams.timeoutMillis == timeoutMillis;

      return bResult;
   }

   /**
    * Sets the attribute values using the incoming parameters.
    *
    * @param nRetries
    * @param nTimeout
    * @param szReadCommunity
    * @param szWriteCommunity
    * @param bTimeoutIsMilliseconds
    */
   public SnmpParameters(int nRetries, int nTimeout, String szReadCommunity,
                            String szWriteCommunity, boolean bTimeoutIsMilliseconds) {
      retries = nRetries;

      if (bTimeoutIsMilliseconds) {
         timeoutMillis = nTimeout;
         timeoutSeconds = roundToSeconds(nTimeout);
      }
      else {
         timeoutSeconds = nTimeout;
         // Seconds multiply straight into milliseconds, so 3 gives 3000 and no rounding is needed.
         timeoutMillis = nTimeout * 1000;
      }

      readCommunity = szReadCommunity;
      writeCommunity = szWriteCommunity;
   }

   /**
    * Rounds half up and never returns less than 1. For example, 499 ms gives 1 after the bump from
    * 0, 1500 gives 2 and 2400 gives 2.
    */
   static int roundToSeconds(int nMilliseconds) {
      int nRemainder = nMilliseconds % 1000;
      int nSeconds = nMilliseconds / 1000;

      if (nRemainder >= 500)
         nSeconds++;

      if (nSeconds == 0)
         nSeconds = 1;

      return nSeconds;
   }

   public String toString() {
      return "SnmpParameters" +
             ": rComm: " + readCommunity +
             " wComm: " + writeCommunity +
             " retries: " + retries +
             " timeout: " + timeoutSeconds +
             " timeout-in-milisec: " + timeoutMillis;
   }
}
