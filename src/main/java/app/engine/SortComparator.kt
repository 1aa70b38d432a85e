/*
 * A single `Comparator` whose ordering rule is picked by `kind`, covering many unrelated element
 * types. Each branch casts both arguments to the type it expects, so an instance must only sort
 * elements of that type. Kinds 9 and 10 compare tiers and are also built inside kind 6 to find
 * each list's largest tier. Several branches sort descending by swapping the arguments, and
 * several use subtraction of the two values as the result.
 */
package app.engine

import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.android.LayoutIntrinsicsKt
import app.cache.CacheEntry
import app.crash.CrashRecord
import app.crash.handler.CrashHandler
import app.format.ScoredFormat
import app.instrument.InstrumentRecord
import app.record.TaggedRecord
import app.safety.CrashShield
import app.selection.RankedTrack
import app.selection.Tier
import app.selection.TrackChooser
import app.selection.TrackOption
import app.stats.Sample
import app.support.Device
import app.track.IndexedEntry
import app.track.TimedEntry
import app.util.CompareChain
import java.util.Collections

/**
 * Any `kind` outside 0 to 20 falls through to the cache-entry branch.
 */
class SortComparator(@JvmField val kind: Int) : Comparator<Any> {

    @Suppress("UNCHECKED_CAST", "UNUSED_VARIABLE")
    override fun compare(o: Any, o1: Any): Int {
        return when (kind) {
            0 -> {
                // Descending by priority: for priorities 3 and 7 the result is 7.compareTo(3) = 1,
                // so the 7 sorts first.
                val first = o as RankedCue
                (o1 as RankedCue).priority.compareTo(first.priority)
            }
            1 -> {
                val first = o as IndexedEntry
                val second = o1 as IndexedEntry
                // Ascending by the index held in each entry's key.
                first.key.index.compareTo(second.key.index)
            }
            2 -> {
                val first = o as TimedEntry
                val second = o1 as TimedEntry
                first.time.compareTo(second.time)
            }
            3 -> {
                // Descending by score: scores 10 and 4 give 4 - 10 = -6, so the 10 sorts first.
                val first = o as ScoredFormat
                (o1 as ScoredFormat).score - first.score
            }
            4 -> {
                // -1 marks a missing value and sorts before every set one
                val first = o as Int
                val second = o1 as Int
                // The starting -1 covers the case where only the first value is missing.
                var result = -1
                if (first == -1) {
                    if (second == -1) {
                        result = 0
                    }
                } else if (second == -1) {
                    result = 1
                } else {
                    // Both set: 3 and 7 give -4.
                    result = first - second
                }
                result
            }
            5 -> {
                // every pair ranks equally
                val ordering = TrackChooser.ordering
                0
            }
            6 -> {
                val first = o as List<Tier>
                val second = o1 as List<Tier>
                // Ranks tier lists by three keys in this order: the loose comparison of each
                // list's largest tier under kind 9, the list sizes, then each list's largest tier
                // under kind 10. `Collections.max` throws on an empty list, so both lists must be
                // non-empty.
                CompareChain.start(
                    Tier.compareLoose(
                        Collections.max(first, SortComparator(9)),
                        Collections.max(second, SortComparator(9))
                    )
                ).compareInts(first.size, second.size)
                    .compareWith(
                        Collections.max(first, SortComparator(10)),
                        Collections.max(second, SortComparator(10)),
                        SortComparator(10)
                    ).result()
            }
            7 -> {
                val first = o as List<RankedTrack>
                val second = o1 as List<RankedTrack>
                // Uses the natural ordering of `RankedTrack` to find each list's largest element;
                // empty lists throw.
                Collections.max(first).compareWith(Collections.max(second))
            }
            8 -> {
                val first = o as List<TrackOption>
                val second = o1 as List<TrackOption>
                // Only the first element of each list is compared; an empty list throws.
                first[0].compareWith(second[0])
            }
            9 -> Tier.compareLoose(o as Tier, o1 as Tier)
            10 -> Tier.compareStrict(o as Tier, o1 as Tier)
            11 -> {
                val first = o as Sample
                val second = o1 as Sample
                // Ascending by rank.
                first.rank - second.rank
            }
            12 -> {
                val first = o as Sample
                val second = o1 as Sample
                // Ascending by weight.
                first.weight.compareTo(second.weight)
            }
            13 -> {
                val first = o as TaggedRecord
                val second = o1 as TaggedRecord
                val stamp = first.stamp
                val otherStamp = second.stamp
                var compareTo: Int
                // Equal stamps fall back to the tags, compared pair by pair by key and then by
                // value as strings.
                if (stamp == otherStamp) {
                    val tags = first.tags
                    val size = tags.size
                    val otherTags = second.tags
                    val min = Math.min(size, otherTags.size)
                    for (index in 0 until min) {
                        // Each tag must be a pair of strings, or the casts fail.
                        val tag = tags[index] as Pair<*, *>
                        val otherTag = otherTags[index] as Pair<*, *>
                        compareTo = (tag.first as String).compareTo(otherTag.first as String)
                        if (compareTo != 0) {
                            return compareTo
                        }
                        compareTo = (tag.second as String).compareTo(otherTag.second as String)
                        if (compareTo != 0) {
                            return compareTo
                        }
                    }
                    // A shared prefix orders the shorter list first: one tag against two
                    // equal-leading tags gives 1 - 2 = -1.
                    return tags.size - otherTags.size
                }
                // Different stamps order by value: the earlier stamp first.
                compareTo = stamp.compareTo(otherStamp)
                compareTo
            }
            14 -> {
                val first = o as ByteArray
                val second = o1 as ByteArray
                // Arrays of equal length compare byte by byte as signed values, so 0x7F against
                // 0x80 gives 127 - (-128) = 255. Arrays of different length order the shorter one
                // first, whatever their content.
                if (first.size == second.size) {
                    for (index in first.indices) {
                        val value = first[index]
                        val otherValue = second[index]
                        if (value != otherValue) {
                            return value - otherValue
                        }
                    }
                    return 0
                }
                first.size - second.size
            }
            15 -> LayoutNode.a(o as LayoutNode, o1 as LayoutNode)
            16 -> LayoutIntrinsicsKt.a(o as Pair<Int, Int>, o1 as Pair<Int, Int>)
            17 -> {
                val first = o as Pair<*, *>
                ((o1 as Pair<*, *>).second as Number).toFloat().compareTo((first.second as Number).toFloat())
            }
            18 -> {
                val first = o as CrashRecord
                val second = o1 as CrashRecord
                var order = 0
                // Same rule as kind 19, but it is skipped when `CrashShield` reports
                // `CrashHandler` as crashing, and any throwable is passed to `CrashShield`; both
                // cases leave the result at 0.
                if (!CrashShield.isCrashing(CrashHandler::class.java)) {
                    try {
                        var result = -1
                        val time = first.timestamp
                        if (time != null) {
                            val otherTime = second.timestamp
                            result = if (otherTime == null) 1 else otherTime.compareTo(time)
                        }
                        order = result
                    } catch (th: Throwable) {
                        CrashShield.handleThrowable(CrashHandler::class.java, th)
                    }
                }
                order
            }
            19 -> {
                val first = o as CrashRecord
                val second = o1 as CrashRecord
                // Newest first: timestamps 100 and 200 give 200.compareTo(100) = 1, so the later
                // record sorts first. A missing first timestamp gives -1, and a missing second
                // timestamp alone gives 1.
                var result = -1
                val time = first.timestamp
                if (time != null) {
                    val otherTime = second.timestamp
                    result = if (otherTime == null) 1 else otherTime.compareTo(time)
                }
                result
            }
            20 -> {
                val first = o as InstrumentRecord
                val second = o1 as InstrumentRecord
                // The same timestamp rule as kind 19, applied to instrument records.
                var result = -1
                val time = first.timestamp
                if (time != null) {
                    val otherTime = second.timestamp
                    result = if (otherTime == null) 1 else otherTime.compareTo(time)
                }
                result
            }
            else -> {
                val first = o as CacheEntry
                val second = o1 as CacheEntry
                val time = first.time
                val otherTime = second.time
                val sdkLevel = Device.sdkLevel
                var result = -1
                // Ascending by time: times 5 and 9 give -1, equal times give 0.
                if (time >= otherTime) {
                    result = if (time == otherTime) 0 else 1
                }
                result
            }
        }
    }
}
