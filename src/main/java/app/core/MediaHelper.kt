/*
 * Puts many unrelated callback roles into one class whose two untyped fields, primary and
 * secondary, are filled by whichever constructor is used. Each method then casts those fields to
 * the types its role expects. The roles include a timestamp search over a peeked byte window, a
 * template cache with a fallback source, a sorted event-time index with parallel cue lists, a span
 * collector, caption track setup, window-inset merging, install-referrer storage, a tag query and
 * a listener notifier. The companion builds indicator styles from a style description and applies
 * them to a view. Calling a method whose role does not match the constructor used fails with
 * ClassCastException on the first cast.
 */
package app.core

import L9.V_2
import L9.o0_2

import R3.D_2
import R3.F_2
import R3.x

import X2.P_2
import X2.Q_2

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.graphics.Rect
import android.os.Handler
import android.os.RemoteException
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.core.view.J0_2
import androidx.core.view.b0_2
import androidx.core.view.y_2
import androidx.work.impl.WorkDatabase

import app.form.filter.C2
import app.form.filter.E5_2
import app.form.filter.F5_2
import app.form.filter.G5_2
import app.form.filter.U5_2
import app.form.filter.X1
import app.form.filter.Y1
import app.form.filter.h3_2
import app.form.filter.i3_2
import app.form.filter.j3_2
import app.form.filter.k3_2
import app.form.filter.k5
import app.form.filter.l3_2
import app.form.filter.m6_2
import app.form.filter.o6_2

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails

import i0.v_2
import i0.w

import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.reflect.KClass

import n3.B
import n3.t_2

import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
class MediaHelper : D3.h_2, o0_2, R8.a_2, y_2, J1.AdManager, InstallReferrerStateListener, i0.n_2, d3.e_2 {
    /**
     * Holds the first constructor argument or the value built for it; methods cast it to the type
     * their role needs, so it must match the constructor that was used.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Holds the partner value for primary, such as a format-sized output array, a lookup table, a
     * flag or a listener list; it stays null after the no-argument constructor or a non-9 type
     * code.
     */
    @JvmField
    var secondary: Any? = null

    constructor(first: Any?, second: Any?) {
        primary = first
        secondary = second
    }

    /**
     * Creates one slot per caption format, all null until createTracks fills them in the same
     * order as the list.
     */
    constructor(formats: List<*>) {
        primary = formats
        secondary = arrayOfNulls<d3.x>(formats.size)
    }

    /**
     * secondary gets the L9.r_2 table that f reads its per-class holders from.
     */
    constructor(listener: v9.c_2) {
        primary = listener
        secondary = L9.r_2()
    }

    constructor(processor: N0.f_2, workTaskExecutor: Y0.a_2) {
        primary = processor
        secondary = workTaskExecutor
    }

