package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class contains static utility method which provide marshalling and
 * unmarshalling functionality for messages.
 */
public class MessageCodec
{

   /**
    * Read a complete message from the supplied InputStream.  A complete 
    * message is defined to be one which is read as a single unit.
    *
    * @param in The InputStream to read the message from.
    *
    * @return The message that was read from the stream.
    * 
    * @throws Exception If an IO error occurs reading the message.
    */
   public static String readMessage(InputStream in) throws Exception
   {
      //read the message length
      int numRead, totalRead = 0, msgLen = readLength(in);

      // Reached only when the header decodes to a negative value, for example "ffffffff", which is
      // -1.
      if (msgLen < 0)
      {
         throw new Exception("Failed Reading Message Length");
      }

      //Create a byte buffer to hold the message and read the message 
      //in chunks, so the buffer only grows with the data actually received
      int chunkLen = Math.min(msgLen, 8192);
      // Capping the first buffer at 8192 bytes means a large announced length does not allocate
      // that much before any data arrives.
      ByteArrayOutputStream msg = new ByteArrayOutputStream(chunkLen);
      byte[] chunk = new byte[chunkLen];

      while (totalRead < msgLen)
      {
         // Never asks for more than the bytes still owed, so bytes after this message stay in the
         // stream.
         numRead = in.read(chunk, 0, Math.min(chunk.length, msgLen - totalRead));

         //if we reached the end of stream before the complete message was read
         if (numRead == -1)
         {
            throw new Exception("Failed Reading Message");
         }

         // read may return fewer bytes than asked for, so only numRead bytes are appended.
         msg.write(chunk, 0, numRead);
         totalRead += numRead;
      }

      //put the message in a string
      return new String(msg.toByteArray());
   }


   /**
    * Write the supplied message to the specified output stream.  The message
    * will be encoded in such a way that it can be unambiguously read from
    * the stream, regardless of the format.  To read the message call the
    * <code>MessageCodec.readMessage(InputStream)</code> method.
    *
    * @param out the stream to put the message on.
    * @param msg the message to write.
    */
   public static void writeMessage(OutputStream out, String msg)
             throws Exception
   {
      // Uses the platform default charset, and readMessage decodes with it too, so both ends must
      // share that default.
      byte[] msgBuf = msg.getBytes();

      //write the length of the message
      writeLength(out, msgBuf.length);

      //write the message
      out.write(msgBuf);
   }

   /**
    * Read the 8 characters representing the length of the message, and 
    * return the decoded message length.
    */
   public static int readLength(InputStream in) throws Exception
   {
      int lenBytes = 0, numRead;

      byte[] lenBuf = new byte[8];

      // A single read may return fewer than 8 bytes even when more are still coming, so reads go
      // on until all 8 have come or the stream ends.
      while (lenBytes < 8 && (numRead = in.read(lenBuf, lenBytes, 8 - lenBytes)) != -1)
         lenBytes += numRead;

      if (lenBytes < 8)
      {
         throw new Exception("Failed Reading Message Length");
      }

      StringBuffer sbLen = new StringBuffer("0x");

      sbLen.append(new String(lenBuf));

      // The 8 hex digits are parsed as a hex literal; "0000001a" becomes 0x0000001a, which is 26.
      int intLen = Integer.decode(sbLen.toString());

      return intLen;
   }


   /**
    * Encode the length into an 8 byte hex string, and write it to the
    * stream.
    */
   public static void writeLength(OutputStream out, int msgLen)
             throws Exception
   {
      // For example, 26 gives "1a", which is padded to "0000001a". A negative length gives a
      // longer string with a minus sign that readLength cannot read back.
      StringBuffer lenBuf = new StringBuffer(Integer.toString(msgLen, 16));

      while (lenBuf.length() < 8)
      {
         lenBuf.insert(0, "0");
      }

      out.write(lenBuf.toString().getBytes());
   }


   /**
    * Encode the incoming Map and the request as a String.
    *
    * @param request the name of the requested function.
    * @param params a Map of parameters required to execute the requested
    * function.
    *
    * @return a String containing text to be sent in order to
    * execute the specified request.
    */
   public static String encodeRequest(String request, Map params)
   {
      StringBuffer sbMsg;

      sbMsg = new StringBuffer();

      // Hex-encoding the name keeps any '?', '=' or '#' inside it from being read as a separator.
      sbMsg.append(toHex(request.getBytes()) + "?");
      sbMsg.append(encodeMap(params));

      return sbMsg.toString();
   }


