// Moved from src/main/java/app/json/SortComparator.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.json

// first commit lines 3-28
import app.remoteconfig.ConfigFileNames
import nodes.KeyedNode
import scoring.ScoredCandidate
import queue.QueuedEntry
import queue.TimedEntry
import ranking.RankedEntry
import matching.MatchCandidate
import catalog.CatalogEntry
import network.NetworkCandidate
import segments.SegmentEntry
import scheduling.ScheduledEntry
import scheduling.ScheduledTime
import layout.WeightedView
import comparison.ChainResults
import comparison.CompareChain
import selection.CandidateSelector
import selection.TrackCandidate
import selection.GroupedCandidate
import selection.LabelCandidate
import evaluation.EvaluationTask
import evaluation.EvaluationOption
import com.applovin.impl.n7_2
import com.applovin.impl.o7_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.I_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.q_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.F_2

// first commit lines 43-60
            0 -> {
                val c1 = o1 as RankedEntry
                val c2 = o2 as RankedEntry
                // Preferred entries come first. When both or neither are preferred, the lower
                // priority value comes first.
                if (c1.isPreferred() && !c2.isPreferred()) return -1
                if (c2.isPreferred() && !c1.isPreferred()) return 1
                return c1.priority().value
                    .compareTo(c2.priority().value)
            }

            1 -> {
                val c1 = o1 as ScoredCandidate
                val c2 = o2 as ScoredCandidate
                return c2.score
                    .compareTo(c1.score)
            }


// first commit lines 69-89
            3 -> {
                val c1 = o1 as KeyedNode
                val c2 = o2 as KeyedNode
                return c1.key
                    .compareTo(c2.key)
            }

            4 -> {
                val c1 = o1 as QueuedEntry
                val c2 = o2 as QueuedEntry
                return c1.item.order
                    .compareTo(c2.item.order)
            }

            5 -> {
                val c1 = o1 as TimedEntry
                val c2 = o2 as TimedEntry
                return c1.time
                    .compareTo(c2.time)
            }


