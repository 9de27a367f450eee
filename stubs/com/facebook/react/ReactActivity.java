// Stand-in for React Native's ReactActivity (react-android is native code that can't load on the
// JVM). Java, as MainActivity reads getMainComponentName as a property. It loads the app through
// its delegate and makes itself the host's current activity on resume.
package com.facebook.react;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {
  private ReactActivityDelegate delegate;

  protected abstract String getMainComponentName();

  protected abstract ReactActivityDelegate createReactActivityDelegate();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    delegate = createReactActivityDelegate();
    delegate.loadApp(getMainComponentName());
  }

  @Override
  protected void onResume() {
    super.onResume();
    delegate.onResume();
  }
}