    /**
     * Type 9 starts a tag-and-value state with an empty listener list for update; any other code
     * creates an empty map for getSnapshot and leaves secondary null, so the first snapshot is
     * built lazily.
     */
    constructor(type: Int) {
        when (type) {
            9 -> {
                primary = Z7.j_2(C7.a_2.b, null)
                secondary = ArrayList<Any?>()
            }
            else -> {
                primary = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * The flag starts false and is set once the class lookup in createExtractor fails, after which
     * no lookup is tried again.
     */
    constructor(factory: com.facebook.appevents.m_2) {
        primary = factory
        secondary = AtomicBoolean(false)
    }

    constructor()

    companion object {
        /**
         * Builds the indicator style from the given description and applies it to the view.
         */
        @JvmStatic
        fun applyStyle(view: f8.s_2, resolver: Q8.i, style: i3_2) {
            val metrics = view.resources.displayMetrics
            val borderToActiveWidth: k5? = style.d
            val fActiveSizeValue = (style.c.a(resolver) as Number).toDouble().toFloat()
            val fInactiveSizeValue = (style.v.a(resolver) as Number).toDouble().toFloat()
            var animation = 1
            val normalWidth: Q8.f_2 = style.q
            val borderToMinimumWidth: k5? = style.s
            val borderToInactiveWidth: k5? = style.r
            // The base border is picked in a fixed order: style.s at factor 1, else style.d
            // divided by the active size, else style.r divided by the inactive size, else the
            // shape in style.A. For example, an active size of 2.0 gives factor 0.5.
            var normalBorder: z4.b_2?
            if (borderToMinimumWidth != null) {
                normalBorder = resolveBorder(borderToMinimumWidth, metrics, resolver, normalWidth, 1.0f)
            } else if (borderToActiveWidth != null) {
                normalBorder = resolveBorder(borderToActiveWidth, metrics, resolver, normalWidth, 1 / fActiveSizeValue)
            } else {
                normalBorder = if (borderToInactiveWidth != null) {
                    resolveBorder(borderToInactiveWidth, metrics, resolver, normalWidth, 1 / fInactiveSizeValue)
                } else {
                    null
                }
                if (normalBorder == null) {
                    val shape: G5_2 = style.A
                    if (shape is F5_2) {
                        normalBorder = resolveBorder(shape.b, metrics, resolver, normalWidth, 1.0f)
                    } else {
                        // Only F5_2 and E5_2 shapes are handled; any other shape throws E4.n_2.
                        if (shape !is E5_2) {
                            throw E4.n_2()
                        }
                        // A rounded shape uses the radius resolved from shape.b.b with the normal
                        // color, scaled by 1.0.
                        val radius = d2.c_2.f1(shape.b.b, metrics, resolver)
                        val itemsColor = (normalWidth.a(resolver) as Number).toInt()
                        val size = I8.d_2(radius * 1.0f)
                        normalBorder = I8.f_2(itemsColor, size)
                    }
                }
            }
            val activeColor: Q8.f_2 = style.b
            // Without its own config, the active border reuses the base border rescaled by the
            // active size and recolored with the active color; the inactive one keeps the base
            // color (null color) and uses the inactive size.
            val borderForActive: z4.b_2 = if (borderToActiveWidth != null) {
                resolveBorder(borderToActiveWidth, metrics, resolver, activeColor, 1.0f)
            } else {
                adjustBorderWidth(normalBorder, fActiveSizeValue, activeColor.a(resolver) as Int?)
            }
            val borderForInactive: z4.b_2 = if (borderToInactiveWidth != null) {
                resolveBorder(borderToInactiveWidth, metrics, resolver, normalWidth, 1.0f)
            } else {
                adjustBorderWidth(normalBorder, fInactiveSizeValue, null)
            }
            // The animation code is 1 by default, 2 for WORM and 3 for SLIDER.
            val animationType = style.h.a(resolver) as h3_2
            if (animationType == h3_2.WORM) {
                animation = 2
            } else if (animationType == h3_2.SLIDER) {
                animation = 3
            }
            var placement: l3_2? = style.t
            // With no placement given, a default j3_2 is built from style.B, so the margins branch
            // only ever sees j3_2 or k3_2.
            if (placement == null) {
                val defaultPlacement = Y1(style.B)
                placement = j3_2(defaultPlacement)
            }
            val margins: I8.c_2
            if (placement is j3_2) {
                val spaceBetweenCenters: C2 = placement.b.a
                val itemSpacing = d2.c_2.d1(spaceBetweenCenters, metrics, resolver)
                margins = I8.a_2(itemSpacing)
            } else {
                if (placement !is k3_2) {
                    throw E4.n_2()
                }
                val stretch: m6_2 = placement.b
                val itemSpacing = d2.c_2.d1(stretch.a, metrics, resolver)
                val maxVisibleItems = (stretch.b.a(resolver) as Number).toLong()
                // Clamps the long value into the int range.
                val highBits = maxVisibleItems shr 31
                // A value of 3,000,000,000 shifted right by 31 gives 1, so it becomes
                // Int.MAX_VALUE; any value from -2^31 to 2^31-1 leaves 0 or -1 and converts
                // unchanged.
                val visibleCount = if (highBits != 0L && highBits != -1L) {
                    if (maxVisibleItems > 0L) Int.MAX_VALUE else Int.MIN_VALUE
                } else {
                    maxVisibleItems.toInt()
                }
                margins = I8.b_2(itemSpacing, visibleCount)
            }
            view.setStyle(I8.h_2(animation, borderForActive, normalBorder, borderForInactive, margins))
        }

        /**
         * Scales the size of the given shape by the factor, optionally replacing its color.
         */
        @JvmStatic
        fun adjustBorderWidth(original: z4.b_2?, itemWidth: Float, color: Int?): z4.b_2 {
            // Handles only I8.g_2 and I8.f_2; any other value, including null, throws E4.n_2. A
            // null color keeps the shape's own color.
            if (original is I8.g_2) {
                val itemColor = color ?: original.b
                val corners = original.c
                return d2.c_2.i0(itemColor, corners.c, corners.d, corners.e, itemWidth, original.d, original.e)
            }
            if (original !is I8.f_2) {
                throw E4.n_2()
            }
            val itemColor = color ?: original.b
            val radius = original.c.c
            // For the rounded case the radius is multiplied directly: radius 4 and width 1.5 give
            // 6.
            return I8.f_2(itemColor, I8.d_2(radius * itemWidth))
        }

        @JvmStatic
        fun resolveBorder(
            config: k5, metrics: DisplayMetrics, resolver: Q8.i, colorReference: Q8.f_2, factor: Float
        ): I8.g_2 {
            // Stroke units default to DP when the stroke or its unit is absent; a missing stroke
            // leaves both stroke width and stroke color null.
            val stroke: o6_2? = config.e
            val units = stroke?.b?.a(resolver) as U5_2? ?: U5_2.DP
            val borderWidth: Int? = stroke?.c?.let { width ->
                d2.c_2.i1((width.a(resolver) as Number).toLong(), metrics, units)
            }
            // config.a wins over colorReference when present, so callers pass the fallback color
            // that suits the active or inactive item.
            val itemColor = ((config.a ?: colorReference).a(resolver) as Number).toInt()
            val cornerRadius = d2.c_2.f1(config.d, metrics, resolver)
            val itemWidth = d2.c_2.f1(config.c, metrics, resolver)
            val itemHeight = d2.c_2.f1(config.b, metrics, resolver)
            val strokeWidth = borderWidth?.toFloat()
            val strokeColor = stroke?.a?.a(resolver) as Int?
            return d2.c_2.i0(itemColor, cornerRadius, itemWidth, itemHeight, factor, strokeWidth, strokeColor)
        }
    }

    override fun a(): W3.d_2 {
        return secondary as W3.d_2
    }

    @Throws(IOException::class)
    override fun b(input: d3.h_2, targetTimestamp: Long): d3.d_2 {
        val inputPosition = input.f
        // At most 20000 bytes from the current position are examined: with 8000 bytes between
        // inputPosition and input.d, 8000 are peeked.
        val bytesToSearch = Math.min(20000L, input.d - inputPosition).toInt()
        val packetBuffer = secondary as x
        packetBuffer.C(bytesToSearch)
        input.peekFully(packetBuffer.a, 0, bytesToSearch, false)
        var lastPackEndPosition = -1
        // This value marks that no timestamp has been found yet; the first-match branch and the
        // final return both test for it.
        var lastScrTimeUs = -9223372036854775807L
        var lastScrPosition = -1
        // Walks the peeked bytes pack by pack and compares each SCR timestamp with the target.
        while (packetBuffer.a() >= 4) {
            if (g3.a_2.H(packetBuffer.b, packetBuffer.a) != 442) {
                packetBuffer.G(1)
                continue
            }
            packetBuffer.G(4)
            val scrValue = t_2.c(packetBuffer)
            if (scrValue != -9223372036854775807L) {
                val scrTimeUs = (primary as D_2).b(scrValue)
                // The first timestamp past the target returns code -1 with that time when nothing
                // earlier was seen, or otherwise code 0 at the start of the last earlier match.
                // Example: target 5,000,000, an earlier match of 4,800,000 at offset 300, then
                // 5,200,000, returns position inputPosition plus 300.
                if (scrTimeUs > targetTimestamp) {
                    return if (lastScrTimeUs == -9223372036854775807L) {
                        d3.d_2(-1, scrTimeUs, inputPosition)
                    } else {
                        d3.d_2(0, -9223372036854775807L, inputPosition + lastScrPosition)
                    }
                }
                // A timestamp less than 100000 below the target is accepted: for target 5,000,000,
                // a value of 4,950,000 returns code 0 at the current read offset.
                if (100000L + scrTimeUs > targetTimestamp) {
                    val position = inputPosition + packetBuffer.b
                    return d3.d_2(0, -9223372036854775807L, position)
                }
                lastScrPosition = packetBuffer.b
                lastScrTimeUs = scrTimeUs
            }
            // limit is read before skipping, so each bail-out below can move to it when a length
            // would run past the data.
            val limit = packetBuffer.c
            // Skips the rest of the current pack.
            run skipPack@{
                if (packetBuffer.a() < 10) {
                    packetBuffer.F(limit)
                    return@skipPack
                }
                packetBuffer.G(9)
                // Only the low three bits of this byte count as the stuffing length, so it is 0 to
                // 7.
                val stuffingLength = packetBuffer.u() and 7
                if (packetBuffer.a() < stuffingLength) {
                    packetBuffer.F(limit)
                    return@skipPack
                }
                packetBuffer.G(stuffingLength)
                if (packetBuffer.a() < 4) {
                    packetBuffer.F(limit)
                    return@skipPack
                }
                if (g3.a_2.H(packetBuffer.b, packetBuffer.a) == 443) {
                    packetBuffer.G(4)
                    val headerLength = packetBuffer.z()
                    if (packetBuffer.a() < headerLength) {
                        packetBuffer.F(limit)
                        return@skipPack
                    }
                    packetBuffer.G(headerLength)
                }
                while (packetBuffer.a() >= 4) {
                    val nextStartCode = g3.a_2.H(packetBuffer.b, packetBuffer.a)
                    // Stops at a 442 or 441 code, or at any word whose top three bytes are not 0,
                    // 0, 1, and leaves that word for the outer loop.
                    if (nextStartCode == 442 || nextStartCode == 441 || (nextStartCode ushr 8) != 1) {
                        break
                    }
                    packetBuffer.G(4)
                    if (packetBuffer.a() < 2) {
                        packetBuffer.F(limit)
                        break
                    }
                    val packetLength = packetBuffer.z()
                    // The jump is capped at limit, so a length larger than the remaining data
                    // cannot move past it.
                    packetBuffer.F(Math.min(packetBuffer.c, packetBuffer.b + packetLength))
                }
            }
            // Recorded after each pack, so the fallback result points just past the last pack
            // scanned.
            lastPackEndPosition = packetBuffer.b
        }
        // If no timestamp crossed the target, code -2 returns the last timestamp seen, positioned
        // at the end of the last pack; if none was found at all, d3.d_2.d is returned.
        return if (lastScrTimeUs != -9223372036854775807L) {
            d3.d_2(-2, lastScrTimeUs, inputPosition + lastPackEndPosition)
        } else {
            d3.d_2.d
        }
    }

    override fun c(templateId: String, json: JSONObject): P8.b_2 {
        return R4.c_2.a(this, templateId, json)
    }

    override fun d(activity: Activity) {
    }

    override fun e(): Boolean {
        return false
    }

    override fun f(kc: KClass<*>): H9.b_2 {
        // Each class key maps to a holder whose cached value is reused. On a miss, the holder
        // computes the value from a D7.b_2 built with this object and kc, and the .a of that
        // result is returned.
        val reference = (secondary as L9.r_2).get(a.b_2.r(kc)) as V_2
        val cached = reference.a.get()
        return ((cached ?: reference.a(D7.b_2(2, this, kc))) as L9.j_2).a
    }

    override fun g(f_: J1.f_2): Boolean {
        return false
    }

    override fun get(templateId: String): P8.b_2? {
        // Checks the primary cache first and falls back to secondary. A hit from secondary is
        // stored, but misses are not, so a missing id reaches secondary on every call.
        val cache = primary as G7.c_2
        val cached = cache.b.get(templateId) as P8.b_2?
        if (cached != null) {
            return cached
        }
        val loaded = (secondary as R8.a_2).get(templateId)
        if (loaded != null) {
            cache.b.put(templateId, loaded)
            return loaded
        }
        return null
    }

    override fun getCues(timeUs: Long): List<*> {
        // primary and secondary are parallel lists: the cue list at a position belongs to the
        // event time at the same position. An index of -1 yields an empty list.
        val index = F_2.d(secondary as List<Long>, timeUs, false)
        if (index == -1) {
            return Collections.emptyList<Any>()
        }
        return (primary as List<*>)[index] as List<*>
    }

    override fun getEventTime(index: Int): Long {
        // Both bounds are passed to R3.b_2.e before the list is read.
        R3.b_2.e(index >= 0)
        val eventTimes = secondary as List<*>
        R3.b_2.e(index < eventTimes.size)
        return eventTimes[index] as Long
    }

    override fun getEventTimeCount(): Int {
        return (secondary as List<*>).size
    }

    override fun getNextEventTimeIndex(timeUs: Long): Int {
        F_2.a
        val eventTimes = secondary as List<Long>
        // binarySearch expects secondary sorted ascending. A miss returns -(insertion point)-1,
        // and xor -1 turns it back into the insertion point; a hit is moved past every equal
        // entry. For times 10, 20, 20, 30: 20 gives 3, 25 gives 3 (from -4), and 35 gives 4, which
        // is past the end and returns -1.
        var index = Collections.binarySearch(eventTimes, timeUs)
        if (index < 0) {
            index = index xor -1
        } else {
            val size = eventTimes.size
            while (++index < size && eventTimes[index].compareTo(timeUs) == 0) {
            }
        }
        return if (index >= eventTimes.size) -1 else index
    }

    override fun getResult(): Any? {
        // Stays null until i has added at least one span.
        return primary as i0.y_2?
    }

    override fun h(): String {
        return primary as String
    }

    override fun i(sequence: CharSequence, start: Int, end: Int, rasterizer: v_2): Boolean {
        // When bit 4 of rasterizer.c is set, the range is accepted without adding a span.
        if ((rasterizer.c and 4) > 0) {
            return true
        }
        if (primary as i0.y_2? == null) {
            // The span holder is created on the first span only, and a non-Spannable sequence is
            // first copied into a SpannableString. Later calls reuse the holder even if a
            // different sequence is passed.
            primary = i0.y_2(if (sequence is Spannable) sequence else SpannableString(sequence))
        }
        val span = w(rasterizer)
        (primary as i0.y_2).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return true
    }

    override fun j() {
        val emptyBytes = F_2.f
        (secondary as x).D(emptyBytes, emptyBytes.size)
    }

    fun consumeUserData(timeUs: Long, data: x) {
        // With fewer than 9 readable bytes, the data is left unread.
        if (data.a() < 9) {
            return
        }
        val startCode = data.g()
        val identifier = data.g()
        val dataType = data.u()
        // Forwards the payload only for the expected start code, identifier and data type.
        if (startCode == 434 && identifier == 1195456820 && dataType == 3) {
            // The outputs array is filled only by createTracks, so before that runs every slot
            // passed here is null.
            z4.b_2.f(timeUs, data, secondary as Array<d3.x?>)
        }
    }

    fun createTracks(output: d3.m_2, idGenerator: B) {
        // Builds one output per format in list order and stores it at the same index, which is the
        // array consumeUserData later hands on.
        var index = 0
        while (true) {
            val outputs = secondary as Array<d3.x?>
            if (index >= outputs.size) {
                return
            }
            idGenerator.a()
            idGenerator.b()
            val trackOutput = output.track(idGenerator.d, 3)
            val format = (primary as List<*>)[index] as Q_2
            val mimeType = format.n
            // Only the two closed-caption mime types pass; the check goes to R3.b_2.d with a
            // message naming the bad type.
            val isClosedCaption = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            R3.b_2.d("Invalid closed caption mime type provided: $mimeType", isClosedCaption)
            // The new format copies format.f, d, F and p along with the mime type, and its id is
            // read from idGenerator.e after the second b() call.
            val builder = P_2()
            idGenerator.b()
            builder.a = idGenerator.e
            builder.k = mimeType
            builder.d = format.f
            builder.c = format.d
            builder.C = format.F
            builder.m = format.p
            trackOutput.d(Q_2(builder))
            outputs[index] = trackOutput
            index++
        }
    }

    fun postCounters(counters: b3.d_2) {
        synchronized(counters) {}
        // With no handler in primary, the counters are not posted.
        val handler = primary as Handler?
        if (handler != null) {
            handler.post(Z2.m_2(this, counters, 1))
        }
    }

    fun createExtractor(vararg args: Any?): d3.k_2? {
        // The AtomicBoolean is also the lock, so lookups run one at a time and later callers see
        // the flag an earlier failure set.
        val loadFailed = secondary as AtomicBoolean
        // A missing extension class is remembered so the lookup is not repeated.
        val constructor: Constructor<*>? = synchronized(loadFailed) {
            if (!(secondary as AtomicBoolean).get()) {
                try {
                    (primary as com.facebook.appevents.m_2).e()
                } catch (e: ClassNotFoundException) {
                    (secondary as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    // Failures other than a missing class are rethrown wrapped and leave the flag
                    // false, so the next call tries again.
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            // Any failure of the constructor, including wrong arguments, becomes an
            // IllegalStateException.
            return constructor.newInstance(*args) as d3.k_2
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    override fun onApplyWindowInsets(view: View, insets: J0_2): J0_2 {
        val applied = b0_2.o(view, insets)
        // When applied.a.n() is true, the insets are returned as they are and the children are not
        // visited.
        if (applied.a.n()) {
            return applied
        }
        val left = applied.b()
        // The same Rect is reused on every call; all four sides are overwritten before the loop,
        // so nothing from a previous call remains.
        val bounds = primary as Rect
        bounds.left = left
        bounds.top = applied.d()
        bounds.right = applied.c()
        bounds.bottom = applied.a()
        val pager: ViewGroup = secondary as androidx.viewpager.widget.k_2
        val childCount = pager.childCount
        for (index in 0 until childCount) {
            val childInsets = b0_2.c(pager.getChildAt(index), applied)
            // Each side keeps the smallest value across the pager's own insets and every child's
            // result. Example: pager left 48 with children reporting 0 and 48 gives left 0.
            bounds.left = Math.min(childInsets.b(), bounds.left)
            bounds.top = Math.min(childInsets.d(), bounds.top)
            bounds.right = Math.min(childInsets.c(), bounds.right)
            bounds.bottom = Math.min(childInsets.a(), bounds.bottom)
        }
        return applied.f(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    override fun onInstallReferrerServiceDisconnected() {
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // When v2.a_2.b(this) is true, the callback does nothing, not even ending the connection.
        if (v2.a_2.b(this)) {
            return
        }
        val referrerClient = primary as InstallReferrerClient
        try {
            // FEATURE_NOT_SUPPORTED still marks the referrer as updated so it is not asked for
            // again.
            if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                // Response codes other than OK and FEATURE_NOT_SUPPORTED store nothing, so the
                // flag stays unset.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED) {
                    com.facebook.o_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE).edit()
                        .putBoolean("is_referrer_updated", true).apply()
                }
            } else {
                val installReferrer: ReferrerDetails = try {
                    referrerClient.installReferrer
                } catch (e: RemoteException) {
                    // On a remote failure nothing is stored and the flag stays unset; the
                    // connection is ended.
                    referrerClient.endConnection()
                    return
                }
                val referrerUrl = installReferrer.installReferrer
                // The referrer string is stored only when D9.l_2.o0 matches one of the two given
                // strings; the updated flag is set either way.
                if (referrerUrl != null &&
                    (D9.l_2.o0(referrerUrl, "fb", false) || D9.l_2.o0(referrerUrl, "facebook", false))
                ) {
                    com.facebook.o_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE).edit()
                        .putString("install_referrer", referrerUrl).apply()
                }
                com.facebook.o_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE).edit()
                    .putBoolean("is_referrer_updated", true).apply()
            }
            // Errors while ending the connection are ignored, and the values already stored are
            // kept.
            try {
                referrerClient.endConnection()
            } catch (e: Exception) {
            }
        } catch (e: Throwable) {
            // Any other throwable is handed to v2.a_2.a with this object instead of being thrown.
            v2.a_2.a(this, e)
        }
    }

    @Synchronized
    fun getSnapshot(): Map<*, *> {
        // The unmodifiable copy is built once and cached in secondary. Nothing here clears the
        // cache, so later changes to the map in primary do not appear in it.
        if (secondary as Map<*, *>? == null) {
            secondary = Collections.unmodifiableMap(HashMap<Any?, Any?>(primary as HashMap<*, *>))
        }
        return secondary as Map<*, *>
    }

    fun getTagsForWorkSpecId(id: String?): ArrayList<String?> {
        // DISTINCT means each tag appears at most once.
        val statement = z0.j_2.d(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        // A null id is bound through statement.l(1) instead of the string bind.
        if (id == null) {
            statement.l(1)
        } else {
            statement.b(1, id)
        }
        val database = primary as WorkDatabase
        database.b()
        val cursor: Cursor = database.n(statement, null)
        // The cursor and the statement are closed in finally, even when reading a row throws; a
        // NULL tag is kept as a null entry.
        val tags = try {
            val list = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                list.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            list
        } finally {
            cursor.close()
            statement.release()
        }
        return tags
    }

    fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val cardView = secondary as CardView
        // Stores the raw insets on the card, then adds the content padding side by side: left 4
        // with content padding 8 gives 12.
        cardView.f.set(left, top, right, bottom)
        val contentPadding = cardView.d
        CardView.a(
            cardView,
            left + contentPadding.left,
            top + contentPadding.top,
            right + contentPadding.right,
            bottom + contentPadding.bottom
        )
    }

    fun stopWork(workSpecId: N0.k_2, reason: Int) {
        // The false flag and the reason go into the W0.o_2 task, which is handed to secondary to
        // run instead of being run here.
        val stopWorkTask = W0.o_2(primary as N0.f_2, workSpecId, false, reason)
        (secondary as Y0.b_2).a(stopWorkTask)
    }

    fun update(tag: C7.a_2, value: X1?) {
        // Nothing happens when the tag is equal and the value is the same instance; an equal but
        // different value object still replaces the state and notifies.
        if (tag == (primary as Z7.j_2).a && (primary as Z7.j_2).b === value) {
            return
        }
        primary = Z7.j_2(tag, value)
        // Listeners are called in list order with the new state; this class never adds any itself.
        for (listener in secondary as ArrayList<v9.c_2>) {
            listener.invoke(primary as Z7.j_2)
        }
    }
}
