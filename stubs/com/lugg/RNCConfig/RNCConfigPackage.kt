// Stand-in for react-native-config's package, which builds only inside React Native's Gradle
// build. It registers no module: the app has no .env values for it to expose.
package com.lugg.RNCConfig

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext

class RNCConfigPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext) = emptyList<Nothing>()
  override fun createViewManagers(reactContext: ReactApplicationContext) = emptyList<Nothing>()
}
