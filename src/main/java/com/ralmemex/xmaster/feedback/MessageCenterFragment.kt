/*
 * Hosts the push message list. A refresh re-initialises PushMessageCenter against the activity and
 * restyles its header. A tapped item opens a detail screen with its title and content, and the
 * center's loading callbacks drive one LoadingDialog.
 */
package com.ralmemex.xmaster.feedback

import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.spush.PushItem
import com.mibelor.common.AppInfoUtil
import com.mibelor.vphone.main.BindingVariables
import com.mibelor.vphone.main.R
import com.mibelor.vphone.main.databinding.RefreshListBinding
import com.galtenor.kxqp.gs.dialog.LoadingDialog
import com.galtenor.kxqp.ui.PushMessageCenter
import com.galtenor.kxqp.ui.PushMessageCenterCallback
import com.ralmemex.xmaster.util.ResourceUtil
import org.pelvivel.sdk.mvvm.base.BaseBindFragment

class MessageCenterFragment : BaseBindFragment<RefreshListBinding, MessageCenterViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ResourceUtil.getLayoutId(hostContext, "fragment_message_center"), container, false)
    }

    override fun initData() {
        // Must be created before onRefresh, because showLoading and hideLoading use this lateinit
        // field and would throw if it were unset.
        mLoadProgress = LoadingDialog(hostContext)
        onRefresh()
    }

    override fun onRefresh() {
        // The center is re-initialised on each swipe, and its header is then repainted white with
        // a dark back icon and title. The findViewById results are forced non-null, so a layout
        // missing any of these ids crashes here.
        itemClickListener.init(activity, null)

        val tipLayout = itemClickListener.rootView.findViewById<FrameLayout>(R.id.layout_top)!!
        tipLayout.setBackgroundColor(Color.WHITE)
        tipLayout.findViewById<ImageView>(R.id.iv_back)!!.setImageResource(R.drawable.ic_action_back)
        tipLayout.findViewById<TextView>(R.id.tv_name)!!.setTextColor(Color.parseColor("#333333"))
    }

    override fun getVariableId(): Int {
        return BindingVariables.viewModel
    }

    override fun createViewModel(): MessageCenterViewModel {
        return obtainViewModel(this, MessageCenterViewModel::class.java)
    }

    private lateinit var mLoadProgress: LoadingDialog

    private val itemClickListener: PushMessageCenter = object : PushMessageCenterCallback() {

        override fun onPushItemClick2(item: PushItem?) {
            //跳转到
            val intent = Intent()
            // The detail activity is addressed by class name inside this app's package; a null
            // item puts null extras rather than skipping the launch.
            intent.component = ComponentName(AppInfoUtil.getPackageName(activity),
                    "com.galtenor.kxqp.ui.InfoDetailActivity")
            intent.putExtra("message_title", item?.title)
            intent.putExtra("message_content", item?.content)
            startActivity(intent)
        }

        override fun showLoading() {
            // Avoids showing the dialog twice when loading is reported again.
            if (!mLoadProgress.isShowing) {
                mLoadProgress.show()
            }
        }

        override fun hideLoading() {
            mLoadProgress.dismiss()
        }
    }
}
