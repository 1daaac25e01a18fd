/*
 * Animated drawable for a loading indicator. It draws count arcs in the given colors on a square
 * ring inside the bounds and rotates the whole set by trailAngle, counted in full turns. The
 * ticker, a LoaderTicker made for this drawable, runs through the host view that is set as
 * callback. The static accessors expose angles, speeds and the reversing flag to code outside the
 * instance. start() begins spinning. The first stop() switches to expanding, in which arcs widen
 * from half their section to the whole section, and a later stop() ends the animation.
 */
package app.ads;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.Interpolator;

/**
 * count arcs on a ring that turns (trailAngle, in turns) while running. stop() first grows the arcs into a closed
 * ring (leadAngle from 0 to 1), then LoaderTicker stops the animation. Each full turn reverses the direction.
 */
class LoaderDrawable extends Drawable implements Animatable {
    private final Interpolator interpolator;
    private final int count;
    private final int strokeWidth;
    private final int[] colors;
    private final float radius;
    private final float trailSpeed;
    private final float leadSpeed;
    private final float sweepSpeed;
    /**
     * Always 1 and read only through getSweepLimit; draw caps leadAngle with the literal 1f
     * instead.
     */
    private final float sweepLimit = 1f;
    private final boolean centered;
    private final Drawable shapeDrawable;
    private final boolean filled;
    /**
     * One paint reused for every arc: draw sets its color per arc, while alpha and the color
     * filter from setAlpha and setColorFilter persist between draws.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Made once per drawable so scheduleSelf and unscheduleSelf refer to the same Runnable; a new
     * one per call would leave the old one scheduled.
     */
    private final Runnable ticker = new LoaderTicker(this);

    /**
     * Expanding progress: reset to 0 by start and by the first stop, and capped at 1 when drawn.
     */
    private float leadAngle;
    /**
     * Rotation in turns; e.g. 0.25 turns the arcs by 90 degrees in the current direction.
     */
    private float trailAngle;
    /**
     * Set through setReversing; draw consumes it by flipping clockwise once and clearing it.
     */
    private boolean reversing;
    private boolean clockwise;
    private boolean running;
    private boolean expanding;

    /**
     * The scale arguments are stored under other names: startScale becomes trailSpeed, endScale
     * leadSpeed and midScale sweepSpeed. reverse only sets the starting direction, and
     * setCallback(host) lets scheduleSelf and invalidateSelf reach the host view.
     */
    LoaderDrawable(HostView host, Interpolator interpolator, int count, int strokeWidth, int[] colors, float radius,
                   float startScale, float endScale, float midScale, boolean reverse, boolean rounded,
                   boolean centered, Drawable shapeDrawable, boolean filled) {
        this.interpolator = interpolator;
        this.count = count;
        this.strokeWidth = strokeWidth;
        this.colors = colors;
        this.radius = radius;
        this.trailSpeed = startScale;
        this.sweepSpeed = midScale;
        this.leadSpeed = endScale;
        this.clockwise = !reverse;
        this.centered = centered;
        this.shapeDrawable = shapeDrawable;
        this.filled = filled;
        paint.setStrokeWidth(strokeWidth);
        // The same filled flag is passed to drawArc as useCenter, so filled arcs become pie slices
        // instead of stroked arcs.
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        setCallback(host);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (shapeDrawable != null) {
            shapeDrawable.setBounds(bounds);
            shapeDrawable.draw(canvas);
        }
        // The flip happens at the next draw after setReversing(true), so several requests before
        // one draw flip the direction only once.
        if (reversing) {
            clockwise = !clockwise;
            reversing = false;
        }
        // Side of the ring's square: the shorter side less one stroke width and twice radius; e.g.
        // 100x80 bounds, stroke 8 and radius 4 give 80 - 8 - 8 = 64.
        float size = Math.min(bounds.width(), bounds.height()) - strokeWidth - 2 * radius;
        // Only the shape is drawn when the square would be empty, count is not positive or there
        // are no colors; the reversing flip above has still happened.
        if (size <= 0 || count <= 0 || colors == null || colors.length == 0) {
            return;
        }
        // When centered, the square sits in the middle of the bounds; otherwise it sits at the
        // top-left, inset by radius plus half the stroke; e.g. left 0, radius 4 and stroke 8 give
        // 8.
        float left = centered ? bounds.exactCenterX() - size / 2 : bounds.left + radius + strokeWidth / 2f;
        float top = centered ? bounds.exactCenterY() - size / 2 : bounds.top + radius + strokeWidth / 2f;
        RectF oval = new RectF(left, top, left + size, top + size);
        // Each arc owns an equal section; e.g. count 4 gives 90 degrees per section.
        float section = 360f / count;
        // While spinning, each arc spans half its section; while expanding, it grows by the
        // interpolated lead up to the whole section; e.g. section 90 and interpolation 0.5 give 45
        // * 1.5 = 67.5 degrees.
        float arc = section / 2 * (1 + (expanding ? interpolator.getInterpolation(Math.min(leadAngle, 1f)) : 0f));
        // e.g. trailAngle 0.5 gives 180 degrees clockwise, or -180 counter-clockwise.
        float rotation = 360f * trailAngle * (clockwise ? 1 : -1);
        for (int i = 0; i < count; i++) {
            // Colors repeat when there are fewer colors than arcs; e.g. 2 colors and count 4 give
            // a, b, a, b.
            paint.setColor(colors[i % colors.length]);
            canvas.drawArc(oval, rotation + i * section, arc, filled, paint);
        }
    }

    @Override
    public void start() {
        // A call while running, whether spinning or expanding, does nothing, so an expanding
        // animation is not restarted.
        if (running) {
            return;
        }
        running = true;
        expanding = false;
        leadAngle = 0f;
        // The first tick is 16 ms away, about one frame at 60 Hz.
        scheduleSelf(ticker, SystemClock.uptimeMillis() + 16L);
        invalidateSelf();
    }

    @Override
    public void stop() {
        // The first stop while spinning only enters the expanding phase and leaves the ticker
        // scheduled; a stop while expanding or not running ends the animation.
        if (running && !expanding) {
            expanding = true;
            leadAngle = 0f;
            return;
        }
        running = false;
        expanding = false;
        unscheduleSelf(ticker);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    boolean isExpanding() {
        return expanding;
    }

    boolean isSpinning() {
        return running && !expanding;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the arcs cover only part of the bounds and alpha can be changed.
        return PixelFormat.TRANSLUCENT;
    }

    static float getLeadAngle(LoaderDrawable loader) {
        return loader.leadAngle;
    }

    static void setLeadAngle(LoaderDrawable loader, float leadAngle) {
        loader.leadAngle = leadAngle;
    }

    static float getTrailAngle(LoaderDrawable loader) {
        return loader.trailAngle;
    }

    static void setTrailAngle(LoaderDrawable loader, float trailAngle) {
        loader.trailAngle = trailAngle;
    }

    static float getLeadSpeed(LoaderDrawable loader) {
        return loader.leadSpeed;
    }

    static float getTrailSpeed(LoaderDrawable loader) {
        return loader.trailSpeed;
    }

    static float getSweepSpeed(LoaderDrawable loader) {
        return loader.sweepSpeed;
    }

    static float getSweepLimit(LoaderDrawable loader) {
        return loader.sweepLimit;
    }

    static void setReversing(LoaderDrawable loader, boolean reversing) {
        loader.reversing = reversing;
    }

    static Runnable getTicker(LoaderDrawable loader) {
        return loader.ticker;
    }
}
