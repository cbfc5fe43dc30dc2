package com.mibelor.vphone.engine

import com.galtenor.vmlib.VirtualSpaceManager
import com.galtenor.vmlib.util.SystemUtil

/**
 * Frees the virtual space a screen started: ends its processes.
 */
class VirtualSpaceCleaner {
    companion object {
        fun release() {
            VirtualSpaceManager.getAppContext()?.let { SystemUtil.getInstance(it).killProcs() }
        }
    }
}
