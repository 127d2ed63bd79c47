package app.settings;

import android.view.View;

import app.lyrics2.VocabLookup;
import com.fenvevia.vshow.MainActivity;

/**
 * Both branches ask VocabLookup to rematch the current entry; classId does not change the
 * behavior.
 */
public final class MediaClickListener implements View.OnClickListener {
    public final int classId;

    public MediaClickListener(int i) {
        this.classId = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                VocabLookup.rematchCurrent();
                break;
            default:
                int i = MainActivity.placeholderInt;
                VocabLookup.rematchCurrent();
                break;
        }
    }
}
