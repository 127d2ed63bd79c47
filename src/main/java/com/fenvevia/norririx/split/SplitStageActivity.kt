package com.fenvevia.norririx.split

import androidx.activity.ComponentActivity
import android.os.Bundle
import app.split.SplitSessionManager
import app.split.SplitStageInjector
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred

/**
 * The plain backdrop behind the two split windows. The overlay controller starts it and waits for
 * [backdropResumed]; [sessionGeneration] lets a late finish skip a newer backdrop.
 */
class SplitStageActivity : ComponentActivity(), GeneratedComponentManagerHolder {
    @Inject lateinit var sessionManager: SplitSessionManager

    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        (generatedComponent() as SplitStageInjector).injectSplitStageActivity(this)
        super.onCreate(savedInstanceState)
        instance = this
    }

    override fun onResume() {
        super.onResume()
        backdropResumed?.complete(Unit)
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    companion object {
        @JvmField
        @Volatile
        var instance: SplitStageActivity? = null

        @JvmField
        @Volatile
        var sessionGeneration: Int = 0

        @JvmField
        @Volatile
        var backdropResumed: CompletableDeferred<Unit>? = null
    }
}
