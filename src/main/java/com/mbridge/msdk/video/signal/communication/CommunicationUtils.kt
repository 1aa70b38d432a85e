/*
 * Small stateless helpers: builders that start or extend a Compose vector PathBuilder and return
 * it or its node list, parsers that turn names or indices into fixed numbers or labels, string and
 * JSON assemblers, and thin wrappers that forward text to logging, web view or error-reporting
 * calls. The path helpers only change the builder they are given or create, so one builder can
 * pass through createLinePath, appendRelativeRect and closeTriangle before its nodes are read.
 */
package com.mbridge.msdk.video.signal.communication

import results.EmptyResult

import android.widget.LinearLayout
import android.widget.Space

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode

import com.inmobi.media.b2
import com.inmobi.media.e5_2
import com.inmobi.media.p5
import com.mbridge.msdk.foundation.tools.ad

import app.core2.PropertyWatchdog

import java.nio.charset.Charset

import kotlin.jvm.internal.p_2

import kotlinx.coroutines.flow.noImpl

import logging.LogWriter

import okio.Path

import org.json.JSONException
import org.json.JSONObject

import callback.PropertyCallback

fun createLinePath(startX: Float, startY: Float, endX: Float, endY: Float): PathBuilder {
    val pathBuilder = PathBuilder()
    pathBuilder.moveTo(startX, startY)
    pathBuilder.lineTo(endX, endY)
    return pathBuilder
}

/**
 * Each step is relative to where the last one ended, so dx1=10, dy1=5, dx2=-10, dy2=-5 brings the
 * pen back to its start, though the outline is not closed.
 */
fun appendRelativeRect(pathBuilder: PathBuilder, dx1: Float, dy1: Float, dx2: Float, dy2: Float) {
    pathBuilder.horizontalLineToRelative(dx1)
    pathBuilder.verticalLineToRelative(dy1)
    pathBuilder.horizontalLineToRelative(dx2)
    pathBuilder.verticalLineToRelative(dy2)
}

/**
 * Passes the value from a_2.k() and msg to webView.c; sendRequest does the same through webView.b.
 */
fun sendMessage(op: String, webView: e5_2, msg: String) {
    val method = com.inmobi.ads.controllers.a_2.k()
    webView.c(method, msg)
}

/**
 * Names map to 1-4 in the order listed; null throws NullPointerException, and any other text,
 * lower case included, throws IllegalArgumentException naming it.
 */
fun parseCompactionMode(name: String?): Int = when (name) {
    null -> throw NullPointerException("Name is null")
    "AUTO" -> 1
    "TEXT" -> 2
    "BYTE" -> 3
    "NUMERIC" -> 4
    else -> throw IllegalArgumentException("No enum constant com.google.zxing.pdf417.encoder.Compaction.$name")
}

fun parseErrorCorrectionLevel(name: String?): Int = when (name) {
    null -> throw NullPointerException("Name is null")
    "L" -> 1
    "M" -> 2
    "Q" -> 3
    "H" -> 4
    else -> throw IllegalArgumentException("No enum constant com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.$name")
}

/**
 * Pairs are swapped: 1 and 3 stay, 2 becomes 0 and 4 becomes 2; any other index throws
 * NullPointerException.
 */
fun mapEnumIndex(index: Int): Int = when (index) {
    1 -> 1
    2 -> 0
    3 -> 3
    4 -> 2
    else -> throw NullPointerException()
}

/**
 * Indices 1-6 give fixed lowercase labels; 0 or anything above 6 throws NullPointerException.
 */
fun getTypeName(index: Int): String = when (index) {
    1 -> "string"
    2 -> "integer"
    3 -> "boolean"
    4 -> "number"
    5 -> "color"
    6 -> "url"
    else -> throw NullPointerException()
}

fun createEmptyInstance(): EmptyResult {
    // noImpl() always throws, so the instance below is never returned.
    noImpl()
    return EmptyResult()
}

fun createHorizontalPath(startX: Float, startY: Float, dx: Float): PathBuilder {
    val pathBuilder = PathBuilder()
    pathBuilder.moveTo(startX, startY)
    pathBuilder.horizontalLineToRelative(dx)
    return pathBuilder
}

/**
 * Only moves the pen, so nothing is drawn: start (2,3) with offset (4,1) leaves the pen at (6,4).
 */
fun createMovePath(startX: Float, startY: Float, dx: Float, dy: Float): PathBuilder {
    val pathBuilder = PathBuilder()
    pathBuilder.moveTo(startX, startY)
    pathBuilder.moveToRelative(dx, dy)
    return pathBuilder
}

