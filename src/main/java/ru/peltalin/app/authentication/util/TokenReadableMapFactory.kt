/*
 * Wraps a token as a bridge map {accessToken: token}, the value both login modules resolve their
 * promises with.
 */
package ru.peltalin.app.authentication.util

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

import ru.peltalin.app.authentication.common.Constants

object TokenReadableMapFactory {

  fun createFromToken(token: String): WritableMap {
    val accessTokenMap: WritableMap = Arguments.createMap()
    accessTokenMap.putString(Constants.Key.ACCESS_TOKEN, token)
    return accessTokenMap
  }
}
