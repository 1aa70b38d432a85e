package app.ui.background

import app.agents.SqlQuery

import app.tasks3.ProgressiveMediaPeriod

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.os.SystemClock
import android.util.Log
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils

import androidx.appcompat.app.ToolbarActionBar
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.y0_2
import androidx.core.widget.h_2
import androidx.viewpager.widget.ViewPager

import app.football.stream.team.sports.live.tv.activities.ChampActivityView

import app.playback.CompletionCallback

import com.velvovik.internal.consent.zv
import com.facebook.ads.MediaView
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout

import app.extractor.Extractor

import app.room.InvalidationTracker

import app.dispatch.IgniteServiceConnection
import app.consent.ConsentFlowRequest
import app.web.WebValueCallback
import app.menu.MenuBuilder
import app.widget.DragHelper
import app.drawable.AnimatedContainerDrawable
import app.events.EventRelay
import app.events.ResultRelay
import app.events.StatusRelay

/**
 * One Runnable type serves many targets. The kind picks the branch, and target must be the type
 * that branch casts to, or run() throws ClassCastException.
 */
class BackgroundRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as AdapterCallbacks).adapter.notifyChanged()
            }
            1 -> {
                this.bindIgniteService()
            }
            2 -> {
                run {
                    val c = target as ProgressiveMediaPeriod
                    // Every sample queue is reset. A held DRM session is released once and then
                    // nulled so a later reset cannot release it again.
                    for (sampleQueue in c.sampleQueues) {
                        sampleQueue.reset(true)
                        val callback: CompletionCallback? = sampleQueue.drmSession
                        if (callback != null) {
                            callback.release(sampleQueue.eventDispatcher)
                            sampleQueue.drmSession = null
                            sampleQueue.upstreamFormat = null
                        }
                    }
                    val heightDisplayer = c.extractorHolder
                    val curve: Extractor? = heightDisplayer.extractor as Extractor?
                    if (curve != null) {
                        curve.release()
                        heightDisplayer.extractor = null
                    }
                    // The extractor input is cleared even when no extractor was held.
                    heightDisplayer.extractorInput = null
                }
            }
            3 -> {
                val c = target as ConsentFlowRequest
                // The flag is cleared first so continueSettlingToState can post this runnable
                // again.
                c.isPosted = false
                val dialogInterface = c.behavior as BottomSheetBehavior<*>
                val parcelable = dialogInterface.O
                if (parcelable != null && parcelable.continueSettling()) {
                    c.continueSettlingToState(c.targetState)
                } else if (dialogInterface.M == 2) {
                    dialogInterface.j(c.targetState)
                }
            }
            4 -> {
                run {
                    val c = target as ToolbarActionBar
                    val cb = c.b
                    val menu: Menu = c.p()
                    val menuBuilder = menu as? MenuBuilder
                    // Item-change dispatch is paused during the rebuild and resumed in finally,
                    // even if a callback throws.
                    menuBuilder?.stopDispatchingItemsChanged()
                    try {
                        menu.clear()
                        // If either panel callback declines, the menu is cleared again so a
                        // half-built menu is never shown.
                        if (!cb.onCreatePanelMenu(0, menu) || !cb.onPreparePanel(0, null, menu)) {
                            menu.clear()
                        }
                    } finally {
                        menuBuilder?.startDispatchingItemsChanged()
                    }
                }
            }
            5 -> {
                val c = target as y0_2
                c.n = null
                c.drawableStateChanged()
            }
            6 -> {
                (target as Toolbar).w()
            }
            7 -> {
                val c = target as h_2
                if (c.q) {
                    val needsReset: Boolean = c.o
                    val scroller = c.b
                    // A value of -1 in g means no stop time is set, so the expiry check below
                    // cannot fire until one is set.
                    if (needsReset) {
                        c.o = false
                        // Restart the scroller from the current animation time
                        val startTime: Long = AnimationUtils.currentAnimationTimeMillis()
                        scroller.e = startTime
                        scroller.g = -1L
                        scroller.f = startTime
                        scroller.h = 0.5f
                    }
                    if ((scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i) || !c.e()) {
                        c.q = false
                    } else {
                        val view: View = c.d
                        val needsCancel: Boolean = c.p
                        if (needsCancel) {
                            c.p = false
                            val now: Long = SystemClock.uptimeMillis()
                            // Action 3 is ACTION_CANCEL. It is sent once so the view drops any
                            // touch gesture it was tracking.
                            val obtain = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0)
                            view.onTouchEvent(obtain)
                            obtain.recycle()
                        }
                        // Zero in f means the scroller was never started, so there is no previous
                        // frame time to measure from.
                        if (scroller.f == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val now: Long = AnimationUtils.currentAnimationTimeMillis()
                        val alpha = scroller.a(now)
                        // Elapsed time since the last frame. f is then moved to now, so each frame
                        // measures only its own interval.
                        val maxWidth: Long = now - scroller.f
                        scroller.f = now
                        // 4α − 4α² is 0 at α = 0 and α = 1 and peaks at 1 when α = 0.5. For
                        // example, 16 ms elapsed, α = 0.5 and d = 2 gives a delta of 32.
                        val delta = (maxWidth * (alpha * 4.0f + -4.0f * alpha * alpha) * scroller.d).toInt()
                        val autoScroller = c.s
                        autoScroller.scrollListBy(delta)
                        // Runs again on the next frame until q is cleared above.
                        view.postOnAnimation(this)
                    }
                }
            }
            8 -> {
                val c = target as ViewPager
                c.setScrollState(0)
                c.populate()
            }
            9 -> {
                val c = target as ChampActivityView
                c.webView.evaluateJavascript("(function() { return document.documentElement.outerHTML; })();", WebValueCallback(c, 0))
                // This reposts only while retryCount is below 10. Starting from 0, that gives 10
                // reposts 300 ms apart, about 3 seconds.
                if (!c.finished) {
                    val retryCount = c.retryCount
                    if (retryCount < 10) {
                        c.retryCount = retryCount + 1
                        c.handler.postDelayed(this, 300L)
                    }
                }
            }
            10 -> {
                val c = target as ConsentFlowRequest
                c.isPosted = false
                val dialogInterface = c.behavior as zv
                var parcelable = dialogInterface.t
                // It posts only while the shown view is still referenced and no settle runnable is
                // already pending.
                if (parcelable != null && parcelable.continueSettling()) {
                    val webView = c.targetState
                    val shownFormRef = dialogInterface.A
                    if (shownFormRef != null && shownFormRef.get() != null) {
                        c.targetState = webView
                        val posted = c.isPosted
                        if (!posted) {
                            val view = dialogInterface.A.get() as View
                            view.postOnAnimation(c.settleRunnable as BackgroundRunnable)
                            c.isPosted = true
                        }
                    }
                } else if (dialogInterface.s == 2) {
                    dialogInterface.j(c.targetState)
                }
            }
            11 -> {
                val c = target as MediaView

                // Clear the existing view in MediaView
                c.removeAllViews()

                // The old component reference is dropped before a new media view API is created
                // and attached.
                c.mAdComponentViewApi = null

                // Reinitialize the media view (create a new one)
                c.mMediaViewApi = DynamicLoaderFactory.makeLoader(c.mConstructorParams.context).createMediaViewApi()

                // Attach the new media view API to the MediaView
                c.attachAdComponentViewApi(c.mMediaViewApi)

                // Ensure the media view is reinitialized with the correct parameters
                c.mMediaViewApi.initialize(c.mConstructorParams, c)
            }
            12 -> {
                val layout = (target as TextInputLayout)
                val endLayout = layout.d

                val editIcon = endLayout.i

                editIcon.performClick()
                // This skips the drawable state-change animation after the programmatic click.
                editIcon.jumpDrawablesToCurrentState()
            }
            13 -> {
                (target as DragHelper).setDragState(0)
            }
            14 -> {
                (target as EventRelay).deliver(null)
            }
            15 -> {
                val c = target as AnimatedContainerDrawable
                c.animate(true)
                c.invalidateSelf()
            }
            16 -> {
                (target as ResultRelay).deliver(null)
            }
            17 -> {
                (target as StatusRelay).deliver(null)
            }
            else -> {
                run {
                    val c = target as InvalidationTracker
                    // The read lock is held through the check and the query, and released in
                    // finally. That includes the early return, which leaves run() entirely.
                    val readLock = c.database.readWriteLock.readLock()
                    readLock.lock()
                    val arraySet: Set<Int> = try {
                        // compareAndSet lets only one refresh consume a pending request. The
                        // refresh is skipped if a transaction is already open.
                        if (c.ensureInitialized() && c.pendingRefresh.compareAndSet(true, false)
                            && !c.database.openHelper().writableDatabase.inTransaction()) {
                            val writableDatabase = c.database.openHelper().writableDatabase
                            writableDatabase.beginTransaction()
                            try {
                                // Reading the flags and resetting them share one transaction, so a
                                // change made between the two cannot be lost.
                                queryInvalidatedTables().also { writableDatabase.setTransactionSuccessful() }
                            } finally {
                                writableDatabase.endTransaction()
                            }
                        } else {
                            return
                        }
                    } catch (e: IllegalStateException) {
                        // A closed or failing database is logged and treated as no invalidated
                        // tables.
                        Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                        emptySet()
                    } catch (e2: SQLiteException) {
                        Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e2)
                        emptySet()
                    } finally {
                        readLock.unlock()
                    }
                    if (arraySet.isEmpty()) {
                        return
                    }
                    // Observers are notified while holding the observerMap lock, so the map cannot
                    // change during iteration.
                    synchronized(c.observerMap) {
                        for (entry in c.observerMap) {
                            entry.value.notifyTablesInvalidated(arraySet)
                        }
                    }
                }
            }
        }
    }

    private fun bindIgniteService() {
        val c = target as IgniteServiceConnection
        val lock = c.lock

        synchronized(lock) {
            val intent = Intent()
            intent.setClassName(c.targetPackage, "com.digitalturbine.ignite.cl.IgniteRemoteService")

            // With a null context, no bind is attempted.
            c.context?.bindService(intent, c, Context.BIND_AUTO_CREATE)
        }
    }

    fun queryInvalidatedTables(): Set<Int> {
        val c = target as InvalidationTracker

        val invalidatedTables = buildSet {
            // The first column of each flagged row is collected as a table id.
            val cursor = c.database.query(SqlQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 1), null)
            cursor.use { cursor ->
                while (cursor.moveToNext()) {
                    val tableId = cursor.getInt(0)
                    add(tableId)
                }
            }
        }

        // The reset statement runs only when something was found, and it must exist at that point.
        if (!invalidatedTables.isEmpty()) {
            val c2 = target as InvalidationTracker
            if (c2.cleanupStatement == null) {
                throw IllegalStateException("Required value was null.".toString())
            }

            val statement = c2.cleanupStatement
            requireNotNull(statement) { "Required value was null.".toString() }

            statement.executeUpdateDelete()
        }

        return invalidatedTables
    }

}
