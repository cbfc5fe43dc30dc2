package com.ralmemex.xmaster.feedback

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * The message centre page's view model type; the page keeps its state in PushMessageCenter.
 */
class MessageCenterViewModel(application: Application) : AndroidViewModel(application)
