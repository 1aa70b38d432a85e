/*
 * Abstract base for anything that supplies a Painter through getPainter.
 */
package app.ui2;

import androidx.compose.ui.graphics.painter.Painter;

public abstract class PainterSource {
    public abstract Painter getPainter();
}
