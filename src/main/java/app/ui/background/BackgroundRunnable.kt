/*
 * Runs one of many unrelated deferred jobs from a single Runnable type, picking the job by kind
 * and casting target to the type that job expects, so a wrong pairing fails with a
 * ClassCastException only when the job runs. Several jobs keep themselves going: the autoscroll
 * step (7) reposts this instance on animation frames, the page-capture step (9) reposts it after
 * 300 ms, and the settle step (10) posts the request's settleRunnable. Kind 1 delegates to
 * bindIgniteService. Any unlisted kind runs a database invalidation refresh that calls
 * queryInvalidatedTables inside a transaction and then notifies observers.
 */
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
                    // Tears down the media period: every sample queue is reset and loses its DRM
                    // session, then the extractor is released and dropped along with its input.
                    val period = target as ProgressiveMediaPeriod
                    for (sampleQueue in period.sampleQueues) {
                        sampleQueue.reset(true)
                        // Release happens before the field is nulled so the session is handed back
                        // with the queue's own event dispatcher; upstreamFormat is cleared only
                        // when a session existed.
                        val callback: CompletionCallback? = sampleQueue.drmSession
                        if (callback != null) {
                            callback.release(sampleQueue.eventDispatcher)
                            sampleQueue.drmSession = null
                            sampleQueue.upstreamFormat = null
                        }
                    }
                    val extractorHolder = period.extractorHolder
                    val extractor: Extractor? = extractorHolder.extractor as Extractor?
                    if (extractor != null) {
                        extractor.release()
                        // Nulling after release keeps a released extractor from being used again;
                        // extractorInput is cleared even when no extractor was set.
                        extractorHolder.extractor = null
                    }
                    extractorHolder.extractorInput = null
                }
            }
            3 -> {
                val request = target as ConsentFlowRequest
                // Cleared first so the settle step can be posted again while settling continues.
                request.isPosted = false
                val behavior = request.behavior as BottomSheetBehavior<*>
                val dragHelper = behavior.O
                // While the drag helper still has motion left, continueSettlingToState keeps
                // stepping toward targetState; once motion stops and the sheet still reports
                // STATE_SETTLING, j is called with the target state.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    request.continueSettlingToState(request.targetState)
                } else if (behavior.M == BottomSheetBehavior.STATE_SETTLING) {
                    behavior.j(request.targetState)
                }
            }
            4 -> {
                run {
                    val actionBar = target as ToolbarActionBar
                    val cb = actionBar.b
                    // The menu is rebuilt from scratch each time; item-change dispatch is paused
                    // so listeners are not notified for every clear and add, and it is resumed in
                    // finally even if a callback throws.
                    val menu: Menu = actionBar.p()
                    val menuBuilder = menu as? MenuBuilder
                    menuBuilder?.stopDispatchingItemsChanged()
                    try {
                        menu.clear()
                        // If the callback declines to create or prepare panel 0, the menu is
                        // cleared again so no half-built menu remains.
                        if (!cb.onCreatePanelMenu(0, menu) || !cb.onPreparePanel(0, null, menu)) {
                            menu.clear()
                        }
                    } finally {
                        menuBuilder?.startDispatchingItemsChanged()
                    }
                }
            }
            5 -> {
                val view = target as y0_2
                view.n = null
                view.drawableStateChanged()
            }
            6 -> {
                (target as Toolbar).w()
            }
            7 -> {
                val helper = target as h_2
                // Each step runs only while q is true; q is set false when the end time g plus i
                // has passed or e() returns false, which ends the repost chain.
                if (helper.q) {
                    val needsReset: Boolean = helper.o
                    val scroller = helper.b
                    if (needsReset) {
                        helper.o = false
                        // Restart the scroller from the current animation time
                        val startTime: Long = AnimationUtils.currentAnimationTimeMillis()
                        // e and f both take the start time and g is set to -1, so the time-based
                        // stop test below is skipped until g becomes positive.
                        scroller.e = startTime
                        scroller.g = -1L
                        scroller.f = startTime
                        scroller.h = 0.5f
                    }
                    if ((scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i) || !helper.e()) {
                        helper.q = false
                    } else {
                        val view: View = helper.d
                        val needsCancel: Boolean = helper.p
                        if (needsCancel) {
                            helper.p = false
                            val now: Long = SystemClock.uptimeMillis()
                            // The cancel is sent once so the view drops any touch gesture it was
                            // tracking.
                            val obtain = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                            view.onTouchEvent(obtain)
                            obtain.recycle()
                        }
                        // An f of zero means the scroller was never started, so no time delta can
                        // be measured.
                        if (scroller.f == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val now: Long = AnimationUtils.currentAnimationTimeMillis()
                        val alpha = scroller.a(now)
                        val elapsed: Long = now - scroller.f
                        scroller.f = now
                        // The factor 4a − 4a² peaks at 1 when alpha is 0.5 and falls to 0 at alpha
                        // 0 or 1; for example, 16 ms elapsed at alpha 0.5 gives delta = 16 × d,
                        // truncated to Int.
                        val delta = (elapsed * (alpha * 4.0f + -4.0f * alpha * alpha) * scroller.d).toInt()
                        val autoScroller = helper.s
                        autoScroller.scrollListBy(delta)
                        // Reposting on the next animation frame keeps scrolling until the stop
                        // test above clears q.
                        view.postOnAnimation(this)
                    }
                }
            }
            8 -> {
                val pager = target as ViewPager
                pager.setScrollState(ViewPager.SCROLL_STATE_IDLE)
                pager.populate()
            }
            9 -> {
                val activity = target as ChampActivityView
                // The script hands the page's full outer HTML to WebValueCallback; the capture
                // repeats every 300 ms until the activity is finished or retryCount reaches 10, so
                // starting from 0 it runs at most 11 times.
                activity.webView.evaluateJavascript("(function() { return document.documentElement.outerHTML; })();", WebValueCallback(activity, 0))
                if (!activity.finished) {
                    val retryCount = activity.retryCount
                    if (retryCount < 10) {
                        activity.retryCount = retryCount + 1
                        activity.handler.postDelayed(this, 300L)
                    }
                }
            }
            10 -> {
                val request = target as ConsentFlowRequest
                request.isPosted = false
                // Same pattern as kind 3 for a zv behavior: while dragging continues,
                // settleRunnable is posted on the view held by A; otherwise j runs when s equals
                // 2.
                val behavior = request.behavior as zv
                var dragHelper = behavior.t
                if (dragHelper != null && dragHelper.continueSettling()) {
                    val state = request.targetState
                    val shownFormRef = behavior.A
                    // Posting is skipped when the reference is unset or its view is gone, which
                    // ends the settle loop.
                    if (shownFormRef != null && shownFormRef.get() != null) {
                        request.targetState = state
                        val posted = request.isPosted
                        if (!posted) {
                            val view = behavior.A.get() as View
                            view.postOnAnimation(request.settleRunnable as BackgroundRunnable)
                            request.isPosted = true
                        }
                    }
                } else if (behavior.s == 2) {
                    behavior.j(request.targetState)
                }
            }
            11 -> {
                val mediaView = target as MediaView

                // Clear the existing view in MediaView
                mediaView.removeAllViews()

                // Attach happens before initialize, so the new API is already attached when
                // initialize receives this MediaView.
                mediaView.mAdComponentViewApi = null

                // Reinitialize the media view (create a new one)
                mediaView.mMediaViewApi = DynamicLoaderFactory.makeLoader(mediaView.mConstructorParams.context).createMediaViewApi()

                // Attach the new media view API to the MediaView
                mediaView.attachAdComponentViewApi(mediaView.mMediaViewApi)

                // Ensure the media view is reinitialized with the correct parameters
                mediaView.mMediaViewApi.initialize(mediaView.mConstructorParams, mediaView)
            }
            12 -> {
                val layout = (target as TextInputLayout)
                val endLayout = layout.d

                val editIcon = endLayout.i

                // Simulates a tap on the end icon, then skips any state-change animation so the
                // icon shows its new state at once.
                editIcon.performClick()
                editIcon.jumpDrawablesToCurrentState()
            }
            13 -> {
                (target as DragHelper).setDragState(0)
            }
            // Kinds 14, 16 and 17 each push a null value through their relay.
            14 -> {
                (target as EventRelay).deliver(null)
            }
            15 -> {
                val drawable = target as AnimatedContainerDrawable
                // invalidateSelf after animate(true) requests a redraw so the new animation state
                // is drawn.
                drawable.animate(true)
                drawable.invalidateSelf()
            }
            16 -> {
                (target as ResultRelay).deliver(null)
            }
            17 -> {
                (target as StatusRelay).deliver(null)
            }
            else -> {
                run {
                    // The read lock is held across the whole check and query and released in
                    // finally, and pendingRefresh is consumed with compareAndSet so only one
                    // queued refresh does the work.
                    val tracker = target as InvalidationTracker
                    val readLock = tracker.database.readWriteLock.readLock()
                    readLock.lock()
                    val invalidatedTables: Set<Int> = try {
                        // Returns without notifying when initialization fails, no refresh is
                        // pending, or a transaction is already open on the writable database.
                        if (tracker.ensureInitialized() && tracker.pendingRefresh.compareAndSet(true, false)
                            && !tracker.database.openHelper().writableDatabase.inTransaction()) {
                            val writableDatabase = tracker.database.openHelper().writableDatabase
                            writableDatabase.beginTransaction()
                            try {
                                // The query and its cleanup run in one transaction, which is
                                // marked successful only if queryInvalidatedTables returns without
                                // throwing.
                                queryInvalidatedTables().also { writableDatabase.setTransactionSuccessful() }
                            } finally {
                                writableDatabase.endTransaction()
                            }
                        } else {
                            return
                        }
                    } catch (e: IllegalStateException) {
                        // A closed or failing database is logged and treated as having no
                        // invalidated tables, so observers are not notified.
                        Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                        emptySet()
                    } catch (e2: SQLiteException) {
                        Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e2)
                        emptySet()
                    } finally {
                        readLock.unlock()
                    }
                    if (invalidatedTables.isEmpty()) {
                        return
                    }
                    // Observers are notified while the observer map's lock is held, so code that
                    // also locks the map cannot change it during iteration.
                    synchronized(tracker.observerMap) {
                        for (entry in tracker.observerMap) {
                            entry.value.notifyTablesInvalidated(invalidatedTables)
                        }
                    }
                }
            }
        }
    }

    private fun bindIgniteService() {
        // Binds to a remote service in targetPackage under the connection's lock; BIND_AUTO_CREATE
        // creates the service if it is not running, and a null context skips the bind.
        val connection = target as IgniteServiceConnection
        val lock = connection.lock

        synchronized(lock) {
            val intent = Intent()
            intent.setClassName(connection.targetPackage, "com.digitalturbine.ignite.cl.IgniteRemoteService")

            connection.context?.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    fun queryInvalidatedTables(): Set<Int> {
        val tracker = target as InvalidationTracker

        // Collects the first column of each row whose invalidated flag is 1; the set drops
        // duplicate table ids.
        val invalidatedTables = buildSet {
            val cursor = tracker.database.query(SqlQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 1), null)
            cursor.use { cursor ->
                while (cursor.moveToNext()) {
                    val tableId = cursor.getInt(0)
                    add(tableId)
                }
            }
        }

        // The cleanup statement runs only when at least one table was found, and a missing
        // statement throws IllegalStateException, which the refresh caller catches and logs.
        if (!invalidatedTables.isEmpty()) {
            if (tracker.cleanupStatement == null) {
                throw IllegalStateException("Required value was null.")
            }

            val statement = tracker.cleanupStatement
            requireNotNull(statement) { "Required value was null." }

            statement.executeUpdateDelete()
        }

        return invalidatedTables
    }

}
