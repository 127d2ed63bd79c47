/*
 * Text span that paints characters with a shader from a brush at a fixed alpha. The shader lives
 * in a derived holder computed by a ShaderFactory bound to this span, next to a color state.
 * updateDrawState applies the alpha and then installs the holder's current shader on the paint for
 * each draw.
 */
package app.text;

import X.ColorState;
import X.ComposeEmptySlot;
import X.ComposeUtils;
import X.Lazy;
import X.ShaderFactory;

import app.paint.PaintUtils;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import p0.Size2;

import q0.ShaderBrush;

public final class ShaderTextStyle extends CharacterStyle implements UpdateAppearance {
    public final float alpha;
    public final ShaderBrush brush;
    public final ColorState colorState;
    public final Lazy shader;

    public ShaderTextStyle(ShaderBrush brush, float alpha) {
        this.brush = brush;
        this.alpha = alpha;
        this.colorState = ComposeUtils.createState(new Size2(9205357640488583168L), ComposeEmptySlot.EQUALITY_POLICY);
        this.shader = ComposeUtils.createDerived(new ShaderFactory(this, 1));
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // The shader is fetched from the derived holder at draw time, not stored once in the
        // paint.
        PaintUtils.applyAlpha(textPaint, this.alpha);
        textPaint.setShader((Shader) this.shader.getValue());
    }
}
