package unnamed;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the localized keys and the DES setup for one user and engine. cipher is not serialized, so
 * crypt creates it again when needed.
 */
public class UsmSecurity implements SessionInfo, Serializable {

	private int securityLevel;
	private EngineInfo engineInfo;
	private SecurityParams securityInfo;

	private long    saltCounter;

	private byte    authKey[];
	private byte    privKey[];

	private transient Cipher  cipher;

	private SecretKeySpec keySpec;
	private String cipherTransform;
	private String cipherAlgorithm;
	private int keyLength;

	/**
	* Encrypt or decrypt a data buffer. Used from encrypt() and decrypt().
	*
	* @param encryptionMode
	*        Encryption mode - must be either Cipher.ENCRYPT_MODE or
	*        Cipher.DECRYPT_MODE.
	* @param data
	*        Data to be encrypted or decrypted.
	* @param salt
	*        The privParams value to be used to decrypt the buffer.
	* @return the encrypted or decrypted data.
	* @throws SnmpException
	*         if there was a problem with the cipher.
	*/


	private byte[] crypt(int encryptionMode, byte[] data, byte salt[])
		throws SnmpException
	{
		// only DES is supported.
		try {
			// The IV is the first 8 salt bytes XORed with bytes 8..15 of the localized priv key.
			// The DES key uses bytes 0..7, so privKey needs at least 16 bytes.
			byte[] initVector = new byte[8];

			for (int i = 0; i < 8; i++) {
			   initVector[i] = (byte)(salt[i] ^ privKey[8+i]);
			}

			IvParameterSpec ivSpec = new IvParameterSpec(initVector);
			// the cipher is not serialized; a deserialized token makes it again
			if (cipher == null) cipher = Cipher.getInstance(cipherTransform);
			// The cipher is initialised again on every call, so one instance can serve both
			// encrypt and decrypt.
			cipher.init(encryptionMode, keySpec, ivSpec);
			// With NoPadding the data length must be a multiple of 8, otherwise doFinal fails.
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Every failure becomes message 130, including a null privKey when privacy was never
			// set up.
			throw new SnmpException(SnmpErrors.getErrorMessage(130)+": "+e.getMessage());
		}
	}


	/**
	* Constructs an object encapsulating USM security information
	* which can be used to authenticate and encrypt/decrypt outgoing
	* and incoming SNMP messages.
	* @param securityInfo
	*        Security information; this includes auth/priv keys.
	* @param engineInfo
	*        The authoritative engine information.
	* @exception SnmpException
	*        if there was a problem with the Message Digest.
	* @exception SnmpException
	*        if there was a problem with localizing the key.
	* @exception IllegalArgumentException
	*        Thrown if a required parameter is missing.
	*/
	public UsmSecurity(SecurityParams securityInfo,
					   EngineInfo engineInfo)
		throws SnmpException, IllegalArgumentException
	{
		if (securityInfo == null) {
			throw new IllegalArgumentException("Missing USMSecurityInfo");
		}

		if (engineInfo == null) {
			throw new IllegalArgumentException("Missing EngineInfo");
		}

		// This is the starting level. setSecurityLevel accepts only values above it.
		securityLevel = 484;

		// Level 0 needs no keys. Any other level localizes the auth key, and only level 3 also
		// sets up the cipher.
		if (securityInfo.getSecurityLevel() != 0) {
			this.authKey = localizeKey(securityInfo.getAuthKey(), engineInfo.getEngineId(), securityInfo.getAuthScheme());


			if (securityInfo.getSecurityLevel() == 3) {
				int privacyScheme = securityInfo.getPrivScheme();

				// Only scheme 8 is accepted, and it selects DES with an 8-byte key. Any other
				// value throws Error, not SnmpException.
				switch (privacyScheme) {
					case 8:
						cipherTransform  = "DES/CBC/NoPadding";
						cipherAlgorithm  = "DES";
						keyLength        = 8;
						break;

					default:
						throw new Error("Privacy scheme (" + privacyScheme +
							") unknown in USMSecurityToken.");
				}

				// The priv key is localized with the auth scheme's digest, not with the privacy
				// scheme.
				privKey = localizeKey(securityInfo.getPrivKey(),
					engineInfo.getEngineId(),
					securityInfo.getAuthScheme());
				try {
					cipher = Cipher.getInstance(cipherTransform);
					// Only the first keyLength bytes of the localized key form the DES key.
					keySpec = new SecretKeySpec(privKey, 0, keyLength, cipherAlgorithm);
				} catch (Exception e) {
					throw new SnmpException(e.getMessage());
				}
			}
		}
		this.securityInfo = securityInfo;
		this.engineInfo   = engineInfo;

		if (securityInfo.getSecurityLevel() == 3) {
			// salt counter is initialized from the elapsed time
			// to avoid repetition.
			saltCounter = EngineTime.elapsedUnits();
		}
	}



