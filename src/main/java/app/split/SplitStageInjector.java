/*
 * Hilt entry point installed in the activity component; injectSplitStageActivity fills the
 * injected members of a SplitStageActivity.
 */
package app.split;

import com.fenvevia.norririx.split.SplitStageActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = SplitStageActivity.class)
@InstallIn({ActivityComponent.class})
@GeneratedEntryPoint
public interface SplitStageInjector {
    void injectSplitStageActivity(SplitStageActivity splitStageActivity);
}
