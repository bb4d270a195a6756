/*
 * Throws unless the host is the shop server, the single common name is the server's https URL with
 * port 443, and no subject alternatives are given.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ssl.AbstractVerifier;

class PinnedHostVerifier extends AbstractVerifier {
	// Accepts only the shop server's fixed address and certificate name
	@Override
	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLPeerUnverifiedException {
		if (! ( HttpsHelper.SERVER.equals(host)
				&& cns.length == 1
				&& cns[0].equals("https://" + HttpsHelper.SERVER + ":443")
				&& subjectAlts == null))
			throw new SSLPeerUnverifiedException("");
	}
}
