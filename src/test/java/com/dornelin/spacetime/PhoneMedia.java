package com.dornelin.spacetime;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The phone's media store in a test: every query answers the rows the test put in (the columns the screen reads). */
public class PhoneMedia extends ContentProvider {

    private static String[] columns;
    private static Object[][] rows;

    /** Puts the rows in and registers the store under MediaStore's authority. */
    public static void holds(String[] columns, Object[]... rows) {
        PhoneMedia.columns = columns;
        PhoneMedia.rows = rows;
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    /** FileProvider keeps the roots it resolved in the first test of this JVM; each test has its own folders. */
    public static void forgetFileRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(columns);
        for (Object[] row : rows)
            c.addRow(row);
        return c;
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
