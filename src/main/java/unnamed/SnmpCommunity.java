package unnamed;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * A simple implementation of a CommunityHolder.
 *
 * @see CommunityHolder
 */
public class SnmpCommunity implements CommunityHolder, Serializable {
   /**
    * Shared by every instance and never changed here, so getVersion always returns 1.
    */
   static private int version = 1;
   private byte[] writeCommunity;
   private byte[] readCommunity;

   /**
    * Creates a copy of the incoming byte array.
    *
    * @param bByteArray
    *
    * @return byte[] copy of bByteArray
    */
   private byte[] copyBytes(byte[] bByteArray) {
      // A null argument fails here with a NullPointerException; setCommunities checks for null
      // before calling this.
      byte[] bCopy;
      int i, intMax = bByteArray.length;

      bCopy = new byte[intMax];
      for (i = 0; i < intMax; i++)
         bCopy[i] = bByteArray[i];

      return bCopy;
   }

   /**
    * Sets the internal community strings to the given bytes.
    *
    * @param bReadCommunity
    * @param bWriteCommunity
    *
    * @exception IllegalArgumentException
    */
   private void setCommunities(byte[] bReadCommunity, byte[] bWriteCommunity)
                        throws IllegalArgumentException {
      // Both checks run before either field is assigned, so a rejected call leaves the existing
      // communities unchanged.
      if (bWriteCommunity == null)
         throw new IllegalArgumentException("bWriteCommunity cannot be null");
      if (bReadCommunity == null)
         throw new IllegalArgumentException("bReadCommunity cannot be null");

      /*
       * Internally we can only store the byte arrays without conversion.
       */
      writeCommunity = copyBytes(bWriteCommunity);
      // Stores copies, so later changes to the caller's arrays do not reach this object.
      readCommunity = copyBytes(bReadCommunity);
   }

   /**
    * Initializes and sets the community strings from the given bytes.
    *
    * @param bReadCommunity
    * @param bWriteCommunity
    *
    * @exception IllegalArgumentException
    */
   public SnmpCommunity(byte[] bReadCommunity, byte[] bWriteCommunity)
                       throws IllegalArgumentException {
      setCommunities(bReadCommunity, bWriteCommunity);
   }

   /**
    * Initializes and sets the community strings from the given strings.
    *
    * @param szReadCommunity
    * @param szWriteCommunity
    *
    * @exception IllegalArgumentException
    */
   public SnmpCommunity(String szReadCommunity, String szWriteCommunity)
                        throws IllegalArgumentException {
      // Checked here as well, because getBytes would otherwise throw a NullPointerException
      // instead of an IllegalArgumentException.
      if (szWriteCommunity == null)
         throw new IllegalArgumentException("szWriteCommunity cannot be null");
      if (szReadCommunity == null)
         throw new IllegalArgumentException("szReadCommunity cannot be null");

      /*
       * The default PC encoding might not be the SNMP default (ASCII).
       */
      try {
         // Each character becomes one byte in ASCII, so "public" becomes 6 bytes.
         setCommunities(szReadCommunity.getBytes("ASCII"),
                        szWriteCommunity.getBytes("ASCII"));
      }
      catch (UnsupportedEncodingException uee) {
         /*
          * ASCII is not available; fall back to the default encoding.
          */
         setCommunities(szReadCommunity.getBytes(), szWriteCommunity.getBytes());
      }
   }

   /**
    * Returns the version of this object.
    *
    * @return int - The version of this class
    */
   public int getVersion() {
      return version;
   }

   /**
    * Returns the read community.
    *
    * @return byte[] with the read community
    */
   public byte[] getReadCommunity() {
      // Returns the internal array itself, so a caller that changes it changes this object's read
      // community.
      return readCommunity;
   }

   /**
    * Returns the write community.
    *
    * @return byte[] with the write community
    */
   public byte[] getWriteCommunity() {
      return writeCommunity;
   }

   /**
    * Returns true if the specified version is a supported.
    * Versions 0 and 1 are supported by this classs.
    *
    * @param nCandidateVersion
    *
    * @return boolean
    */
   public boolean isSupportedVersion(int nCandidateVersion) {
      // Accepts 0 and 1 even though getVersion only ever reports 1.
      return (nCandidateVersion == 0 || nCandidateVersion == 1);
   }
}
