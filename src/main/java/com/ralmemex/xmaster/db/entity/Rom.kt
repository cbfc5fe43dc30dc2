/*
 * Describes a downloadable ROM package and carries it in three forms: a Parcel, a JSON object, and
 * Gson fields renamed with SerializedName. Constructor properties hold server data. Status,
 * downloadOffset, installProgress and select hold local download and install state that stays
 * outside equals, hashCode and toString. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.ralmemex.xmaster.db.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class Rom(val romId: Long = 0,
                var name: String? = "",
                @SerializedName("url")
                var downloadUrl: String? = "",
                @SerializedName("md5")
                var md5: String? = "",
                var support: Int = 0,   // 是否支持
                var createTime: Long ? = 0,
                @SerializedName("size")
                val size: Long = 0,
                @SerializedName("versionCode")
                val versionCode: Int = 1,   //版本号
                val versionName: String? = "",  //版本名称
                var updateTime: Long? = 0,
                @SerializedName("updateContents")
                var updateContents: String? = "", //更新说明
                @SerializedName("isForce")
                var isForce: Int = 0  //是否强制升级
) : Parcelable {

    /**
     * Starts as IDLE for every new object; status is not written to the parcel, so an unparcelled
     * copy is IDLE again, while toJson does keep it.
     */
    var status = RomStatus.IDLE
    var downloadOffset : Long = 0
    var installProgress: Int = 0
    var select = false

    /**
     * Only the value 1 counts as supported; 0, 2 or negative values all return false.
     */
    fun isSupport():Boolean{
        return support == 1
    }

    /**
     * Reads the twelve constructor properties in writeToParcel order; nullable Longs use
     * readValue, so a null written by writeValue comes back as null instead of 0.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readInt()
    ) {
        // These three follow the constructor fields in the parcel, matching the last three writes;
        // a new field must go in the same position on both sides.
        downloadOffset = parcel.readLong()
        installProgress = parcel.readInt()
        select= parcel.readByte() != 0.toByte()
    }

    enum class RomStatus {
        IDLE,
        PENDING,
        DOING,
        FAILURE,
        DONE,
        INSTALLING,
        INSTALLED
    }

    fun toJson():JSONObject{
        val json = JSONObject()
        json.put("romId",romId)
        json.put("name",name)
        json.put("url",downloadUrl)
        json.put("md5",md5)
        json.put("support",support)
        json.put("createTime",createTime)
        json.put("size",size)
        json.put("versionCode",versionCode)
        json.put("versionName",versionName)
        json.put("updateTime",updateTime)
        // Stored as the enum ordinal, for example DOING becomes 2, so reordering RomStatus changes
        // what stored numbers mean.
        json.put("status",status.ordinal)
        json.put("downloadOffset",downloadOffset)
        json.put("updateContents",updateContents)
        json.put("isForce",isForce)
        return json
    }
    /**
     * True only for INSTALLED; any other status, DONE included, returns false.
     */
    fun isReady(): Boolean {
        if (status == RomStatus.INSTALLED) {
            return true
        }
        return false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(romId)
        parcel.writeString(name)
        parcel.writeString(downloadUrl)
        parcel.writeString(md5)
        parcel.writeInt(support)
        parcel.writeValue(createTime)
        parcel.writeLong(size)
        parcel.writeInt(versionCode)
        parcel.writeString(versionName)
        parcel.writeValue(updateTime)
        parcel.writeString(updateContents)
        parcel.writeInt(isForce)
        parcel.writeLong(downloadOffset)
        parcel.writeInt(installProgress)
        parcel.writeByte(if (select) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the twelve constructor properties only, so two Roms that differ just in status,
     * downloadOffset, installProgress or select are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Rom) return false
        return romId == other.romId &&
                name == other.name &&
                downloadUrl == other.downloadUrl &&
                md5 == other.md5 &&
                support == other.support &&
                createTime == other.createTime &&
                size == other.size &&
                versionCode == other.versionCode &&
                versionName == other.versionName &&
                updateTime == other.updateTime &&
                updateContents == other.updateContents &&
                isForce == other.isForce
    }

    /**
     * Combines the same twelve properties as equals with the factor 31, null strings and Longs
     * counting as 0, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = romId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (downloadUrl?.hashCode() ?: 0)
        result = 31 * result + (md5?.hashCode() ?: 0)
        result = 31 * result + support
        result = 31 * result + (createTime?.hashCode() ?: 0)
        result = 31 * result + size.hashCode()
        result = 31 * result + versionCode
        result = 31 * result + (versionName?.hashCode() ?: 0)
        result = 31 * result + (updateTime?.hashCode() ?: 0)
        result = 31 * result + (updateContents?.hashCode() ?: 0)
        result = 31 * result + isForce
        return result
    }

    override fun toString(): String {
        return "Rom(romId=$romId, name=$name, downloadUrl=$downloadUrl, md5=$md5, support=$support, createTime=$createTime, size=$size, versionCode=$versionCode, versionName=$versionName, updateTime=$updateTime, updateContents=$updateContents, isForce=$isForce)"
    }

    companion object CREATOR : Parcelable.Creator<Rom> {
        override fun createFromParcel(parcel: Parcel): Rom {
            return Rom(parcel)
        }

        /**
         * Needed by Parcelable.Creator to build arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<Rom?> {
            return arrayOfNulls(size)
        }
    }
}
