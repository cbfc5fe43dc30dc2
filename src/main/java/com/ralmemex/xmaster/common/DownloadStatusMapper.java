/*
 * Translates okdownload task states into the app's Rom status values, with IDLE as the fallback.
 */
package com.ralmemex.xmaster.common;

import com.liulishuo.okdownload.StatusUtil;
import com.ralmemex.xmaster.db.entity.Rom;

import java.util.HashMap;
import java.util.Map;

public class DownloadStatusMapper {

  public static Map<StatusUtil.Status, Rom.RomStatus> statusMap = new HashMap<>();
  static {
    statusMap.put(StatusUtil.Status.IDLE, Rom.RomStatus.IDLE);
    statusMap.put(StatusUtil.Status.PENDING, Rom.RomStatus.PENDING);
    statusMap.put(StatusUtil.Status.RUNNING, Rom.RomStatus.DOING);
    statusMap.put(StatusUtil.Status.COMPLETED, Rom.RomStatus.DONE);
    // UNKNOWN is treated like IDLE, so an untracked download shows as not started.
    statusMap.put(StatusUtil.Status.UNKNOWN, Rom.RomStatus.IDLE);
  }
  public static Rom.RomStatus toRomStatus(StatusUtil.Status downloadStatus) {
    // HashMap accepts a null key, so a null status or any status not in the map yields null here
    // and then IDLE.
    Rom.RomStatus romStatus = statusMap.get(downloadStatus);
    return romStatus == null ? Rom.RomStatus.IDLE:romStatus;
  }
}
