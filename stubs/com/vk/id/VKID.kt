// Stand-in for the VK ID SDK (com.vk.id; not served), a sign-in service. VKID keeps the sign-in
// request; the person's answer comes through signIn, cancel or fail, which the caller makes.
package com.vk.id

import android.content.Context
import com.vk.id.auth.VKIDAuthCallback
import com.vk.id.auth.VKIDAuthParams
import java.util.UUID

class AccessToken(val token: String)

sealed class VKIDAuthFail(val description: String) {
  class Canceled(description: String) : VKIDAuthFail(description)
  class Failed(description: String) : VKIDAuthFail(description)
}

class VKID private constructor() {
  private var callback: VKIDAuthCallback? = null
  var params: VKIDAuthParams? = null
    private set

  fun authorize(callback: VKIDAuthCallback, params: VKIDAuthParams) {
    this.callback = callback
    this.params = params
  }

  /** The person signs in: VK ID issues a new token and returns it. */
  fun signIn() = UUID.randomUUID().toString().also { answer { onAuth(AccessToken(it)) } }

  fun cancel() = answer { onFail(VKIDAuthFail.Canceled("Authorization canceled")) }

  fun fail(description: String) = answer { onFail(VKIDAuthFail.Failed(description)) }

  private fun answer(reply: VKIDAuthCallback.() -> Unit) {
    callback?.reply()
    callback = null
  }

  companion object {
    lateinit var instance: VKID
      private set

    fun init(context: Context) {
      instance = VKID()
    }
  }
}