	/**
	* Localize the authentication/privacy key.
	*
	* @param key
	*        the password (key) to be localized.
	* @param engineId
	*        the engine Id
	* @param authScheme
	*        MD5 or SHA
	* @return the localized key.
	* @throws SnmpException
	*         if there is a problem with the MessageDigest.
	* @throws IllegalArgumentException
	*         if either the <I>key</I> or <I>engineId</I> arguments is
	*         not defined or empty.
	*/
	public static
		byte[] localizeKey(byte[] key, byte[] engineId, int authScheme)
		throws SnmpException, IllegalArgumentException
	{
		// Hashes key + engineId + key in one pass, so a 6-byte key and a 5-byte ID give 17 hashed
		// bytes. The result is 16 bytes for MD5 or 20 for SHA.
		if ((key == null) || (key.length < 1)) {
			throw new IllegalArgumentException("Security level requires " +
											   "password(s)");
		}

		if ((engineId == null) || (engineId.length < 1)) {
			throw new IllegalArgumentException("Security level requires " +
											   "engine ID");
		}

		try {
			MessageDigest md;

			// Scheme 5 selects MD5 and 4 selects SHA. The Error thrown for any other scheme is
			// caught by neither catch below, so it reaches the caller.
			if (authScheme == 5) {
				md = MessageDigest.getInstance("MD5");
			}
			else if (authScheme == 4) {
				md = MessageDigest.getInstance("SHA");
			}
			else {
				throw new Error("Authentication scheme (" + authScheme +
					") unknown in USMSecurityToken.");
			}

			byte[] tmp = new byte[key.length + engineId.length + key.length];

			System.arraycopy(key, 0,
				tmp, 0,
				key.length);

			System.arraycopy(engineId, 0,
				tmp, key.length,
				engineId.length);

			System.arraycopy(key, 0,
				tmp, key.length + engineId.length,
				key.length);

			md.update(tmp);

			return md.digest();
		}
		catch (NoSuchMethodError e) {
			throw new SnmpException("MessageDigest not available");
		}
		catch (Exception e) {
			throw new SnmpException("MessageDigest not available");
		}
	}

	/**
	* Encrypts a data buffer given the salt (for DES privacy which is
	* the only one supported at this time).
	*
	* @param data
	*        Data to be encrypted.
	* @param salt
	*        The privParams value to be used to encrypt the buffer.
	* @return the encrypted data.
	* @throws SnmpException
	*         if there was a problem with the cipher.
	*/

	public byte[] encrypt(byte[] data, byte salt[]) throws SnmpException {
		return crypt(Cipher.ENCRYPT_MODE, data, salt);
	}

	/**
	* Decrypts <B>data</B> given the salt (<I>privParams</I>
	* from the SNMPv3 message header).
	*
	* @param data
	*        Data to be decrypted.
	* @param salt
	*        The privParams value to be used to decrypt the buffer.
	* @return the decrypted data.
	* @throws SnmpException
	*         if there was a problem with the cipher.
	*/
	public byte[] decrypt(byte[] data, byte salt[]) throws SnmpException {
		return crypt(Cipher.DECRYPT_MODE, data, salt);
	}


	/**
	 * Compute the authentication code
	 * for an outgoing SNMP message.
	 *
	 * @param buf the pdu buffer with auth parameters zeroed out
	 * @param pdulen the length of the pdu buffer (== available auth part offset)
	 */
	public byte[] computeMac(byte[] buf, int pdulen) throws SnmpException {
		// Uses a keyed digest over buf[0..pdulen), truncated to 12 bytes. The auth field must
		// already be zeroed so that sender and receiver hash the same bytes.
		if (buf == null || pdulen <= 0) {
			throw new SnmpException(SnmpErrors.getErrorMessage(129));
		}
		try {
			Digest md;

			if (securityInfo.getAuthScheme() == 5) {
				md = new Digest("MD5");
			} else if (securityInfo.getAuthScheme() == 4) {
				md = new Digest("SHA");
			} else {
				throw new SnmpException(SnmpErrors.getErrorMessage(129));
			}

			md.setKey(authKey);
			md.update(buf, 0, pdulen);
			final byte[] fullMac = md.doFinal();

			// Both digests are at least 16 bytes long, so there are always 12 bytes to copy.
			final int authDataLen = 12;
			byte[] authData  = new byte[authDataLen];
			System.arraycopy(fullMac, 0, authData, 0, authDataLen);

			return authData;
		} catch (Exception e) {
			throw new SnmpException(SnmpErrors.getErrorMessage(129));
		}
	}

