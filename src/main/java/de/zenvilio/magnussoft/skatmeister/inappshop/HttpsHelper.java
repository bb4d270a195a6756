/*
 * Sends JSON bodies to the shop server over HTTPS and parses the replies as JSON. postJson opens
 * the connection and installs a trust store holding only the certificate from the app's assets. It
 * writes the body, Base64-encoding an encrypted form when useEncryption is set, reads a 200 reply
 * line by line, reverses the encoding and parses the result. postJsonAsync starts a new thread
 * with a PostRequestTask carrying the request and its callback. The certificate and the
 * CryptoHelper are cached in static fields after first use and shared by all requests.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import android.content.Context;
import android.util.Base64;

import de.zenvilio.magnussoft.skatmeister.crypto.CryptoHelper;
import de.zenvilio.magnussoft.skatmeister.util.AppLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsHelper {
    /**
     * Address of the shop server, set by the system property skatmeister.server.
     */
    public static final String SERVER = System.getProperty("skatmeister.server", "203.0.113.10");

    /**
     * Parsed lazily from the asset on the first installServerCertificate call and reused
     * afterwards. It stays null if loading throws, so the next call tries again.
     */
    private static Certificate sslCertificate = null;

    /**
     * Use encrypted communication with HTTPS request?
     */
    private static boolean useEncryption = false;

    /**
     * Created, initialised and loaded with keys once by getCrypto, then shared by every request.
     */
    private static CryptoHelper cryptoHelper = null;

    /**
     * The first caller creates the helper, initialises it with its context and loads both key
     * files. Later callers get the same instance, whatever context they pass.
     */
    private static CryptoHelper getCrypto(Context context) {
        if (cryptoHelper == null) {
            cryptoHelper = new CryptoHelper();
            cryptoHelper.init(context);
            cryptoHelper.loadKeys("sec/shopservercrypt/aes-privkey.dat", "sec/shopservercrypt/rsa-forpublic.dat");
        }
        return cryptoHelper;
    }


    /**
     * Execute HTTPS POST request with the JSON data as plain text body.
     * Decrypt the result if 'useEncryption' flag is set!
     * @param urlServerRelative URL relative to server.
     * @param json Data that get sent to server.
     * @return Response of server or null in case of error.
     */
    public static JSONObject postJson(String urlServerRelative, JSONObject json,
                                      Context context) {
        // A null path or a null body returns null before any key loading or network activity.
        if (urlServerRelative == null)
            return null;

        if (json == null)
            return null;

        JSONObject jsonResult = null;

        // This is fetched even when encryption is off, so the first request always loads the key
        // files.
        CryptoHelper crypt = getCrypto(context);

        String data = json.toString();

        // Read raw reply data
        StringBuilder response = new StringBuilder();

        try {
            URL url = new URL("https://" + SERVER + "/" + urlServerRelative);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

            // This must run before connect, so that the socket factory and hostname verifier apply
            // to the handshake. If it fails, the error is logged and the connection keeps its
            // default socket factory.
            installServerCertificate(connection, context);

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches (false);
            connection.setRequestMethod("POST");

            if (useEncryption) {
                // A null result from encrypt ends the request with null. Otherwise the Base64 text
                // replaces the JSON text as the body.
                byte[] dataRaw = crypt.encrypt(data.getBytes());
                if (dataRaw == null) {
                    connection.disconnect();
                    return null;
                }
                data = new String(Base64.encode(dataRaw, Base64.DEFAULT));
            }
            connection.setRequestProperty("Content-Type", "text/plain");
            // The length is counted on the final body, after any Base64 step, using the platform
            // default charset. That is the same charset OutputStreamWriter uses without an
            // explicit one, so the header matches the bytes written.
            connection.setRequestProperty("Content-Length", String.valueOf(data.getBytes().length));
            connection.setRequestProperty("Accept", "text/plain");

            connection.connect();

            OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
            osw.write(data);
            osw.flush();
            osw.close();



            // Only HTTP 200 reads a body. Any other status is logged and leaves response empty,
            // which later yields null.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = br.readLine()) != null)
                    response.append(line + "\n");

                br.close();
            } else {
                AppLog.debug("HttpsHelper", "Error on POST requesting https://" + SERVER + "/" + urlServerRelative + ". Error: " + responseCode);
            }
            connection.disconnect();
        }
        catch (IOException x) {
            // Any I/O failure, including connection or TLS errors and a failed certificate asset
            // read inside the socket setup, ends in a null result.
            return null;
        }

        try {
            AppLog.debug("HttpsHelper", "POST request result for https://" + SERVER + "/" + urlServerRelative + ": " + response.toString());

            data = response.toString();

            // An empty reply, from a non-200 status or an empty body, skips decoding and returns
            // null.
            if (data.length() > 0) {
                byte[] decrypted;
                if (useEncryption)
                    decrypted = crypt.decrypt(Base64.decode(data.getBytes(), Base64.DEFAULT));
                else
                    decrypted = data.getBytes();
                // A null decryption result leaves jsonResult null.
                if (decrypted != null) {
                    data = new String(decrypted);
                    AppLog.debug("HttpsHelper", "POST decrypted request result for https://" + SERVER + "/" + urlServerRelative + ": " + data);
                    jsonResult = new JSONObject(data.trim());
                }
            }
        }
        catch (JSONException x) {
            // Malformed JSON gives null instead of propagating. The next catch does the same for
            // IllegalArgumentException, which Base64.decode throws on bad input.
            jsonResult = null;
        }
        catch (IllegalArgumentException x) {
            jsonResult = null;
        }

        return jsonResult;
    }

    /**
     * Execute HTTPS POST request with the JSON data on a separate thread.
     * @param urlServerRelative URL relative to server.
     * @param json Data that get sent to server.
     * @param callback Response will be sent to this.
     */
    public static void postJsonAsync(final String urlServerRelative, final JSONObject json,
                                     Context context,
                                     JsonResponseCallback callback) {
        // json must be non-null, since toString() here runs on the caller's thread before any
        // worker thread exists.
        AppLog.debug("HttpsHelper", "POST Request with json to: https://" + SERVER + "/" + urlServerRelative + "   Json: " + json.toString());

        // Each call starts a separate new thread, and the caller returns at once without waiting
        // for the reply.
        new Thread(new PostRequestTask(urlServerRelative, json, context, callback)).start();
    }

    /**
     * Builds an in-memory keystore whose only entry is the asset certificate, under the alias ca,
     * and derives trust managers from it. It then gives the connection a TLS socket factory from
     * that context and a PinnedHostVerifier. A new SSLContext is built on every call; only the
     * certificate is cached.
     */
    private static void installServerCertificate(HttpsURLConnection connection, Context context) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            if (sslCertificate == null) {
                InputStream is = new BufferedInputStream(context.getAssets().open("skatserver-ssl.crt"));
                sslCertificate = cf.generateCertificate(is);
            }

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) creates an empty keystore; it must be loaded before
            // setCertificateEntry can add the certificate.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", sslCertificate);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            connection.setSSLSocketFactory(sslContext.getSocketFactory());

            connection.setHostnameVerifier(new PinnedHostVerifier());
        }
        catch (Exception x) {
            // Failures are only logged. postJson then continues with whatever socket settings the
            // connection already had.
            AppLog.error("HttpsHelper", "Failed to activate self signed SSL server certificate.");
        }
    }
}
