package unnamed;

/**
 * SNMPv3 parameters. The timeout is given in milliseconds only.
 */
public class SnmpParametersV3 extends SnmpParameters {
   public String authScheme = null;
   public String authPass = null;
   public String privPass = null;
   public String privScheme = null;
   public String securityLevel = null;
   public String user = null;
   public String contextName = null;
   public String engineId = null;

   /**
    * Initialized V3 SnmpParameters object
    * Default value of parameters needed for V1/V2 are assigned
    *
    * @param nRetries
    * @param nTimeout
    * @param authScheme
    * @param authPass
    * @param privPass
    * @param privScheme
    * @param securityLevel
    * @param szUser
    * @param szContextName
    * @param engineId
    */
   public SnmpParametersV3(int nRetries, int nTimeout,
         String authScheme, String authPass,
         String privPass, String privScheme, String securityLevel,
         String szUser, String szContextName, String engineId) {

      // The implicit super() call first applies the defaults; the timeout in seconds is then
      // rounded from nTimeout as for V1/V2.
      super.retries = nRetries;

      super.timeoutMillis = nTimeout;
      super.timeoutSeconds = roundToSeconds(nTimeout);

      setAuthScheme(authScheme);
      setAuthPass(authPass);
      setPrivPass(privPass);
      setPrivScheme(privScheme);
      setSecurityLevel(securityLevel);
      setUser(szUser);
      setContextName(szContextName);
      setEngineId(engineId);

      /*
       * Default to have the V1/V2 version use the following
       */
      super.readCommunity = "3A/public";
      // This is the community that equals and toMap ignore for V3 instances.
      super.writeCommunity = "3A/public";
   }

   public String getAuthPass() {
      return (authPass);
   }

   public void setAuthPass(String authPass) {
      this.authPass = authPass;
   }

   public String getAuthScheme() {
      return (authScheme);
   }

   public void setAuthScheme(String authScheme) {
      this.authScheme = authScheme;
   }

   public void setContextName(String contextName) {
      this.contextName = contextName;
   }

   public String getContextName() {
      return (contextName);
   }

   public String getEngineId() {
      return (engineId);
   }

   public void setEngineId(String engineId) {
      this.engineId = engineId;
   }

   public void setPrivPass(String privPass) {
      this.privPass = privPass;
   }

   public String getPrivPass() {
      return (privPass);
   }

   public String getPrivScheme() {
      return (privScheme);
   }

   public void setPrivScheme(String privScheme) {
      this.privScheme = privScheme;
   }

   public void setSecurityLevel(String securityLevel) {
      this.securityLevel = securityLevel;
   }

   public void setUser(String user) {
      this.user = user;
   }

   public String getUser() {
      return (user);
   }

   public String getSecurityLevel() {
      return (securityLevel);
   }

   public String toString() {
      // The pass values are masked, so printed or logged output does not contain them.
      return "SnmpParametersV3" +
         ": user: " + getUser() +
         " context: " + getContextName() +
         " engine ID: " + getEngineId() +
         "auth scheme: " + getAuthScheme() +
         "auth pass: " + (getAuthPass() == null ? null : "****") +
         "priv scheme: " + getPrivScheme() +
         "priv pass: " + (getPrivPass() == null ? null : "****") +
         " timeout: " + super.timeoutSeconds +
         " timeout-in-milisec: " + super.timeoutMillis;
   }

   public boolean equals(Object xCandidate) {

      boolean bResult;

      // Compares only the V3 fields, retries and timeoutMillis; the communities and timeoutSeconds
      // are ignored.
      if (!(xCandidate instanceof SnmpParametersV3) ||
          !xCandidate.getClass().equals(this.getClass())) {
         return false;
      }

      SnmpParametersV3 xCandidateParams = (SnmpParametersV3)xCandidate;

      bResult =
         stringsEqual(getUser(), xCandidateParams.getUser()) &&
         stringsEqual(getAuthPass(),
                               xCandidateParams.getAuthPass()) &&
         stringsEqual(getAuthScheme(),
                               xCandidateParams.getAuthScheme()) &&
         stringsEqual(getContextName(),
                               xCandidateParams.getContextName()) &&
         stringsEqual(getEngineId(),
                               xCandidateParams.getEngineId()) &&
         stringsEqual(getPrivPass(),
                               xCandidateParams.getPrivPass()) &&
         stringsEqual(getPrivScheme(),
                               xCandidateParams.getPrivScheme()) &&
         stringsEqual(getSecurityLevel(),
                               xCandidateParams.getSecurityLevel()) &&
         super.retries ==
         xCandidateParams.retries &&
         super.timeoutMillis ==
         xCandidateParams.timeoutMillis;

      return bResult;
   }

   /**
    * Compare two strings which can appropriately handle null. (We assume
    * that two null strings should be equal.)
    *
    * @return True if the strings are equal, false otherwise.
    */
   public boolean stringsEqual(String szFirst, String szSecond) {

      boolean bEqual;

      // Two nulls count as equal; a null and a non-null never do.
      if (szFirst == null && szSecond == null)
         bEqual = true;
      else if ((szFirst != null && szSecond == null) || (szFirst == null && szSecond != null))
         bEqual = false;
      else
         bEqual = szFirst.equals(szSecond);

      return bEqual;
   }
}
