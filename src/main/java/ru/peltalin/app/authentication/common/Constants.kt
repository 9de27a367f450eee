/*
 * Strings shared by the VK and Yandex login modules: requested scopes, the result map's token key
 * and promise rejection codes.
 */
package ru.peltalin.app.authentication.common

object Constants {

  object Scope {
    const val EMAIL: String = "email"
    const val PHONE: String = "phone"
  }

  object Key {
    const val ACCESS_TOKEN: String = "accessToken"
  }

  object Error {
    const val AUTH_FAILED: String = "AUTH_FAILED"
    const val AUTH_CANCELED: String = "AUTH_CANCELED"
  }
}
