// Stand-in for the crash reporter's init provider (com.crashlytics.android.CrashlyticsInitProvider): starts Fabric with Crashlytics.
package com.crashlytics.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import io.fabric.sdk.android.Fabric;

public class CrashlyticsInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Always starts Fabric; the real provider first checks the app's Firebase and manifest
        // settings and may skip this.
        Fabric.with(getContext(), new Crashlytics());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