/**
 * Index 1 is the last element: size 5 and index 2 read list[3]; index 0 or above size throws
 * IndexOutOfBoundsException.
 */
fun getFromEnd(index: Int, list: ArrayList<*>): Any? = list[list.size - index]

/**
 * Throws NoSuchElementException when list is empty.
 */
fun getFirstElement(t: PropertyWatchdog, prop: String, callback: PropertyCallback, cbName: String, list: List<*>): Any? = list.first()

/**
 * A null element throws NullPointerException with prop as its message.
 */
fun getElementAt(callback: PropertyCallback, cbName: String, list: List<*>, index: Int, prop: String): Any = list[index] ?: throw NullPointerException(prop)

/**
 * Returns the builder's whole text, not only the digits; hex is lowercase and unpadded, so 255
 * adds ff and -1 adds ffffffff.
 */
fun appendHex(v: Int, sb: StringBuilder): String = sb.append(Integer.toHexString(v)).toString()

fun concatPath(path: Path, prefix: String): String = StringBuilder(prefix).append(path).toString()

fun concatStrings(a: String, b: String, c: String): StringBuilder = StringBuilder(a).append(b).append(c)

fun closeHorizontalPath(pathBuilder: PathBuilder, dx: Float): List<PathNode> {
    pathBuilder.horizontalLineToRelative(dx)
    pathBuilder.close()
    return pathBuilder.nodes
}

fun closeTriangle(pathBuilder: PathBuilder, x1: Float, y1: Float, x2: Float, y2: Float): List<PathNode> {
    pathBuilder.lineTo(x1, y1)
    pathBuilder.lineTo(x2, y2)
    pathBuilder.close()
    return pathBuilder.nodes
}

fun createSingletonMap(key: String, value: String): Map<String, String> = mapOf(key to value)

/**
 * Equal keys make the second put replace the first, leaving one entry with secondValue.
 */
fun createJsonPair(firstValue: Int, secondValue: Int, firstKey: String, secondKey: String): JSONObject {
    val json = JSONObject()
    json.put(firstKey, firstValue)
    json.put(secondKey, secondValue)
    return json
}

fun addSpacerView(viewWidth: Int, viewHeight: Int, weight: Float, parent: sg.bigo.ads.ad.interstitial.e.b.a_2, view: Space) = parent.addView(view, LinearLayout.LayoutParams(viewWidth, viewHeight, weight))

/**
 * msg is appended to sb first, so a_2.a receives everything already in the builder plus msg.
 */
fun logMessage(src: Int, type: Int, msg: String, tag: String, sb: StringBuilder) = sb.append(msg).let { sg.bigo.ads.common.s.a_2.a(src, type, tag, it.toString()) }

/**
 * Only zero throws; the exception gets its message from p_2.j and goes through p_2.l with p_2's
 * class name before it is thrown.
 */
fun checkNotNull(value: Int, message: String) {
    if (value == 0) {
        val e = NullPointerException(p_2.j(message))
        p_2.l(e, p_2::class.java.name)
        throw e
    }
}

/**
 * Closing first makes the line from (x, y) start a separate outline.
 */
fun startNewSegment(pathBuilder: PathBuilder, x: Float, y: Float, dx: Float) {
    pathBuilder.close()
    pathBuilder.moveTo(x, y)
    pathBuilder.horizontalLineToRelative(dx)
}

fun appendLinePath(pathBuilder: PathBuilder, x: Float, y: Float, dy: Float, dx: Float) {
    pathBuilder.lineTo(x, y)
    pathBuilder.verticalLineToRelative(dy)
    pathBuilder.horizontalLineToRelative(dx)
}

fun sendRequest(op: String, webView: e5_2, msg: String) {
    val method = com.inmobi.ads.controllers.a_2.k()
    webView.b(method, msg)
}

fun logConcatenated(prefix: String, msg: String, tag: String) {
    LogWriter.write(tag, StringBuilder(prefix).append(msg).toString())
}

/**
 * The throwable is appended through toString, giving its class and message but no stack trace.
 */
fun logError(msg: String, tag: String, t: Throwable) {
    ad.b(tag, StringBuilder(msg).append(t).toString())
}

fun reportJsonError(t: JSONException, error: p5): Unit = error.a(b2(t))

/**
 * The same bytes can match under one charset and fail under another.
 */
fun isDecodedEqual(bytes: ByteArray, charset: Charset, expected: String): Boolean = String(bytes, charset) == expected

fun createVerticalPath(startX: Float, startY: Float, dy: Float): PathBuilder {
    val pathBuilder = PathBuilder()
    pathBuilder.moveTo(startX, startY)
    pathBuilder.verticalLineToRelative(dy)
    return pathBuilder
}
