package app.ads;

import java.util.Locale;

/** The keys of an ads JSON object: each is its constant's name in lower case. */
enum AdKeys {
    PLACEMENT, ADS_TYPE, AD_ID;

    static String keyOf(AdKeys key) {
        return key.name().toLowerCase(Locale.ROOT);
    }
}
