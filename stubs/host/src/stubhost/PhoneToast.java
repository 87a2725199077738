/*
 * Stand-in for a phone's text toasts under Robolectric (the host). Robolectric's shadow toast keeps the text but
 * no view, so Toast.getView() is null. On a phone, an app whose targetSdkVersion is below 30 (R) gets text
 * toasts with their view: the system's transient_notification layout (a LinearLayout holding the message
 * TextView), which the app may restyle before show(). This one gives such apps that same view; toasts of newer
 * apps stay without one, as on a phone. Registered in src/test/resources/robolectric.properties.
 */
package stubhost;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class PhoneToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R)
            toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
