/*
 * Holds a user's identity plus mutable profile fields, with equality based only on the four
 * constructor values.
 */
package com.ralmemex.xmaster.common

class UserInfo(
    val userId: String,
    val account: String,
    val password: String,
    val rid: Int
) {
    /**
     * Profile fields default to empty strings and vip to 0 until filled from the stored login
     * response.
     */
    var nickname: String? = ""
    var vip: Int = 0
    var avatar: String? = ""
    var phoneNumber: String? = ""
    var endTime: String? = ""
    var registerTime: String? = ""

    override fun toString(): String {
        // The password is masked, and rid and registerTime are left out of the text.
        return "User(userId='$userId', account='$account', password='***', nickname=$nickname, vip=$vip, avatar=$avatar, phoneNumber=$phoneNumber, endTime=$endTime)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserInfo) return false

        if (userId != other.userId) return false
        if (account != other.account) return false
        if (password != other.password) return false
        if (rid != other.rid) return false

        return true
    }

    /**
     * Uses the same four values as equals, so users that are equal hash alike whatever their
     * profile fields hold.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + account.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + rid
        return result
    }
}
