// Stand-in for Fabric's kit registry (io.fabric.sdk.android.Fabric): started by the crash reporter's init provider.
package io.fabric.sdk.android;

import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final List<Object> kits = new ArrayList<>();

    public static synchronized void with(Context context, Object... kits) {
        System.out.println("Fabric with package=" + context.getPackageName() + " kits=" + Arrays.toString(kits));
        // Kits are only recorded here, while Fabric would also initialize each kit.
        Fabric.kits.addAll(Arrays.asList(kits));
    }

    public static synchronized boolean isInitialized() {
        return !kits.isEmpty();
    }

    public static synchronized <T> T getKit(Class<T> type) {
        for (Object kit : kits) {
            if (type.isInstance(kit)) return type.cast(kit);
        }
        return null;
    }
}
