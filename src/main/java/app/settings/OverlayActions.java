package app.settings;

import android.content.Context;
import android.widget.LinearLayout;

import app.lyrics.OverlaySettings;
import com.fenvevia.norririx.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Zero-argument actions for the lyrics pane, chosen by classId. Every branch returns the unit
 * value.
 */
public final class OverlayActions implements kotlin.jvm.functions.Function0 {
    public final int classId;
    public final SettingsScreen pane;

    public OverlayActions(SettingsScreen lyricsPane, int i) {
        this.classId = i;
        this.pane = lyricsPane;
    }

    @Override // Function0
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.classId) {
            case 0:
                SettingsScreen lyricsPane = this.pane;
                // Anything thrown by the pane callback is caught and passed to k0, so a failing
                // callback does not break the caller.
                try {
                    kotlin.jvm.functions.Function1 callback = lyricsPane.callback;
                    if (callback != null) {
                        callback.invoke(unit);
                    }
                } catch (Throwable th) {
                    kotlin.ResultKt.createFailure(th);
                }
                break;
            case 1:
            // 1 and 4 share one picker. 4 edits the blacklist and 1 the whitelist, each with its
            // own title, saved message and save handler (9 vs 8).
            case 4:
                SettingsScreen lyricsPane2 = this.pane;
                lyricsPane2.showAppPicker(this.classId == 4 ? R.string.overlay_blacklist_pick : R.string.overlay_whitelist_pick, this.classId == 4 ? lyricsPane2.settings.getOverlayBlacklist() : lyricsPane2.settings.getOverlayWhitelist(), this.classId == 4 ? R.string.overlay_blacklist_saved : R.string.overlay_whitelist_saved, this.classId == 4 ? new SettingsHandler2(lyricsPane2, 9) : new SettingsHandler2(lyricsPane2, 8));
                break;
            case 2:
                SettingsScreen lyricsPane3 = this.pane;
                Context context = lyricsPane3.context;
                LinearLayout linearLayout2 = new LinearLayout(context);
                linearLayout2.setOrientation(1);
                // Padding is 20 dp on both sides and 8 dp on top, with no bottom padding.
                linearLayout2.setPadding(lyricsPane3.dp(20), lyricsPane3.dp(8), lyricsPane3.dp(20), 0);
                TextInputLayout textInputLayout = new TextInputLayout(context, null);
                textInputLayout.setHint(context.getString(R.string.manual_search_title_hint));
                TextInputEditText textInputEditText2 = new TextInputEditText(context, null);
                textInputEditText2.setSingleLine(true);
                OverlaySettings overlaySettings = lyricsPane3.settings;
                // Both fields start with the last manual title and artist; a stored null becomes
                // empty text.
                String string = overlaySettings.prefs.getString("last_manual_title", "");
                textInputEditText2.setText(string != null ? string : "");
                textInputLayout.addView(textInputEditText2);
                TextInputLayout textInputLayout2 = new TextInputLayout(context, null);
                textInputLayout2.setHint(context.getString(R.string.manual_search_artist_hint));
                TextInputEditText textInputEditText3 = new TextInputEditText(context, null);
                textInputEditText3.setSingleLine(true);
                String string2 = overlaySettings.prefs.getString("last_manual_artist", "");
                textInputEditText3.setText(string2 != null ? string2 : "");
                textInputLayout2.addView(textInputEditText3);
                linearLayout2.addView(textInputLayout);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                // A 12 dp top margin separates the artist field from the title field.
                layoutParams.topMargin = lyricsPane3.dp(12);
                linearLayout2.addView(textInputLayout2, layoutParams);
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(context);
                alertDialogBuilder.setTitle(R.string.manual_search);
                alertDialogBuilder.setView(linearLayout2);
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
                // The search handler reads both fields when the button is pressed, not their
                // values at this point.
                alertDialogBuilder.setPositiveButton(R.string.search, new ManualSearchClickListener(textInputEditText2, textInputEditText3, lyricsPane3, 0));
                alertDialogBuilder.show();
                break;
            case 3:
                this.pane.showPackageInputDialog(false);
                break;
            default:
                // Only classIds outside 0 to 4 reach this, opening the package input with true.
                this.pane.showPackageInputDialog(true);
                break;
        }
        return unit;
    }
}
