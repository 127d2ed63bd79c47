/*
 * Draws a ring gauge as up to three arcs through the draw scope given to invoke, in the order
 * halo, track, value, so each later arc paints over the earlier ones. The halo and the value arc
 * are skipped when ringCount is zero or negative.
 */
package app.launcher.ui

import q0.s_2

class RingDrawer(
    val radius: Float,
    val ringCount: Int,
    val ringColor: Long,
    val strokeWidth: Float,
    val baseColor: Long,
) : (s0.d_2) -> Unit
{
    override fun invoke(drawScope: s0.d_2)
    {
        val strokeWithRadius = s0.h_2(drawScope.A(radius), 0F, 1, 0, 26)
        // The box is shrunk by spacedWidth and offset by half of it, which centres it: a value of
        // 10 gives spacedWidth 25 and an inset of 12.5 on each side.
        val spacedWidth = drawScope.A(radius) * 2.5F
        val strokeWithSpacing = s0.h_2(spacedWidth, 0F, 1, 0, 26)
        val spacing = spacedWidth / 2F

        val arcSize = Y1.c_2.J(
            p0.f.d(drawScope.d()) - spacedWidth,
            p0.f.b(drawScope.d()) - spacedWidth
        )

        val offsetWithSpacing = Z0.b_2.f(spacing, spacing)

        // Faint wide halo behind the value arc
        if (ringCount > 0)
        {
            drawScope.e0(s_2.c(0.1F, ringColor), 150F, strokeWidth, offsetWithSpacing, arcSize, 1F, strokeWithSpacing, null, 3)
        }

        // Full 240 degree background track
        drawScope.e0(baseColor, 150F, 240F, offsetWithSpacing, arcSize, 1F, strokeWithRadius, null, 3)

        // Value arc on top of the track
        if (ringCount > 0)
        {
            drawScope.e0(ringColor, 150F, strokeWidth, offsetWithSpacing, arcSize, 1F, strokeWithRadius, null, 3)
        }
    }
}
