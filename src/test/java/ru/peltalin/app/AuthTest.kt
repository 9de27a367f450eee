/*
 * Drives both sign-in modules as the JavaScript side would: each authorize call gets a
 * TestPromise, and the test then answers as the sign-in service or login screen would. VK answers
 * come through calls on VKID.instance. Yandex answers come back as an activity result to the
 * running activity, through its Robolectric shadow. Each case then checks how the promise settled.
 */
package ru.peltalin.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.vk.id.VKID
import com.yandex.authsdk.YandexAuthSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.peltalin.app.authentication.vk.VKAuthModule
import ru.peltalin.app.authentication.yandex.YandexAuthModule

@RunWith(RobolectricTestRunner::class)
class AuthTest {
  private val app = startApp()
  /**
   * JUnit makes a new instance for each test, so each test starts its own activity and host.
   */
  private val activity = app.first.get()

  @Test
  fun vkAuthorizeSettlesWithVkIdsAnswer() {
    val module = app.second.nativeModules.getValue("VKModule") as VKAuthModule
    val vkId = VKID.instance

    // VKID keeps only the latest callback and drops it after one answer, so each promise here is
    // settled by the answer that follows it.
    val signedIn = TestPromise().also(module::authorize)
    assertEquals(setOf("email", "phone"), vkId.params!!.scopes)
    val token = vkId.signIn()
    assertEquals(mapOf("accessToken" to token), signedIn.value)

    val canceled = TestPromise().also(module::authorize)
    vkId.cancel()
    assertEquals("AUTH_CANCELED", canceled.code)

    val failed = TestPromise().also(module::authorize)
    vkId.fail("No connection")
    assertEquals("AUTH_FAILED", failed.code)
    assertEquals("No connection", failed.message)
  }

  @Test
  fun yandexAuthorizeSettlesWithTheLoginScreensAnswer() {
    val module = app.second.nativeModules.getValue("YandexModule") as YandexAuthModule

    fun answer(resultCode: Int, data: Intent?) = TestPromise().also {
      module.authorize(it)
      val request = shadowOf(activity).nextStartedActivityForResult
      assertEquals(YandexAuthSdk.ACTION_LOGIN, request.intent.action)
      shadowOf(activity).receiveResult(request.intent, resultCode, data)
      // The token hops to the IO dispatcher and back to the main thread.
      for (i in 1..200) {
        // Polls at most 200 times, 10 ms apart (about 2 s), idling the main looper until the
        // promise resolves or rejects.
        shadowOf(Looper.getMainLooper()).idle()
        if (it.value != null || it.code != null) break
        Thread.sleep(10)
      }
    }

    val signedIn = answer(Activity.RESULT_OK, Intent().putExtra(YandexAuthSdk.EXTRA_TOKEN, "y0_token"))
    assertEquals(mapOf("accessToken" to "y0_token"), signedIn.value)
    // The token must reach the promise on the main thread, not on the thread that fetched it.
    assertEquals(Looper.getMainLooper().thread, signedIn.thread)

    val failed = answer(Activity.RESULT_OK, Intent().putExtra(YandexAuthSdk.EXTRA_ERROR, "Bad client id"))
    assertEquals("AUTH_FAILED", failed.code)
    assertEquals("Bad client id", failed.message)

    // A RESULT_CANCELED result parses to Cancelled whatever the extras hold, so null data is
    // enough.
    assertEquals("AUTH_CANCELED", answer(Activity.RESULT_CANCELED, null).code)
  }
}
