/*
 * Sets up React Native and the login and map SDKs when the process starts. The host is built
 * lazily from the autolinked packages plus the app's own map, Yandex login, VK login and config
 * packages, so JavaScript finds those modules by name. onCreate initializes VK ID and sets the
 * MapKit locale and key before MainActivity initializes MapKitFactory.
 */
package ru.peltalin.app

import android.app.Application

import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.lugg.RNCConfig.RNCConfigPackage
import com.vk.id.VKID
import com.yandex.mapkit.MapKitFactory

import ru.peltalin.app.authentication.vk.VKAuthPackage
import ru.peltalin.app.authentication.yandex.YandexAuthPackage
import ru.peltalin.app.yamaps.YaMapPackage

class MainApplication : Application(), ReactApplication {

  override val reactHost: ReactHost by lazy {
    getDefaultReactHost(
      context = applicationContext,
      packageList =
        PackageList(this).packages.apply {
          add(YaMapPackage())
          add(YandexAuthPackage())
          add(VKAuthPackage())
          add(RNCConfigPackage())
        },
    )
  }

  override fun onCreate() {
    super.onCreate()
    ReactNativeApplicationEntryPoint.loadReactNative(this)

    VKID.init(this)

    MapKitFactory.setLocale("ru_RU")
    MapKitFactory.setApiKey("YOUR_MAPKIT_API_KEY")
  }
}
