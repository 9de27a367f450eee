package ru.peltalin.app

import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.yandex.mapkit.MapKitFactory
import com.zoontek.rnbootsplash.RNBootSplash

class MainActivity : ReactActivity() {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "PeltalinReactNative"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
    object : DefaultReactActivityDelegate(
      this,
      mainComponentName,
      fabricEnabled
    ) {
      // The splash screen is set up before super.loadApp, so the boot theme stays on screen until
      // React renders its first content.
      override fun loadApp(appKey: String) {
        // Display the splash screen while the app loads
        RNBootSplash.init(plainActivity, R.style.BootTheme)
        super.loadApp(appKey)
      }
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Saved state is not restored
    super.onCreate(null)

    // MapKit is initialized after super.onCreate and before any map view is created.
    MapKitFactory.initialize(this)
  }

  override fun onStart() {
    super.onStart()
    // Tells MapKit the activity is visible again, so maps resume after the app comes back.
    MapKitFactory.getInstance().onStart()
  }

  override fun onStop() {
    super.onStop()
    // Tells MapKit the activity is no longer visible, after the activity's own onStop has run.
    MapKitFactory.getInstance().onStop()
  }
}
