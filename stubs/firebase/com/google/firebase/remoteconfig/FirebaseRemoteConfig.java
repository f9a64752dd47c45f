/*
 * Stand-in for Firebase Remote Config, which no registry here serves: its values come from the
 * setting stubs/remote_config.properties, which points the base URLs at this machine.
 */
package com.google.firebase.remoteconfig;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class FirebaseRemoteConfig {

  private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
  private final Properties values = new Properties();

  private FirebaseRemoteConfig() {
    try (FileReader reader = new FileReader("stubs/remote_config.properties")) {
      values.load(reader);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public static FirebaseRemoteConfig getInstance() {
    return INSTANCE;
  }

  public String getString(String key) {
    return values.getProperty(key, "");
  }
}
