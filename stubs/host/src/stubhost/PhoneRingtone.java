/*
 * Stand-in for a phone's default sounds under Robolectric (the host). A phone always has a default ringtone,
 * notification sound and alarm sound; Robolectric's media player knows no sound at all, so
 * RingtoneManager.getRingtone cannot open one and answers null. This one gives the device its three default
 * sounds (RingtoneManager.getDefaultUri of each type), as one-second clips the host's media player knows, and then
 * lets the real RingtoneManager open the sound asked for: the Ringtone it answers plays and stops as on a phone.
 * Other sounds stay unknown. Registered in src/test/resources/robolectric.properties.
 */
package stubhost;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(RingtoneManager.class)
public class PhoneRingtone {

    private static final int CLIP_MS = 1000;

    @Implementation
    protected static Ringtone getRingtone(Context context, Uri ringtoneUri) {
        for (int type : new int[]{RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(type)),
                    new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        return reflector(RingtoneManagerReflector.class).getRingtone(context, ringtoneUri);
    }

    @ForType(RingtoneManager.class)
    interface RingtoneManagerReflector {
        @Static
        @Direct
        Ringtone getRingtone(Context context, Uri ringtoneUri);
    }
}
