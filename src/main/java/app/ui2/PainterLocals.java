/*
 * Declares a static composition local whose default comes from LocalDefaults.defaultFactory
 * whenever no ancestor provides one.
 */
package app.ui2;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class PainterLocals {
    public static final ProvidableCompositionLocal LocalPainter = CompositionLocalKt.staticCompositionLocalOf(LocalDefaults.defaultFactory);
}
