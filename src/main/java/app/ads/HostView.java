package app.ads;

import android.content.Context;
import android.view.View;

/** The view that a loader drawable is drawn in, and that runs its animation. */
class HostView extends View {
    HostView(Context context) {
        super(context);
    }
}
