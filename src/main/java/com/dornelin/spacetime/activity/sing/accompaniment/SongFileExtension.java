package com.dornelin.spacetime.activity.sing.accompaniment;

import java.io.File;
import java.util.Locale;

/** File names of downloaded songs: the extension a URL gives, base and file names, sizes as text. */
public class SongFileExtension {

    /** The extension of the URL's file name ("mp3" when it has none). */
    public static String fromUrl(String url) {
        String name = getFileName(url == null ? "" : url.split("[?#]")[0]);
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.US) : "mp3";
    }

    /** The file name without its extension. */
    public static String getBaseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The last part of a path or URL. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A size in bytes as text: "512B", "12.5K", "3.2M". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024f);
        }
        return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
    }
}
