package unnamed

/** Counts of a running folder scan: folders visited, progress reports sent. */
class ScanProgress {
    var visited = 0
    var reports = 0
}
