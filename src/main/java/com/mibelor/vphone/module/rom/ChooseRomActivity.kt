/*
 * Shows the ROM list from RomViewModel in a RecyclerView with the first entry marked selected. The
 * start button sends the selected ROM to PrepareRomActivity, and the left button opens
 * ContainerActivity at page 1. Each onResume re-checks the storage and phone-state permissions,
 * keeping a lazily built PermissionDialog on screen until they are all granted. It also starts or
 * stops ProcessStateChecker according to PermissionChecker.isEnabled. The permission check runs
 * again after any activity result and after request 101 completes, so the dialog closes once the
 * permissions are held.
 */
package com.mibelor.vphone.module.rom

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mibelor.vphone.adapter.RomAdapter
import com.mibelor.vphone.dialog.PermissionDialog
import com.ralmemex.xmaster.common.ContainerActivity
import com.ralmemex.xmaster.common.RomViewModel
import com.mibelor.vphone.model.PermissionItem
import com.mibelor.vphone.util.PermissionHelper
import com.ralmemex.xmaster.feedback.PermissionChecker
import com.mibelor.vphone.weiget.floating.ProcessStateChecker
import com.mibelor.vphone.weiget.floating.checker.FirstLaunchChecker
import com.ralmemex.xmaster.util.ToastUtil
import com.ralmemex.xmaster.db.entity.Rom
import com.ralmemex.xmaster.feedback.PrepareRomActivity

import com.galtenor.kxqp.logging.AppLogger
import com.ralmemex.xmaster.util.ResourceUtil
import com.ralmemex.xmaster.util.ViewUtil
import org.pelvivel.sdk.mvvm.base.BaseActivity

/**
 * ROM选择界面
 */
