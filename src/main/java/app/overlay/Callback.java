/*
 * Content frame for a window that offers key events to a WindowDelegate first and closes panel 0
 * when a press lands outside its bounds. Background resources are resolved through ResourceUtils
 * against this view's context.
 */
package app.overlay;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

import resources.ResourceUtils;
import theme.ThemedContext;

public final class Callback extends ContentFrameLayout {
    public final WindowDelegate delegate;

    public Callback(WindowDelegate delegate, ThemedContext context) {
        super(context, null);
        this.delegate = delegate;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The delegate gets the event first; normal view dispatch runs only when it returns false.
        return delegate.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Coordinates are relative to this view, so negative values lie above or left of it;
            // for example x = -6 is outside while x = -5 still counts as inside.
            int x = (int) event.getX();
            int y = (int) event.getY();
            // A press outside the view bounds (with a 5px margin) closes the panel
            if (x < -5 || y < -5 || x > getWidth() + 5 || y > getHeight() + 5) {
                WindowDelegate delegate = this.delegate;
                delegate.closePanel(delegate.getPanel(0), true);
                // Returning true intercepts the gesture, so child views never receive this press.
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final void setBackgroundResource(int resId) {
        setBackgroundDrawable(ResourceUtils.getDrawable(getContext(), resId));
    }
}
