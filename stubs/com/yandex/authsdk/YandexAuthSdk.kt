// Stand-in for the Yandex auth SDK's contract API (com.yandex.authsdk; the served 2.1.0 has no
// contract or result types), a sign-in service. The contract's intent names the login screen; the
// caller answers it as that screen would, with the token or the error in the result's extras.
package com.yandex.authsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class YandexAuthOptions(val context: Context)

class YandexAuthLoginOptions

class YandexAuthToken(val value: String)

class YandexAuthException(message: String?) : Exception(message)

sealed class YandexAuthResult {
  class Success(val token: YandexAuthToken) : YandexAuthResult()
  class Failure(val exception: YandexAuthException) : YandexAuthResult()
  object Cancelled : YandexAuthResult()
}

class YandexAuthSdk private constructor(val options: YandexAuthOptions) {
  val contract: ActivityResultContract<YandexAuthLoginOptions, YandexAuthResult> =
    object : ActivityResultContract<YandexAuthLoginOptions, YandexAuthResult>() {
      override fun createIntent(context: Context, input: YandexAuthLoginOptions) = Intent(ACTION_LOGIN)

      override fun parseResult(resultCode: Int, intent: Intent?): YandexAuthResult =
        if (resultCode != Activity.RESULT_OK || intent == null) YandexAuthResult.Cancelled
        else intent.getStringExtra(EXTRA_TOKEN)?.let { YandexAuthResult.Success(YandexAuthToken(it)) }
          ?: YandexAuthResult.Failure(YandexAuthException(intent.getStringExtra(EXTRA_ERROR)))
    }

  companion object {
    const val ACTION_LOGIN = "com.yandex.authsdk.LOGIN"
    const val EXTRA_TOKEN = "com.yandex.authsdk.EXTRA_TOKEN"
    const val EXTRA_ERROR = "com.yandex.authsdk.EXTRA_ERROR"

    fun create(options: YandexAuthOptions) = YandexAuthSdk(options)
  }
}
