/*
 * Keeps PromptDialog's behavior but supplies R.layout.dialog_easy as its layout resource.
 */
package com.mibelor.vphone.dialog

import android.content.Context
import com.mibelor.vphone.main.R

class EasyPromptDialog(context: Context) : PromptDialog(context) {

    override fun getLayoutResId(): Int {
        return R.layout.dialog_easy
    }
}
