/*
 * Lets code use the Material dialog builder under the name AlertDialogBuilder.
 */
package unnamed

import com.google.android.material.dialog.MaterialAlertDialogBuilder

typealias AlertDialogBuilder = MaterialAlertDialogBuilder
