package app.render

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.PictureDrawable
import android.view.accessibility.AccessibilityManager
import app.conditions.RenderCondition
import app.request.RenderRequest
import app.svg.model.SvgBox
import app.svg.model.SvgParseException
import app.tasks.SvgDocument
import java.io.ByteArrayInputStream

/**
 * A flag that threads can wait on until it is opened. The same flag decides whether an SVG
 * view box gives the drawable its size and whether touch exploration is checked.
 */
class SvgRenderGate : RenderCondition {

    var opened: Boolean = false

    constructor(initiallyOpened: Boolean, @Suppress("UNUSED_PARAMETER") extra: Boolean) {
        opened = initiallyOpened
    }

    /**
     * Only 2 opens the gate; any other value leaves it closed.
     */
    constructor(overload: Int) {
        if (overload == 2) opened = true
    }

    constructor()

    @Synchronized
    fun open(): Boolean {
        // A second open returns false and wakes no one; true means this call opened the gate.
        if (opened) return false
        // Set before notifyAll so that woken waiters see it and leave their loop.
        opened = true
        (this as Object).notifyAll()
        return true
    }

    @Synchronized
    fun close() {
        // Closing wakes no one; threads already past await keep running.
        opened = false
    }

    @Synchronized
    fun isOpened(): Boolean = opened

    /** Blocks until [open] has been called. */
    @Synchronized
    @Throws(InterruptedException::class)
    fun await() {
        // The loop covers spurious wakeups and a close between the notify and a waiter getting the
        // lock back.
        while (!opened) {
            (this as Object).wait()
        }
    }

    /** Blocks until opened; an interrupt while waiting is restored afterwards. */
    @Synchronized
    fun awaitUninterruptibly() {
        var interrupted = false
        while (!opened) {
            try {
                (this as Object).wait()
            } catch (e: InterruptedException) {
                // Remembers the interrupt and keeps waiting; interrupting again inside the loop
                // would make wait throw at once.
                interrupted = true
            }
        }
        if (interrupted) java.lang.Thread.currentThread().interrupt()
    }

    /**
     * Parses [stream] as an SVG document into a `PictureDrawable`, or returns null when the
     * document can't be parsed.
     */
    fun loadSvgDrawable(stream: ByteArrayInputStream): PictureDrawable? {
        return try {
            val svg = SvgDocument.fromInputStream(stream)
            val document = svg.root
                ?: throw IllegalArgumentException("SVG document is empty")
            // For a box from (0, 0) to (24, 16), this gives a width of 24 and a height of 16.
            val viewBoxRect = document.viewBox?.let { box ->
                RectF(box.minX, box.minY, box.maxX(), box.maxY())
            }
            val width: Float
            val height: Float
            // A closed gate ignores the view box and takes the size from the document's own width
            // and height.
            if (opened && viewBoxRect != null) {
                width = viewBoxRect.width()
                height = viewBoxRect.height()
            } else {
                // Fall back to the document's own width and height.
                if (svg.root == null) throw IllegalArgumentException("SVG document is empty")
                val size = svg.documentSize()
                width = size.width
                if (svg.root == null) throw IllegalArgumentException("SVG document is empty")
                height = svg.documentSize().height
            }
            // Only a document without a view box and with a positive size gets one, for example
            // 100 by 50 becomes 0 0 100 50; a zero size leaves the document as it is.
            if (viewBoxRect == null && width > 0f && height > 0f) {
                // Give the document a view box matching its size.
                val doc = svg.root
                    ?: throw IllegalArgumentException("SVG document is empty")
                doc.viewBox = SvgBox(0f, 0f, width, height)
            }
            PictureDrawable(svg.renderToPicture())
        } catch (e: SvgParseException) {
            null
        }
    }

    override fun isReady(): Boolean = opened

    override fun canRender(request: RenderRequest): Boolean = opened

    /**
     * Returns whether touch exploration is on, cached after the first check. Always false
     * while the gate is closed.
     */
    fun isTouchExplorationEnabled(context: Context): Boolean {
        // A closed gate never queries the service or fills the cache.
        if (opened) {
            val cached = touchExplorationCache
            if (cached != null) return cached
            // A missing service counts as disabled.
            val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE)
                    as? AccessibilityManager
            val enabled = am != null && am.isTouchExplorationEnabled
            // The cache lives in the companion, so every gate instance shares the first result.
            touchExplorationCache = enabled
            return enabled
        }
        return false
    }

    companion object {
        var touchExplorationCache: Boolean? = null
    }
}
