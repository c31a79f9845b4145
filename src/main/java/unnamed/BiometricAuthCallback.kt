/*
 * Adapts the platform BiometricPrompt callback to three caller-supplied lambdas. Errors become
 * fixed Chinese user messages passed to onError, while recognition failures and successes go to
 * onFailed and onSucceeded with no arguments.
 */
package unnamed

import android.hardware.biometrics.BiometricPrompt
import java.util.Objects

// 生物认证回调封装类
class BiometricAuthCallback(
    private val onError: (String) -> Unit,
    private val onSucceeded: () -> Unit,
    private val onFailed: () -> Unit
) : BiometricPrompt.AuthenticationCallback() {

    /**
     * Hardware, enrollment, lockout and cancellation codes get fixed messages. Any other code
     * reports a generic failure message with errString appended.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        Objects.toString(errString)
        // 按错误码给出提示信息
        when (errorCode) {
            BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT -> onError("设备不支持指纹识别")
            BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE -> onError("指纹识别硬件不可用")
            BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS -> onError("未注册指纹")
            BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT -> onError("指纹识别被锁定，请稍后重试")
            BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT -> onError("指纹识别被永久锁定")
            // System cancellation and user cancellation share one message, so a caller cannot tell
            // them apart from the text alone.
            BiometricPrompt.BIOMETRIC_ERROR_CANCELED,
            BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED -> onError("操作被取消")
            else -> onError("指纹识别失败: $errString")
        }
    }

    /**
     * The platform calls this when a biometric was read but not recognized, which is not a
     * terminal error.
     */
    override fun onAuthenticationFailed() {
        onFailed()
    }

    /**
     * The AuthenticationResult, including any crypto object, is not passed on.
     */
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        onSucceeded()
    }
}
