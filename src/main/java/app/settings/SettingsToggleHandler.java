package app.settings;

import android.view.View;

import app.cover.FontSpec;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Settings callback for the main or secondary overlay, chosen by secondary. classId 0 takes a font
 * index; any other value takes the follow-cover switch.
 */
public final class SettingsToggleHandler implements kotlin.jvm.functions.Function1 {
    public final int classId;
    public final boolean secondary;
    public final SettingsScreen pane;
    public final ArrayList views;

    public SettingsToggleHandler(boolean z, SettingsScreen lyricsPane, ArrayList arrayList, int i) {
        this.classId = i;
        this.secondary = z;
        this.pane = lyricsPane;
        this.views = arrayList;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                int intValue = ((Integer) obj).intValue();
                ArrayList arrayList = this.views;
                boolean z = this.secondary;
                SettingsScreen lyricsPane = this.pane;
                if (z) {
                    // The index picks from views, which here must hold FontSpec items; an index
                    // past the end throws.
                    lyricsPane.settings.setSecondaryLyricFont(((FontSpec) arrayList.get(intValue)).getKey());
                } else {
                    lyricsPane.settings.setOverlayLyricFont(((FontSpec) arrayList.get(intValue)).getKey());
                }
                lyricsPane.getClass();
                // Every change ends with an overlay refresh request.
                SettingsScreen.requestOverlayRefresh();
                return kotlin.Unit.INSTANCE;
            default:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                boolean z2 = this.secondary;
                SettingsScreen lyricsPane2 = this.pane;
                if (z2) {
                    // Secondary settings go straight to prefs under both keys. The night and day
                    // follow-cover flags always receive the same value.
                    X.TextJoiner.putBoolean(lyricsPane2.settings.prefs, "secondary_bg_follow_cover_night", booleanValue);
                    X.TextJoiner.putBoolean(lyricsPane2.settings.prefs, "secondary_bg_follow_cover", booleanValue);
                } else {
                    lyricsPane2.settings.setOverlayBgFollowCoverNight(booleanValue);
                    lyricsPane2.settings.setOverlayBgFollowCover(booleanValue);
                }
                Iterator it = this.views.iterator();
                while (it.hasNext()) {
                    View view = (View) it.next();
                    // While following the cover, dependent views are disabled and dimmed to 0.42
                    // alpha; switching off restores full opacity.
                    view.setEnabled(!booleanValue);
                    view.setAlpha(booleanValue ? 0.42f : 1.0f);
                }
                lyricsPane2.getClass();
                SettingsScreen.requestOverlayRefresh();
                return kotlin.Unit.INSTANCE;
        }
    }
}
