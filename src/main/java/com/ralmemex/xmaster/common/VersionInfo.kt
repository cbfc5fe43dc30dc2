/*
 * Holds app update details that Gson fills from snake_case JSON keys. Outside code can only read
 * the fields because their setters are private. Equality and hashing rest on versionId alone.
 */
package com.ralmemex.xmaster.common

import com.google.gson.annotations.SerializedName

/**
 * 版本更新信息
 */
class VersionInfo {
    companion object
    /** 版号id */
    private var versionId: Long = 0L
    /** 版本号 */
    @SerializedName("version_code")
    var versionCode: Int = 0
        private set
    /** 版本名称 */
    @SerializedName("version_name")
    var versionName: String? = null
        private set
    /** 安装包大小 */
    @SerializedName("size")
    var size: Long = 0L
        private set
    /** 版本描述 */
    @SerializedName("version_des")
    var versionDes: String? = null
        private set
    /** 是否强制更新 */
    @SerializedName("is_force")
    private var force: Int = 0
    /**
     * is_force arrives as an integer, and only 1 means forced, so 0 or 2 both give false.
     */
    val isForce get() = force == 1
    /** 安装包链接地址 */
    @SerializedName("pkg_url")
    var pkgUrl: String? = null
        private set
    /** 安装包名称 */
    @SerializedName("pkg_name")
    private var pkgName: String? = null
    /** 安装包md5 */
    @SerializedName("pkg_md5")
    var pkgMd5: String? = null
        private set

    override fun toString(): String {
        // The "type=" label shows the raw force integer.
        return "VersionInfo(versionId=$versionId, versionCode=$versionCode, versionName='$versionName', " +
                "size=$size, versionDes='$versionDes', type=$force, url='$pkgUrl', " +
                "pkg='$pkgName', md5='$pkgMd5')"
    }

    /**
     * Two instances with the same versionId are equal even if every other field differs.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is VersionInfo && this.versionId == other.versionId)
    }

    override fun hashCode(): Int {
        // Uses versionId only, which keeps the hash consistent with equals.
        return versionId.hashCode()
    }
}
