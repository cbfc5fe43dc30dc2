/*
 * Shows the about screen: the version name, a QQ contact group fetched through UpdateManager,
 * links to the privacy policy and user agreement, and a hidden device-info dialog. initData binds
 * AboutActions to the layout and starts the group fetch. It then observes the group LiveData,
 * whose observer fills qqNumber and qqKey for onJoinQqClick. Three fast version taps build a text
 * block of identifiers and device names and show it in a notice dialog whose positive button
 * copies it.
 */
package com.ralmemex.xmaster.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import com.mibelor.common.AppInfoUtil
import com.mibelor.common.PrefsHelper
import com.mibelor.common.UserData
import com.mibelor.vphone.main.R
import com.mibelor.vphone.main.databinding.FragmentAboutUsBinding
import com.galtenor.kxqp.util.CustomNoticeDialogUtil
import com.galtenor.kxqp.util.info.AppInfo
import com.galtenor.kxqp.util.info.PhoneInfo
import com.ralmemex.xmaster.util.ToastUtil
import com.ralmemex.xmaster.adapter.layout.BaseBindingFragment
import com.ralmemex.xmaster.common.PublicNumberHelper
import com.ralmemex.xmaster.common.UpdateManager
import com.ralmemex.xmaster.common.WebViewActivity
import com.ralmemex.xmaster.db.entity.QQGroup
import com.ralmemex.xmaster.statistics.StatsInitializer
import com.ralmemex.xmaster.util.ResourceUtil

/**
 * 关于我们
 */
class AboutFragment : BaseBindingFragment<FragmentAboutUsBinding>() {

    private val TAG = "AboutFragment"

