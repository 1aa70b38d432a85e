/*
 * Holds the ConsentDialog it was created for; that dialog registers it once in its presenter's
 * callback list.
 */
package com.velvovik.internal.consent;

public final class ConsentSheetCallback {
    public final ConsentDialog dialog;

    public ConsentSheetCallback(ConsentDialog dialog) {
        this.dialog = dialog;
    }
}
