/*
 * Shows a static help screen by inflating the fragment_help layout, which it looks up by name
 * through ResourceUtil, and clears its view cache when the view is destroyed.
 */
package com.ralmemex.xmaster.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mibelor.vphone.main.databinding.ExpandableTextBinding
import com.ralmemex.xmaster.adapter.layout.BaseBindingFragment
import com.ralmemex.xmaster.util.ResourceUtil

class HelpFragment : BaseBindingFragment<ExpandableTextBinding>() {
    private var viewCache: HashMap<Any, Any>? = null
    override fun onCreateContentView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The layout id is resolved at runtime from its name with hostContext instead of coming
        // from a generated resource constant.
        return inflater.inflate(ResourceUtil.getLayoutId(hostContext, "fragment_help"), container, false)
    }

    fun `_$_clearFindViewByIdCache`() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        `_$_clearFindViewByIdCache`()
    }
}
