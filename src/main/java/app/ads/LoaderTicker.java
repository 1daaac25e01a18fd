/*
 * Per-frame Runnable that advances a LoaderDrawable's angles through that class's static
 * accessors. While expanding, it moves the lead and trail angles together and stops the drawable
 * once the lead reaches 1.0. Otherwise it moves the trail angle. It then wraps the trail angle at
 * the sweep limit and sets the reversing flag. It reschedules itself about every 16 ms while the
 * drawable runs and invalidates on every tick.
 */
package app.ads;

import android.os.SystemClock;

class LoaderTicker implements Runnable {
    final LoaderDrawable loader;

    @Override
    public void run() {
        int mode = AppHelper.overlayMode;
        advance:
        {
            // Both angles advance by lead speed × 0.01; a lead speed of 10 adds 0.1 per tick, so
            // the lead passes 1.0 after roughly ten ticks.
            if (loader.isExpanding()) {
                LoaderDrawable.setLeadAngle(loader, LoaderDrawable.getLeadAngle(loader) + LoaderDrawable.getLeadSpeed(loader) * 0.01f);
                LoaderDrawable.setTrailAngle(loader, LoaderDrawable.getTrailAngle(loader) + LoaderDrawable.getLeadSpeed(loader) * 0.01f);
                if (!(LoaderDrawable.getLeadAngle(loader) >= 1.0f)) {
                    break advance;
                }
                loader.stop();
                // When overlayMode is nonzero, execution falls through so the spin step also runs
                // in the tick that called stop().
                if (mode == 0) {
                    break advance;
                }
            }
            // A spinning drawable adds trail speed, plus sweep speed when overlayMode is nonzero;
            // a non-spinning one adds only sweep speed.
            if (loader.isSpinning()) {
                LoaderDrawable.setTrailAngle(loader, LoaderDrawable.getTrailAngle(loader) + LoaderDrawable.getTrailSpeed(loader) * 0.01f);
                if (mode != 0) {
                    LoaderDrawable.setTrailAngle(loader, LoaderDrawable.getTrailAngle(loader) + LoaderDrawable.getSweepSpeed(loader) * 0.01f);
                }
            } else {
                LoaderDrawable.setTrailAngle(loader, LoaderDrawable.getTrailAngle(loader) + LoaderDrawable.getSweepSpeed(loader) * 0.01f);
            }
        }
        // Subtracting the limit keeps the overshoot instead of resetting to zero; with a limit of
        // 1.0 and a trail angle of 1.03, the new angle is 0.03.
        if (LoaderDrawable.getTrailAngle(loader) >= LoaderDrawable.getSweepLimit(loader)) {
            LoaderDrawable.setReversing(loader, true);
            LoaderDrawable.setTrailAngle(loader, LoaderDrawable.getTrailAngle(loader) - LoaderDrawable.getSweepLimit(loader));
        }
        // Rescheduling only while running ends the loop after stop(). invalidateSelf still runs,
        // so the final state is drawn.
        if (loader.isRunning()) {
            loader.scheduleSelf(LoaderDrawable.getTicker(loader), SystemClock.uptimeMillis() + 16L);
        }
        loader.invalidateSelf();
    }

    LoaderTicker(final LoaderDrawable loader) {
        this.loader = loader;
    }
}
