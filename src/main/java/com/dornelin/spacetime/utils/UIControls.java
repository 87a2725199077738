/*
 * Static helpers that start an Activity of a given class from a context, optionally adding one
 * extra under the key "TAG", a Bundle, a transition animation, or a request code for a result. The
 * overloads of goOtherActivityPdata and goOtherActivityResultPData differ only in the type of
 * value stored under "TAG", so the target must read it with the matching getter.
 */
package com.dornelin.spacetime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * ui跳转等控制管理器
 */

public class UIControls {

    /**
     * Static Intent assigned by some of the methods, while others use a local Intent; it keeps a
     * reference to the last Intent those methods built.
     */
    private static Intent intent;


    public static void goOtherActivity(Context context, Class<?> cls) {
        intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    public static void goOtherActivityByAnim(Context context, Class<?> cls, int enterAnim, int exitAnim) {
        intent = new Intent(context, cls);
        // The context must be an Activity for the cast that follows; the transition is applied
        // right after startActivity, as overridePendingTransition requires.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
    }

    public static void goOtherActivityPdata(Context context, Class<?> cls, int extra) {
        Intent intent = new Intent(context, cls);
        // Stored as an int extra, so the target reads it with getIntExtra("TAG", default).
        intent.putExtra("TAG", extra);
        context.startActivity(intent);
    }

    public static void goOtherActivityBundle(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // putExtras copies the Bundle's entries into the Intent.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void goOtherActivityPdata(Context context, Class<?> cls, String[] extra) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("TAG", extra);
        context.startActivity(intent);
    }

    public static void goOtherActivityPdata(Context context, Class<?> cls, String extra) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("TAG", extra);
        context.startActivity(intent);
    }

    public static void goOtherActivityPdata(Context context, Class<?> cls, Serializable object) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("TAG", object);
        context.startActivity(intent);
    }

    public static void goOtherActivityResult(Context context, Class<?> cls, int requestCode) {
        // startActivityForResult needs an Activity, so any other context fails the cast with
        // ClassCastException; the result comes back to that Activity's onActivityResult with this
        // requestCode.
        intent = new Intent(context, cls);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void goOtherActivityBundleResult(Context context, Class<?> cls, int requestCode, Bundle bundle) {
        intent = new Intent(context, cls);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void goOtherActivityResultPData(Context context, Class<?> cls, int requestCode, String tag) {
        intent = new Intent(context, cls);
        intent.putExtra("TAG", tag);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void goOtherActivityResultPData(Context context, Class<?> cls, int requestCode, int tag) {
        intent = new Intent(context, cls);
        intent.putExtra("TAG", tag);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

}
