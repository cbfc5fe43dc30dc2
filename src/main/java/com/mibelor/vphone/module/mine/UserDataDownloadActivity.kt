/*
 * Observes the current user from UserRepository and binds it to the layout. The download button
 * writes the user's nickname, phone number and register time as text to a cache-directory file
 * named after the phone number. Tapping the shown file path shares the same text as plain text
 * through a chooser.
 */
package com.mibelor.vphone.module.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.mibelor.vphone.main.R
import com.ralmemex.xmaster.common.UserInfo
import com.mibelor.vphone.privacy.TitleActivity
import com.ralmemex.xmaster.ActivityUserDataDownloadBinding
import com.ralmemex.xmaster.FileUtil
import com.ralmemex.xmaster.UserRepository
import com.ralmemex.xmaster.util.ToastUtil
import java.io.File
import java.nio.charset.Charset

class UserDataDownloadActivity : TitleActivity() {
    private lateinit var mUserInfo: String
    private lateinit var mUserLiveData: LiveData<UserInfo>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mUserLiveData = UserRepository(application).getUser()
        setTitleText("个人信息下载")
        val binding = bindContentView<ActivityUserDataDownloadBinding>(R.layout.activity_user_data_download)
        // Each emission rebuilds the file, the text and the download click listener, so the button
        // always writes data for the latest user. A null user gives a file named "null.txt" and
        // the word null in the text.
        mUserLiveData.observe(this, Observer<UserInfo>{
            binding.setUser(it)
            val file = File(cacheDir, "${it?.phoneNumber}.txt")
            binding.tvFilePath.setText(file.absolutePath)
            // The path is shown only once the file exists on disk, whether written now or during
            // an earlier visit.
            if (file.exists()) {
                binding.tvFilePath.visibility = View.VISIBLE
            } else {
                binding.tvFilePath.visibility = View.GONE
            }
            // The labelled fields are appended back to back, with no separator between them.
            val sb: java.lang.StringBuilder = StringBuilder()
                .append("用户名称：").append(it?.nickname)
                .append("手机号：").append(it?.phoneNumber)
                .append("注册时间：").append(it?.registerTime)
            mUserInfo = sb.toString()
            binding.btnDownload.setOnClickListener {
                FileUtil.writeText(file, sb.toString(), Charset.defaultCharset())
                if (file.exists()) {
                    binding.tvFilePath.visibility = View.VISIBLE
                } else {
                    binding.tvFilePath.visibility = View.GONE
                }
                ToastUtil.show(this, file.absolutePath + "下载完成")
            }
        })
        // The share uses mUserInfo, which the observer reassigns on every emission, so it carries
        // the latest user's text.
        binding.tvFilePath.setOnClickListener{
            val share = Intent() //创建Intent
            share.action = Intent.ACTION_SEND //设定Intent的action属性
            val text = mUserInfo
            share.putExtra(Intent.EXTRA_TEXT, text) //添加要分享的文字
            share.type = "text/plain" //设定分享文本的MIME类型
            startActivity(Intent.createChooser(share, "分享到")) //启动Activity
        }
    }
}
