/*
 * AES encryption and decryption helpers using the provider's default mode and padding for the
 * "AES" transformation. decryptString is the text path: it Base64-decodes its input, decrypts with
 * the key in Constants.appKey, and decodes the plaintext with Constants.charsetName.
 */
package com.miralix.android.common.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	
	//aes解密
	public static String decryptString(String content) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Steps run inside out: the string's bytes are Base64-decoded, then decrypted, then turned
		// into text. Each failure surfaces as one of the declared exceptions.
		return new String(decrypt(Base64Util.decode(content.getBytes()), Constants.appKey),Constants.charsetName);
	}
	
	//aes加密
	public static byte[] encrypt(String content, String key)  throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		// The key's bytes, in the platform default charset, must be 16, 24 or 32 long, or init
		// throws InvalidKeyException.
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES");
		byte[] data = content.getBytes("utf-8");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		data = cipher.doFinal(data);
		// The ciphertext comes back as raw bytes without Base64 encoding, unlike the input
		// decryptString expects.
		return data;
	}
	
	//aes解密
	public static byte[] decrypt(byte[] data, String key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, keySpec);
		return cipher.doFinal(data);		
	}
}
