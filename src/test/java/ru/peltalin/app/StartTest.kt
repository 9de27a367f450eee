/*
 * Checks that startApp leaves the host running the app's key, with the activity as the current
 * one. It also checks that the two sign-in modules and the two map view managers are registered
 * under their names and that the boot theme is set. Finally it checks that MapKit got its key and
 * locale before initialize.
 */
package ru.peltalin.app

import com.yandex.mapkit.MapKitFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.peltalin.app.authentication.vk.VKAuthModule
import ru.peltalin.app.authentication.yandex.YandexAuthModule
import ru.peltalin.app.yamaps.map.YandexMapManager
import ru.peltalin.app.yamaps.marker.YandexMarkerManager

@RunWith(RobolectricTestRunner::class)
class StartTest {
  @Test
  fun startLoadsTheAppWithItsModulesAndMapKit() {
    val (controller, host) = startApp()
    val activity = controller.get()

    assertEquals("PeltalinReactNative", host.appKey)
    assertSame(activity, host.reactContext.currentActivity)
    assertTrue(host.nativeModules["VKModule"] is VKAuthModule)
    assertTrue(host.nativeModules["YandexModule"] is YandexAuthModule)
    assertTrue(host.viewManagers["YandexMap"] is YandexMapManager)
    assertTrue(host.viewManagers["YandexMarker"] is YandexMarkerManager)
    assertEquals(R.style.BootTheme, activity.themeResId)

    val mapKit = MapKitFactory.getInstance()
    assertEquals("YOUR_MAPKIT_API_KEY", mapKit.apiKey)
    assertEquals("ru_RU", mapKit.locale)
    host.createView("YandexMap")
    // Once a map view exists MapKit is started; stopping the activity stops it, and a restart
    // starts it again, so MapKit follows the activity's lifecycle.
    assertTrue(mapKit.isStarted)
    controller.pause().stop()
    assertFalse(mapKit.isStarted)
    controller.restart()
    assertTrue(mapKit.isStarted)
  }
}
