/*
 * Both checks depend only on their arguments. loadInventory makes one verifier per load and calls
 * verify once per purchase.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks purchases: the RSA signature Play made over the purchase data, and the developer payload.
 */
class SignatureVerifier {

	/**
	 * @param base64PublicKey The publisher's Play public key. Empty refuses every purchase.
	 * @return false on an empty argument or any failure.
	 */
	boolean verify(String base64PublicKey, String signedData, String signature) {
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature))
			return false;
		try {
			// The key is decoded and parsed again on every call, and nothing is cached between
			// purchases.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(key);
			// The signature covers the data string exactly as received, which is why it is checked
			// before any parsing.
			check.update(signedData.getBytes());
			return check.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// A malformed key, bad base64 or a mismatching signature all give false instead of
			// throwing.
			return false;
		}
	}

	boolean verifyDeveloperPayload(Purchase purchase, String expectedPayload) {
		// A null expected payload refuses every purchase. Otherwise the match must be exact and
		// case-sensitive.
		return expectedPayload != null && expectedPayload.equals(purchase.getDeveloperPayload());
	}
}
