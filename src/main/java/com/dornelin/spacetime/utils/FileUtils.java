/*
 * Local file helpers plus an uploader built on the Qiniu SDK. All uploads share one static
 * UploadManager, created on the first uploadFile call and pointed at the app server's host, and
 * scopeKey takes the stored name from the token's signed scope. Picker Uris become filesystem
 * paths through a MediaStore query. Every write goes through writeStreamToFile, which creates
 * parent directories and removes partial output when writing fails.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dornelin.spacetime.config.ApiEndpoints;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.UrlSafeBase64;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 文件读写、复制、删除，Uri 转路径，七牛上传
 */
public class FileUtils {

    /**
     * Built once; it takes its host from ApiEndpoints.serverUrl as read on that first call, so
     * later changes to that value do not reach it.
     */
    private static UploadManager uploadManager;

    /**
     * 上传到七牛：token 由 getUploadToken 取得，文件存为 token 所签的文件名（没有时用 key），完成时回调该文件名。
     * 上传地址是服务器（SERVER_URL）的主机和端口，http 表单上传；不向七牛发送上传日志。
     */
    public static void uploadFile(String key, String filePath, String token, UpCompletionHandler completionHandler,
                                  UpProgressHandler progressHandler) {
        if (uploadManager == null) {
            com.qiniu.android.collect.Config.isRecord = false;
            com.qiniu.android.collect.Config.isUpload = false;
            Uri server = Uri.parse(ApiEndpoints.serverUrl);
            // getPort() is -1 when the Uri names no port, so a URL with port 8080 gives
            // "host:8080" and one without gives the bare host.
            String host = server.getPort() > 0 ? server.getHost() + ":" + server.getPort() : server.getHost();
            // With the put threshold at Integer.MAX_VALUE every file counts as small, so none is
            // split into chunked uploads.
            uploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host}))
                    .useHttps(false).putThreshhold(Integer.MAX_VALUE).build());
        }
        uploadManager.put(filePath, scopeKey(token, key), token, completionHandler,
                new UploadOptions(null, null, false, progressHandler, null));
    }

    /** token 所签的文件名（上传策略的 scope 为 "bucket:key"），没有时用 key */
    private static String scopeKey(String token, String key) {
        try {
            // The third colon-separated part of the token is decoded as Base64 JSON; a scope of
            // "bucket:a/b.jpg" gives "a/b.jpg", while a bare "bucket" has no colon and falls back
            // to key.
            String scope = new JSONObject(new String(UrlSafeBase64.decode(token.split(":")[2]), StandardCharsets.UTF_8)).optString("scope");
            return scope.contains(":") ? scope.substring(scope.indexOf(':') + 1) : key;
        } catch (Exception e) {
            return key;
        }
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // file Uris already carry the path; any other Uri is looked up through the content
        // resolver's DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // Only the first row is read; an empty result, a null cursor or a query exception all
            // give null, and finally closes the cursor on every path.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The photo that a picker's result carries: 233 is a pick from the album (its Uri), 666 a shot
     * taken with the camera into cameraPath, when that file exists. Anything else gives "".
     */
    public static String getPickedPhotoPath(Context context, int requestCode, Intent data, String cameraPath) {
        // A 233 result without data falls through to the 666 test, which fails, so it gives ""; an
        // album pick whose Uri cannot be resolved gives null.
        if (requestCode == 233 && data != null) {
            return getFilePathFromUri(context, data.getData());
        } else if (requestCode == 666 && CommonUtils.isFileExists(cameraPath)) {
            return cameraPath;
        }
        return "";
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getFilePathFromUri(context, uri);
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(String path) {
        deleteRecursively(new File(path));
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; listFiles is null for
     * a plain file, which ends the recursion. Failed deletes are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void copyFile(String sourcePath, String destPath) {
        // The source stream is closed here, not in writeStreamToFile; if the source cannot be
        // opened nothing is written.
        try (InputStream in = new FileInputStream(sourcePath)) {
            writeStreamToFile(new File(destPath), in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeStreamToFile(File file, InputStream in) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file; the caller keeps ownership of in and must
        // close it.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // No partial file is left behind, and saveTextFile relies on this to report failure.
            file.delete();
        }
    }

    public static void writeStringToFile(File file, String text) {
        writeStreamToFile(file, new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String readFileToString(File file) {
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole file is buffered in memory and decoded as UTF-8; a missing file or read
            // error gives null.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFileToString(String path) {
        return readFileToString(new File(path));
    }

    /**
     * 写入 dir/name/fileName（name 为子目录）
     */
    public static void saveBytesToFile(String dir, String name, byte[] bytes, String fileName) {
        // For dir d, name n and fileName f the file is d/n/f, with d/n created when absent.
        writeStreamToFile(new File(dir + File.separator + name, fileName), new java.io.ByteArrayInputStream(bytes));
    }

    public static void saveBytesToFile(String dir, String name, String text, String fileName) {
        saveBytesToFile(dir, name, text.getBytes(StandardCharsets.UTF_8), fileName);
    }

    /**
     * 同 saveBytesToFile，返回写入文件的路径，写入失败时返回 null
     */
    public static String saveTextFile(String dir, String name, String text, String fileName) {
        saveBytesToFile(dir, name, text, fileName);
        String path = dir + File.separator + name + File.separator + fileName;
        // writeStreamToFile deletes the file when writing fails, so a missing file here means the
        // write did not succeed.
        return new File(path).exists() ? path : null;
    }

    public static String saveTextFile(String dir, String name, byte[] bytes, String fileName) {
        saveBytesToFile(dir, name, bytes, fileName);
        String path = dir + File.separator + name + File.separator + fileName;
        return new File(path).exists() ? path : null;
    }

    public static long getFolderSize(File file) {
        long size = 0;
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles is null for a plain file or a path that does not exist, giving its length
            // or 0.
            return file.isFile() ? file.length() : 0;
        }
        for (File child : children) {
            // A folder with a 100-byte file and a subfolder holding 50 bytes returns 150.
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    public static String formatFileSize(long size) {
        // Each unit is 1024 of the one below, shown with two decimals: 1023 gives "1023B", 1536
        // gives "1.50KB", 5242880 gives "5.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.CHINA, "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.CHINA, "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}
