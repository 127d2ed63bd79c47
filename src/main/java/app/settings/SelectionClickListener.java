package app.settings;

import android.view.KeyEvent;
import android.view.View;

import app.cover.OverlaySettingsView;
import com.fenvevia.vshow.MainActivity;

/**
 * Click listener for page or nav selection. Each constructor fixes classId, so the owner type
 * always matches its branch.
 */
public final class SelectionClickListener implements View.OnClickListener {
    public final int classId;
    public final int index;
    public final KeyEvent.Callback owner;

    public SelectionClickListener(OverlaySettingsView overlaySettingsView, int i) {
        this.classId = 1;
        this.owner = overlaySettingsView;
        this.index = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.classId) {
            case 1:
                ((OverlaySettingsView) this.owner).showPage(this.index);
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.owner;
                int i = mainActivity.selectedNav;
                int i2 = this.index;
                // Selecting the section already shown does nothing. A change updates selectedNav,
                // shows the section, then refreshes the buttons, in that order.
                if (i2 != i) {
                    mainActivity.selectedNav = i2;
                    mainActivity.showNavSection(i2);
                    mainActivity.updateNavButtons();
                    return;
                }
                return;
        }
    }

    public SelectionClickListener(int i, MainActivity mainActivity) {
        this.classId = 0;
        this.index = i;
        this.owner = mainActivity;
    }
}
