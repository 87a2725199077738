// Stand-in for the zlm lyrics library's download helper under the obfuscated name the app uses
// (h.s.a.a.d.e_2; a(name, dir) finds the lyrics file of that name (.krc or .lrc) in dir, else takes
// name as a URL and downloads it into dir; returns the file, or null on failure).
// Blocking: the app calls it from a background task.
package h.s.a.a.d;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class e_2 {
    public static File a(String url, String dir) {
        if (url == null || dir == null) {
            return null;
        }
        for (String extension : new String[]{".krc", ".lrc"}) {
            File local = new File(dir, url + extension);
            if (local.isFile()) {
                return local;
            }
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.isEmpty()) {
            name = Integer.toHexString(url.hashCode());
        }
        File folder = new File(dir);
        folder.mkdirs();
        File target = new File(folder, name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return target;
        } catch (IOException e) {
            target.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
