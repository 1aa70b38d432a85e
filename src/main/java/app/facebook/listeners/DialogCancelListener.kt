/*
 * Forwards a dialog cancel by kind: kind 0 passes the host and dialog to DialogActions.onCanceled,
 * and any other kind casts target to N_2 and cancels it.
 */
package app.facebook.listeners

import android.content.DialogInterface

import com.facebook.internal.N_2

class DialogCancelListener(val target: Any, val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface) {
        when (kind) {
            0 -> {
                DialogActions.onCanceled(target as DialogHost, dialogInterface);
            }
            else -> {
                val dialogFragment: N_2 = target as N_2;
                dialogFragment.cancel();
            }
        }
    }
}
