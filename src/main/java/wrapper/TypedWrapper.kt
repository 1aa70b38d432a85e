/*
 * Wraps one of many unrelated objects in `target` so a single class can serve as insets listener,
 * menu callback, content-info wrapper, session registry and other roles. Each constructor builds
 * or receives the target and fixes `type`, and each method casts `target` to the class it expects,
 * so a method only works on an instance whose constructor produced that class; otherwise it throws
 * ClassCastException. Methods that branch on `type` (insets, menu click, menu change, toString)
 * choose behaviour by that code, while the rest assume one target class. The synchronized session
 * methods share a HashMap target: logEvents feeds events through getOrCreateSession, which creates
 * and caches sessions, and getTotalEventCount and getStateKeys read the same map.
 */
package wrapper

import accessibility.ViewCommand

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.ContentInfo
import android.view.GestureDetector
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.M_2
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.e0
import androidx.appcompat.widget.k_2
import androidx.appcompat.widget.o_2
import androidx.appcompat.widget.s1_2
import androidx.appcompat.widget.w1_2
import androidx.core.view.C
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.b0_2

import audio.AttributesApi29
import audio.AttributesApi32
import audio.AudioAttributesSpec
import audio.AudioRenderer
import audio.DispatchTask

import com.facebook.F_2
import com.facebook.ads.AdView
import com.facebook.ads.internal.api.AdViewParentApi
import com.facebook.appevents.s_2
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yandex.mobile.ads.R

import common.EventDispatcher
import common.LinkedNode

import compat.ContentInfoHelper
import compat.InsetsSheetCallback

import divmodel.BorderStyle
import divmodel.SeparatorOrientation
import divmodel.SeparatorStyle

import divutil.DivChecks

import divview.ElevationHost
import divview.SeparatorView

import events.Subscriber

import expression.Resolver

import holder.ValueHolder

import inputcontent.InputContentInfoApi25

import java.util.Objects
import java.util.concurrent.ConcurrentLinkedQueue

import menu.MenuCallback
import menu.MenuModel
import menu.MenuPresenterCallback
import menu.SubMenuModel

import results.ResultHandler
import results.ResultTarget

import safety.CrashShield

import tasks.ResultCallback
import tasks.TaskEvent

import tracking.IndexTracker

import util.Logger
import util.Platform

import app.core2.PropertyWatchdog

