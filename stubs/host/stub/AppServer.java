/*
 * Replacement of the app's PHP server, which is not in this code. Listens on 127.0.0.1 at the port
 * of the api_base_url setting; answers app-version.php with its settings file, read anew each time;
 * serves by GET the files beside that file (the apk that "apk" names); takes sign-ups.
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

import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {

  /** The accounts taken, by user name. */
  public final Map<String, JSONObject> accounts = new HashMap<>();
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
    int status = 200;
    try {
      if (path.endsWith("/app-version.php")) {
        body = Files.readAllBytes(settings.toPath());
      } else if (path.endsWith("/sign-up.php")) {
        body = signUp(new JSONObject(new String(exchange.getRequestBody().readAllBytes()))).toString().getBytes();
      } else {
        body = Files.readAllBytes(new File(settings.getParentFile(), path).toPath());
      }
    } catch (IOException | JSONException e) {
      status = 404;
    }
    exchange.sendResponseHeaders(status, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  /** Takes the account unless a field is missing or its user name or mobile number is taken. */
  private JSONObject signUp(JSONObject account) throws JSONException {
    String refusal = null;
    for (String field : new String[]{"name", "username", "mobile", "password"}) {
      refusal = account.optString(field).isEmpty() ? "Missing " + field : refusal;
    }
    for (JSONObject taken : accounts.values()) {
      refusal = taken.getString("mobile").equals(account.optString("mobile")) ? "Mobile number already taken" : refusal;
    }
    refusal = accounts.containsKey(account.optString("username")) ? "User name already taken" : refusal;
    if (refusal == null) {
      accounts.put(account.getString("username"), account);
    }
    return new JSONObject().put("status", refusal == null).put("message", refusal == null ? "Account created" : refusal);
  }
}
