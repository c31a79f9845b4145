/*
 * Implements four activity-result contracts in one class, chosen by the fixed mode value, with
 * input and output typed as Any and cast per mode. createIntent, getSynchronousResult and
 * parseResult all switch on the same mode, so the input must have the type that mode expects or
 * the cast throws ClassCastException. A permission request can finish without any launch when no
 * permissions are asked for or all of them are already granted.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.util.Log

import java.util.ArrayList

/**
 * 多模式结果契约
 *
 * 通过 mode 参数在同一个类中区分不同的结果契约行为。
 * 模式定义：
 * - 0: GetContent
 * - 1: RequestMultiplePermissions
 * - 2: StartActivityForResult
 * - 其他: StartIntentSenderForResult
 */
class MultiModeResultContract(val mode: Int) : ResultContract<Any, Any?>() {

    override fun createIntent(context: Context, input: Any): Intent {
        return when (mode) {
            0 -> {
                val inputCast = input as String
                // The input is the MIME type filter, and CATEGORY_OPENABLE limits results to
                // content that can be opened as a stream.
                Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(inputCast)
            }
            1 -> {
                val inputCast = input as Array<String>
                Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", inputCast)
            }
            2 -> {
                input as Intent
            }
            else -> {
                var inputCast = input as IntentSenderResult
                val intent = Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                val activityOptions = inputCast.intent
                // Moves the activity-options bundle from the fill-in intent onto the outer request
                // and removes it from the fill-in. When the fragment flag is set, the request is
                // rebuilt with the same sender, request code and flags but a null fill-in intent.
                if (activityOptions != null) {
                    val options = activityOptions.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                    if (options != null) {
                        intent.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", options)
                        activityOptions.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                        if (activityOptions.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                            inputCast = IntentSenderResult(inputCast.intentSender, null, inputCast.requestCode, inputCast.flags)
                        }
                    }
                }
                intent.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", inputCast)
                if (Log.isLoggable("FragmentManager", 2)) {
                    intent.toString()
                }
                intent
            }
        }
    }

    /**
     * A null result means the request must be launched, and mode 0 always returns null.
     */
    override fun getSynchronousResult(context: Context, input: Any): SynchronousResult<Any?>? {
        return when (mode) {
            0 -> {
                val inputCast = input as String
                null
            }
            1 -> {
                val inputCast = input as Array<String>
                if (inputCast.isEmpty()) {
                    return SynchronousResult(emptyMap<String, Boolean>())
                }
                for (permission in inputCast) {
                    // Any permission that isn't granted (a non-zero check) forces a launch. Only
                    // when all are granted is each one mapped to true, so two granted permissions
                    // give a two-entry map of true values.
                    if (Failures.checkSelfPermission(context, permission) != 0) {
                        return null
                    }
                }
                val map = inputCast.associateWith { true }
                SynchronousResult(map)
            }
            else -> {
                return super.getSynchronousResult(context, input)
            }
        }
    }

    override fun parseResult(intent: Intent?, resultCode: Int): Any? {
        return when (mode) {
            0 -> {
                // -1 is the OK result code. Any other code, or a missing intent, yields null;
                // otherwise the returned data Uri is the result.
                val result = if (resultCode == -1) intent else null
                result?.data
            }
            1 -> {
                if (resultCode != -1) return emptyMap<String, Boolean>()
                intent ?: return emptyMap<String, Boolean>()
                val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
                val results = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
                if (results != null && permissions != null) {
                    // Grant code 0 becomes true. Names and flags are paired by index, and zip
                    // stops at the shorter array, so [A, B] with [0, -1] gives {A=true, B=false}.
                    val booleans = ArrayList<Boolean>(results.size)
                    for (result in results) {
                        booleans.add(result == 0)
                    }
                    return permissions.filterNotNull().zip(booleans).toMap()
                }
                return emptyMap<String, Boolean>()
            }
            2 -> {
                ActivityResult(intent, resultCode)
            }
            else -> {
                ActivityResult(intent, resultCode)
            }
        }
    }
}
