/*
 * Starts MainActivity under Robolectric and prints its lifecycle state, the app key it loaded and
 * the sorted names of the host's native modules and view managers; it asserts nothing, so it fails
 * only if startup throws.
 */
package ru.peltalin.app

import com.facebook.react.ReactApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts the app as Android does (`mvn test -Dtest=Launch`) and prints what runs. */
@RunWith(RobolectricTestRunner::class)
class Launch {
  @Test
  fun start() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val host = (activity.application as ReactApplication).reactHost
    println("${activity.javaClass.simpleName}: ${activity.lifecycle.currentState}, running ${host.appKey}")
    println("Native modules: ${host.nativeModules.keys.sorted()}")
    println("View managers: ${host.viewManagers.keys.sorted()}")
  }
}
