/*
 * Holds one device's state as a mutable record that can pass through Android Parcels and be
 * overwritten in place from another instance. writeToParcel and the Parcel constructor must handle
 * the fields in the same order and with the same types, because a parcel carries no field names.
 * NULL_DEVICE builds a placeholder marked by a Long.MIN_VALUE systemId. DeviceType maps device
 * kinds to the BLE layer's Type.
 */
package com.evrinex.enviromonitor.domain.device

import android.os.Parcel
import android.os.Parcelable
import com.evrinex.commonble.bluetooth.domain.Type
import com.evrinex.enviromonitor.domain.Copy

class Device() : Parcelable, Copy<Device> {

    enum class Permission {
        read, admin, write, owner, write_pending_admin, read_pending_admin
    }

    /**
     * Three gateway kinds (IP_Gateway, Quectel_Gateway and Gateway) all map to Type.Gateway, so
     * the BLE type cannot tell them apart. Every constant must override getTypeForBLE because it
     * is abstract.
     */
    enum class DeviceType {
        IP_Gateway {
            override fun getTypeForBLE(): Type {
                return Type.Gateway
            }
        },
        Quectel_Gateway {
            override fun getTypeForBLE(): Type {
                return Type.Gateway
            }
        },
        Gateway {
            override fun getTypeForBLE(): Type {
                return Type.Gateway
            }
        },
        Node {
            override fun getTypeForBLE(): Type {
                return Type.Node
            }
        },
        Sensor {
            override fun getTypeForBLE(): Type {
                return Type.Sensor
            }
        },
        WeatherStation {
            override fun getTypeForBLE(): Type {
                return Type.WeatherStation
            }
        };

        abstract fun getTypeForBLE(): Type
    }

    var id: Long = 0

    var key: String? = null

    var deviceDid: String? = null
    var systemId: Long = 0
    var installDate: Long = 0

    var deviceMesh: String? = null
    var note: String? = null

    /**
     * Starts non-null, unlike health and sensorInfo, and the Parcel constructor relies on this
     * with its !! read.
     */
    var configuration: Configuration = Configuration.NULL_CONFIGURATION()
    var health: Health? = null

    var deviceType: DeviceType? = null

    var permission: Permission? = null

    var lastViewed: Long = 0
    var imageCount: Int = 0
    var port: Int = 0
    var sensorInfo: SensorInfo? = null
    var parentKey: String? = null
    var configId = 0
    /**
     * Private, so writes go through setNodeHealthFlag and reads through hasNodeHealthFlag. The
     * latter can report true even when this field is false.
     */
    private var nodeHealthFlag = false

    // A low power reading also counts as a raised health flag
    fun hasNodeHealthFlag(): Boolean = if (nodeHealthFlag) {
        true
    } else {
        // With the stored flag false, a health power of 4100 gives true, a power of 4200 or more
        // gives false, and a null health gives false.
        health?.run {
            power < 4200
        } ?: false
    }

    fun setNodeHealthFlag(nodeHealthFlag: Boolean) {
        this.nodeHealthFlag = nodeHealthFlag
    }

    var height = 0.0
    var depth = 0
    var environment = 0

    companion object {

        /**
         * NULL_DEVICE puts this sentinel in systemId; a real id equal to Long.MIN_VALUE could not
         * be told apart from it.
         */
        private const val UNDEFINED = Long.MIN_VALUE

        @JvmStatic
        fun NULL_DEVICE(deviceType: DeviceType?): Device {
            return Device().apply {
                systemId = UNDEFINED
                configuration = Configuration.NULL_CONFIGURATION()
                health = Health.NULL_HEALTH()
                this.deviceType = deviceType
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Device> = object : Parcelable.Creator<Device> {
            override fun createFromParcel(`in`: Parcel): Device {
                return Device(`in`)
            }

            override fun newArray(size: Int): Array<Device?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Any new field must be added both here and in the Parcel constructor at the same position;
     * otherwise every later read shifts and misparses its value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeLong(id)
            writeString(key)
            writeString(deviceDid)
            writeLong(systemId)
            writeLong(installDate)
            writeString(deviceMesh)
            writeString(note)
            writeParcelable(configuration, flags)
            writeParcelable(health, flags)
            // Enums are written as Serializable, which accepts null, so a missing type or
            // permission round-trips as null.
            writeSerializable(deviceType)
            writeSerializable(permission)
            writeLong(lastViewed)
            writeInt(imageCount)
            writeInt(port)
            writeParcelable(sensorInfo, flags)
            writeString(parentKey)
            writeInt(configId)
            // The flag is stored as 1 or 0, and the constructor restores it by comparing with 1,
            // so any other value reads back as false.
            writeInt(if (nodeHealthFlag) 1 else 0)
            writeDouble(height)
            writeInt(depth)
            writeInt(environment)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    protected constructor(`in`: Parcel) : this() {
        id = `in`.readLong()
        key = `in`.readString()
        deviceDid = `in`.readString()
        systemId = `in`.readLong()
        installDate = `in`.readLong()
        deviceMesh = `in`.readString()
        note = `in`.readString()
        configuration =
            `in`.readParcelable<Configuration>(Configuration::class.java.classLoader)!!
        health = `in`.readParcelable(Health::class.java.classLoader)
        // The nullable cast accepts the null that writeSerializable stores for a missing value.
        deviceType = `in`.readSerializable() as DeviceType?
        permission = `in`.readSerializable() as Permission?
        lastViewed = `in`.readLong()
        imageCount = `in`.readInt()
        port = `in`.readInt()
        sensorInfo = `in`.readParcelable(SensorInfo::class.java.classLoader)
        parentKey = `in`.readString()
        configId = `in`.readInt()
        nodeHealthFlag = `in`.readInt() == 1
        height = `in`.readDouble()
        depth = `in`.readInt()
        environment = `in`.readInt()
    }

    /**
     * Assigns every field from the source. Configuration, health and sensorInfo are reference
     * assignments, so both devices then point to the same objects.
     */
    override fun copy(from: Device) {
        id = from.id
        key = from.key
        deviceDid = from.deviceDid
        systemId = from.systemId
        installDate = from.installDate
        deviceMesh = from.deviceMesh
        note = from.note
        configuration = from.configuration
        health = from.health
        permission = from.permission
        deviceType = from.deviceType
        lastViewed = from.lastViewed
        imageCount = from.imageCount
        port = from.port
        sensorInfo = from.sensorInfo
        parentKey = from.parentKey
        configId = from.configId
        // Copies the stored flag, not hasNodeHealthFlag(), so the low power rule is reapplied
        // from health here.
        nodeHealthFlag = from.nodeHealthFlag
        height = from.height
        depth = from.depth
        environment = from.environment
    }
}
