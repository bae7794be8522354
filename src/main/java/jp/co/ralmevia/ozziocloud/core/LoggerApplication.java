/*
 * Application subclass that loads the microlog4android property configuration in onCreate, after
 * the framework's own setup has run.
 */
package jp.co.ralmevia.ozziocloud.core;

import android.app.Application;

import com.google.code.microlog4android.config.PropertyConfigurator;

public class LoggerApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    PropertyConfigurator configurator = PropertyConfigurator.getConfigurator(this);
    configurator.configure();
  }
}
