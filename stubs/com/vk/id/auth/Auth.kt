// Stand-in for the VK ID SDK's request types (see stubs/com/vk/id/VKID.kt).
package com.vk.id.auth

import com.vk.id.AccessToken
import com.vk.id.VKIDAuthFail

interface VKIDAuthCallback {
  fun onAuth(accessToken: AccessToken)
  fun onFail(fail: VKIDAuthFail)
}

class VKIDAuthParams(val scopes: Set<String>) {
  class Builder {
    var scopes = emptySet<String>()

    fun build() = VKIDAuthParams(scopes)
  }
}
