/*
 * Builds a feedback form: a three-column grid of question types, a description field with a live
 * character count, a contact field, and a horizontal row of attached images. Images come back from
 * ImageShowActivity through onActivityResult. saveImage re-encodes them on an IO thread and
 * appends them to imagePaths on the main thread, and the image adapter shows that same list.
 * Submitting passes imagePaths to the view model's uploadImages, and the view model's result
 * LiveData then drives the loading dialog, an error toast or a success dialog that finishes the
 * activity. The submitting flag blocks repeat submits until an error or the success dialog resets
 * it.
 */
package com.ralmemex.xmaster.feedback

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mibelor.common.PathUtil
import com.mibelor.vphone.main.BR
import com.mibelor.vphone.main.ResourceIds
import com.mibelor.vphone.main.databinding.FragmentFeedbackBinding
import com.galtenor.kxqp.gs.bean.ImageInformation
import com.galtenor.kxqp.gs.dialog.LoadingDialog
import com.galtenor.kxqp.gs.photo_selector.ImageShowActivity
import com.galtenor.kxqp.gs.util.ImageUtil
import com.galtenor.kxqp.logging.AppLogger
import com.ralmemex.xmaster.UserState
import com.ralmemex.xmaster.statistics.TaskExecutor
import com.galtenor.kxqp.ui.recycler.OnItemClickListener
import com.galtenor.kxqp.ui.recycler.SpaceItemDecoration
import com.ralmemex.xmaster.common.BaseDialog
import com.ralmemex.xmaster.common.ImageSelectAdapter
import com.ralmemex.xmaster.common.FeedbackQuestionAdapter
import com.ralmemex.xmaster.util.DensityUtil
import com.ralmemex.xmaster.util.KeyboardUtil
import com.ralmemex.xmaster.util.ResourceUtil
import org.b.a.text.EmptyTextWatcher
import org.pelvivel.sdk.mvvm.base.BaseBindFragment

class FeedbackFragment : BaseBindFragment<FragmentFeedbackBinding, FeedbackViewModel>() {
    private var viewCache: HashMap<Any, Any>? = null
    private lateinit var questionTypeAdapter: FeedbackQuestionAdapter
    private lateinit var loadProgress: LoadingDialog
    /**
     * The image adapter is built on this same list, so additions show after notifyDataSetChanged;
     * the shown code appends to it only inside saveImage's main-thread block.
     */
    private val imagePaths = mutableListOf<String>()
    private lateinit var imageAdapter: ImageSelectAdapter
    /**
     * Set when submitFeedback starts and cleared either by the error branch of the result observer
     * or two seconds after the success dialog appears, so any tap in between does nothing.
     */
    private var submitting = false
    private val lastClickTimes = LongArray(2)

    override fun createViewModel(): FeedbackViewModel {
        return obtainViewModel(this, FeedbackViewModel::class.java)
    }

