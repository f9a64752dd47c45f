/* Replacement of the app's PHP server, which is not in this code: see README.md. */
package stub;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

import org.json.JSONObject;

public class AppServer {

  public final Map<String, JSONObject> accounts = new HashMap<>();
  public final Map<String, String> changes = new HashMap<>();
  private final File settings;
  private final HttpServer server;

  public AppServer(File settings) throws IOException {
    this.settings = settings;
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

  private JSONObject signUp(JSONObject account) throws Exception {
    String refusal = null;
    for (JSONObject taken : accounts.values()) {
      refusal = taken.get("mobile").equals(account.opt("mobile")) ? "Mobile number already taken" : refusal;
    }
    refusal = accounts.containsKey(account.optString("username")) ? "User name already taken" : refusal;
    if (refusal == null) {
      accounts.put(account.getString("username"), account);
    }
    return new JSONObject().put("status", refusal == null).put("message", refusal == null ? "Account created" : refusal);
  }
}