   /**
    * Encode the incoming Map as a String.
    *
    * @param params a Map containing elements to be encoded
    *
    * @return a String containing the encoded Map.
    */
   public static String encodeMap(Map params)
   {
      StringBuffer sbMsg;
      String szKey;
      byte[] bToBeEncoded;

      sbMsg = new StringBuffer();

      Iterator iMapIterator = params.keySet().iterator();

      while (iMapIterator.hasNext()) {
         // The value is looked up with the key's string form, so keys whose toString differs from
         // the key itself give a null value, which is encoded as empty.
         szKey        = iMapIterator.next().toString();
         bToBeEncoded = toBytes(params.get(szKey));

         sbMsg.append(toHex(szKey.getBytes()) +
                      "=" +
                      toHex(bToBeEncoded) +
                      "#");
      }

      // Removes only the trailing separator; an empty map gives "".
      if ((sbMsg.length() > 0) &&
          sbMsg.charAt(sbMsg.length()-1) == '#')
         sbMsg.deleteCharAt(sbMsg.length()-1);

      return sbMsg.toString();
   }


   /**
    * Decode the supplied String as a Map
    *
    * @param request The String to be decoded.
    *
    * @return a Map whose elements contain the decoded Strings along with
    * values in the form of byte[].
    */
   public static Map decodeMap(String request)
   {
      Map xResults = new HashMap();

      String szItem;
      int iEquals;
      StringTokenizer stToken =
         new StringTokenizer(request,"#");

      while (stToken.hasMoreTokens())
      {
         szItem = stToken.nextToken();
         // Split at the "=" itself, so an empty value ("k=") or an empty key ("=v") is kept.
         iEquals = szItem.indexOf('=');
         if (iEquals < 0)
            continue; // Invalid Hex Pair -- No "="

         // Keys come back as Strings and values as byte[], whatever types were encoded.
         xResults.put(new String(fromHex(szItem.substring(0, iEquals))),
                      fromHex(szItem.substring(iEquals + 1)));
      }

      return xResults;
   }


   /**
    * Convert the incoming Object to a byte[].
    *
    * @param oIn
    *
    * @return the byte[] version of the supplied Object.
    */
   public static byte[] toBytes(Object oIn)
   {
      byte[] bOut;

      // A null value becomes an empty array rather than failing.
      if (oIn == null)
         bOut = new byte[0];
      else if (oIn instanceof byte[])
         bOut = (byte[]) oIn;
      else
         bOut = oIn.toString().getBytes();

      return bOut;
   }

   /**
    * Return a string where each byte in the input is represented by two
    * hex characters in the output.
    */
   public static String toHex(byte[] b)
   {
      byte[] s = new byte[b.length * 2];
      int low, high;
      for (int i = 0; i < b.length; i++)
      {
         // Converts to unsigned first so negative bytes give two digits; 0xAB becomes high 10 and
         // low 11, which is "ab".
         high = toUnsigned(b[i]) / 16;
         low  = toUnsigned(b[i]) % 16;
         s[2 * i    ] = (byte) Character.forDigit(high, 16);
         s[2 * i + 1] = (byte) Character.forDigit(low, 16);
      }
      return new String(s);
   }

   public static int toUnsigned(byte b)
   {
      if (b >= 0)
         return b;
      else return 256 + b;
   }

   /**
    * An odd trailing character is ignored; a character that is not a hex digit gives -1 from
    * Character.digit and a wrong byte.
    */
   public static byte[] fromHex(String sHex)
   {
      byte[] hexData = sHex.getBytes();
      byte[] dataBytes = new byte[hexData.length / 2];
      byte low, high;

      for (int i = 0; i < dataBytes.length; i++)
      {
         high = hexData[i * 2];
         low = hexData[ i * 2 + 1];

         dataBytes[i] =
                      (byte) (
                      Character.digit((char) high, 16) * 16 +
                      Character.digit((char) low, 16));
      }

      return dataBytes;
   }
}
