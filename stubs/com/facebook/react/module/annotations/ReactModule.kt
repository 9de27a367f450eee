// Stand-in for React Native's module annotation (see stubs/com/facebook/react/React.kt).
package com.facebook.react.module.annotations

annotation class ReactModule(val name: String)