    /**
     * Filled by groupObserver; onJoinQqClick copies this number only when qqKey is empty.
     */
    var qqNumber = ""
    /**
     * When set, this key takes priority over qqNumber in onJoinQqClick.
     */
    var qqKey = ""

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ResourceUtil.getLayoutId(hostContext, "fragment_about_us"), container, false)
    }

    override fun initData() {
        binding.tvAppVersionName.text = "" + AppInfoUtil.getVersionName(hostContext)
        binding.actions = AboutActions()

        // The fetch starts before observing, and the observer is bound to this fragment's
        // lifecycle, so updates stop once it is destroyed.
        loadQqGroup()
        UpdateManager.getQqGroupLiveData().observe(this, groupObserver)
        binding.tvAboutUs.text = resources.getString(R.string.mine_about_us)
    }

    /**
     * Builds everything in one StringBuilder; optional fields (uid, Android id, IMEIs) are
     * appended only when present.
     */
    private fun showDeviceInfo() {
        val info = StringBuilder()
        val pkName = hostContext.packageName
        var channel = pkName.substring(pkName.indexOf("") + 1)
        info.append(
            "${AppInfo.getChannel(hostContext)}${channel}".trimIndent()
        )

        info.append(
            "${PhoneInfo.getSdkTag()}".trimIndent()
        )
        info.append("" + AppInfoUtil.getVersionCode(hostContext) + "-" + AppInfoUtil.getVersionName(hostContext))

        val android_id = PhoneInfo.getAndroidId(hostContext)
        val imei1 = PhoneInfo.getIMEI(hostContext)
        val imeis = PhoneInfo.getIMEIs(hostContext)

        if (!TextUtils.isEmpty(info.toString()) && !TextUtils.isEmpty(android_id)) {
            info.append("\n")
        }

        //uid
        val uid = UserData.getUid(hostContext)
        if (!TextUtils.isEmpty(uid)) {
            info.append("Uid: $uid\n")
        }

        val spUtils = PrefsHelper.open(hostContext, "global_config")
        val staticSdk = StatsInitializer.getInstance(hostContext)
        val prefix = staticSdk.uqid
        info.append("$prefix\n")
        val def = spUtils.getInt("defDisplayStyle", -1)
        val abTest = spUtils.getString("abTestType", "")
        info.append("Group: $def ($abTest)\n")
        if (!TextUtils.isEmpty(android_id)) {
            info.append("AndroidId: " + android_id!!)
        }

        info.append("\n")
        info.append("Device: ")
        info.append(Build.BRAND)
        info.append("/")
        info.append(Build.DEVICE)
        info.append("/")
        info.append(Build.MODEL)
        info.append("/")
        var osName = ""
        // SystemProperties is not in the public SDK, so it is reached by reflection; any failure
        // is swallowed so the dialog still shows without the product name.
        try {
            val tmp = Class.forName("android.os.SystemProperties")
            val get = tmp.getDeclaredMethod("get", String::class.java, String::class.java)
            get.isAccessible = true
            osName = get.invoke(null, "ro.product.name", "") as String
        } catch (e: Exception) {

        }

        info.append(osName)

        if (!TextUtils.isEmpty(info.toString()) && !TextUtils.isEmpty(imei1)) {
            info.append("\n")
        }

        if (!TextUtils.isEmpty(imei1)) {
            info.append("IMEI: " + imei1!!)
        }
        if (!TextUtils.isEmpty(info.toString()) && imeis.size > 0) {
            info.append("\n")
        }

        // Each extra IMEI gets its own indexed line; the break is skipped after the last, so the
        // text has no trailing newline.
        for (i in imeis.indices) {
            info.append("IMIES[$i]: ${imeis[i]}")
            if (i < imeis.size - 1) {
                info.append("\n")
            }
        }
        // The positive button copies exactly the text shown and then dismisses; the negative
        // button does nothing.
        val noticeDialog = CustomNoticeDialogUtil.getNoticeDialog(hostContext, info.toString(), true, "", "", object : CustomNoticeDialogUtil.NoticeCallback {
            override fun onPositive(dialog: Dialog?) {
                val content = info.toString()
                copyText(hostContext, content)
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun onNegative(dialog: Dialog?) {

            }
        }, false, null)
        if (noticeDialog != null && !noticeDialog.isShowing) {
            noticeDialog.show()
        }

    }

    /**
     * Sets the clipboard through the legacy text property; any exception, such as a failed service
     * cast, is caught and printed so the dialog callback cannot crash.
     */
    private fun copyText(context: Context, text: String) {
        try {
            val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            manager.text = text
            ToastUtil.show(context, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadQqGroup() {
        UpdateManager.fetchQqGroup(hostContext)
    }

    private val clickTimes2 = longArrayOf(0, 0, 0)

    /**
     * Keeps the binding and the QQ fields in step with the latest group; null emissions are
     * ignored, so earlier values stay.
     */
    private val groupObserver = object : Observer<QQGroup> {
        override fun onChanged(t: QQGroup?) {
            t?.let {
                binding.group = it
                it.let {
                    Log.d(TAG, "$qqNumber$qqKey")
                    qqNumber = it.contactQQ.qq
                    qqKey = it.contactQQ.key
                }
            }
        }
    }

    /**
     * Click handlers bound to the layout; as an inner class they read the fragment's hostContext,
     * resources and QQ fields.
     */
    inner class AboutActions {
        /**
         * Opens a QQ chat when a key is known, otherwise copies the number and shows a toast; with
         * neither set, the tap does nothing.
         */
        fun onJoinQqClick() {
            if (!TextUtils.isEmpty(qqKey)) {
                PublicNumberHelper().openQqChat(hostContext, qqKey)
            } else if (!TextUtils.isEmpty(qqNumber)) {
                val clip = hostContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val qq = ClipData.newPlainText("label", qqNumber)
                clip.setPrimaryClip(qq)
                Toast.makeText(hostContext, R.string.copy_qq, Toast.LENGTH_SHORT)
                        .show()
            }
        }

        fun onPrivacyClick() {
            val title = resources.getString(R.string.privacy_policy)
            WebViewActivity.start(hostContext, "http://vendor.example/privacy/", title)
        }

        fun onAgreementClick() {
            val title = resources.getString(R.string.user_agreement)
            WebViewActivity.start(hostContext, "http://vendor.example/agreement/", title)
        }

        /**
         * clickTimes2 holds the last three tap times: each tap shifts the entries left and stores
         * now at the end. Taps at 0, 400 and 900 ms give 900 - 0 < 1000, so the dialog opens.
         * Right after creation the oldest entry is 0, so fewer than three taps never qualify.
         */
        fun onVersionTap() {
            for (i in clickTimes2.indices) {
                if (i == clickTimes2.size - 1) {
                    clickTimes2[i] = System.currentTimeMillis()
                } else {
                    clickTimes2[i] = clickTimes2[i + 1]
                }
            }
            if (clickTimes2[clickTimes2.size - 1] - clickTimes2[0] < 1000) {
                showDeviceInfo()
            }
        }
    }


}
