/*
 * A FrameLayout for native ads that sends child views into an inner container frame. The container
 * is its first child, and later addView calls land inside the container. wrapInLayout moves the
 * container into a caller's layout and makes that layout the only direct child, and the remove
 * methods keep the container attached in either arrangement. It logs an error for WRAP_CONTENT
 * layout params and posts a delayed callback each time it is attached to a window.
 */
package com.velvovik.internal.impl

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.adapters.bigo.CallbackRunnable
import com.velvovik.sdk.base.MainThreadExecutor
import com.velvovik.sdk.nativead.NativeAd
import helpers.Extensions
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
internal abstract class NativeAdContainer(context: Context) : FrameLayout(context) {

    val container = FrameLayout(context)

    internal var pendingAd: WeakReference<NativeAd>? = null

    init {
        super.addView(container)
    }

    /**
     * The layout and the container are first detached from their old parents, since a view that
     * already has a parent cannot be added again. The click listener is cleared and any direct
     * children are dropped before the layout becomes the only child.
     */
    fun wrapInLayout(layout: FrameLayout) {
        Extensions.removeFromParent(layout)
        setOnClickListener(null)
        super.removeAllViews()
        val container = container
        Extensions.removeFromParent(container)

        layout.addView(
            container,
            -1,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        super.addView(layout, -1, generateDefaultLayoutParams())
    }

    final override fun addView(view: View, index: Int, params: ViewGroup.LayoutParams) {
        // The container is added directly, whether as the first child at construction or when it
        // is put back. Any other view goes into the container.
        if (childCount == 0 || container === view) {
            super.addView(view, index, params)
        } else {
            container.addView(view, index, params)
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        if (params != null && (params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                    || params.width == ViewGroup.LayoutParams.WRAP_CONTENT)
        ) {
            val message = "Native View does not support LayoutParams.WRAP_CONTENT size."
            // An Error is created only so the log carries a stack trace; the params are still
            // applied afterwards.
            val error = Error()
            Log.e("CAS.AI", message + ": " + error.javaClass.name, error)
        }
        super.setLayoutParams(params)
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach posts a callback with code 5 on the main thread after 2000 ms.
        MainThreadExecutor.postOnMainDelayed(2000, CallbackRunnable(this, 5))
    }

    final override fun removeAllViews() {
        setOnClickListener(null)
        val container = container
        container.removeAllViews()
        // If the container is no longer a direct child because it was wrapped, the wrapper is
        // removed and the container is put back. The addView call here takes the direct path
        // because childCount is then 0.
        if (indexOfChild(container) < 0) {
            super.removeAllViews()
            Extensions.removeFromParent(container)
            addView(container, -1, generateDefaultLayoutParams())
        }
    }

    final override fun removeView(child: View) {
        val container = container
        // Removing the container also removes the wrapper layout that holds it, when there is one.
        // Any other view is removed from inside the container.
        if (child === container) {
            (child.parent as? ViewGroup)?.let {
                if (it === this) {
                    super.removeView(child)
                } else {
                    it.removeView(child)
                    super.removeView(it)
                }
            }
        } else {
            container.removeView(child)
        }
    }

}
