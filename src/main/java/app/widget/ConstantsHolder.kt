package app.widget

import app.split.SplitOverlayController
import app.split.SplitSessionManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Entry point the floating widget uses to reach the split session from the application. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ConstantsHolder : WidgetHost {
    override fun splitOverlayController(): SplitOverlayController

    fun splitSessionManager(): SplitSessionManager
}
