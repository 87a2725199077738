/*
 * Wraps the steps of launching an activity: each method builds an explicit Intent for the target
 * class, optionally attaches one value under the extra key "TAG" or the entries of a Bundle, and
 * starts it from the given context. Variants that return a result, and the two that apply the
 * fixed animation pair, cast the context to Activity, while the four-argument startActivity checks
 * the type first. Several methods store the built Intent in a shared static field; those that
 * declare a local Intent leave that field as it was. The trailing overloads only forward to the
 * named variants.
 */
package com.dornelin.spacetime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.DialogLoginActivity;

import java.io.Serializable;

public class IntentUtils {

    // last intent built by the methods that store it
    private static Intent intent;

    /**
     * Goes through startIntent, the same plain context.startActivity path the extra-carrying
     * variants use.
     */
    public static void startActivity(Context context, Class<?> targetClass) {
        intent = new Intent(context, targetClass);
        startIntent(context, intent);
    }

    /**
     * Needs an Activity context: the cast comes after the launch, so with any other context the
     * activity is already started when the ClassCastException is thrown.
     */
    public static void startActivityWithTransition(Context context, Class<?> targetClass) {
        intent = new Intent(context, targetClass);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.r_7f010035, R.anim.r_7f010036);
    }

    private static void startIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * ink and out are animation resource ids for the entering and exiting screens; with a
     * non-Activity context the launch still happens and only the transition is skipped.
     */
    public static void startActivity(Context context, Class<?> targetClass,
                                     int ink, int out) {
        intent = new Intent(context, targetClass);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(ink, out);
        }
    }

    /**
     * code comes back to the caller's onActivityResult; the cast is evaluated first, so a
     * non-Activity context throws before anything starts.
     */
    public static void startActivityForResult(Context context, Class<?> targetClass, int code) {
        intent = new Intent(context, targetClass);
        ((Activity) context).startActivityForResult(intent, code);
    }

    /**
     * Same launch and animation pair as startActivityWithTransition, with the target fixed to
     * DialogLoginActivity.
     */
    public static void startLoginActivity(Context context) {
        intent = new Intent(context, DialogLoginActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.r_7f010035, R.anim.r_7f010036);
    }

    public static void startActivityForResultWithIntExtra(Context context, Class<?> targetClass,
                                                          int code, int tag) {
        intent = new Intent(context, targetClass);
        // The receiving activity must read "TAG" with getIntExtra to get this value back.
        intent.putExtra("TAG", tag);
        ((Activity) context).startActivityForResult(intent, code);
    }

    public static void startActivityWithIntExtra(Context context, Class<?> targetClass,
                                                 int tag) {
        // This local Intent shadows the static field, so the stored Intent is left unchanged by
        // this call.
        Intent intent = new Intent(context, targetClass);
        intent.putExtra("TAG", tag);
        startIntent(context, intent);
    }

    public static void startActivityWithBundle(Context context, Class<?> targetClass,
                                               Bundle bundle) {
        Intent intent = new Intent(context, targetClass);
        // putExtras copies each entry of the bundle under its own key, so nothing is stored under
        // "TAG" here unless the bundle has it.
        intent.putExtras(bundle);
        startIntent(context, intent);
    }

    public static void startActivityWithStringArray(Context context, Class<?> targetClass,
                                                    String[] arg) {
        Intent intent = new Intent(context, targetClass);
        // Read back on the other side with getStringArrayExtra.
        intent.putExtra("TAG", arg);
        startIntent(context, intent);
    }

    public static void startActivityWithString(Context context, Class<?> targetClass,
                                               String arg) {
        Intent intent = new Intent(context, targetClass);
        intent.putExtra("TAG", arg);
        startIntent(context, intent);
    }

    public static void startActivityWithSerializable(Context context, Class<?> targetClass,
                                                     Serializable arg) {
        Intent intent = new Intent(context, targetClass);
        // Goes through the Serializable overload of putExtra, so the receiver reads it with
        // getSerializableExtra and casts it back.
        intent.putExtra("TAG", arg);
        startIntent(context, intent);
    }

    public static void startActivityForResultWithBundle(Context context, Class<?> targetClass,
                                                        int code, Bundle bundle) {
        intent = new Intent(context, targetClass);
        // Unlike startActivityWithBundle, this one stores its Intent in the shared field and needs
        // an Activity context.
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, code);
    }

    public static void startActivityForResultWithString(Context context, Class<?> targetClass,
                                                        int code, String str) {
        intent = new Intent(context, targetClass);
        intent.putExtra("TAG", str);
        ((Activity) context).startActivityForResult(intent, code);
    }

    // Names callers use

    public static void startActivityWithInt(Context context, Class<?> targetClass, int tag) {
        startActivityWithIntExtra(context, targetClass, tag);
    }

    /**
     * With three arguments an int binds here rather than to the ink/out overload, which takes
     * four; the launch carries the int under "TAG" with no animation.
     */
    public static void startActivity(Context context, Class<?> targetClass, int tag) {
        startActivityWithIntExtra(context, targetClass, tag);
    }

    public static void startActivity(Context context, Class<?> targetClass, Bundle bundle) {
        startActivityWithBundle(context, targetClass, bundle);
    }

    public static void startActivity(Context context, Class<?> targetClass, String arg) {
        startActivityWithString(context, targetClass, arg);
    }
}
