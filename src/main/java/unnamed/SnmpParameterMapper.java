/*
 * Converts SNMP settings between a Map and SnmpParameters or SnmpParametersV3. toMap writes each
 * value as a String or null under fixed keys, and SNMPVersion "V1" or "V3" decides which keys
 * follow. fromMap reads the same keys back and accepts values that are all Strings or all byte
 * arrays, choosing the parser by the type of the SNMPVersion value. Retries and Timeout travel as
 * decimal text, and the timeout is handled as milliseconds in both directions.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Class implements a mapper which converts between a Map and a SnmpParameters
 * instance.
 *
 * @see Map
 * @see SnmpParameters
 */
public class SnmpParameterMapper {
   public static String secretKeyName = "SecretKey";

   /**
    * Expects String values. A missing or non-numeric Retries or Timeout makes new Integer throw
    * NumberFormatException. Any version text other than V1 or V3 ends at the final null.
    */
   static private SnmpParameters parseStringParams(Map mParms) {
      if (mParms.get("SNMPVersion").equals("V1")) {
         // The trailing true marks Timeout as milliseconds, so "1500" gives timeoutMillis 1500 and
         // timeoutSeconds 2.
         return new SnmpParameters(
                       (new Integer((String)mParms.get("Retries"))).intValue(),
                       (new Integer((String)mParms.get("Timeout"))).intValue(),
                       (String)mParms.get("RCommunity"),
                       (String)mParms.get("WCommunity"),
                       true);
      }

      if (mParms.get("SNMPVersion").equals("V3")) {
         int retries = (new Integer((String)mParms.get("Retries"))).intValue();
         int timeout = (new Integer((String)mParms.get("Timeout"))).intValue();
         
         // The argument order follows the SnmpParametersV3 constructor, where PrivPass comes
         // before PrivScheme.
         return new SnmpParametersV3(retries, timeout,
            (String)mParms.get("AuthScheme"),
            (String)mParms.get("AuthPass"),
            (String)mParms.get("PrivPass"),
            (String)mParms.get("PrivScheme"),
            (String)mParms.get("SecurityLevel"),
            (String)mParms.get("User"),
            (String)mParms.get("ContextName"),
            (String)mParms.get("EngineID"));

      }
      else
         return null;
   }

   /**
    * Same layout as parseStringParams, but each value is a byte array turned into text with the
    * platform default charset. A missing V1 community, Retries or Timeout makes new String throw
    * NullPointerException.
    */
   static private SnmpParameters parseByteParams(Map mParms) {
      if ((new String((byte[])mParms.get("SNMPVersion"))).equals("V1")) {
         return new SnmpParameters(
                       (new Integer(new String((byte[])
                                                 mParms.get("Retries")))).
                       intValue(),
                       (new Integer(new String((byte[])
                                                 mParms.get("Timeout")))).
                       intValue(),
                       new String((byte[])mParms.get("RCommunity")),
                       new String((byte[])mParms.get("WCommunity")),
                       true);
      }

      if ((new String((byte[])mParms.get("SNMPVersion"))).equals("V3")) {
         int retries = (new Integer(new String((byte[])
                                                 mParms.get("Retries")))).
                        intValue();
         int timeout = (new Integer(new String((byte[])
                                                 mParms.get("Timeout")))).
                        intValue();

         // v is reused for each optional V3 field, so an absent key becomes null instead of
         // failing in new String.
         byte[] v;
         String authScheme, authPass, privScheme, privPass, userName,
                securityLevel, contextName, engineId;

         if ((v = (byte[])mParms.get("AuthScheme")) == null)
            authScheme = null;
         else
            authScheme = new String(v);

         if ((v = (byte[])mParms.get("AuthPass")) == null)
            authPass = null;
         else
            authPass = new String(v);

         if ((v = (byte[])mParms.get("PrivPass")) == null)
            privPass = null;
         else
            privPass = new String(v);

         if ((v = (byte[])mParms.get("PrivScheme")) == null)
            privScheme = null;
         else
            privScheme = new String(v);

         if ((v = (byte[])mParms.get("SecurityLevel")) == null)
            securityLevel = null;
         else
            securityLevel = new String(v);

         if ((v = (byte[])mParms.get("User")) == null)
            userName = null;
         else
            userName = new String(v);

         if ((v = (byte[])mParms.get("ContextName")) == null)
            contextName = null;
         else
            contextName = new String(v);

         if ((v = (byte[])mParms.get("EngineID")) == null)
            engineId = null;
         else
            engineId = new String(v);

         return new SnmpParametersV3(retries, timeout,
            authScheme, authPass, privPass, privScheme, securityLevel,
            userName, contextName, engineId);
      }
      else
         return null;
   }

   /**
    * Converts a serialized update parameters into a SnmpParameters instance.
    * This method supports both the Java Map and serialized String usage.
    *
    * @param mParms
    *
    * @return SnmpParameters
    */
   static public SnmpParameters fromMap(Map mParms) {
      // A null map and a map without SNMPVersion both give null rather than an exception.
      if (mParms == null)
         return null;

      if (mParms.get("SNMPVersion") == null) // Catch the other Null Maps
         return null;

      /*
       * The values are packed either as Strings or as byte arrays.
       */
      if (mParms.get("SNMPVersion") instanceof String)
         return parseStringParams(mParms);

      // Maps built by MessageCodec.decodeMap hold byte[] values and land here.
      if (mParms.get("SNMPVersion") instanceof byte[])
         return parseByteParams(mParms);

      // SNMPVersion of any other type gives null.
      return null;
   }

   /**
    * Converts a SnmpParameters instance into a Java Map. At no time should
    * this method pass a non-String key or data item (byte[]) within the Map.
    *
    * @param spParms
    *
    * @return Map
    */
   static public Map toMap(SnmpParameters spParms) {
      if (spParms == null)
         return null;

      Map mReturn = new HashMap();

      // The V3 test must come first because SnmpParametersV3 is also an SnmpParameters. The V3 map
      // carries no community keys, so a round trip brings back the "3A/public" values set by the
      // V3 constructor.
      if (spParms instanceof SnmpParametersV3) {
         SnmpParametersV3 spParmsV3 = (SnmpParametersV3)spParms;

         mReturn.put("SNMPVersion", "V3");
         // Written as decimal text so the parsers can read it back with new Integer.
         mReturn.put("Retries", (new Integer(spParms.retries)).toString());

         // Only timeoutMillis is stored, and timeoutSeconds is recomputed by rounding on the way
         // back, so 2400 ms gives 2.
         mReturn.put("Timeout", (new Integer(spParms.timeoutMillis)).toString());

         mReturn.put("AuthScheme", spParmsV3.getAuthScheme());
         mReturn.put("AuthPass",spParmsV3.getAuthPass());

         mReturn.put("PrivPass", spParmsV3.getPrivPass());
         mReturn.put("PrivScheme", spParmsV3.getPrivScheme());

         mReturn.put("SecurityLevel", spParmsV3.getSecurityLevel());

         mReturn.put("User", spParmsV3.getUser());
         mReturn.put("ContextName", spParmsV3.getContextName());

         mReturn.put("EngineID", spParmsV3.getEngineId());
      }
      else {
         mReturn.put("SNMPVersion", "V1");
         mReturn.put("Retries", (new Integer(spParms.retries)).toString());

         mReturn.put("Timeout", (new Integer(spParms.timeoutMillis)).toString());

         // Communities go in unchanged, so a null community becomes a null map value.
         mReturn.put("RCommunity", spParms.readCommunity);
         mReturn.put("WCommunity", spParms.writeCommunity);
      }

      return mReturn;
   }
}
