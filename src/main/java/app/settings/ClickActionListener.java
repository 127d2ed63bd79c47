package app.settings;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvevia.vshow.MainActivity;

/**
 * Click listener whose action and target type depend on classId. The target is cast per branch, so
 * a mismatched pair throws ClassCastException.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final int classId;
    public final Object target;

    public ClickActionListener(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                int i = MainActivity.placeholderInt;
                ((MainActivity) this.target).finish();
                break;
            case 1:
                ((com.google.android.material.datepicker.l_2) this.target).H();
                throw null;
            case 2:
                o4.d_2 searchPanel = (o4.d_2) this.target;
                EditText editText = searchPanel.i;
                // With no text field attached, nothing is cleared and q() is not called.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    searchPanel.q();
                    break;
                }
                break;
            case 3:
                ((o4.i_2) this.target).u();
                break;
            default:
                o4.s_2 passwordPanel = (o4.s_2) this.target;
                TextView textView = passwordPanel.f;
                if (textView != null) {
                    // The cursor position is read before the transformation changes, because
                    // swapping it can move the cursor. It is restored only when non-negative,
                    // since -1 means no selection.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordPanel.f;
                    // Toggles masking: a password transformation is removed, and anything else is
                    // replaced by one.
                    if (textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordPanel.f.setTransformationMethod(null);
                    } else {
                        passwordPanel.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordPanel.f.setSelection(selectionEnd);
                    }
                    passwordPanel.q();
                    break;
                }
                break;
        }
    }
}
