/*
 * Gives TextWatcher empty defaults for all three callbacks, so subclasses override only the ones
 * they need.
 */
package org.b.a.text

import android.text.Editable
import android.text.TextWatcher

abstract class EmptyTextWatcher : TextWatcher{

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

}
