// Stand-in for the PhotoPicker library's PhotoPicker under the obfuscated name the app uses
// (me.iwf.photopicker.a; a() = builder(), a_2 = PhotoPickerBuilder with a(int) = setPhotoCount,
// b = setShowCamera, c = setShowGif, a(boolean) = setPreviewEnabled, a(Activity, int) = start).
package me.iwf.photopicker;

import android.app.Activity;

public class a {
    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private final PhotoPicker.PhotoPickerBuilder builder = PhotoPicker.builder();

        public a_2 a(int count) {
            builder.setPhotoCount(count);
            return this;
        }

        public a_2 b(boolean showCamera) {
            builder.setShowCamera(showCamera);
            return this;
        }

        public a_2 c(boolean showGif) {
            builder.setShowGif(showGif);
            return this;
        }

        public a_2 a(boolean previewEnabled) {
            builder.setPreviewEnabled(previewEnabled);
            return this;
        }

        public void a(Activity activity, int requestCode) {
            builder.start(activity, requestCode);
        }
    }
}
