package app.settings2

suspend fun HomeViewModel.refreshTrigger() {
    var first = true
    // Every later false triggers a refresh, even repeated ones. This call suspends while
    // collection runs.
    logRecorder.recording.collect { recording ->
        if (first) {
            first = false  // ignore initial emission on subscribe
        } else if (!recording) {
            refresh()      // recording stopped → refresh
        }
    }
}
