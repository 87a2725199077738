/*
 * Writes one text file per HTTP exchange into an "HttpLog" folder under the app's files directory,
 * and lists those files back. saveHttpLog gets a new file from createLogFile, which first makes
 * sure the folder exists through ensureDirectory. It then writes the text from buildLogText into
 * that file and trims the folder. Each step catches its own exceptions, so a failed log never
 * reaches the caller. listLogFiles reads the same folder and returns the newest files first.
 */
package com.dornelin.spacetime.log;

import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.utils.DateFormatUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;

import okhttp3.Request;

import timber.log.Timber;

public class HttpLogWriter {


    /**
     * Builds the log body one line at a time: the current time in Date's default format, then
     * path, method, headers, query, the request's toString and full URL, and last the server
     * response exactly as passed in.
     */
    private static String buildLogText(Request request, String data) {

        Date now = new Date();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println(now.toString());
        pw.println("path:" + request.url().encodedPath());
        pw.println("method:" + request.method());
        pw.println("headers:" + request.headers().toString());
        pw.println("query:" + request.url().query());
        pw.println("FullRequest:" + request.toString());
        pw.println("FullUrl:" + request.url());
        pw.println("Server response:");
        pw.println(data);
        return sw.toString();
    }

    /**
     * Names the file after the current time to the second plus the last path segment, so a request
     * to /api/user/list gives "<yyyyMMddHHmmss>-list.txt". If file creation fails, logFile stays
     * null and nothing is written, but the trim below still runs.
     */
    public static void saveHttpLog(Request request, String data) {
        String logDir = App.getAppContext().getFilesDir().getAbsolutePath() + "/HttpLog";
        File logFile = null;
        try {
            String path = request.url().encodedPath();
            int index = path.lastIndexOf("/");
            String url = path.substring(index + 1);
            logFile = HttpLogWriter.createLogFile(logDir, logDir + "/" + DateFormatUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss") + "-" + url + ".txt");
        } catch (Exception e) {
            Timber.d("handFile: %s", e.getMessage());
        }
        String logText = null;
        try {
            logText = HttpLogWriter.buildLogText(request, data);
        } catch (Exception e) {
            Timber.d("getEmergency failed");
        }
        if (logFile != null) {
            RandomAccessFile rdf = null;
            try {
                // Mode "rws" makes each write reach storage together with the file's metadata
                // before it returns; the file is new, so writing starts at its beginning.
                rdf = new RandomAccessFile(logFile, "rws");
                if (logText != null) {
                    rdf.write(logText.getBytes("UTF-8"));
                }
            } catch (Exception e) {

            } finally {
                try {
                    if (rdf != null) {
                        rdf.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        // keep the log folder small: once 100 files exist, delete 50 of them
        try {
            File dir = new File(logDir);
            File[] files = dir.listFiles();
            // The listing is not sorted here, so the 50 deleted are the first 50 entries in the
            // order listFiles returns them. A null listing throws inside the try and is only
            // logged.
            if (files.length >= 100) {
                for (int i = 0; i < 50; i++) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            Timber.d("Delete HttpLog failed " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns null when logDir is null, when the folder can't be made, or when createNewFile
     * returns false because a file of that name exists; two logs for the same endpoint in the same
     * second therefore keep only the first.
     */
    static File createLogFile(String logDir, String path) {
        Timber.d("createLogFile1: %s,%s", logDir, path);
        if (logDir == null) {
            return null;
        }
        Timber.d("createLogFile2");
        if (!HttpLogWriter.ensureDirectory(logDir)) {
            return null;
        }
        Timber.d("createLogFile3");
        File logFile = new File(path);
        File logDirFile = new File(logDir);

        try {
            boolean exists = logFile.createNewFile();
            if (exists) {
                return logFile;
            } else {
                Timber.d("createNewFile failed, file already exists");
                return null;
            }
        } catch (Exception e) {
            Timber.d("createNewFile failed " + e.getMessage());
            return null;
        }
    }

    /**
     * True when the path already is a directory or mkdirs leaves one there; a regular file at the
     * path gives false.
     */
    static boolean ensureDirectory(String dir) {
        boolean success = false;
        File dirFile = new File(dir);
        try {
            if (!dirFile.exists()) {
                dirFile.mkdirs();
                if (dirFile.exists() && dirFile.isDirectory()) {
                    success = true;
                } else {
                    success = false;
                }
            } else {
                success = dirFile.isDirectory();
            }
            return success;
        } catch (Exception e) {
            return success;
        }
    }

    public static File[] listLogFiles() {
        try {
            File parent = new File(App.getAppContext().getFilesDir(), "HttpLog");
            if (parent.isDirectory()) {
                File files[] = parent.listFiles();
                // Sorts by last-modified time, descending, so index 0 is the newest log. If
                // listFiles returns null the sort throws, the trace is printed and the empty array
                // below is returned.
                Arrays.sort(files, (lhs, rhs) -> (Long.compare(rhs.lastModified(), lhs.lastModified())));
                return files;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new File[0];
    }

}
