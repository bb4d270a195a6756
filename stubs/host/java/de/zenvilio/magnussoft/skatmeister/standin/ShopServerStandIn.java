// Stand-in for the virtual shop server (virshop.php), not the real server: HTTPS on the shop
// server's address (HttpsHelper.SERVER), port 443, with the self-signed certificate the app pins.
// Users, balances, purchases, rents and developer payloads live in memory, per email; every answer
// is computed from the requests.
package de.zenvilio.magnussoft.skatmeister.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import de.zenvilio.magnussoft.skatmeister.inappshop.HttpsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopServerStandIn implements HttpHandler {
	// The catalogue: products with their prices, and rent products with the product each unlocks,
	// its price and its duration in days.
	static final int[] PRODUCTS = {1, 2, 3};
	static final int[] PRODUCT_PRICES = {200, 500, 1000};
	static final int[] RENT_PRODUCTS = {11, 12};
	static final int[] RENT_PRODUCT_NRS = {2, 3};
	static final int[] RENT_PRICES = {50, 100};
	static final int[] RENT_DAYS = {7, 30};

	static class User {
		int skattaler = 0;
		final List<Integer> purchases = new ArrayList<Integer>();
		final Map<Integer, Date> rentEnds = new LinkedHashMap<Integer, Date>();
		String developerPayload = null;
	}

	public final Map<String, User> users = new HashMap<String, User>();
	private static ShopServerStandIn running = null;

	/**
	 * Starts the server once per process and answers it, with no users.
	 */
	public static synchronized ShopServerStandIn start() throws Exception {
		if (running == null) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = ShopServerStandIn.class.getResourceAsStream("/shopserver.p12")) {
				keyStore.load(in, "standin".toCharArray());
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, "standin".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keys.getKeyManagers(), null, null);
			HttpsServer server = HttpsServer.create(new InetSocketAddress(HttpsHelper.SERVER, 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			running = new ShopServerStandIn();
			server.createContext("/virshop.php", running);
			server.start();
		}
		synchronized (running) {
			running.users.clear();
		}
		return running;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JSONObject answer;
		try {
			answer = answer(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			answer = new JSONObject();
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	synchronized JSONObject answer(JSONObject request) throws JSONException {
		JSONObject answer = new JSONObject();
		String func = request.optString("func");
		String email = request.optString("email", null);
		User user = users.get(email);
		int index;
		boolean success = false;
		if (func.equals("get-date-time")) {
			answer.put("date-time", format(new Date()));
			success = true;
		} else if (func.equals("register-user")) {
			success = (email != null) && (users.putIfAbsent(email, new User()) == null);
		} else if (user != null) {
			switch (func) {
			case "is-user-registered":
				success = true;
				break;
			case "get-skattaler":
				answer.put("skattaler", user.skattaler);
				success = true;
				break;
			case "credit-skattaler":
				if (request.has("amount")) {
					user.skattaler += request.getInt("amount");
					success = true;
				}
				break;
			case "query-products":
				answer.put("product-list", join(IntStream.of(PRODUCTS)));
				answer.put("product-list-prices", join(IntStream.of(PRODUCT_PRICES)));
				success = true;
				break;
			case "buy-product":
				index = indexOf(PRODUCTS, request.optInt("productnr", -1));
				if (index >= 0 && user.skattaler >= PRODUCT_PRICES[index]) {
					user.skattaler -= PRODUCT_PRICES[index];
					user.purchases.add(PRODUCTS[index]);
					success = true;
				}
				break;
			case "query-purchases":
				answer.put("purchase-list", join(user.purchases.stream().mapToInt(Integer::intValue)));
				success = true;
				break;
			case "query-rentproducts":
				answer.put("rent-product-list", join(IntStream.of(RENT_PRODUCTS)));
				answer.put("rent-product-list-productnrs", join(IntStream.of(RENT_PRODUCT_NRS)));
				answer.put("rent-product-list-prices", join(IntStream.of(RENT_PRICES)));
				answer.put("rent-product-list-durations", join(IntStream.of(RENT_DAYS)));
				success = true;
				break;
			case "rent-product":
				index = indexOf(RENT_PRODUCTS, request.optInt("rentproductnr", -1));
				if (index >= 0 && user.skattaler >= RENT_PRICES[index]) {
					user.skattaler -= RENT_PRICES[index];
					user.rentEnds.put(RENT_PRODUCTS[index], new Date(System.currentTimeMillis() + RENT_DAYS[index] * 86400000L));
					success = true;
				}
				break;
			case "query-rents":
				answer.put("rent-list", join(user.rentEnds.keySet().stream().mapToInt(Integer::intValue)));
				answer.put("rent-list-dates", user.rentEnds.values().stream().map(ShopServerStandIn::format).collect(Collectors.joining(",")));
				success = true;
				break;
			case "is-allowed-to-use-product":
				success = request.has("productnr") && isAllowed(user, request.getInt("productnr"));
				break;
			case "query-inventory":
				answer.put("skattaler", user.skattaler);
				answer.put("allowed-product-list", join(IntStream.of(PRODUCTS).filter(nr -> isAllowed(user, nr))));
				success = true;
				break;
			case "create-developer-payload":
				user.developerPayload = UUID.randomUUID().toString();
				answer.put("developer-payload", user.developerPayload);
				success = true;
				break;
			case "delete-developer-payload":
				success = user.developerPayload != null;
				user.developerPayload = null;
				break;
			default:
				break;
			}
		}
		answer.put("success", success);
		return answer;
	}

	/**
	 * A product is allowed while bought, or while a rent that unlocks it has not ended.
	 */
	private static boolean isAllowed(User user, int productNr) {
		if (user.purchases.contains(productNr))
			return true;
		for (Map.Entry<Integer, Date> rent : user.rentEnds.entrySet())
			if (RENT_PRODUCT_NRS[indexOf(RENT_PRODUCTS, rent.getKey())] == productNr && rent.getValue().after(new Date()))
				return true;
		return false;
	}

	private static int indexOf(int[] numbers, int number) {
		return Arrays.stream(numbers).boxed().collect(Collectors.toList()).indexOf(number);
	}

	private static String join(IntStream numbers) {
		return numbers.mapToObj(String::valueOf).collect(Collectors.joining(","));
	}

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
