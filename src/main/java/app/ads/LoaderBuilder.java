/*
 * Fluent builder that collects the drawing parameters for a LoaderDrawable. The constructor fills
 * defaults through applyDefaults, which reads AppHelper.overlayMode. Each setter overwrites one
 * field and returns the builder for chaining. build() hands every field to the LoaderDrawable
 * constructor, first creating a ShapeDrawable over a GradientShape when useShape is set.
 */
package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

class LoaderBuilder {
    private int[] colors;
    private Interpolator interpolator;
    private boolean reverse;
    private float radius;
    /**
     * Not set by applyDefaults, so it stays false unless setRounded is called.
     */
    private boolean rounded;
    private float startScale;
    private float midScale;
    private float endScale;
    private int count;
    private int strokeWidth;
    private Drawable shapeDrawable;
    private boolean centered;
    private boolean useShape;
    final HostView host;
    private boolean filled;

    /**
     * Filled once by the static block and parsed as the default color by applyDefaults.
     */
    private static final String colorString;

    /**
     * Mid and end scale were copied from startScale in applyDefaults, so changing start later
     * leaves them unchanged; for example defaults of 1, 1, 1 followed by setStartScale(0.5f) gives
     * 0.5, 1, 1.
     */
    public LoaderBuilder setStartScale(final float startScale) {
        this.startScale = startScale;
        return this;
    }

    /**
     * The parsed colorString only survives when bl is false and overlayMode is 0. Every other case
     * falls through to the second block, which overwrites colors with a fixed packed color int.
     */
    private void applyDefaults(final Context context, boolean bl) {
        int mode = AppHelper.overlayMode;
        interpolator = new AccelerateInterpolator();
        if (!bl) {
            count = 4;
            startScale = 1f;
            reverse = false;
            centered = false;
            colors =
                    new int[]{Color.parseColor(colorString)};
            strokeWidth = 4;
            radius = 4;
            if (mode == 0) {
                midScale = endScale = startScale;
                filled = false;
                return;
            }
        }
        count = 4;
        startScale = 1f;
        reverse = false;
        centered = false;
        colors = new int[]{-13388315};
        strokeWidth = 4;
        radius = 4;
        midScale = endScale = startScale;
        filled = false;
    }

    public LoaderBuilder setCentered(final boolean centered) {
        this.centered = centered;
        return this;
    }

    /**
     * Passes fields to LoaderDrawable in a fixed positional order; endScale precedes midScale, so
     * any reordering must match that constructor.
     */
    public LoaderDrawable build() {
        int mode = AppHelper.overlayMode;
        shape:
        {
            if (useShape) {
                // With no colors and overlayMode 0, shapeDrawable is left null and the shape step
                // is skipped. Otherwise a GradientShape is built from the current radius and
                // colors.
                if (colors == null || colors.length == 0) {
                    shapeDrawable = null;
                    if (mode == 0) {
                        break shape;
                    }
                }
                shapeDrawable = new ShapeDrawable(new GradientShape(radius, colors));
            }
        }
        return new LoaderDrawable(host, interpolator, count, strokeWidth, colors, radius, startScale, endScale, midScale, reverse, rounded, centered, shapeDrawable, filled);
    }

    /**
     * Delegates with false, so this constructor takes the colorString path when overlayMode is 0.
     */
    public LoaderBuilder(final HostView host, final Context context) {
        this(host, context, false);
    }

    public LoaderBuilder setRadius(final float radius) {
        this.radius = radius;
        return this;
    }

    public LoaderBuilder setRounded(final boolean rounded) {
        this.rounded = rounded;
        return this;
    }

    public LoaderBuilder setEndScale(final float endScale) {
        this.endScale = endScale;
        return this;
    }

    public LoaderBuilder(final HostView host, final Context context, final boolean b) {
        this.host = host;
        applyDefaults(context, b);
    }

    public LoaderBuilder setCount(final int count) {
        this.count = count;
        return this;
    }

    public LoaderBuilder setInterpolator(final Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public LoaderBuilder setReverse(final boolean reverse) {
        this.reverse = reverse;
        return this;
    }

    public LoaderBuilder setMidScale(final float midScale) {
        this.midScale = midScale;
        return this;
    }

    public LoaderBuilder setColor(final int color) {
        this.colors = new int[]{color};
        return this;
    }

    /**
     * The array reference is stored as given, so later changes by the caller to that array reach
     * the built drawable.
     */
    public LoaderBuilder setColors(final int[] colors) {
        this.colors = colors;
        return this;
    }

    public LoaderBuilder setStrokeWidth(final int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    // Decodes the default color string with a rotating XOR key.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            // index % 7 selects one of seven key values, so the key repeats every seven
            // characters.
            switch (index % 7) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 109;
                    break;
                case 4:
                    key = 103;
                    break;
                case 5:
                    key = 48;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (length > index);
        // Interned so the stored default shares the pooled String instance.
        colorString = new String(chars).intern();
    }
}