class ChooseRomActivity : BaseActivity<RomViewModel>() {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mBtnStart: Button
    private lateinit var mBtnLeft: Button
    private lateinit var mBtnRight: Button
    private lateinit var mTvTitle: TextView
    private lateinit var mPhoneAdapter: RomAdapter
    /**
     * Null until the first failed check builds it, after which the same instance is reused; the
     * apply blocks below do nothing while it is null.
     */
    private var mPermissionDialog: Dialog? = null
    /**
     * The same list goes to the has-permissions check, the state query and the request, so all
     * three see identical entries.
     */
    private val mPermissions = listOf(
        PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, true),
        PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, true),
        PermissionItem(Manifest.permission.READ_PHONE_STATE, true)
    )

    override fun createViewModel(): RomViewModel {
        return obtainViewModel(this, RomViewModel::class.java)
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is looked up by name at runtime through ResourceUtil instead of a generated
        // constant.
        return inflater.inflate(ResourceUtil.getLayoutId(context, "activity_choose_rom"), container)
    }

    override fun initViews() {
        mRecyclerView = ViewUtil.findViewById("recycler_view", this) as RecyclerView
        mBtnStart = ViewUtil.findViewById("btn_start", this) as Button
        mBtnLeft = ViewUtil.findViewById("btn_left", this) as Button
        mBtnRight = ViewUtil.findViewById("btn_right", this) as Button
        mTvTitle = ViewUtil.findViewById("tv_title", this) as TextView
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The second argument is null here; the list is supplied later through setData from the
        // LiveData observer.
        mPhoneAdapter = RomAdapter(context, null)
        mRecyclerView.setAdapter(mPhoneAdapter)
        // The right button stays hidden; only the start and left buttons get click listeners
        // below.
        mBtnRight.visibility = View.GONE
        ViewUtil.setCompoundDrawables(
            mBtnLeft,
            ResourceUtil.getDrawable2(context, "ic_action_personal"),
            null,
            null,
            null
        )
        mTvTitle.setTextColor(ResourceUtil.getColor3(context, "text_color_main"))
        // When getViewModel() returns null, no observer is registered and the list stays empty.
        getViewModel()?.apply {
            // The observer is bound to this activity's lifecycle, so list updates are delivered
            // only while the activity is active.
            getPhoneLiveData().observe(this@ChooseRomActivity, object : Observer<List<Rom>> {
                fun bindRomList(list: List<Rom>) {
                    AppLogger.debug(className, "bindView/getPhoneLiveLiveData:$list")
                    // The first ROM is flagged as selected before the adapter receives the list.
                    list[0].select = true
                    mPhoneAdapter.setData(list)
                }

                override fun onChanged(t: List<Rom>) {
                    bindRomList(t)
                }
            })
        }
        // The activity itself is the listener; onClick tells the buttons apart by comparing
        // resource ids.
        mBtnStart.setOnClickListener(this)
        mBtnLeft.setOnClickListener(this)
    }

    fun isOptionEnabled(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Running this on every resume means that coming back from the Settings screen
        // re-evaluates the permissions.
        checkPermissions()
        setFloatingWindowEnabled(PermissionChecker.isEnabled(context))
    }

    private fun checkPermissions() {
        val hasPermissions = PermissionHelper.hasPermissions(this, mPermissions)
        if (!hasPermissions ) {
            // The dialog and its callback are created once; later failed checks only show it
            // again.
            if (mPermissionDialog == null) {
                mPermissionDialog = PermissionDialog(context) {
                    // Branches on the combined state PermissionHelper reports for the whole list;
                    // a state matching neither case leads to no action.
                    val permanentlyDenied =
                        PermissionHelper.getPermissionState(
                            this,
                            mPermissions
                        )
                    when (permanentlyDenied) {
                        PermissionHelper.getDeniedState() -> {
                            // Request code 101 is matched in onRequestPermissionsResult, which
                            // then runs this check again.
                            PermissionHelper.requestPermissions(
                                this,
                                mPermissions,
                                101
                            )
                        }
                        PermissionHelper.getNeverAskState() -> {
                            try {
                                // When the system will no longer prompt, this opens the app's
                                // details page in Settings, addressed by a package URI built from
                                // this app's package name, so the user can grant the permissions
                                // there.
                                val intent =
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.data =
                                    Uri.fromParts(
                                        "package",
                                        packageName,
                                        null
                                    )
                                startActivity(intent)
                            } catch (e: Exception) {
                                AppLogger.fatal(className, "onRequestPermissionsResult/startActivity ex:$e")
                                ToastUtil.show(
                                    this,
                                    ResourceUtil.getString3(
                                        this,
                                        "to_permission_fail"
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // show() is called only when the dialog is not already visible, so repeated resumes
            // don't show it twice.
            mPermissionDialog?.apply{
                if(!isShowing){
                    show()
                }
            }
        } else {
            // Once every permission is held, a visible dialog is dismissed but the instance is
            // kept.
            mPermissionDialog?.apply{
                if(isShowing){
                    dismiss()
                }
            }
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        // Ids are resolved by name on each click, matching the name-based lookups in initViews.
        if (id == ResourceUtil.getId(context, "btn_start")) { // start
            val intent = Intent(context, PrepareRomActivity::class.java)
            // Same "rom" extra key that HelloActivity uses for PrepareRomActivity. finish()
            // keeps this screen out of the back stack.
            intent.putExtra("rom", mPhoneAdapter.getSelectedRom())
            startActivity(intent)
            finish()
        } else if (id == ResourceUtil.getId(context, "btn_left")) {
            // Unlike the start path, this path does not call finish(), so this screen stays
            // beneath ContainerActivity.
            val intent = Intent(context, ContainerActivity::class.java)
            intent.putExtra("page", 1)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result triggers the permission check, whatever its request or result
        // code.
        checkPermissions()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 101, issued from the dialog callback, triggers a re-check.
        if (requestCode == 101) {
            checkPermissions()
        }
    }

    /**
     * Starting is gated on FirstLaunchChecker: until hasPassed returns true, request() is called
     * and the method returns without starting ProcessStateChecker. Because onResume calls this
     * every time, the checker starts on a later resume once that check passes.
     */
    private fun setFloatingWindowEnabled(enable: Boolean) {
        if (enable) {
            val firstLaunchChecker =
                FirstLaunchChecker()
            if (!firstLaunchChecker.hasPassed(context)) {
                firstLaunchChecker.request(this)
                return
            }
            ProcessStateChecker.getInstance(context)
                .start()
        } else {
            // Disabling stops the instance that getInstance returns, the same call used for
            // starting.
            ProcessStateChecker.getInstance(context)
                .stop()
        }
    }
}
