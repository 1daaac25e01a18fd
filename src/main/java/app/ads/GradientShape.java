/*
 * Draws its whole width and height as one rounded rectangle with equal corner radii. The colors
 * decide the fill: two or more make a horizontal linear gradient spaced evenly from left to right,
 * and one sets a solid color.
 */
package app.ads;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.shapes.Shape;

/** A rounded rectangle filled with the colors as a left-to-right gradient (one color: plain). */
class GradientShape extends Shape {
    private final float radius;
    private final int[] colors;

    GradientShape(float radius, int[] colors) {
        this.radius = radius;
        this.colors = colors;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // With an empty array neither branch runs, and the paint draws with whatever color or
        // shader it already has.
        if (colors.length > 1) {
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
        } else if (colors.length == 1) {
            paint.setColor(colors[0]);
        }
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
    }
}
