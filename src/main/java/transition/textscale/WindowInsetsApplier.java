package transition.textscale;

import view.OverlayViewModel;

import android.view.View;

/**
 * A single-method contract: given a view, an OverlayViewModel and a SessionPolicy, it returns an
 * OverlayViewModel.
 */
public interface WindowInsetsApplier {
    OverlayViewModel applyWindowInsets(View view, OverlayViewModel overlayViewModel, SessionPolicy sessionPolicy);
}