// first commit lines 95-196
            }

            // A name shorter than PREFIX_LENGTH makes substring throw
            // StringIndexOutOfBoundsException. Names that share the prefix compare equal.
            7 -> {
                val c1 = o1 as File
                val c2 = o2 as File
                // compares only the fixed-length name prefix
                return c1.name.substring(0, ConfigFileNames.PREFIX_LENGTH)
                    .compareTo(c2.name.substring(0, ConfigFileNames.PREFIX_LENGTH))
            }

            8 -> {
                val c1 = o1 as MatchCandidate
                val c2 = o2 as MatchCandidate
                // secondaryRank descending, then label ascending, then detail ascending.
                var r = c2.secondaryRank.compareTo(c1.secondaryRank)
                if (r == 0) {
                    r = c1.label.compareTo(c2.label)
                    if (r == 0) {
                        r = c1.detail.compareTo(c2.detail)
                    }
                }
                return r
            }

            9 -> {
                val c1 = o1 as MatchCandidate
                val c2 = o2 as MatchCandidate
                // Unlike mode 8, this uses primaryRank, and all three keys run descending.
                var r = c2.primaryRank.compareTo(c1.primaryRank)
                if (r == 0) {
                    r = c2.label.compareTo(c1.label)
                    if (r == 0) {
                        r = c2.detail.compareTo(c1.detail)
                    }
                }
                return r
            }

            10 -> {
                val c1 = o1 as CatalogEntry
                val c2 = o2 as CatalogEntry
                // position ascending, with label as the tie-break.
                val r = c1.position.compareTo(c2.position)
                return if (r == 0) {
                    c1.label.compareTo(c2.label)
                } else {
                    r
                }
            }

            11 -> {
                val c1 = o1 as NetworkCandidate
                val c2 = o2 as NetworkCandidate
                return c2.weight
                    .compareTo(c1.weight)
            }

            12 -> {
                return n7_2.b(
                    o1 as o7_2,
                    o2 as o7_2
                )
            }

            13 -> {
                val c1 = o1 as I_2
                val c2 = o2 as I_2
                // Descending by the value F_2.i returns for each element.
                return F_2.i(c2).compareTo(F_2.i(c1))
            }

            14 -> {
                val c1 = o1 as q_2
                val c2 = o2 as q_2
                val adm1 = c1.h
                val adm2 = c2.h
                // Same as mode 13, applied to each element's h.
                return F_2.i(adm2)
                    .compareTo(F_2.i(adm1))
            }

            15 -> {
                val c1 = o1 as ScheduledEntry
                val c2 = o2 as ScheduledEntry
                return c1.item.order
                    .compareTo(c2.item.order)
            }

            16 -> {
                val c1 = o1 as ScheduledTime
                val c2 = o2 as ScheduledTime
                return c1.time
                    .compareTo(c2.time)
            }

            17 -> {
                val c1 = o1 as WeightedView
                val c2 = o2 as WeightedView
                // Larger weight first.
                return c2.weight - c1.weight

// first commit lines 224-330
            20 -> {
                val list1 = o1 as List<Any>
                val list2 = o2 as List<Any>
                // Groups compare first by their best member under mode 23, then by size, then by
                // their best member under mode 24. Collections.max throws NoSuchElementException
                // on an empty group.
                return ChainResults.fromResult(
                    TrackCandidate.compareCandidates(
                        Collections.max(
                            list1,
                            SortComparator(
                                23
                            )
                        ) as TrackCandidate,
                        Collections.max(
                            list2,
                            SortComparator(
                                23
                            )
                        ) as TrackCandidate
                    )
                )
                    .compareInts(
                        list1.size,
                        list2.size
                    )
                    .compareWith(
                        Collections.max(
                            list1,
                            SortComparator(
                                24
                            )
                        ) as TrackCandidate,
                        Collections.max(
                            list2,
                            SortComparator(
                                24
                            )
                        ) as TrackCandidate,
                        SortComparator(
                            24
                        )
                    )
                    .outcome()
            }

            21 -> {
                val list1 = o1 as List<GroupedCandidate>
                val list2 = o2 as List<GroupedCandidate>
                // Each list is reduced to its natural-order maximum, so an empty list throws
                // NoSuchElementException.
                return Collections.max(list1).compareQuality(
                    Collections.max(list2)
                )
            }

            22 -> {
                val list1 = o1 as List<Any>
                val list2 = o2 as List<Any>
                // Only the first element of each list is compared, so an empty list throws.
                return (list1[0] as LabelCandidate).compareQuality(
                    list2[0] as LabelCandidate
                )
            }

            23 -> {
                val c1 = o1 as TrackCandidate
                val c2 = o2 as TrackCandidate
                return TrackCandidate.compareCandidates(c1, c2)
            }

            24 -> {
                val m1 = o1 as TrackCandidate
                val m2 = o2 as TrackCandidate
                // Both orders depend only on m1's flags and parameters. Rate decides first, size
                // breaks ties, and rate under qualityOrder comes last.
                val rate1 = m1.rate
                // candidates within both limits use the default order, others its inverse
                val qualityOrder = if (m1.meetsConstraints && m1.meetsCapabilities) {
                    CandidateSelector.DEFAULT_ORDER
                } else {
                    CandidateSelector.DEFAULT_ORDER.inverse()
                }
                val rateOrder = if (m1.parameters.preferLowestRate) {
                    CandidateSelector.DEFAULT_ORDER.inverse()
                } else {
                    CandidateSelector.FALLBACK_ORDER
                }
                return CompareChain.START
                    .compareWith(
                        rate1,
                        m2.rate,
                        rateOrder
                    )
                    .compareWith(
                        m1.size,
                        m2.size,
                        qualityOrder
                    )
                    .compareWith(
                        rate1,
                        m2.rate,
                        qualityOrder
                    )
                    .outcome()
            }


// first commit lines 347-353
            }

            26 -> {
                val c1 = o1 as SegmentEntry
                val c2 = o2 as SegmentEntry
                // Larger sequence first.
                return (c2.sequence - c1.sequence)

// first commit lines 375-392
            28 -> {
                val list1 = o1 as List<Any>
                val list2 = o2 as List<Any>
                // Lower rank of the first task comes first.
                val concurrentEvaluationTask1 = list1[0] as EvaluationTask
                val concurrentEvaluationTask2 = list2[0] as EvaluationTask
                return concurrentEvaluationTask1.rank.compareTo(
                    concurrentEvaluationTask2.rank
                )
            }

            else -> {
                val list01 = o1 as List<EvaluationOption>
                val list02 = o2 as List<EvaluationOption>
                return Collections.max(list01).compareQuality(
                    Collections.max(list02)
                )
            }
