/*
 * Writes one text file for each logged HTTP exchange under the app's files directory, in an
 * HttpLog folder. saveHttpLog builds a file name from the current time and the last URL path
 * segment, and createLogFile makes the folder and a fresh file. getEmergency formats the request
 * details and server body, and the text is written with RandomAccessFile in "rws" mode. Each step
 * catches its own exceptions and only logs or ignores them, so a failed log never reaches the
 * network code.
 */
package com.dornelin.networklibrary;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Request;

public class HLogFile {

    private static final String TAG = "HLogFile";

    /**
     * True when the path ends up as a directory; an existing plain file, a failed mkdirs or an
     * exception gives false.
     */
    static boolean checkAndCreateDir(String dirPath) {
        File dir = new File(dirPath);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
                return dir.exists() && dir.isDirectory();
            }
            return dir.isDirectory();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a file only when it was newly created; a null dir, an unusable directory, an
     * existing file or an exception returns null. Two requests with the same last path segment
     * within one second get the same name, so the second log is dropped.
     */
    static File createLogFile(String dir, String filePath) {
        File file;
        if (dir == null) return null;

        //确保输出文件所在目录存在
        if (!checkAndCreateDir(dir)) {
            return null;
        }

        //检查日志输出文件
        file = new File(filePath);
        try {
            if (!file.createNewFile()) {
                //文件已存在则不创建
                Log.d(TAG, "createNewFile failed, file already exists");
                return null;
            }
        } catch (Exception e) {
            Log.d(TAG, "createNewFile failed " + e.getMessage());
            return null;
        }
        return file;
    }

    /**
     * 拼接请求信息与服务器返回内容的日志文本
     */
    private static String getEmergency(Context context, Request request, String result) {
        // The entry opens with the local time from Date.toString(), then the request parts, then
        // the body.
        Date nowTime = new Date();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println(nowTime.toString());
        pw.println("path:" + request.url().encodedPath());
        pw.println("method:" + request.method());
        pw.println("headers:" + request.headers().toString());
        pw.println("query:" + request.url().encodedQuery());
        pw.println("context:" + context.toString());
        pw.println("FullRequest:" + request.toString());
        pw.println("FullUrl:" + request.url());
        pw.println("Server response:");
        pw.println(result);
        return sw.toString();
    }

    public static void saveHttpLog(Context context, Request request, String result) {
        File file = null;
        RandomAccessFile randomAccessFile = null;
        try {
            String path = request.url().encodedPath();
            String LogRoot = context.getFilesDir().getAbsolutePath() + "/HttpLog";
            // For an encoded path "/api/user/login" the segment is "login", giving
            // "<yyyyMMddHHmmss>-login.txt"; a path ending in "/" gives "-.txt".
            String OutputFile = LogRoot + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()) + "-" + path.substring(path.lastIndexOf("/") + 1) + ".txt";
            file = createLogFile(LogRoot, OutputFile);
        } catch (Exception e) {
            Log.d(TAG, "handFile: " + e.getMessage());
        }

        //文件输出
        String outPut = null;
        try {
            outPut = getEmergency(context, request, result);
        } catch (Exception e) {
            Log.d(TAG, "getEmergency failed");
        }
        if (file != null) {
            try {
                // "rws" writes content and metadata to storage on each write; the new empty file
                // is written from offset 0.
                randomAccessFile = new RandomAccessFile(file, "rws");
                if (outPut != null)
                    randomAccessFile.write(outPut.getBytes("UTF-8"));
            } catch (Exception ignored) {
            } finally {
                try {
                    if (randomAccessFile != null)
                        randomAccessFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
