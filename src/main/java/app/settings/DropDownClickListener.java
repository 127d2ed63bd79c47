package app.settings;

import android.view.View;

import com.fenvevia.vshow.MainActivity;

/**
 * Opens the dropdown on every click, whatever classId holds.
 */
public final class DropDownClickListener implements View.OnClickListener {
    public final int classId;
    public final o4.r_2 dropdown;

    public DropDownClickListener(o4.r_2 dropdownField, int i) {
        this.classId = i;
        this.dropdown = dropdownField;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                this.dropdown.showDropDown();
                break;
            default:
                int i = MainActivity.placeholderInt;
                this.dropdown.showDropDown();
                break;
        }
    }
}
