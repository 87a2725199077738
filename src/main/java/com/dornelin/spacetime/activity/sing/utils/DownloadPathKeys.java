package com.dornelin.spacetime.activity.sing.utils;

/**
 * Folders of the singing screens, relative to the storage root (StorageUtils.getStoragePath):
 * downloaded originals, accompaniments and lyrics, recordings, cut and temporary audio, videos.
 */
public class DownloadPathKeys {
    public static final String STORAGE_DIR = "spacetime/sing";
    public static final String ORIGINAL = STORAGE_DIR + "/original";
    public static final String ACCOMPANIMENT = STORAGE_DIR + "/accompaniment";
    public static final String LYRICS = STORAGE_DIR + "/lyrics";
    /** Where the lyrics reader looks a song's lyrics up: the lyrics folder. */
    public static final String DIR_KEY = LYRICS;
    public static final String TEMP_DIR = STORAGE_DIR + "/temp";
    public static final String CUT_DIR = STORAGE_DIR + "/cut";
    public static final String VIDEO_DIR = STORAGE_DIR + "/video";
}
