/*
 * Recovers data with an RSA public key, given either as X.509-encoded bytes or as a hex string of
 * those bytes. The hex variant converts the key with hexToBytes and then takes the same path, and
 * every checked crypto failure is passed to the caller.
 */
package www.esound.feimaoguanjia.util;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public abstract class RsaUtils {

	public static byte[] rsaDecrypt(byte[] encryptedData, byte[] publicKeyBytes) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		// The key bytes must be a DER SubjectPublicKeyInfo structure; anything else fails in
		// generatePublic with InvalidKeySpecException.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");

		PublicKey key = keyFactory.generatePublic(keySpec);

		// PKCS#1 v1.5 padding on a single block: doFinal accepts input no longer than the modulus,
		// e.g. 256 bytes for a 2048-bit key, and throws BadPaddingException if the padding does
		// not check out.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

		cipher.init(Cipher.DECRYPT_MODE, key);

		return cipher.doFinal(encryptedData);

	}

	public static byte[] rsaDecryptHex(byte[] encryptedData, String publicKeyHex) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		return rsaDecrypt(encryptedData, hexToBytes(publicKeyHex));

	}

	public static byte[] hexToBytes(String hex) {

		try {
			// "0aff" becomes the two bytes 0x0a and 0xff; an odd length or a non-hex character
			// raises DecoderException.
			return Hex.decodeHex(hex.toCharArray());
		} catch (DecoderException e) {
			// Wrapped as unchecked, so callers of rsaDecryptHex see a bad key string as
			// IllegalArgumentException rather than a declared exception.
			throw new IllegalArgumentException(e);
		}

	}

}
