package com.galtenor.vmlib.util;

/**
 * Event codes carried by EventbusMessage; reordering constants changes their ordinal values.
 */
public enum EventbusCode {
    /** 下载进度 */
    DOWNLOAD_ROOTFS,
    /** 内置资源解压缩 */
    AFTER_UNZIP_ASSETS,
    /** 初始化虚拟空间 */
    INIT_VIRTUAL_SPACE,
    /** 开机 recovery 模式 */
    START_VIRTUAL_MACHINE,
    /** 虚拟机启动完毕 */
    START_FULL_ACTIVITY,
    /** 开机 中 */
    BOOT_INIT,
    /** 开机 zygote 阶段 */
    BOOT_ZYGOTE,
    /** 开机 成功 */
    BOOT_SUCCESS,
    /** 开机 超时 */
    BOOT_OVERTIME,
    /** 开机 失败 */
    BOOT_FAILED,
    /** 升级失败 */
    UPGRADE_FAILURE
}
