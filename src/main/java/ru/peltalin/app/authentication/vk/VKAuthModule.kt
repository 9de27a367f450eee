/*
 * Exposes VK ID login to JavaScript as the VKModule native module. authorize starts VK ID sign-in
 * for the email and phone scopes and hands it a callback that settles the promise: on success with
 * the token map, on failure with a rejection code. VKID.init in MainApplication has to run before
 * VKID.instance is read.
 */
package ru.peltalin.app.authentication.vk

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.vk.id.AccessToken
import com.vk.id.VKID
import com.vk.id.VKIDAuthFail
import com.vk.id.auth.VKIDAuthCallback
import com.vk.id.auth.VKIDAuthParams

import kotlinx.coroutines.runBlocking

import ru.peltalin.app.authentication.common.Constants
import ru.peltalin.app.authentication.util.TokenReadableMapFactory

public class VKAuthModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  companion object {

    private const val NAME = "VKModule"
  }

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  public fun authorize(promise: Promise) {
    runBlocking {
      val vkId = VKID.instance
      val callback = object : VKIDAuthCallback {
        override fun onAuth(accessToken: AccessToken) {
          val accessTokenMap = TokenReadableMapFactory.createFromToken(accessToken.token)
          promise.resolve(accessTokenMap)
        }

        override fun onFail(fail: VKIDAuthFail) {
          // A user cancel gets its own code, AUTH_CANCELED; any other failure is rejected as
          // AUTH_FAILED with VK's description as the message.
          if (fail is VKIDAuthFail.Canceled)
            promise.reject(Constants.Error.AUTH_CANCELED, "Authentication canceled")
          else
            promise.reject(Constants.Error.AUTH_FAILED, fail.description)
        }
      }
      val authParams = VKIDAuthParams.Builder().apply {
        scopes = setOf(Constants.Scope.EMAIL, Constants.Scope.PHONE)
      }.build()
      vkId.authorize(callback, authParams)
    }
  }
}
