package app.ralbelor.com;

import android.app.Application;

import app.ralbelor.com.utils.CommonUtils;

/**
 * Application class: gives CommonUtils the application's context.
 */
public class AppController extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    CommonUtils.setContext(this);
  }
}
