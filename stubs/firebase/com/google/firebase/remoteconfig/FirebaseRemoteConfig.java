/* Stand-in for Firebase Remote Config, which no registry here serves: values from -Dkey=value. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {

  private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

  public static FirebaseRemoteConfig getInstance() {
    return INSTANCE;
  }

  /**
   * Reads a JVM system property with a fixed fallback, unlike Firebase, which returns remotely
   * fetched and activated values.
   */
  public String getString(String key) {
    return System.getProperty(key, "http://127.0.0.1:8089/");
  }
}
