package kemp.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper class for encrypting and decrypting strings. 
 */
public class AesCipher {
	
	/**
	 * AES decryption using a shared key. 
	 * @param data
	 * @param sharedKey
	 * @param iv
	 * @return the decrypted text
	 * @throws UnsupportedEncodingException 
	 * @throws InvalidKeyException 
	 * @throws InvalidAlgorithmParameterException 
	 * @throws NoSuchAlgorithmException 
	 * @throws BadPaddingException 
	 * @throws IllegalBlockSizeException 
	 * @throws NoSuchPaddingException 
	 */
	public static String decrypt(String data, String sharedKey, byte[] iv) 
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, 
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
			IllegalBlockSizeException, NoSuchPaddingException
	{	
		// DEFAULT decoding also accepts line-wrapped Base64, so both encrypt's NO_WRAP output and
		// wrapped input decode.
		byte[] input   = Base64.decode(data, Base64.DEFAULT);

		// CBC needs a 16-byte IV, and decryption must use the same IV that encryption used.
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		// The key is the UTF-8 bytes of sharedKey and must be 16, 24 or 32 bytes. For example, 16
		// ASCII characters give AES-128. Other lengths make init throw InvalidKeyException.
		SecretKeySpec skeySpec = new SecretKeySpec(sharedKey.getBytes("UTF-8"), "AES");

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

		// A wrong key or IV usually shows up here as BadPaddingException.
		byte[] plainText = cipher.doFinal(input);
		return new String(plainText, "UTF-8");

	}

	/**
	 * AES encryption using a shared key. 
	 * @param plainText
	 * @param sharedKey
	 * @param iv
	 * @return the encrypted data, Base64 encoded
	 * @throws UnsupportedEncodingException 
	 * @throws InvalidKeyException 
	 * @throws InvalidAlgorithmParameterException 
	 * @throws NoSuchAlgorithmException 
	 * @throws BadPaddingException 
	 * @throws IllegalBlockSizeException 
	 * @throws NoSuchPaddingException 
	 */
	public static String encrypt(String plainText, String sharedKey, byte[] iv) 
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		byte[] input = plainText.getBytes("UTF-8");

		IvParameterSpec ivspec = new IvParameterSpec(iv);

		SecretKeySpec skeySpec = new SecretKeySpec(sharedKey.getBytes("UTF-8"), "AES");

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);

		byte[] encrypted = cipher.doFinal(input);

		// PKCS5 padding rounds up to whole 16-byte blocks. 5 bytes of text become 16 bytes, or 24
		// Base64 chars. 16 bytes become 32 bytes, or 44 chars.
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