	/**
	 * Recomputes the MAC over buf[0..len) and compares 12 bytes, returning at the first mismatch.
	 * A negative len passes this check, but computeMac then rejects it.
	 */
	public boolean verifyMac(byte[] buf, int len, byte[] authParam) throws SnmpException {
		if (buf==null || len == 0) {
			throw new SnmpException(SnmpErrors.getErrorMessage(129));
		}

		if (authParam==null || authParam.length != 12) {
			throw new SnmpException(SnmpErrors.getErrorMessage(129));
		}

		final byte[] calculated = computeMac(buf, len);

		for (int i = 0; i < 12; i++) {
		   if (calculated[i]!=authParam[i]) return false;
		}

		return true;
	}


	/**
	 * Check time parameters for an incoming SNMP message.
	 * @param boots
	 *        Current number of boots from the incoming PDU.
	 * @param time
	 *        Time of incoming PDU.
	 */
	public boolean checkTimeWindow(int boots, int time) {
		return engineInfo.checkTimeWindow(boots, time);
	}

	/**
	 * Bytes are written low byte first, so boots 1 gives 01 00 00 00 and salt 0x01020304 gives 04
	 * 03 02 01.
	 */
	public byte[] buildPrivParams() {
		// engine boots in the first four bytes, low four bytes of the salt counter in the rest
		byte privParams[] = new byte[8];
		// The first value of the pair must be a non-null Integer, otherwise unboxing throws.
		int boots = (Integer) getEngineInfo().getBootsAndTime().first;
		for (int i = 0; i < 4; ++i) {
			privParams[i] = (byte)(boots & 0xff);
			boots >>= 8;
		}
		// This message uses the current value and the next one gets one more. Only the low 32 bits
		// are written.
		long saltVal = saltCounter++;
		for (int i = 0; i < 4; ++i) {
			privParams[i+4] = (byte)(saltVal & 0xff);
			saltVal >>= 8;
		}
		return privParams;
	}

	/**
	 * Get the security information for the stack.
	 */
	public SecurityParams getSecurityInfo() {
		return securityInfo;
	}

	public EngineInfo getEngineInfo() {
		return engineInfo;
	}

	/**
	 * Set the security level for this context; values not above
	 * 484 are ignored.
	 *
	 * @param level
	 *        the new level.
	 */
	public void setSecurityLevel(int level) {
		if (level > 484) securityLevel = level;
	}

	public int getSecurityLevel() {
		return securityLevel;
	}

	/**
	 * Colon-separated session fields. If ASCII is unsupported, the user name bytes are decoded
	 * with the platform charset and the rest stays the same.
	 */
	public String encode() {
		try {
			return ByteUtil.toHexString(engineInfo.getEngineId())+ ':' +
				engineInfo.getBoots() + ':' +
				engineInfo.getTime() + ':' +
				securityInfo.getUserName() + ':' +
				new String(securityInfo.getUserNameBytes(), "ASCII") + ':' +
				securityInfo.getSecurityLevel() + ':' +
				securityInfo.getAuthScheme() + ':' +
				securityInfo.getPrivScheme() + ':' +
				authKey + ':' +
				privKey;
		} catch (UnsupportedEncodingException ue) {
			return ByteUtil.toHexString(engineInfo.getEngineId())+ ':' +
				engineInfo.getBoots() + ':' +
				engineInfo.getTime() + ':' +
				securityInfo.getUserName() + ':' +
				new String(securityInfo.getUserNameBytes()) + ':' +
				securityInfo.getSecurityLevel() + ':' +
				securityInfo.getAuthScheme() + ':' +
				securityInfo.getPrivScheme() + ':' +
				authKey + ':' +
				privKey;
		}
	}

}
