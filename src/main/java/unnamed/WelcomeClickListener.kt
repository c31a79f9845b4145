/*
 * Handles clicks on the welcome screen, choosing what to do from the action code fixed at
 * construction. Codes 0, 1 and 2 open the agreement, privacy policy and SDK usage screens, and 3
 * finishes this activity together with those below it in the task. Any other value records consent
 * and moves on to the main screen. Every branch swallows its exceptions, so a failed launch leaves
 * the user on the welcome screen with no message.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import com.elremex.wemedev.MainActivity
import com.elremex.wemedev.ui.PrivacyPolicyActivity
import com.elremex.wemedev.ui.SdkUsageActivity
import com.elremex.wemedev.ui.UserAgreementActivity
import com.elremex.wemedev.ui.WelcomeActivity

class WelcomeClickListener(private val activity: WelcomeActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (action == 0) {
            // Open User Agreement
            try { activity.startActivity(Intent(activity, UserAgreementActivity::class.java)) } catch (ex: Exception) {}
        } else if (action == 1) {
            // Open Privacy Policy
            try { activity.startActivity(Intent(activity, PrivacyPolicyActivity::class.java)) } catch (ex: Exception) {}
        } else if (action == 2) {
            // Open SDK Usage
            try { activity.startActivity(Intent(activity, SdkUsageActivity::class.java)) } catch (ex: Exception) {}
        } else if (action == 3) {
            // Exit
            try { activity.finishAffinity() } catch (e: Exception) {}
        } else {
            // Accept & Enter
            try {
                // Each preference write has its own try, so a failure in the first still lets the
                // second write and the navigation run.
                try {
                    val prefs = activity.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE)
                    prefs.edit().putBoolean("user_agreed", true).apply()
                } catch (ex: Exception) {}
                // Also sync to app_settings
                try {
                    val prefs2 = activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                    prefs2.edit().putBoolean("user_agreed", true).apply()
                } catch (ex: Exception) {}
                val intent = Intent(activity, MainActivity::class.java)
                intent.toString()
                activity.startActivity(intent)
                // Finishing after starting MainActivity removes the welcome screen from the back
                // stack.
                activity.finish()
            } catch (ex: Exception) {}
        }
    }
}
