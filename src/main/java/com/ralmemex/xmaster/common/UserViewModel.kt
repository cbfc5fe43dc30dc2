/*
 * Stores the login account, the password and the raw server response in the "user_data"
 * preferences, and rebuilds a UserInfo from them. saveUser writes the values and copies rid into
 * UserData. getCurrentUser parses the values back. observeUser posts that result on the shared
 * "live_bus_key_user" LiveBus channel, the same channel that clearUser resets.
 */
package com.ralmemex.xmaster.common

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData

import com.mibelor.common.PrefsHelper
import com.mibelor.common.UserData
import com.ralmemex.xmaster.statistics.TaskExecutor
import com.galtenor.kxqp.logging.AppLogger

import org.pelvivel.sdk.mvvm.LiveBus
import org.pelvivel.sdk.mvvm.core.ApplicationHolder

import org.json.JSONException
import org.json.JSONObject

class UserViewModel(
    mApplication: Application
) : ApplicationHolder(mApplication) {

    companion object{
        fun clearUser(context: Context){
            UserData.clearUserData(context)
            // A blank UserInfo is posted rather than null, so observers receive an empty user
            // after clearing.
            LiveBus.get().with("live_bus_key_user", UserInfo::class.java)
                .postValue(UserInfo("", "", "",0))
        }
    }

    fun saveUser(account:String,password:String,response:String){
        AppLogger.debug(className,"save/account:$account password:*** response:$response")
        val app = PrefsHelper.open(context,"user_data")
        app.putString2("user_data_key_account", account)
        app.putString2("user_data_key_password", password)
        app.putString2("user_data_key_info", response)
        // setRid runs only when the response parses as JSON; a missing or non-numeric rid is
        // stored as 0, and invalid JSON skips setRid entirely.
        if(!TextUtils.isEmpty(response)) {
            var jsonObject: JSONObject? = null
            try {
                jsonObject = JSONObject(response)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (jsonObject != null) {
                val rid = jsonObject.optString("rid")
                UserData.setRid(
                    context,
                    rid.toIntOrNull() ?: 0
                )
            }
        }
    }

    fun observeUser(): LiveData<UserInfo?> {
        val liveBus = LiveBus.get().with("live_bus_key_user",UserInfo::class.java)
        // The channel is returned at once, and the stored user, possibly null, is posted later
        // from an IO task.
        TaskExecutor.executeIo {
            liveBus.postValue(getCurrentUser())
        }
        return liveBus
    }

    fun getCurrentUser(): UserInfo? {
        val sp = PrefsHelper.open(context,"user_data")
        val userStr = sp.getString("user_data_key_info", "")
        val password = sp.getString("user_data_key_password", "")
        val account = sp.getString("user_data_key_account", "")
        AppLogger.debug(className,"getCurrentUser/account:$account password:*** userInfo:$userStr")
        // Both the raw response and the account must be present, but the stored password may be
        // empty.
        if(TextUtils.isEmpty(userStr) || TextUtils.isEmpty(account)){
            return null
        }
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(userStr)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if(jsonObject == null){
            return null
        }
        val vip = jsonObject.optString("vip", "0")
        val nickname = jsonObject.optString("nickname")
        val sex = jsonObject.optInt("sex", 0)
        val birthday = jsonObject.optString("birthday")
        val phoneNum = jsonObject.optString("phoneNum")
        val headIconUrl = jsonObject.optString("headIconUrl")
        val rid = jsonObject.optString("rid", "0")
        val endTime = jsonObject.optString("endTime", "0")
        // userId is the rid string itself: rid "abc" gives userId "abc" and numeric rid 0, and a
        // missing rid gives "0" and 0.
        val user = UserInfo(rid,account,password, rid.toIntOrNull() ?: 0)

        user.avatar = headIconUrl
        // vip must be a numeric string, since parseInt throws NumberFormatException for anything
        // else, including the text "null".
        user.vip = Integer.parseInt(vip)
        user.nickname = nickname.run {
            // optString turns a JSON null into the text "null", so that case becomes an empty
            // nickname.
            if(nickname == "null"){
                ""
            } else {
                nickname
            }
        }
        user.phoneNumber = phoneNum
        user.endTime = endTime
        user.registerTime = jsonObject.optString("registerTime")
        return user
    }
}
