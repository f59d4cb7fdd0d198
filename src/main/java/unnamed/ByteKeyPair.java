/*
 * Holds two byte arrays and renders them as text joined by a colon. Each array is copied on
 * construction, so later changes to the caller's arrays do not reach the pair.
 */
package unnamed;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class ByteKeyPair
   implements SessionInfo, Serializable {
   private byte[] first;
   private byte[] second;
   /******************************************************************************/
   private void assign(final byte[] one,final byte[] two){
      first = copyOf(one);
      second= copyOf(two);
   }
   /**
    * Copies element by element. A null argument throws NullPointerException when data.length is
    * read, so neither constructor argument may be null.
    */
   private byte[] copyOf(final byte[] data){
      int  length= data.length;
      byte[]     copy  = new byte[length];
      for (int ii=0;ii<length;ii++)
         copy[ii] = data[ii];
      return copy;
   }
   /******************************************************************************/
   public ByteKeyPair(final byte[] one,final byte[] two) {
      this.assign(one,two);
   }
   /******************************************************************************/
   public String encode() {
      try {
         // Each array is decoded as ASCII, so bytes {0x61} and {0x62} give "a:b". If that charset
         // name is rejected, the platform default charset is used instead.
         return new String( first, "ASCII")+':'+new String(second, "ASCII");
      }
      catch (UnsupportedEncodingException e) {
         return new String( first )+':'+new String( second );
      }
   }
   /******************************************************************************/
   public int getSecurityLevel() { return 484; }
}
