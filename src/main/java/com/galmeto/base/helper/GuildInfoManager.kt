/*
 * A single global mutable string, written by UserInfoManager.onLogged.
 */
package com.galmeto.base.helper

/** The signed-in user's guild (family): its IM group, empty when the user has none. */
object GuildInfoManager {

    var groupId: String = ""
}
