/*
 * Runnable for FloatingWindowService, chosen by kind. Kind 0 handles a tap using the last raw
 * touch coordinates stored on the service: it either unlocks the window or, for a tap on the
 * lyrics panel away from every control, requests a rematch and shows a toast. Kind 1 hides the
 * settings button, and any other kind calls addOverlay.
 */
package app.cover;

import android.graphics.RectF;
import android.widget.Toast;

import com.fenvevia.norririx.R;
import com.fenvevia.vshow.overlay.FloatingWindowService;
import app.lyrics.MusicState;
import app.lyrics.MusicStateHolder;
import app.lyrics2.VocabLookup;
import kotlinx.coroutines.flow.StateFlow;

public final class FloatingWindowTask implements Runnable {
    public final int kind;
    public final FloatingWindowService service;

    public FloatingWindowTask(FloatingWindowService floatingWindowService, int kind) {
        this.kind = kind;
        this.service = floatingWindowService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FloatingWindowService floatingWindowService = this.service;
        switch (this.kind) {
            case 0:
                // Unlocking happens only when the window is both locked and moved. For example, a
                // window that is locked but not moved goes to the panel check instead.
                if (!floatingWindowService.locked || !floatingWindowService.moved) {
                    LyricsView lyricsView = floatingWindowService.overlayView;
                    if (lyricsView != null) {
                        float rawX = floatingWindowService.lastRawX;
                        float rawY = floatingWindowService.lastRawY;
                        RectF rectF = lyricsView.panelRect;
                        // a tap on the panel outside its controls re-matches the lyrics
                        if (rectF != null && !(rawX < rectF.left) && !(rawX > rectF.right) && !(rawY < rectF.top) && !(rawY > rectF.bottom)) {
                            // The panel test includes all four edges. RectF.contains, used for the
                            // controls, excludes the right and bottom edges.
                            RectF[] rectArr = lyricsView.controlRects;
                            if (rectArr != null) {
                                // A tap inside any control rectangle belongs to that control and
                                // ends here; null entries are skipped.
                                for (RectF rectF2 : rectArr) {
                                    if (rectF2 != null && rectF2.contains(rawX, rawY)) {
                                        return;
                                    }
                                }
                            }
                            // Reads the current value of the music state flow without waiting.
                            // With no track info there is nothing to rematch, so the "no play"
                            // toast is shown instead.
                            if (!((MusicState) ((StateFlow) MusicStateHolder.INSTANCE.getMusicStateFlow()).getValue()).hasTrackInfo()) {
                                Toast.makeText(floatingWindowService, R.string.lyric_rematch_no_play, 0).show();
                                return;
                            } else {
                                VocabLookup.rematchCurrent();
                                Toast.makeText(floatingWindowService, R.string.lyric_rematch_triggered, 0).show();
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                floatingWindowService.unlock();
                return;
            case 1:
                LyricsView lyricsView2 = floatingWindowService.overlayView;
                if (lyricsView2 != null) {
                    // Kind 1 does nothing when no overlay view exists.
                    lyricsView2.setSettingsBtnVisible(false);
                    return;
                }
                return;
            default:
                int none = FloatingWindowService.NONE;
                floatingWindowService.addOverlay();
                return;
        }
    }
}
