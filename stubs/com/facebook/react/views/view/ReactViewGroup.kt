// Stand-in for React Native's plain view container (see stubs/com/facebook/react/React.kt).
package com.facebook.react.views.view

import android.content.Context
import android.view.ViewGroup

open class ReactViewGroup(context: Context) : ViewGroup(context) {
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {}
}
