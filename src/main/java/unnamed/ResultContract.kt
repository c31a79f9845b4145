package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult

abstract class ResultContract<I : Any, O> {

    /**
     * Creates the intent that starts an activity for the given input.
     *
     * @param context Context to be used to create an intent.
     * @param input Input to be used to create an intent.
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Converts the returned intent and result code to the corresponding output.
     *
     * @param intent The intent returned by the child activity, if any.
     * @param resultCode Integer result code returned by the child activity.
     */
    abstract fun parseResult(intent: Intent?, resultCode: Int): O

    /**
     * Returns a result that is available without starting an activity; null by default.
     */
    open fun getSynchronousResult(
        context: Context,
        input: I
    ): SynchronousResult<O>? {
        return null
    }
}
