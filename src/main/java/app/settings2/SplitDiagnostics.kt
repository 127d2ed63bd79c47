package app.settings2

import app.split.DiagnosticJournal
import app.split.SplitPair
import app.split.SplitSessionManager
import app.split.SplitStrategy
import app.widget.ConstantsHolder
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.StateFlow

/** The split session the diagnostics dump reads, from the singleton component. */
internal val HomeViewModel.splitSessionManager: SplitSessionManager
    get() = EntryPointAccessors.fromApplication(context, ConstantsHolder::class.java).splitSessionManager()

/** The dump's name for the same session, where it reads the state. */
internal val HomeViewModel.splitController: SplitSessionManager get() = splitSessionManager

/** The session's journal (the "journal" preference). */
internal val HomeViewModel.splitJournal: DiagnosticJournal get() = splitSessionManager.logger as DiagnosticJournal

/** The split feature switch. */
internal fun SplitSessionManager.featureEnabled(): Boolean = eventSink.isFocused()

/** The last (default) pair. */
internal fun SplitSessionManager.lastPair(): SplitPair? = eventSink.getBounds()

internal fun SplitSessionManager.state(): StateFlow<SplitStrategy> = state

/** Packages of the panes that left the split while it runs. */
internal fun SplitSessionManager.departedPanes(): Set<String> = activeFeatures

internal fun DiagnosticJournal.entries(): List<String> = getItems()
