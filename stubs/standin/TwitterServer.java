/*
 * Stand-in for Twitter's OAuth and REST endpoints, which can't be reached here: a small HTTP server
 * on 127.0.0.1 for tests and runs. It issues request tokens, plays the authorization page
 * (authorize), trades a matching verifier for an access token and answers verify_credentials for
 * the access tokens it issued. OAuth signatures are not checked. twitter4j is pointed at it by its
 * own settings (twitter4j.oauth.requestTokenURL, ...), see url().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TwitterServer {

    private final HttpServer server;
    private final AtomicInteger issued = new AtomicInteger();
    /** Request token to the callback it was asked with, and to the verifier the user was given. */
    private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
    private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

    /** Listens on 127.0.0.1 at port, or at a free port for 0. */
    public TwitterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/oauth/request_token", exchange -> {
            String token = "request-" + issued.incrementAndGet();
            callbacks.put(token, params(exchange).get("oauth_callback"));
            reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=secret-" + token
                    + "&oauth_callback_confirmed=true");
        });
        server.createContext("/oauth/access_token", exchange -> {
            Map<String, String> params = params(exchange);
            String verifier = verifiers.remove(String.valueOf(params.get("oauth_token")));
            if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
                reply(exchange, 401, "Invalid request token or verifier.");
                return;
            }
            // Every access token belongs to the same user, id 42 and screen name player; Twitter
            // returns the approving user's own id and name.
            String token = "42-access-" + issued.incrementAndGet();
            accessTokens.add(token);
            reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=secret-" + token
                    + "&user_id=42&screen_name=player");
        });
        server.createContext("/1.1/account/verify_credentials.json", exchange -> {
            if (!accessTokens.contains(params(exchange).get("oauth_token"))) {
                reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
                return;
            }
            // Only these four fields come back, the same for every token; Twitter's
            // verify_credentials returns a full user object.
            reply(exchange, 200, "{\"id\":42,\"id_str\":\"42\",\"screen_name\":\"player\",\"name\":\"Player\"}");
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The user approves the app on the authorization page: where the browser is sent back to. */
    public String authorize(String requestToken) {
        // Approval is immediate and always granted, with no sign-in; on Twitter the user signs in
        // and may deny, which sends back denied instead of a verifier.
        String verifier = "verifier-" + issued.incrementAndGet();
        verifiers.put(requestToken, verifier);
        return callbacks.get(requestToken) + "?oauth_token=" + requestToken + "&oauth_verifier=" + verifier;
    }

    /** The OAuth header's values, the query's and the form body's. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            decode(header.substring(header.indexOf(' ') + 1).replace("\"", ""), ",", params);
        }
        decode(exchange.getRequestURI().getRawQuery(), "&", params);
        decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&", params);
        return params;
    }

    private static void decode(String text, String separator, Map<String, String> into) {
        if (text == null) {
            return;
        }
        for (String pair : text.split(separator)) {
            String[] keyValue = pair.trim().split("=", 2);
            if (keyValue.length == 2) {
                into.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
