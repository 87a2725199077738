/*
 * Keeps one process-wide cache of LyricsReader objects, keyed by caller-supplied strings and
 * filled on a TaskDispatcher worker. downloadAudio obtains a File from e_2.a using the URL and the
 * storage directory, parses it into a LyricsReader under the key, and stores it behind a soft
 * reference. The callback side then notifies LrcReceiver. getCachedFile returns null when the key
 * was never stored or the reader has been reclaimed.
 */
package com.dornelin.spacetime.activity.sing.accompaniment;

import android.content.Context;

import com.dornelin.spacetime.activity.sing.utils.DownloadPathKeys;
import com.dornelin.spacetime.utils.StorageUtils;
import com.zlm.hp.lyrics.LyricsReader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import h.s.a.a.d.e_2;

public class AudioCache {

    private static AudioCache instance;
    /**
     * Only the context from the first getInstance call is kept; contexts passed to later calls are
     * ignored.
     */
    private static Context appContext;
    /**
     * Soft references let the garbage collector drop readers under memory pressure. Entries are
     * written from compute on the worker thread.
     */
    private static Map<String, SoftReference<LyricsReader>> cache = new HashMap<>();

    private AudioCache(Context context) {
        appContext = context;
    }

    public synchronized static AudioCache getInstance(Context context) {
        if (instance == null) {
            instance = new AudioCache(context);
        }
        return instance;
    }

    public void downloadAudio(final String url, final String key,
                              TaskDispatcher dispatcher) {

        dispatcher.execute(new TaskDispatcher.Task() {

            @Override
            protected Object compute() {

                File file = e_2.a(url, StorageUtils
                        .getStoragePath(appContext, DownloadPathKeys.DIR_KEY));
                if (file != null) {
                    try {
                        // When parsing throws, the file is deleted and nothing is cached. compute
                        // returns null on every path.
                        if (file.exists()) {
                            LyricsReader audio = new LyricsReader();
                            audio.setHash(key);
                            audio.loadLrc(file);
                            cache.put(key, new SoftReference<>(audio));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }

                }
                return null;
            }

            @Override
            protected void onResult(Object result) {
                super.onResult(result);
                // This notification is sent whether or not the key was stored, so receivers must
                // handle a null from getCachedFile.
                LrcReceiver.onAudioCached(appContext, key);
            }

        });
    }

    public LyricsReader getCachedFile(String key) {
        SoftReference<LyricsReader> softReference = cache.get(key);
        if (softReference != null) {
            return softReference.get();
        }
        return null;
    }

}
