/*
 * Drawable target that ignores every drawable it receives.
 */
package app.ui2;

import android.graphics.drawable.Drawable;

import target.DrawableTarget;

public final class NoOpDrawableListener implements DrawableTarget {
    @Override
    public final void onDrawable(Drawable drawable) {
    }
}
