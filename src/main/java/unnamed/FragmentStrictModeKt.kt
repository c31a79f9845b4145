/*
 * Checks fragment reuse. checkFragmentReuse logs a violation, gets a policy, and calls
 * handlePolicyViolation only when the policy's flags include reuse detection and isReuseAllowed
 * returns true. Under PENALTY_DEATH, the violation runnable runs on the host handler's thread.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment

val defaultPolicy: FragmentStrictModePolicy = FragmentStrictModePolicy.DEFAULT

fun resolvePolicy(fragment: Fragment?): FragmentStrictModePolicy {
    var current: Fragment? = fragment
    while (current != null) {
        if (current.isAdded) {
            current.parentFragmentManager.javaClass
        }
        current = current.parentFragment
    }
    return defaultPolicy
}

fun FragmentStrictModePolicy.handlePolicyViolation(violation: FragmentStateException) {
    val fragment = violation.fragment
    val fragmentName = fragment.javaClass.name
    if (ViolationType.PENALTY_LOG in flags) {
    }
    if (ViolationType.PENALTY_DEATH in flags) {
        val runMain = InvalidateRunnable(fragmentName, violation)
        if (fragment.isAdded) {
            // Run on the fragment host's thread
            val handler: Handler = fragment.parentFragmentManager.x.h
            // If the caller is already on the handler's looper, the runnable runs at once;
            // otherwise it is posted and runs later.
            if (handler.looper == Looper.myLooper()) {
                runMain.run()
            } else {
                handler.post(runMain)
            }
        } else {
            // A fragment that is not added skips the parentFragmentManager lookup, and the
            // runnable runs on the current thread.
            runMain.run()
        }
    }
}

fun FragmentStateException.logViolation() {
    if (Log.isLoggable("FragmentManager", 3)) {
        fragment.javaClass
    }
}

fun checkFragmentReuse(fragment: Fragment, previousFragmentId: String) {
    val violation = FragmentReuseViolation(
        fragment,
        "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
    )
    violation.logViolation()
    val policy = resolvePolicy(fragment)
    if (policy.flags.contains(ViolationType.DETECT_FRAGMENT_REUSE) &&
        isReuseAllowed(policy, fragment.javaClass, FragmentReuseViolation::class.java)) {
        policy.handlePolicyViolation(violation)
    }
}

fun isReuseAllowed(
    policy: FragmentStrictModePolicy,
    fragmentClass: Class<out Fragment>,
    violationClass: Class<out FragmentStateException>
): Boolean {
    // If the fragment class has no entry, the result is true and the violation is handled.
    val allowedViolations = policy.allowedViolations[fragmentClass.name] ?: return true
    val superclass = violationClass.superclass
    // A listed superclass also stops handling, except the FragmentStateException base itself.
    if (superclass != FragmentStateException::class.java && allowedViolations.contains(superclass)) {
        return false
    }
    return !allowedViolations.contains(violationClass)
}
