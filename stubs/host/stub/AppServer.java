/*
 * Replacement of the app's PHP server, which is not in this code: on 127.0.0.1 at the port of
 * api_base_url, it answers app-version.php with its settings file, read anew each time, serves the
 * files beside that file (the apk) and takes sign-ups.
 */
package stub;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppServer {

  /** The accounts taken, by user name. */
  public final Map<String, JSONObject> accounts = new HashMap<>();
  /** Values that replace the settings file's in the answer. */
  public final Map<String, String> changes = new HashMap<>();
  private final File settings;
  private final HttpServer server;

  public AppServer(File settings) throws IOException {
    this.settings = settings.getAbsoluteFile();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(FirebaseRemoteConfig.getInstance().getString("api_base_url")).getPort()), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    byte[] body = {};
    try {
      if (path.endsWith("/sign-up.php")) {
        body = signUp(new JSONObject(new String(exchange.getRequestBody().readAllBytes()))).toString().getBytes();
      } else if (path.endsWith("/app-version.php")) {
        JSONObject answer = new JSONObject(new String(Files.readAllBytes(settings.toPath())));
        for (String key : changes.keySet()) {
          answer.put(key, changes.get(key));
        }
        body = answer.toString().getBytes();
      } else {
        body = Files.readAllBytes(new File(settings.getParentFile(), path).toPath());
      }
      exchange.sendResponseHeaders(200, body.length);
    } catch (Exception e) {
      exchange.sendResponseHeaders(404, -1);
    }
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  /** Takes the account unless a field is missing or its user name or mobile number is taken. */
  private JSONObject signUp(JSONObject account) throws Exception {
    String refusal = accounts.containsKey(account.optString("username")) ? "User name already taken" : null;
    for (JSONObject taken : accounts.values()) {
      refusal = taken.get("mobile").equals(account.opt("mobile")) ? "Mobile number already taken" : refusal;
    }
    for (String field : new String[]{"name", "username", "mobile", "password"}) {
      refusal = account.optString(field).isEmpty() ? "Missing " + field : refusal;
    }
    if (refusal == null) {
      accounts.put(account.getString("username"), account);
    }
    return new JSONObject().put("status", refusal == null).put("message", refusal == null ? "Account created" : refusal);
  }
}
