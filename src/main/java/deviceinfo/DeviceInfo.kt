/*
 * Collects a snapshot of OS build fields and this app's version when constructed, and renders them
 * as a multi-line text report. Build values are read by property initializers at construction, so
 * later changes are not seen. The init block runs after those initializers and is the only place
 * versionCode and versionName are assigned, from the PackageManager entry for the app's own
 * package. toString reads every field and formats the ABI arrays with Arrays.toString.
 */
package deviceinfo

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import java.util.Arrays

/**
 * Stores all device info
 *
 */
class DeviceInfo(context: Context) {
    /** System build number.  */
    val incremental: String? = Build.VERSION.INCREMENTAL
    /** Android release version.  */
    val release: String? = Build.VERSION.RELEASE
    /** Android SDK version.  */
    val sdkInt: Int = Build.VERSION.SDK_INT
    /** System build Id.  */
    val displayId: String? = Build.DISPLAY
    /** Device brand.  */
    val brand: String? = Build.BRAND
    /** Device manufacturer.  */
    val manufacturer: String? = Build.MANUFACTURER
    /** Device codename.  */
    val device: String? = Build.DEVICE
    /** Device model.  */
    val model: String? = Build.MODEL
    /** Device product codename.  */
    val product: String? = Build.PRODUCT
    /** Device hardware codename.  */
    val hardware: String? = Build.HARDWARE
    /** Application version code.  */
    val versionCode: Long
    /** Application version name.  */
    val versionName: String?
    /** Available ABIs.  */
    @SuppressLint("NewApi")
	val supportedAbis: Array<String>? = Build.SUPPORTED_ABIS

    /** Available 32 bit ABIs.  */
    @SuppressLint("NewApi")
	val supportedAbis32: Array<String>? = Build.SUPPORTED_32_BIT_ABIS

    /** Available 64 bit ABIs.  */
    @SuppressLint("NewApi")
	val supportedAbis64: Array<String>? = Build.SUPPORTED_64_BIT_ABIS
    /**
     * Each field goes on its own line; null strings print as "null", and a null ABI array also
     * prints "null" rather than "[]".
     */
    override fun toString(): String {
        return ("App version: " + versionName
				+ "\nApp version code: " + versionCode
                + "\nAndroid build version: " + incremental
                + "\nAndroid release version: " + release
                + "\nAndroid SDK version: " + sdkInt
                + "\nAndroid build ID: " + displayId
                + "\nDevice brand: " + brand
                + "\nDevice manufacturer: " + manufacturer
                + "\nDevice name: " + device
                + "\nDevice model: " + model
                + "\nDevice product name: " + product
                + "\nDevice hardware name: " + hardware
                + "\nABIs: " + Arrays.toString(supportedAbis)
                + "\nABIs (32bit): " + Arrays.toString(supportedAbis32)
                + "\nABIs (64bit): " + Arrays.toString(supportedAbis64))
    }

    init {
        var packageInfo: PackageInfo? = null
        // A missing package entry is swallowed, leaving packageInfo null so the fallback branch
        // runs.
        try {
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        if (packageInfo != null) {
            // From API 28 the long version code is read through PackageInfoCompat; older releases
            // widen the int code, so 42 becomes 42L.
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageInfoCompat.getLongVersionCode(packageInfo) else packageInfo.versionCode.toLong()
            versionName = packageInfo.versionName
        } else {
            // Sentinel values for a failed lookup: the report then shows version code -1 and
            // version name null.
            versionCode = -1
            versionName = null
        }
    }
}