    override fun getVariableId(): Int {
        return BR.viewModel
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ResourceUtil.getLayoutId(hostContext  ,  "fragment_feedback") , container, false)
    }

    override fun initData() {
        // The optional PackageInfo under "data" supplies the game name shown in the form; without
        // it, gameName is left unchanged.
        val packageInfo = arguments?.getParcelable<PackageInfo>("data")
        if (packageInfo != null) {
            viewModel?.gameName?.set(packageInfo.applicationInfo!!.loadLabel(requireContext().packageManager).toString())
        }

        loadProgress = LoadingDialog(hostContext)
        binding.actionHandler = ActionHandler()
        val data = ResourceUtil.getStringArray2(hostContext, "feedback_question_type").toMutableList()
        questionTypeAdapter = FeedbackQuestionAdapter(hostContext, data)
        val locale = hostContext.resources.configuration.locale
        if ("" == locale.language) {
            binding.contactFieldTv.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            binding.contactFieldTv.inputType = InputType.TYPE_CLASS_TEXT
        }
        questionTypeAdapter.isLoadMoreEnabled = false
        questionTypeAdapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(view: View, o: Any, position: Int) {
                val childCount = binding.recyclerQuestionType.childCount
                // Deselects every attached child first, so only the tapped cell keeps the selected
                // state.
                for (i in 0 until childCount) {
                    binding.recyclerQuestionType.getChildAt(i).isSelected = false
                }
                val childAt = binding.recyclerQuestionType.getChildAt(position)
                childAt.isSelected = true
                // Feedback types are 1-based: the first cell (position 0) sets type 1, and the
                // third sets type 3.
                viewModel?.feedbackType?.set(position + 1)
            }
        })

        binding.recyclerQuestionType.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(hostContext, 9.33f), -1))
        binding.recyclerQuestionType.layoutManager = GridLayoutManager(hostContext, 3)
        binding.recyclerQuestionType.adapter = questionTypeAdapter
        imageAdapter = ImageSelectAdapter(hostContext, imagePaths)
        imageAdapter.isLoadMoreEnabled = false
        binding.recyclerImage.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(hostContext, 8f), -1))
        binding.recyclerImage.layoutManager = LinearLayoutManager(hostContext, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerImage.adapter = imageAdapter
        // The image row starts hidden while no image is attached.
        binding.recyclerImage.visibility = if (imagePaths.size < 1) View.GONE else View.VISIBLE
        binding.etDescription.addTextChangedListener(object : EmptyTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // Shows the current length against 200, e.g. 37 typed characters display as
                // 37/200.
                val text = "${s.length}/200"
                binding.tvDescTextCount.text = text
            }
        })

        // Keeps visibility in step on full data changes: with 0 images the row is hidden, with 1
        // or 2 images both the row and the add button show, and at 3 images the add button hides
        // so no more can be picked from it.
        imageAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                binding.recyclerImage.visibility = if (imagePaths.size < 1) View.GONE else View.VISIBLE
                binding.ivAddImage.visibility = if (imagePaths.size <= 2) View.VISIBLE else View.GONE
            }
        })
        // Each result is matched by equality against a new UserState instance. Progress shows the
        // loading dialog if it is not already up, LoadingState opens the success dialog, and
        // ErrorState shows the given message or a default failure text and re-enables submitting.
        viewModel?.getResult()?.observe(this, Observer {
            when (it) {
                UserState.Progress() -> {
                    if (!loadProgress.isShowing) loadProgress.show()
                }
                UserState.LoadingState() -> {
                    loadProgress.dismiss()
                    showSuccessDialog()
                }
                UserState.ErrorState() -> {
                    loadProgress.dismiss()
                    if (it.message != null) {
                        Toast.makeText(hostContext, it.message, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(hostContext, ResourceIds.StringIds.submit_fail, Toast.LENGTH_SHORT).show()
                    }
                    submitting = false
                }
                else -> { }
            }
        })
    }

    /**
     * Shows a non-cancelable confirmation 110 dp wide. Once it is visible, a 2000 ms delayed task
     * on the root view dismisses it, finishes the host activity and clears submitting.
     */
    private fun showSuccessDialog() {
        val dialog = object : BaseDialog(hostContext) {
            override fun getLayoutName(): String {
                return "dialog_feedback_success"
            }

            override fun calcWidth(manager: WindowManager): Int {
                return DensityUtil.dp2px(context, 110f)
            }

            override fun onContentReady(view: View) {

            }

        }
        dialog.setCancelable(false)
        dialog.setOnShowListener(DialogInterface.OnShowListener {
            binding.root.postDelayed(Runnable {
                dialog.dismiss()
                activity?.finish()
                submitting = false
            }, 2000)
        })
        dialog.show()
    }

    /**
     * Set on the binding in initData so the layout can reach these actions.
     */
    inner class ActionHandler {

        //      选择图片
        fun openImagePicker() {
            val intent = Intent(activity, ImageShowActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE)
        }

        fun submitFeedback() {
            // Checking the flag first means repeated taps before a result arrives start only one
            // upload.
            if (submitting) return
            submitting = true
            KeyboardUtil.hideKeyboard(activity)
            viewModel?.uploadImages(imagePaths)
        }

    }

    companion object {
        private var REQUEST_CODE = 101
        private const val TAG = "FeedbackFragment"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for REQUEST_CODE with data is handled. The ImageInformation is read from
        // the Serializable "image" inside the Bundle extra "image", and the copy runs on the IO
        // executor.
        if (requestCode == REQUEST_CODE && data != null) {
            val intent = data.getBundleExtra("image")
            if (intent != null) {
                val image = intent.getSerializable("image") as ImageInformation?
                if (image != null) {
                    TaskExecutor.executeIo {
                        saveImage(image)
                    }
                }
            }
        }
    }

    /**
     * Runs on the IO executor, so every UI change is posted back to the main thread.
     */
    private fun saveImage(information: ImageInformation) {
        val savePath: String
        if (TextUtils.isEmpty(information.name)) {
            val path = information.path
            // The name after the last slash is kept: /a/b/c.jpg gives c.jpg, and a path with no
            // slash gives index 0, which keeps the whole path.
            val dex = path.lastIndexOf("/") + 1
            val fileName = path.substring(dex)
            savePath = PathUtil.getZipImageDir(hostContext) + fileName
        } else {
            savePath = PathUtil.getZipImageDir(hostContext) + information.name
        }

        AppLogger.debug(TAG, "---------savePath--------: $savePath")
        // Duplicates are detected by target path, so picking a second image with the same file
        // name is rejected with a toast.
        if (imagePaths.contains(savePath)) {
            TaskExecutor.postToMain {
                Toast.makeText(hostContext, ResourceUtil.getString3(hostContext, "no_reselect"), Toast.LENGTH_SHORT).show()
            }
            return
        }
        // If decoding with the 720 and 1280 bounds returns null, a file-not-found toast is shown
        // and nothing is saved or added.
        val bitmap = ImageUtil.decodeSampledBitmap(information.path, 720, 1280)
        if (bitmap == null) {
            TaskExecutor.postToMain {
                Toast.makeText(hostContext, ResourceUtil.getString3(hostContext, "file_not_found"), Toast.LENGTH_SHORT).show()
            }
            return
        }
        ImageUtil.saveBitmap(bitmap, savePath)
        // The list is changed and the visibility is updated on the main thread, in the same way as
        // the adapter observer.
        TaskExecutor.postToMain {
            imagePaths.add(savePath)
            binding.recyclerImage.visibility = if (imagePaths.size < 1) View.GONE else View.VISIBLE
            binding.ivAddImage.visibility = if (imagePaths.size <= 2) View.VISIBLE else View.GONE
            imageAdapter.notifyDataSetChanged()
        }

    }

    fun `_$_clearFindViewByIdCache`() {
        viewCache?.clear()
    }

    /**
     * Clears the view cache after the base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        `_$_clearFindViewByIdCache`()
    }

}