// Multi-purpose adapter: `type` selects which role `target` plays.
class TypedWrapper(
    @JvmField var target: Any?,
    @JvmField val type: Int,
) : OnApplyWindowInsetsListener,
    ViewCommand,
    Subscriber,
    MenuPresenterCallback,
    MenuCallback,
    e0,
    androidx.core.view.c_2,
    androidx.core.view.f_2,
    ResultCallback,
    AdViewParentApi {

    /**
     * Both context constructors wrap an object built from the context with type 29; this one
     * passes a null name, the next passes the given one.
     */
    constructor(context: Context) : this(com.facebook.appevents.l_2(context, null), 29)

    constructor(context: Context, name: String?) : this(com.facebook.appevents.l_2(context, name), 29)

    constructor(context: Context, listener: GestureDetector.OnGestureListener, handler: Handler?) : this(
        GestureDetector(context, listener, handler),
        19,
    )

    /**
     * Copies content type, flags and usage from the spec into a platform builder; the remaining
     * two fields are applied only on newer platforms.
     */
    constructor(dataSource: AudioAttributesSpec) : this(
        AudioAttributes.Builder()
            .setContentType(dataSource.contentType)
            .setFlags(dataSource.flags)
            .setUsage(dataSource.usage)
            .apply {
                // SDK_INT is read once so both version checks use the same value.
                val sdkInt = Platform.SDK_INT
                // Capture policy is set only on API 29 and newer, so on older devices the spec's
                // value is ignored.
                if (sdkInt >= Build.VERSION_CODES.Q) {
                    AttributesApi29.setAllowedCapturePolicy(this, dataSource.allowedCapturePolicy)
                }
                // Spatialization behaviour is set only on API 32 and newer; on a device at API 31
                // the capture policy is applied but this field is not.
                if (sdkInt >= Build.VERSION_CODES.S_V2) {
                    AttributesApi32.setSpatializationBehavior(this, dataSource.spatializationBehavior)
                }
            }
            .build(),
        4,
    )

    /**
     * The target is chosen from the type alone. Type 9 gives a concurrent queue, 10 a Rect, 26 no
     * target, and 28 the HashMap the session methods cast to. Every other code, for example 3,
     * gets an IndexTracker, the class updateIndex expects.
     */
    constructor(type: Int) : this(
        when (type) {
            9 -> ConcurrentLinkedQueue<Any>()
            10 -> Rect()
            26 -> null
            28 -> HashMap<Any?, Any?>()
            else -> IndexTracker()
        },
        type,
    )

    constructor(contentInfo: ContentInfo) : this(contentInfo, 18)

    /**
     * Type 17 holds a ContentInfo.Builder; setLinkUri, setFlags, setExtras and build all cast to
     * it, and build turns it into a type 18 wrapper.
     */
    constructor(clip: ClipData, source: Int) : this(
        ContentInfoHelper.createBuilder(clip, source),
        17,
    )

    /**
     * Both branches give type 11, but on API 25 and newer the target is InputContentInfoApi25 and
     * on older ones a ValueHolder tagged 17 with the same three values, so callers cannot assume
     * one target class.
     */
    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri?) : this(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            InputContentInfoApi25(contentUri, description, linkUri)
        } else {
            ValueHolder(17, contentUri, description, linkUri)
        },
        11,
    )

    override fun onSwipeDismiss(v: View): Boolean {
        @Suppress("UNCHECKED_CAST")
        val behavior = target as SwipeDismissBehavior<View>
        // When the behaviour rejects the view, the method returns false and leaves the view's
        // position and alpha unchanged.
        if (!behavior.a(v)) {
            return false
        }
        val isRtl = v.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val swipeDir = behavior.d
        // Start to end gives dir 1 only in RTL. End to start gives dir 1 only in LTR. Any other
        // value gives 0.
        val dir = if (swipeDir == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
            if (isRtl) 1 else 0
        } else {
            if (swipeDir != SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) 0 else if (isRtl) 0 else 1
        }
        // A full view width, negated when dir is nonzero. Width 300, start to end, RTL gives
        // -300.
        val offset: Int
        if (dir != 0) {
            offset = -v.width
        } else {
            offset = v.width
        }
        b0_2.m(offset, v)
        // The view is left fully transparent after the move, and the dismiss listener is told.
        v.alpha = 0.0f
        behavior.listener?.onDismiss(v)
        return true
    }

    /**
     * Type 0 serves a CollapsingToolbarLayout and every other type a BottomSheetDialog.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when (type) {
            0 -> {
                val layout = target as CollapsingToolbarLayout
                // Insets are kept only while the layout fits system windows; otherwise null is
                // stored, so turning fitsSystemWindows off clears the stored insets on the next
                // dispatch.
                val newInsets = if (layout.fitsSystemWindows) insets else null
                // A relayout is requested only when the stored insets actually change, so repeated
                // dispatches of equal insets cause no extra layout pass.
                if (!Objects.equals(layout.C, newInsets)) {
                    layout.C = newInsets
                    layout.requestLayout()
                }
                insets.a.c()
            }
            else -> {
                val dialog = target as BottomSheetDialog
                val previous = dialog.m
                // The previous insets callback is removed before it is replaced, so only one
                // InsetsSheetCallback stays registered on the sheet however often insets arrive.
                if (previous != null) {
                    dialog.d.removeBottomSheetCallback(previous)
                }
                // A new callback is built from the latest insets each time, attached to the
                // dialog's window and then registered; the insets are returned unchanged.
                dialog.m = InsetsSheetCallback(dialog.h, insets)
                dialog.m.attachWindow(dialog.window)
                dialog.d.addBottomSheetCallback(dialog.m)
                insets
            }
        }
    }

    override fun onMenuItemSelecting(menu: MenuModel): Boolean {
        val drawer = target as k_2
        // The drawer's own root menu is never passed on and yields false.
        if (menu === drawer.d) {
            return false
        }
        // Any other menu must be a SubMenuModel with a non-null item: a different class throws
        // ClassCastException and a null item throws IllegalStateException before delegation.
        checkNotNull((menu as SubMenuModel).item)
        val cb = drawer.g
        // Without a callback in g the selection is reported as not handled.
        return if (cb == null) false else cb.onMenuItemSelecting(menu)
    }

    override fun onMenuItemClick(menu: MenuModel, item: MenuItem): Boolean {
        return when (type) {
            // For type 14 the item goes first to the toolbar through I.a; only if that declines is
            // the toolbar's K callback asked, with feature id 0. Returns false when there is no
            // listener, no callback, or the callback declines.
            14 -> {
                val listener: o_2? = (target as ActionMenuView).C
                if (listener != null) {
                    val toolbar: Toolbar = (listener as s1_2).b
                    if (!toolbar.I.a(item)) {
                        val callback: w1_2? = toolbar.K
                        if (callback == null || !(callback as M_2).b.b.onMenuItemSelected(0, item)) {
                            return false
                        }
                    }
                    true
                } else {
                    false
                }
            }
            else -> {
                (target as PropertyWatchdog).javaClass
                false
            }
        }
    }

    override fun onMenuChanged(menu: MenuModel) {
        // Only type 14 forwards the change, and only when the view's x field is set; every other
        // type ignores it.
        when (type) {
            14 -> {
                val view = target as ActionMenuView
                view.x?.onMenuChanged(menu)
            }
            else -> {}
        }
    }

    override fun onMenuClosed(menu: MenuModel, triggeredMenu: Boolean) {
        // Closing a submenu also closes the root of its parent menu, passing false, before the
        // drawer's g callback, if set, is notified.
        if (menu is SubMenuModel) {
            menu.parentMenu.rootMenu().close(false)
        }
        (target as k_2).g?.onMenuClosed(menu, triggeredMenu)
    }

    private fun menuNoOp(menu: MenuModel) {}

    /**
     * The getters below require a type 18 wrapper whose target is a ContentInfo.
     */
    override fun getContentInfo(): ContentInfo {
        return target as ContentInfo
    }

    override fun getClip(): ClipData {
        return (target as ContentInfo).getClip()
    }

    override fun getSource2(): Int {
        return (target as ContentInfo).getSource()
    }

    override fun getFlags(): Int {
        return (target as ContentInfo).getFlags()
    }

    override fun setLinkUri(uri: Uri?) {
        ContentInfoHelper.setLinkUri(target as ContentInfo.Builder, uri)
    }

    override fun setFlags(flags: Int) {
        ContentInfoHelper.setFlags(target as ContentInfo.Builder, flags)
    }

    override fun build(): androidx.core.view.g_2 {
        // The built ContentInfo goes through the ContentInfo constructor, so the result is type 18
        // and its getters and toString work on it.
        return androidx.core.view.g_2(TypedWrapper((target as ContentInfo.Builder).build()))
    }

    override fun setLayoutResource(text: Int) {}

    override fun onStateChanged(state: Int) {}

    override fun onConfigurationChanged(configuration: Configuration) {
        // The AdView target and the new configuration are handed to AdView's static access$001
        // method.
        AdView.`access$001`(target as AdView, configuration)
    }

    override fun setExtras(extras: Bundle?) {
        ContentInfoHelper.setExtras(target as ContentInfo.Builder, extras)
    }

    /**
     * Only checks that the target is a ResultHandler; nothing else happens.
     */
    override fun onEventReceived(event: TaskEvent) {
        (target as ResultHandler).javaClass
    }

    override fun onValueChanged(newValue: Any?) {
        // A null value returns at once; a non-null value that is not a Long throws
        // ClassCastException here.
        if (newValue as Long? == null) {
            return
        }
        (target as ResultTarget).javaClass
    }

    override fun toString(): String {
        return when (type) {
            // Only type 18 gets the ContentInfoCompat form with the wrapped ContentInfo's own
            // text; all other types use the default Object text.
            18 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    // Moves the value to the head of the list, unlinking the first node that already holds it.
    fun moveToFront(value: Any?) {
        // Example: list a, b, c and value b. a is skipped with previous = a, b matches, a.next
        // becomes c, and b is then prepended, giving b, a, c. A value not found is still
        // prepended, so the list grows by one, and an empty list becomes a single node. Only the
        // first equal node is unlinked; later duplicates stay.
        var node = target as LinkedNode?
        var previous: LinkedNode? = null
        while (node != null) {
            if (node.value != value) {
                val next = node.next as LinkedNode?
                previous = node
                node = next
                continue
            }
            if (previous == null) {
                target = node.next as LinkedNode?
            } else {
                previous.next = node.next as LinkedNode?
            }
            break
        }
        target = LinkedNode(value, target as LinkedNode?)
    }

    fun updateIndex(index: Int, selected: Boolean) {
        val tracker = target as IndexTracker
        // Only a selection adds the index; passing false removes nothing from the tracker.
        if (selected) {
            tracker.add(index)
        }
    }

    /**
     * The error is always logged; it reaches the renderer's dispatcher, as a DispatchTask with
     * code 1 posted to its handler, only when that handler exists, otherwise it is only logged.
     */
    fun onAudioSinkError(error: Exception) {
        Logger.error(
            "MediaCodecAudioRenderer",
            "Audio sink error",
            error,
        )
        val eventDispatcher: EventDispatcher = (target as AudioRenderer).eventDispatcher
        val handler = eventDispatcher.handler as Handler?
        if (handler != null) {
            handler.post(
                DispatchTask(
                    eventDispatcher,
                    error,
                    1,
                ),
            )
        }
    }

    /**
     * A null view makes this a no-op; hiding uses the view's window token with flags 0.
     */
    fun hideKeyboard() {
        val view = target as View?
        if (view != null) {
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun requestInitialFocus() {
        val activeView = target as View? ?: return
        // An editable or edit-mode view takes focus itself; otherwise whichever view already has
        // focus in its hierarchy is used.
        val focused: View? = if (activeView.isInEditMode || activeView.onCheckIsTextEditor()) {
            activeView.requestFocus()
            activeView
        } else {
            activeView.rootView.findFocus()
        }
        // With nothing focused, the window's content view is used. The method stops when that is
        // also missing or the window does not have focus, and otherwise posts a C built from the
        // view so it runs after the current message.
        val topView = focused ?: activeView.rootView.findViewById<View>(android.R.id.content)
        if (topView == null || !topView.hasWindowFocus()) {
            return
        }
        topView.post(
            C(
                topView,
                0,
            ),
        )
    }

    fun logEvent(parameters: Bundle?, name: String?) {
        // Events are forwarded only while F_2.c() returns true; otherwise they are dropped.
        if (F_2.c()) {
            (target as com.facebook.appevents.l_2).f(parameters, name)
        }
    }

    @Synchronized
    fun logEvents(accessTokenAppIdPair: s_2) {
        // When the shield reports this pair as crashing, the entries are never read; a Throwable
        // while reading them goes to the shield instead of the caller.
        val isCrashing = CrashShield.isCrashing(accessTokenAppIdPair)
        var entries: Set<*>? = null
        if (!isCrashing) {
            try {
                entries = accessTokenAppIdPair.b.entries
            } catch (e: Throwable) {
                CrashShield.handle(accessTokenAppIdPair, e)
            }
        }
        // Each entry maps a key to a list of events. Events whose key gets no session are dropped;
        // with no entries (crashing, or handled by the shield) nothing is logged.
        for (item in entries ?: return) {
            val entry = item as Map.Entry<*, *>
            val state = getOrCreateSession(entry.key as com.facebook.appevents.b_2)
            if (state != null) {
                for (event in entry.value as List<*>) {
                    state.a(event as com.facebook.appevents.e_2)
                }
            }
        }
    }

    /**
     * The session methods lock on this wrapper; logEvents calls getOrCreateSession while holding
     * the lock, which re-enters it.
     */
    @Synchronized
    fun getSessionForKey(accessTokenAppIdPair: com.facebook.appevents.b_2): com.facebook.appevents.t_2? {
        return (target as HashMap<*, *>).get(accessTokenAppIdPair) as com.facebook.appevents.t_2?
    }

    @Synchronized
    fun getOrCreateSession(accessTokenAppId: com.facebook.appevents.b_2): com.facebook.appevents.t_2? {
        @Suppress("UNCHECKED_CAST")
        val sessions = target as HashMap<Any?, Any?>
        var session = sessions.get(accessTokenAppId) as com.facebook.appevents.t_2?
        if (session == null) {
            val appContext = com.facebook.o_2.a()
            val attributionIdentifiers = com.facebook.internal.g_2.b(appContext)
            if (attributionIdentifiers != null) {
                session = com.facebook.appevents.t_2(
                    attributionIdentifiers,
                    com.facebook.appevents.g_2.u(appContext),
                )
            }
        }
        // When no session could be created, null is returned and nothing is cached, so the next
        // call for the key tries again.
        if (session == null) {
            return null
        }
        // An existing session is put back under the same key, so the map contents do not change in
        // that case.
        sessions.put(accessTokenAppId, session)
        return session
    }

    @Synchronized
    fun getTotalEventCount(): Int {
        // Sums each session's c() count; an empty map gives 0.
        var count = 0
        for (state in (target as HashMap<*, *>).values) {
            count += (state as com.facebook.appevents.t_2).c()
        }
        return count
    }

    @Synchronized
    fun getStateKeys(): Set<com.facebook.appevents.b_2> {
        @Suppress("UNCHECKED_CAST")
        return (target as HashMap<com.facebook.appevents.b_2, *>).keys
    }

    companion object {
        @JvmStatic
        fun applyElevation(divContext: Resolver, view: View, shapeDrawable: BorderStyle?) {
            // Views that are ElevationHosts apply elevation themselves; every other view gets one
            // of two fixed values.
            if (view is ElevationHost) {
                view.applyElevation(divContext, view, shapeDrawable)
            } else {
                // Elevation is used only when a style exists, is not unset, its hasShadow
                // expression evaluates to true and it has no explicit shadow. The checks
                // short-circuit, so hasShadow is not evaluated for a null or unset style, and any
                // failed check sets elevation 0.
                val applyElevation = shapeDrawable != null &&
                    !DivChecks.isUnset(shapeDrawable) &&
                    shapeDrawable.hasShadow.evaluate(divContext) as Boolean &&
                    shapeDrawable.shadow == null
                view.setElevation(
                    if (applyElevation) view.getResources().getDimension(R.dimen.div_shadow_elevation) else 0.0f,
                )
            }
        }

        @JvmStatic
        fun applyDividerStyle(view: SeparatorView, dividerStyle: SeparatorStyle?, divContext: Resolver) {
            // Without a style the separator gets a fixed default colour and horizontal
            // orientation.
            if (dividerStyle == null) {
                view.setDividerColor(335544320)
                view.setHorizontal(true)
            } else {
                // The colour expression's number is narrowed to an Int before it is applied.
                view.setDividerColor(
                    (dividerStyle.color.evaluate(divContext) as Number).toInt(),
                )
                // Only an orientation evaluating to HORIZONTAL makes it horizontal; any other
                // value passes false.
                view.setHorizontal(
                    dividerStyle.orientation.evaluate(divContext) == SeparatorOrientation.HORIZONTAL,
                )
            }
        }
    }
}
