/*
 * Pairs each int stored in UserInfo.authStatus with the label to show; find a state by matching on
 * type.
 */
package com.galmeto.base.constants

/** A user's identity check: its state on the server (UserInfo.authStatus) and the text shown. */
enum class AuthType(val type: Int, val value: String) {
    NotSubmit(0, "未认证"),
    OK(1, "已认证"),
    NotPass(2, "未通过"),
    Auditing(3, "审核中")
}
