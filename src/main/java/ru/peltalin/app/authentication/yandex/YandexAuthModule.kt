/*
 * Exposes Yandex ID login to JavaScript as YandexModule. authorize registers a one-shot
 * activity-result launcher with the SDK's contract on the current activity and launches the login
 * screen. The result goes to handleResult, which resolves the promise with the token map or
 * rejects it with a cancel or failure code. The SDK client is created once per module instance.
 */
package ru.peltalin.app.authentication.yandex

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.yandex.authsdk.YandexAuthLoginOptions
import com.yandex.authsdk.YandexAuthOptions
import com.yandex.authsdk.YandexAuthResult
import com.yandex.authsdk.YandexAuthSdk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.peltalin.app.authentication.common.Constants
import ru.peltalin.app.authentication.util.TokenReadableMapFactory

@ReactModule(name = YandexAuthModule.NAME)
public class YandexAuthModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * Built when the module is constructed; its contract starts the login activity and parses its
   * result.
   */
  private var sdk: YandexAuthSdk = YandexAuthSdk.create(YandexAuthOptions(reactContext))

  companion object{
    const val NAME = "YandexModule"
    const val LOGINSDK_KEY = "Yandex loginsdk"
  }

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  public fun authorize(promise: Promise) {
    val activity = reactContext.currentActivity
    if (activity is AppCompatActivity) {
      // lateinit lets the result callback refer to the launcher it belongs to, so it can
      // unregister itself.
      lateinit var launcher: ActivityResultLauncher<YandexAuthLoginOptions>
      // Registering on the registry at call time, rather than during activity creation, lets a
      // login start whenever JavaScript asks.
      launcher = activity.activityResultRegistry.register(
        LOGINSDK_KEY,
        sdk.contract
      ) { result ->
        // The answer comes once, so the callback and its promise are released.
        launcher.unregister()
        handleResult(promise, result)
      }
      val loginOptions = YandexAuthLoginOptions()
      launcher.launch(loginOptions)
    }
  }

  private fun handleResult(promise: Promise, result: YandexAuthResult) {
    val activity = reactContext.currentActivity
    if (activity !is AppCompatActivity)
      return

    when (result) {
      is YandexAuthResult.Success -> {
        activity.lifecycleScope.launch(Dispatchers.IO) {
          withContext(Dispatchers.Main) {
            val accessToken = result.token.value
            val accessTokenMap = TokenReadableMapFactory.createFromToken(accessToken)
            promise.resolve(accessTokenMap)
          }
        }
      }

      is YandexAuthResult.Failure -> {
          promise.reject(Constants.Error.AUTH_FAILED, result.exception.message)
      }

      // Cancelled is a singleton object, so it is matched by value rather than with is.
      YandexAuthResult.Cancelled -> {
          promise.reject(Constants.Error.AUTH_CANCELED, "Authentication cancelled")
      }
    }
  }
}
