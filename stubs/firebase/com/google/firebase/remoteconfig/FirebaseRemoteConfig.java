/*
 * Stand-in for Firebase Remote Config, which no registry here serves: its values come from the
 * setting stubs/remote_config.properties (or the file the system property remote.config names).
 */
package com.google.firebase.remoteconfig;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class FirebaseRemoteConfig {

  private static FirebaseRemoteConfig instance;
  private final Properties values = new Properties();

  public static synchronized FirebaseRemoteConfig getInstance() {
    if (instance == null) {
      instance = new FirebaseRemoteConfig();
      try (Reader reader = new FileReader(System.getProperty("remote.config", "stubs/remote_config.properties"))) {
        instance.values.load(reader);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
    return instance;
  }

  public String getString(String key) {
    return values.getProperty(key, "");
  }
}
