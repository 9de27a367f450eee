// Stand-in for react-native-bootsplash, which builds only inside React Native's Gradle build.
package com.zoontek.rnbootsplash

import android.app.Activity

object RNBootSplash {
  /** Applies the boot theme, which stays on screen while the app loads. */
  fun init(activity: Activity, themeResId: Int) = activity.setTheme(themeResId)
}
