/*
 * Static helpers for storage: they resolve and create internal, cache and external directories,
 * create, copy, read and delete files, and save images to the device gallery.
 * saveImageToSystemAlbum picks its path by API level. Below Q it copies into the public DCIM
 * folder through copyFile, which prepares the destination with createOrExistsFile and
 * createOrExistsDir. From Q on it inserts a pending MediaStore entry, streams the bytes into it
 * and then clears the pending flag. Most helpers log or swallow IO failures and signal them with a
 * boolean, null or empty result instead of throwing.
 */
package com.lorlabex.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.lorlabex.tools.support.KGFileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@SuppressWarnings("all")
public class FileUtil {

    // 512KB
    private static final int sBufferSize = 512 * 1024;


    /**
     * Returns a path under internal files storage without creating it, so the directory may not
     * exist yet.
     */
    public static File getAppFilesDir(Context context, String dirName) {
        return new File(context.getFilesDir(), dirName);
    }

    /**
     * 獲取SD卡指定路徑文件夾
     *
     * @param dirName 文件夾名稱
     * @return 讀取的文件夾路徑
     */
    public static File getSdCardDir(Context context, String dirName) {
        // Null is returned both when external storage is not mounted and when the system gives no
        // external files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = context.getExternalFilesDir(dirName);
            if (file != null) {
                return file;
            }
        }
        KGLog.w("[sdk-log-tools]", "[FileUtil|getSdCardDir]==> not found sdcard");
        return null;
    }

    /**
     * 獲取DCIM文件夾路徑
     *
     * @return DCIM文件夾路徑
     * @see Environment#getExternalStoragePublicDirectory(String)
     */
    @Deprecated
    public static String getSystemDcim() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                          .getPath();
    }

    /**
     * 通知 content provider 資料已經更新
     *
     * @param context  上下文
     * @param file     需要通知去掃描的文件
     * @param callback 結果回調通知
     */
    public static void scanFileToSystemDcim(Context context, File file,
                                            MediaScannerConnection.MediaScannerConnectionClient callback) {
        // The scanner is always told the MIME type is image/jpeg, whatever the file holds; the
        // callback receives the scan result.
        MediaScannerConnection.scanFile(context, new String[]{ file.getPath() }, new String[]{ "image/jpeg" }, callback);
    }

    /**
     * 是否存在
     *
     * @param file 文件
     * @return {@code true} : 存在<br>{@code false} : 不存在
     */
    public static boolean isExistsFile(File file) {
        // Returns false for directories as well as for missing paths.
        return file.exists() && file.isFile();
    }

    /**
     * 生成圖片名字
     *
     * @return .jpg
     */
    public static String buildPictureName() {
        // Builds names such as pkg_<millis>.jpg, so two calls in the same millisecond give the
        // same name.
        return KGTools.pkgName + "_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 獲取資源的文件名
     *
     * @param url 資源遠程地址
     * @return 文件名
     */
    public static String buildFileNameFromUrl(String url) {
        // The name is the md5 of the whole url plus its last path segment from that segment's last
        // '.', without query or fragment. For example, ".../x/pic.png?v=2" gives md5(url) + ".png",
        // and ".../x/pic" gives md5(url) alone.
        try {
            String filenameMd5 = KGTools.md5(url);
            String path = Uri.parse(url).getEncodedPath();
            // Comparing against the last '/' keeps a dot in an earlier segment, as in /a.b/pic,
            // from being taken as the extension.
            int end = path.lastIndexOf('.');
            return filenameMd5 + (end > path.lastIndexOf('/') ? path.substring(end, path.length()) : "");
        } catch (Exception e) {
            KGLog.w("[sdk-log]", "[FileUtil|buildFileNameFromUrl]==> url: " + url, e);
            return "";
        }
    }

    /**
     * 創建文件
     *
     * @param file 創建文件對象
     */
    public static void createFile(File file) {
        if (file.exists()) {
            if (!file.isFile()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    KGLog.e("[sdk-log-tools]", "[FileUtil|createFile-1]==> create new file failed: " + file.getPath(), e);
                }
            }
        } else {
            // Missing parent directories are created first, because createNewFile fails when the
            // parent does not exist.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                KGLog.e("[sdk-log-tools]", "[FileUtil|createFile-2]==> create new file failed: " + file.getPath(), e);
            }
        }
    }

    /**
     * 創建文件夾
     *
     * @param dir 文件夾
     */
    public static boolean createOrExistsDir(File dir) {
        // Returns true only when dir ends up as a directory. Null gives false, and so does an
        // existing regular file at that path.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * 創建文件
     *
     * @param file 創建文件對象
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        // An existing directory at the path gives false rather than being replaced.
        if (file.exists()) {
            return file.isFile();
        }
        // Parents are prepared first. A null parent, as for a bare relative name like a.txt, makes
        // this return false.
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared after the exists check, so the
            // result reflects only this attempt.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static void createFile(File parent, File file) {
        try {
            if (file.isFile() && file.exists()) {
                return;
            }
            // Unlike createFile(File), this uses the given parent rather than the file's own
            // parent, so the two are expected to match.
            if (parent.isFile() || !parent.exists()) {
                parent.mkdirs();
            }
            file.createNewFile();
        } catch (Exception e) {
            // Failures are logged with both paths and not rethrown.
            KGLog.e_F("[sdk-log]", "[FileUtil|createFile]==> create new file failed: parent={0} file={1}", parent, file);
        }
    }


    public static void createFolder(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * N: 返回 [FileProvider] 兼容的 [Uri]
     */
    public static Uri getUriForFile(Context context, File file) {
        KGLog.i("[sdk-log-tools]", "[FileUtil|getUriForFile]==> file: ", file.getPath());
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context appCtx = context.getApplicationContext();
            String authority = appCtx.getPackageName() + ".kg.tools.fileprovider";
            uri = KGFileProvider.getUriForFile(appCtx, authority, file);
            KGLog.i("[sdk-log-tools]", "[FileUtil|getUriForFile]==> uri: ", uri);
            return uri;
        }
        uri = Uri.fromFile(file);
        KGLog.i("[sdk-log-tools]", "[FileUtil|getUriForFile]==> uri: ", uri);
        return uri;
    }

    /**
     * 保存Bitmap到本地
     *
     * @param bitmap Bitmap對象
     * @param file   保存的文件
     */
    public static void saveBitmap2File(Bitmap bitmap, File file) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The data is written as JPEG whatever the
            // file's extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            KGLog.i("[sdk-log-tools]", "[FileUtil|saveBitmap2File]==> save file path: ", file);
        } catch (IOException e) {
            KGLog.e("[sdk-log-tools]", "[FileUtil|saveBitmap2File]==> save bitmap to local failed", e);
        } finally {
            // The stream is closed in every case, including after a failed compress.
            KGTools.closeIO(output);
        }
    }


    /**
     * 清空指定文件夾中文件
     *
     * @param dir 待清除的文件夾
     */
    public static void clearFolder(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        // Returns early for an empty directory, and for a path listFiles cannot list, which gives
        // null when the path is not a directory or cannot be read.
        if (files == null || files.length == 0) {
            return;
        }
        try {
            for (File file : files) {
                // Only top-level files are removed; subdirectories and their contents stay.
                if (file.isFile()) {
                    file.delete();
                }
            }
            KGLog.i("[sdk-log-tools]", "[FileUtil|clearFolder]==> clear folder succeed: ", dir);
        } catch (Exception e) {
            KGLog.w("[sdk-log-tools]", "[FileUtil|clearFolder]==> clear folder failed: " + dir, e);
        }
    }

    /**
     * 不做任何處理
     *
     * @param dir       文件夾
     * @param limitSize 大小限制
     */
    public static void clearFolder(File dir, final int limitSize) {
    }

    /**
     * 清空指定文件夾內容和文件夾本身
     *
     * @param file 待刪除的文件夾/文件
     */
    public static void delete(File file) {
        // Recurses depth first, deleting children before their directory, because File.delete only
        // removes empty directories.
        if (file.isFile()) {
            file.delete();
            return;
        }

        File[] files = file.listFiles();
        // listFiles gives null for a missing path or a read error. The delete is still tried, and
        // its result is ignored.
        if (files == null) {
            file.delete();
            return;
        }

        if (files.length == 0) {
            file.delete();
            return;
        }

        for (File f : files) {
            delete(f);
        }
        file.delete();
    }

    /**
     * 獲取APP緩存文件夾
     *
     * @param context 上下文
     * @param dir     緩存文件夾名稱
     * @return 檢查並創建後的文件夾
     */
    public static File getAppCacheDir(Context context, String dir) {
        String path;
        // Uses the external cache when storage is mounted, and falls back to the internal cache if
        // the system gives no external cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File cacheDir = context.getExternalCacheDir();
            path = cacheDir == null ? context.getCacheDir()
                                             .getPath() : cacheDir.getPath();
        } else {
            path = context.getCacheDir()
                          .getPath();
        }
        File cache = new File(path, dir);
        if (!cache.exists() || !cache.isDirectory()) {
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * 獲取APP緩存文件夾
     *
     * @param context 上下文
     * @param dir     緩存文件夾名稱
     * @return 檢查並創建後的文件夾
     */
    public static File getFilesCacheDir(Context context, String dir) {
        File cache;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir can return null; in that case null is returned and nothing is
            // created.
            cache = context.getExternalFilesDir(dir);
        } else {
            cache = new File(context.getFilesDir(), dir);
        }
        if (cache != null && (!cache.exists() || !cache.isDirectory())) {
            cache.mkdirs();
        }
        return cache;
    }

    public static byte[] toByteArray(File file) {
        FileInputStream input = null;
        long fileSize = file.length();
        // A file longer than Integer.MAX_VALUE bytes cannot fit in one array, so it gives an empty
        // array.
        if (fileSize > Integer.MAX_VALUE) {
            KGLog.e("[sdk-log]", "[FileUtil|toByteArray]==> file too big, unable to read: " + file.getAbsolutePath());
            return new byte[0];
        }
        try {
            byte[] bytes;

            input = new FileInputStream(file);
            bytes = new byte[(int) fileSize];
            // A single read fills the buffer with up to the file's length. A negative result,
            // meaning end of stream, is logged, but the zero-filled array is still returned.
            int result = input.read(bytes, 0, bytes.length);
            if (result < 0) {
                KGLog.e_F("[sdk-log]", "[FileUtil|toByteArray]==> read file failed, size:{0}, path:{1}",
                        result, file.getAbsoluteFile());
            }

            return bytes;
        } catch (Exception e) {
            KGLog.e("[sdk-log]", "[FileUtil|toByteArray]==> read file failed: " + file.getAbsolutePath(), e);
        } finally {
            KGTools.closeIO(input);
        }

        return new byte[0];
    }


    public interface FileWriteCallback {
        void onSuccess();

        void onFail(String msg);
    }

    public static boolean saveImageToSystemAlbum(File imgFile) {
        // Needs a current activity from KGTools for its content resolver.
        Activity activity = KGTools.getActivity();
        String pictureName = buildPictureName();

        // 低于 Android Q, 直接存储到 Public Directory
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before Q the image is copied to the top of the public DCIM folder, not to the
            // package subfolder used from Q on.
            File dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            return copyFile(imgFile, new File(dcimPath, pictureName));
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, pictureName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri external = Environment.getExternalStorageState()
                                  .equals(Environment.MEDIA_MOUNTED)    //判断外部存储是否可用
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        // The image is stored under DCIM/<package name>. RELATIVE_PATH and IS_PENDING exist only
        // from Q on, which the branch above ensures.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + KGTools.pkgName);
        // IS_PENDING 1 hides the entry from other apps until the bytes are written and the flag is
        // reset to 0.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        Uri uri = activity.getContentResolver()
                          .insert(external, values);

        if (uri == null) {
            return false;
        }

        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(imgFile);
            outputStream = activity.getContentResolver()
                                   .openOutputStream(uri);

            byte[] buffer = new byte[sBufferSize];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            outputStream.flush();

            // values is cleared so the update changes only the pending flag.
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            activity.getContentResolver()
                    .update(uri, values, null, null);
            return true;
        } catch (Exception e) {
            // On any failure the partly written entry is deleted, so no empty item is left in the
            // gallery.
            activity.getContentResolver()
                    .delete(uri, null, null);
        } finally {
            KGTools.closeIO(inputStream, outputStream);
        }

        return false;
    }

    public static boolean copyFile(File src, File dest) {
        // The destination and its parents are created first, and an existing directory at dest
        // makes the copy return false.
        if (!createOrExistsFile(dest)) {
            return false;
        }

        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(src));
            // Both buffered streams are closed in finally, and any exception yields false.
            outputStream = new BufferedOutputStream(new FileOutputStream(dest), sBufferSize);
            byte[] buffer = new byte[sBufferSize];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return true;
        } catch (Exception ignore) {
        } finally {
            KGTools.closeIO(inputStream, outputStream);
        }
        return false;
    }
}
