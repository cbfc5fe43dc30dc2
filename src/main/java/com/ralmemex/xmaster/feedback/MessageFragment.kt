/*
 * Hosts the message-centre list inside a plain container. It creates a FrameLayout with a fresh id
 * and, on first creation only, places MessageCenterFragment in it through the child fragment
 * manager.
 */
package com.ralmemex.xmaster.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * Page 7 of PageHostActivity: the pushed messages, shown by the message centre's list.
 */
class MessageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A generated id gives the container an id unique in this view tree, which the transaction
        // needs to find it.
        return FrameLayout(inflater.context).apply { id = View.generateViewId() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the child manager restores MessageCenterFragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(view.id, MessageCenterFragment()).commit()
        }
    }
}
