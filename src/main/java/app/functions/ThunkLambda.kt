/*
 * One no-argument function class whose behaviour is chosen by kind; each branch casts source to
 * the type it needs and returns a value or Unit. The branches are unrelated: they open SQLite
 * databases, reserve a file for one data store, hash setup, build keys, and decode a bitmap with
 * EXIF orientation and downsampling. A kind paired with the wrong source fails at its first cast
 * with ClassCastException. The image branch reads one buffered stream up to three times: bounds
 * and EXIF through peeks, then the pixels.
 */
package app.functions

import L9.d0_2

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build

import androidx.compose.runtime.State
import androidx.navigation.A

import app.ui.i0_2

import com.inmobi.media.F0_2

import f0.K_2

import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar

import kotlinx.coroutines.flow.Flow

import okio.buffer

/**
 * Nothing is cached, so every invoke reruns its branch, and kinds that open or reserve resources
 * do so again on each call.
 */
class ThunkLambda(val source: Any?, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> source
        1 -> {
            val owner = source as E0.g_2
            // Uses owner.c as given unless the device runs API 23 or later, a name is set and flag
            // f is true; only then is the database placed under the no-backup files directory by
            // absolute path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || owner.c == null || !owner.f) {
                E0.f_2(
                    owner.b,
                    owner.c,
                    Y4.c_2(3),
                    owner.d,
                    owner.g
                )
            } else {
                E0.f_2(
                    owner.b,
                    File(owner.b.getNoBackupFilesDir(), owner.c!!).absolutePath,
                    Y4.c_2(3),
                    owner.d,
                    owner.g
                )
            }.apply {
                // Applied to whichever helper the branch above built, so both paths honour
                // owner.i.
                setWriteAheadLoggingEnabled(owner.i)
            }
        }

        2 -> F2.b_2(source as F2.c_2, 0)
        // Builds a value under the fixed serial name kotlinx.serialization.Polymorphic with an
        // empty J9.g_2 array and a D9.f_2 builder, then passes it with source's a_5 to J9.b_2.
        3 -> androidx.appcompat.app.a_2.f(
            "kotlinx.serialization.Polymorphic",
            J9.c_2.b,
            emptyArray<J9.g_2>(),
            D9.f_2(source as H9.e_2, 3)
        ).run {
            J9.b_2(
                this,
                (source as H9.e_2).a_5
            )
        }

        4 -> ((source as c9.a_2).get() as T8.j_2).a
        5 -> d0_2.e(source as J9.h_2, (source as J9.h_2).k)
        // One null slot per flow in the source array; for example, 3 flows give a 3-element array
        // of nulls.
        6 -> arrayOfNulls<R0.c_2>((source as Array<Flow<*>>).size)
        7 -> R7.b_2(R7.a_2.c(source as R7.a_2))
        8 -> {
            (source as T7.f_2).c()
            Unit
        }

        // Runs the wrapped function only for its side effect and discards its result.
        9 -> {
            (source as Function0<*>).invoke()
            Unit
        }

        10 -> {
            val client = (source as T8.i).d as B3.b_2
            val opener = client.c as E4.b_2
            // Opens the writable database and records the calling thread while holding the lock.
            val database = synchronized(opener) {
                // writableDatabase may create or upgrade the database, so holding the opener's
                // lock keeps concurrent callers from doing this at once.
                opener.g = (opener.c as SQLiteOpenHelper).writableDatabase
                // Counter b rises on every call, and this branch never decrements it.
                opener.b++
                (opener.f as LinkedHashSet<Thread>).add(Thread.currentThread())
                (opener.g as SQLiteDatabase?)!!
            }
            // Runs after the lock is released, so client.O is not synchronized on the opener.
            client.O(database)
        }

        // Asks for a new MD5 digest on every call; if the platform lacks MD5, the error goes to
        // source.b.f and null is returned instead of throwing.
        11 -> try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            (source as B8.i).b.f(IllegalStateException("Storage cannot work with templates!", e))
            null
        }

        12 -> {
            val key = source as Z7.l_2
            // For example, a_5 "user", empty b and c 3 give "user#3", while b "x" gives
            // "user#x#3"; an empty b adds no extra separator.
            StringBuilder().append(key.a_5).append(
                if (key.b.isNotEmpty()) "#${key.b}" else ""
            ).append('#').append(key.c).toString()
        }

        13 -> A(
            (source as androidx.navigation.n_2).a_5,
            (source as androidx.navigation.n_2).w_2
        )

        14 -> (source as i0_2).v
        15 -> N0.s_2.E(source as f8.u_2)
        16 -> {
            val file = (source as K_2).a_5.invoke() as File
            // The absolute path is the registry key, so two File objects with the same absolute
            // path count as one store.
            val absolutePath = file.absolutePath
            // Only one store may be active per file at a time.
            synchronized(K_2.l) {
                // A second call for a registered path throws; this branch never removes the path,
                // so the same instance invoked twice also throws.
                if (K_2.k.contains(absolutePath)) {
                    val message = "There are multiple DataStores active for the same file: " + file + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled)."
                    throw IllegalStateException(message.toString())
                }
                K_2.k.add(absolutePath)
            }
            // The file is returned only after its path is registered under the lock.
            file
        }
        17 -> (source as f1.l_2).p.value as p1.i
        // Decodes in stages: a bounds pass, an optional EXIF pass, option setup, the full decode,
        // then a flip or rotation into a new bitmap when needed.
        18 -> {
            val options = BitmapFactory.Options()
            val decoder = source as g1.e_2
            val imageSource = decoder.a_5
            val rawSource = imageSource.c()
            // The wrapper's h field carries a pending error that is checked after every decode
            // pass, so a read failure is rethrown instead of being taken for a bad image.
            val safeSource = g1.b_2(rawSource)
            val buffered = safeSource.buffer()
            // First pass only reads the bounds and the mime type.
            options.inJustDecodeBounds = true
            // peek reads ahead without consuming, so the later passes still start at the first
            // byte.
            BitmapFactory.decodeStream(buffered.peek().inputStream(), null, options)
            val boundsError = safeSource.h
            if (boundsError != null) {
                throw boundsError
            }
            // Reset so that the final decode produces pixels and not just bounds.
            options.inJustDecodeBounds = false
            val mimeType = options.outMimeType
            // An ordinal of 0 skips EXIF, 1 reads it only for mime types listed in g1.l_2.a, 2
            // always reads it, and any higher ordinal throws.
            val exifData = when (val policy = decoder.d.ordinal) {
                0 -> g1.h_2.c
                1, 2 -> if (policy == 1 && (mimeType == null || !(g1.l_2.a.contains(mimeType)))) {
                    g1.h_2.c
                } else {
                    // Reads the EXIF orientation from a peeked copy of the stream.
                    val exif = l0.g_2(g1.i(buffered.peek().inputStream()))
                    val orientation = exif.c()
                    // For example, value 7 gives a flip and 90 degrees, 5 a flip and 270, and 3 no
                    // flip and 180.
                    val isFlipped = orientation == 2 || orientation == 7 || orientation == 4 || orientation == 5
                    val rotationDegrees = when (exif.c()) {
                        3, 4 -> 180
                        5, 8 -> 270
                        6, 7 -> 90
                        else -> 0
                    }
                    g1.h_2(isFlipped, rotationDegrees)
                }

                else -> throw E4.n_2()
            }
            val exifError = safeSource.h
            if (exifError != null) {
                throw exifError
            }
            options.inMutable = false
            val imageOptions = decoder.b
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val colorSpace = imageOptions.c
                if (colorSpace != null) {
                    F0_2.u(options, colorSpace)
                }
            }
            options.inPremultiplied = imageOptions.h
            val isFlipped = exifData.a
            val rotation = exifData.b
            var config = imageOptions.b
            // A flip or rotation redraws the bitmap, so a null config, or one for which B returns
            // true, becomes ARGB_8888.
            config = if ((isFlipped || rotation > 0) && (config == null || com.facebook.appevents.g_2.B(config))) {
                Bitmap.Config.ARGB_8888
            } else config
            // When flag g is set, a JPEG bound for ARGB_8888 drops to RGB_565, halving bytes per
            // pixel from 4 to 2, since JPEG carries no alpha.
            config = if (imageOptions.g && config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
                Bitmap.Config.RGB_565
            } else config
            // On API 26 and later, an image whose bounds pass reported RGBA_F16 keeps that config
            // unless HARDWARE was chosen.
            options.inPreferredConfig =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && options.outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) {
                    Bitmap.Config.RGBA_F16
                } else config
            val metadata = imageSource.a()
            val context = imageOptions.a
            // With g1.p_2 metadata and size d equal to q1.h_2.c, there is no sampling and
            // BitmapFactory scales from density metadata.c to the screen density.
            if (metadata is g1.p_2 && imageOptions.d == q1.h_2.c) {
                options.inSampleSize = 1
                options.inScaled = true
                options.inDensity = metadata.c
                options.inTargetDensity = context.resources.displayMetrics.densityDpi
            } else {
                val outWidth = options.outWidth
                val outHeight = options.outHeight
                // Bounds of zero or below from the first pass turn off both sampling and scaling.
                if (outWidth <= 0 || outHeight <= 0) {
                    options.inSampleSize = 1
                    options.inScaled = false
                } else {
                    // Swaps sides for 90 and 270 degree rotations, so a 4000x3000 photo rotated 90
                    // is compared as 3000x4000.
                    val srcWidth = if (rotation == 90 || rotation == 270) outHeight else outWidth
                    val srcHeight = if (rotation == 90 || rotation == 270) outWidth else outHeight
                    val dstWidth = if (imageOptions.d == q1.h_2.c) srcWidth else t1.f_2.e(imageOptions.d.a, imageOptions.e)
                    val dstHeight = if (imageOptions.d == q1.h_2.c) srcHeight else t1.f_2.e(imageOptions.d.b, imageOptions.e)
                    // highestOneBit rounds each ratio down to a power of two; for example,
                    // 3000/800 = 3 becomes 2, and a source smaller than its target gives 0, which
                    // is later raised to 1.
                    val widthFactor = Integer.highestOneBit(srcWidth / dstWidth)
                    val heightFactor = Integer.highestOneBit(srcHeight / dstHeight)
                    // Ordinal 0 takes the smaller factor, which keeps both sides at or above the
                    // target; ordinal 1 takes the larger. For example, factors 2 and 4 give 2 or
                    // 4.
                    val sampleSize = when (imageOptions.e.ordinal) {
                        0 -> Math.min(widthFactor, heightFactor)
                        1 -> Math.max(widthFactor, heightFactor)
                        else -> throw E4.n_2()
                    }.coerceAtLeast(1)
                    options.inSampleSize = sampleSize
                    val sampleDouble = sampleSize.toDouble()
                    // This is the scale still needed after sampling; for example, source 4000,
                    // sample 2 and target 1000 give 1000/2000 = 0.5.
                    val widthPercent = dstWidth / (srcWidth / sampleDouble)
                    val heightPercent = dstHeight / (srcHeight / sampleDouble)
                    val percent = when (imageOptions.e.ordinal) {
                        0 -> Math.max(widthPercent, heightPercent)
                        1 -> Math.min(widthPercent, heightPercent)
                        else -> throw E4.n_2()
                    }
                    // Flag f caps upscaling, so a percent above 1.0 becomes 1.0 and small images
                    // are not enlarged.
                    val scale = if (imageOptions.f && percent > 1.0) 1.0 else percent
                    options.inScaled = scale != 1.0
                    if (options.inScaled) {
                        // Scale becomes a density ratio with Integer.MAX_VALUE on one side, which
                        // keeps rounding small; scale 0.5 leaves inDensity at MAX_VALUE and
                        // roughly halves inTargetDensity.
                        if (scale > 1.0) {
                            options.inDensity = x9.a_2.Y(Integer.MAX_VALUE / scale)
                            options.inTargetDensity = Integer.MAX_VALUE
                        } else {
                            options.inDensity = Integer.MAX_VALUE
                            options.inTargetDensity = x9.a_2.Y(Integer.MAX_VALUE * scale)
                        }
                    }
                }
            }
            // use closes the buffer after this last read; this is the only pass that consumes the
            // stream.
            val decodeStream: Bitmap? = buffered.use { BitmapFactory.decodeStream(it.inputStream(), null, options) }
            val decodeError = safeSource.h
            if (decodeError != null) {
                throw decodeError
            }
            checkNotNull(decodeStream) {
                "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format."
            }
            // Setting the bitmap's density to the screen density makes it draw at 1:1 on this
            // display.
            decodeStream.density = context.resources.displayMetrics.densityDpi
            val result = if (isFlipped || rotation > 0) {
                val matrix = Matrix()
                // Flip, then rotate about the centre; mapRect exposes the offset, e.g. 100x50
                // rotated 90 maps to left 25, top -25, so the translate shifts by (-25, 25) to
                // start at 0,0.
                val centerX = decodeStream.width / 2.0f
                val centerY = decodeStream.height / 2.0f
                if (isFlipped) {
                    matrix.postScale(-1.0f, 1.0f, centerX, centerY)
                }
                if (rotation > 0) {
                    matrix.postRotate(rotation.toFloat(), centerX, centerY)
                }
                val bounds = RectF(
                    0.0f,
                    0.0f,
                    decodeStream.width.toFloat(),
                    decodeStream.height.toFloat()
                )
                matrix.mapRect(bounds)
                if (bounds.left != 0.0f || bounds.top != 0.0f) {
                    matrix.postTranslate(-bounds.left, -bounds.top)
                }
                // A 90 or 270 degree rotation swaps the output size, so 100x50 becomes 50x100; a
                // null config falls back to ARGB_8888.
                val output = if (rotation == 90 || rotation == 270) {
                    Bitmap.createBitmap(
                        decodeStream.height,
                        decodeStream.width,
                        decodeStream.config ?: Bitmap.Config.ARGB_8888
                    )
                } else {
                    Bitmap.createBitmap(
                        decodeStream.width,
                        decodeStream.height,
                        decodeStream.config ?: Bitmap.Config.ARGB_8888
                    )
                }
                Canvas(output).drawBitmap(decodeStream, matrix, g1.k_2.a)
                // The decoded bitmap is freed once drawn, because only the rotated copy is
                // returned.
                decodeStream.recycle()
                output
            } else {
                decodeStream
            }
            // The flag is true when inSampleSize exceeds 1 or density scaling was turned on.
            g1.g_2(
                BitmapDrawable(
                    context.resources,
                    result
                ),
                options.inSampleSize > 1 || options.inScaled
            )
        }

        19 -> (source as Array<*>).iterator()
        20 -> (source as Iterable<*>).iterator()
        21 -> {
            (source as androidx.navigation.z_2).j()
            Unit
        }

        // Keeps only the entries whose c.b equals "composable", read from the current state value.
        22 -> ((source as State<*>).value as List<*>).filter {
            (it as androidx.navigation.i).c.b == "composable"
        }
        // Creates a Calendar with u8.b_2.g, then sets it to the instant held in source's b as
        // epoch milliseconds.
        23 -> Calendar.getInstance(u8.b_2.g).apply {
            timeInMillis = (source as u8.b_2).b
        }

        else -> (source as z0.l_2).b()
    }
}
