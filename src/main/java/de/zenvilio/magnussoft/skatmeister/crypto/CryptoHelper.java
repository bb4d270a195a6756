/*
 * Keeps two keys loaded from assets and runs one-shot cipher calls with them. init must come
 * before loadKeys, because reading assets needs the context.
 */
package de.zenvilio.magnussoft.skatmeister.crypto;

import android.content.Context;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts requests for the shop server with its RSA public key and decrypts its answers with the
 * shared AES key. Both keys are read from the app's assets; a missing key only makes encrypt or
 * decrypt answer null.
 */
public class CryptoHelper {
	private Context context;
	private Key aesKey;
	private Key rsaKey;

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * @param aesKeyAsset Raw AES key bytes.
	 * @param rsaKeyAsset X.509 encoded RSA public key.
	 */
	public void loadKeys(String aesKeyAsset, String rsaKeyAsset) {
		try {
			aesKey = new SecretKeySpec(readAsset(aesKeyAsset), "AES");
			// If the AES key loads but the RSA key fails, aesKey stays set and rsaKey stays null,
			// so decrypt can work while encrypt answers null.
			rsaKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(readAsset(rsaKeyAsset)));
		} catch (Exception e) {
			AppLog.error("CryptoHelper", "Failed to load the shop server keys: " + e);
		}
	}

	public byte[] encrypt(byte[] data) {
		// A fresh Cipher is made per call, so no cipher state carries over between calls.
		return run("RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE, rsaKey, data);
	}

	public byte[] decrypt(byte[] data) {
		return run("AES/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, aesKey, data);
	}

	private static byte[] run(String transformation, int mode, Key key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(mode, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Any failure, including a null key or bad padding, becomes null, and callers must
			// check for it.
			return null;
		}
	}

	private byte[] readAsset(String name) throws IOException {
		// try-with-resources closes the asset stream even when reading fails, and an IOException
		// goes up to loadKeys.
		try (InputStream in = context.getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies 4096-byte chunks until read stops returning data.
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
	}
}
