package com.drabeza.faster.sdk.extensions

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.UserManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Check whether the provided [permission] is granted or not.
 *
 * @return `true` if the specified access right has been granted to the application.
 * @param permission A Manifest.permission string.
 */
internal fun checkPermission(context: Context, permission: String): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // On API 23 and later, the runtime grant state is checked.
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    } else {
        // Below API 23 there are no runtime grants, so this reflects what was granted at install.
        @Suppress("DEPRECATION")
        context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

/**
 * Helper function to verify if the device's current user is restricted from modifying accounts.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
internal fun isOnRestrictedMode(context: Context): Boolean {
    // @TargetApi adds no runtime check; callers must be on API 18 or later.
    val mgr = context.getSystemService(Context.USER_SERVICE) as UserManager

    // These are the restrictions of the calling user.
    val restrictions = mgr.getUserRestrictions()
    // An absent restriction counts as not restricted.
    return restrictions.getBoolean(UserManager.DISALLOW_MODIFY_ACCOUNTS, false)
}


/**
 * Returns the [Date] as in from the user's phone.
 */
internal fun systemCurrentDate(): Date =
    Calendar.getInstance().time

/**
 * Returns the epoch in milliseconds.
 */
internal fun systemCurrentTime() = System.currentTimeMillis()

/**
 * Returns the language as in Locale. The country code and language code is used
 * in the form en-US, same applies to other languages in the locale.
 */
internal fun systemLanguage(): String = "${systemLocale().language}-${systemLocale().country}"

/**
 * Returns the default locale for the application region. [Locale] documentation provides details
 * about how to explicitly set an app's [Locale].
 */
internal fun systemLocale(): Locale = Locale.getDefault()

/**
 * Returns the timezone used in a certain formatting style.
 */
internal fun systemTimezone(): String = SimpleDateFormat("ZZZZ", Locale.getDefault())
    .format(System.currentTimeMillis())
