/*
 * An AndroidViewModel with no state of its own, which LaunchFragment obtains as its bound view
 * model.
 */
package com.mibelor.vphone.module.launch

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class LaunchViewModel(application: Application) : AndroidViewModel(application) {
}
