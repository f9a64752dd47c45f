/*
 * Hands the Application object to CommonUtils when the process starts, so its static helpers have
 * a context before any screen runs.
 */
package app.ralbelor.com;

import android.app.Application;

import app.ralbelor.com.utils.CommonUtils;

public class AppController extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    CommonUtils.setContext(this);
  }
}
