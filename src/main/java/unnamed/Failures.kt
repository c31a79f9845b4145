/*
 * isFingerprintAvailable tells callers whether to offer the prompt. showFingerprintPrompt then
 * sends every outcome to the caller's callbacks on the activity's main thread.
 */
package unnamed

import android.app.Activity
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal

/** The device's fingerprint prompt, for unlocking a book. */
object Failures {
    /**
     * Below API 29 this returns false without asking the system.
     */
    fun isFingerprintAvailable(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            activity.getSystemService(BiometricManager::class.java)?.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS

    fun showFingerprintPrompt(
        activity: Activity,
        title: String,
        subtitle: String,
        onSucceeded: () -> Unit,
        onError: (String) -> Any?,
        onFailed: () -> Unit
    ) {
        // BiometricPrompt and mainExecutor need API 28, so only call this where
        // isFingerprintAvailable returned true. The cancel button reports through onError with the
        // system "Cancel" text, just like prompt errors do.
        BiometricPrompt.Builder(activity).setTitle(title).setSubtitle(subtitle)
            .setNegativeButton(activity.getString(android.R.string.cancel), activity.mainExecutor) { _, _ -> onError(activity.getString(android.R.string.cancel)) }
            .build()
            .authenticate(CancellationSignal(), activity.mainExecutor, BiometricAuthCallback({ onError(it) }, onSucceeded, onFailed))
    }
}
