// Stand-in for the app's server, which can't be had: small and working, data in memory. A call takes a JSON
// object by POST and answers {"result": ...} or {"error": message}; the SMS codes and new passwords that it
// would send are printed. Run alone with java (README); the tests start it in-process.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    private static final String[] FIELDS = {"id", "first_name", "last_name", "email", "phone", "site_id"};

    private final HttpServer _http;
    private final Random _random = new Random();
    private final JSONArray _sites = new JSONArray("[{'id': 1, 'name': 'City centre'}, {'id': 2, 'name': 'Riverside'}]");
    private final List<JSONObject> _clients = new ArrayList<>();
    private final Map<String, String> _codes = new HashMap<>();

    public ApiServer(int port) throws IOException, JSONException {
        newClient(new JSONObject("{'first_name': 'Dana', 'last_name': 'Demo', 'email': 'demo@example.com',"
                + " 'phone': '+15550100', 'password': 'secret1'}"));
        _http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        _http.createContext("/", this::handle);
        _http.start();
    }

    public static void main(String[] args) throws Exception {
        new ApiServer(Integer.parseInt(args[0]));
    }

    public void stop() {
        _http.stop(0);
    }

    /** The client whose field has this value, or null. */
    public synchronized JSONObject find(String field, String value) {
        for (JSONObject client : _clients) {
            if (client.optString(field).equals(value)) {
                return client;
            }
        }
        return null;
    }

    /** The unused code last sent to the phone, as its SMS shows it. */
    public synchronized String sentCode(String phone) {
        return _codes.get(phone);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring(1), new JSONObject(new String(exchange.getRequestBody().readAllBytes())));
        } catch (JSONException e) {
            answer = error("Bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes();
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject answer(String call, JSONObject in) throws JSONException {
        String email = in.optString("email");
        String phone = in.optString("phone");
        JSONObject client = find("email", email);
        boolean site = false;
        for (int i = 0; i < _sites.length(); i++) {
            site |= _sites.getJSONObject(i).optString("id").equals(in.optString("site_id"));
        }
        switch (call) {
            case "sites":
                return result(_sites);
            case "login":
                if (in.has("password")) {
                    return client != null && in.getString("password").equals(client.optString("password"))
                            ? session(client) : error("Wrong email or password");
                }
                // Facebook vouches for the email: the first login makes the client or links the one there.
                String facebookId = in.getString("facebook_id");
                client = client != null ? client : newClient(in);
                return facebookId.equals(client.optString("facebook_id", facebookId))
                        ? session(client.put("facebook_id", facebookId)) : error("This email has another Facebook login");
            case "signup":
                if (email.isEmpty() || in.optString("password").length() < 6 || !site) {
                    return error("Email, password or site missing");
                }
                return client == null ? session(newClient(in)) : error("A client with this email exists already");
            case "sms":
                if (phone.isEmpty()) {
                    return error("No phone number");
                }
                _codes.put(phone, String.format("%04d", _random.nextInt(10000)));
                System.out.println("SMS to " + phone + ": your activation code is " + _codes.get(phone));
                return result(UUID.randomUUID());
            case "verify_code":
                if (!in.optString("code").equals(_codes.get(phone)) || !site) {
                    return error("Wrong activation code");
                }
                _codes.remove(phone);
                client = find("phone", phone);
                return session(client != null ? client : newClient(in));
            case "reset_password":
                if (client == null) {
                    return error("No client with this email");
                }
                client.put("password", Long.toString(_random.nextLong() & Long.MAX_VALUE, 36));
                System.out.println("Email to " + email + ": your new password is " + client.get("password"));
                return result("A new password was sent to " + email);
            case "device":
                client = find("id", in.optString("client_id"));
                return client != null ? result(client.put("device_id", in.getString("device_id")).get("id"))
                        : error("Unknown client");
            default:
                return error("Unknown call " + call);
        }
    }

    private JSONObject newClient(JSONObject in) throws JSONException {
        JSONObject client = new JSONObject(in, FIELDS).put("password", in.optString("password", null));
        _clients.add(client.put("id", _clients.size() + 1));
        return client;
    }

    private JSONObject session(JSONObject client) throws JSONException {
        return result(new JSONObject().put("session", UUID.randomUUID()).put("client", new JSONObject(client, FIELDS)));
    }

    private static JSONObject result(Object result) {
        return new JSONObject(Map.of("result", result));
    }

    private static JSONObject error(String message) {
        return new JSONObject(Map.of("error", message));
    }
}
