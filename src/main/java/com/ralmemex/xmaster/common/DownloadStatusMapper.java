package com.ralmemex.xmaster.common;

import com.liulishuo.okdownload.h.a_2;
import com.ralmemex.xmaster.db.entity.Rom;

import java.util.HashMap;
import java.util.Map;

public class DownloadStatusMapper {

  /**
   * Maps download states to Rom statuses, with UNKNOWN treated as IDLE.
   */
  public static Map<com.liulishuo.okdownload.h.a_2, Rom.RomStatus> statusMap = new HashMap<>();
  static {
    statusMap.put(a_2.IDLE, Rom.RomStatus.IDLE);
    statusMap.put(a_2.PENDING, Rom.RomStatus.PENDING);
    statusMap.put(a_2.RUNNING, Rom.RomStatus.DOING);
    statusMap.put(a_2.COMPLETED, Rom.RomStatus.DONE);
    statusMap.put(a_2.UNKNOWN, Rom.RomStatus.IDLE);
  }
  public static Rom.RomStatus toRomStatus(a_2 downloadStatus) {
    Rom.RomStatus romStatus = statusMap.get(downloadStatus);
    // Any state not in the map, including null, also yields IDLE.
    return romStatus == null ? Rom.RomStatus.IDLE:romStatus;
  }
}
