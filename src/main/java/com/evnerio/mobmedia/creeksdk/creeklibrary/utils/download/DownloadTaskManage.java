/*
 * Downloads video files one queued URL at a time, checks each file against its expected MD5 and
 * keeps an index of the files already on disk. addDownloadTask feeds a queue that downloadTask
 * drains through asynchronous Retrofit calls. A successful response starts the next queued
 * download and passes the body to a worker thread, which writes it under a timestamp name, hashes
 * it and, on a match, renames it to <md5>.mp4. allFiles maps each file name without extension to
 * its path. Only checkLocalPath fills it, so getPath and the duplicate check see nothing until it
 * has run.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.DataApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadTaskManage {


    /**
     * Holds only the latest enqueued call. Each downloadTask run overwrites it, so release can
     * cancel only that one request.
     */
    private Call<ResponseBody> call;

    private DownloadTaskManage(Context context) {
        this.context = context;
    }

    /**
     * Pending downloads in arrival order. The head is removed as soon as its request starts, so
     * the task in flight is no longer in this list.
     */
    private final LinkedList<DownloadTask> taskQueue = new LinkedList<>();

    private final Context context;
    /**
     * Volatile so that the double-checked locking in getInstance never gives another thread a
     * partly built instance.
     */
    private static volatile DownloadTaskManage sInstance;
    private static final String TAG= DownloadTaskManage.class.getName();
    /**
     * Subfolder under the chosen cache root that holds both the verified files and the temporary
     * timestamp-named copies.
     */
    private static final String ANIMATION_FILE ="evnerio/animation_file";
    private static final String FILE_TYPE =".mp4";

    /**
     * The context from the first call is kept and later arguments are ignored. The application
     * context is stored so the singleton does not hold on to an Activity.
     */
    public static DownloadTaskManage getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadTaskManage.class) {
                if (sInstance == null) {
                    sInstance = new DownloadTaskManage(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Snapshot of the cache folder, keyed by file name without extension, which for a verified
     * file is its MD5. It stays null until checkLocalPath first runs.
     */
    private HashMap< String ,String > allFiles;


    public void addDownloadTask(String fileMd5, String url){

        DownloadTask task = new DownloadTask(url, fileMd5);

        // Skips files that are already indexed. Before checkLocalPath has run, nothing is skipped,
        // so a file already on disk is fetched again.
        if (allFiles!=null &&  allFiles.containsKey(fileMd5)){
            return;
        }

        // Duplicate detection relies on DownloadTask's equals, because LinkedList.contains uses
        // it.
        if (taskQueue.contains(task)){
           return;
        }
        // If the queue is empty the task is started at once, and downloadTask removes it again.
        // Otherwise it waits until a successful response calls downloadTask.
        if (taskQueue.size() == 0){
            taskQueue.add(task);
            downloadTask();
            return;
        }

        taskQueue.add(task);
    }

    /**
     * Replaces the index with a fresh disk scan. Nothing from the old map is merged in.
     */
    public void checkLocalPath( ){
        allFiles = getAllFiles();
    }

    /**
     * Returns the absolute path for an MD5 key. It returns null when the key is unknown or when no
     * scan has run yet.
     */
    public String getPath(String fileMd5){
        if (allFiles!=null &&  allFiles.containsKey(fileMd5)){
            return allFiles.get(fileMd5);
        }
        return null;
    }

    public void release(){
        // isExecuted is true once enqueue has run, so only a request that has started is
        // cancelled.
        if (call!=null &&  call.isExecuted()){
           call.cancel();
        }
    }


    /**
     * Starts the head of the queue. The next task is started only from the successful branch of
     * onResponse.
     */
    private void downloadTask(){
       if (taskQueue.size() ==0 ){
           return;
       }
        DownloadTask downloadTask = taskQueue.removeFirst();
       String fileUrl  = downloadTask.getUrl();
        LogHelper.i(TAG, "start download url ="+fileUrl );
        LoganHelper.DownloadFileModuleReport("download file", "url-->" +fileUrl );
        DataApi dataApi = RequestClient.getApi(DataApi.class, this.context);
        call = dataApi.downloadFile( fileUrl  );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoganHelper.DownloadFileModuleReport("download file", "url-->" +fileUrl+"," +response.message() );
                if(response.isSuccessful()) {
                    LogHelper.i(TAG, "download url success="+fileUrl );
                    // Starts the next queued download before this body is written, so network and
                    // disk work overlap. The write runs on a worker thread because it blocks.
                    downloadTask();
                    ThreadPool.runOnWorker(()->{
                        File file = writeFileToSDCard(response.body());
                        if (file!=null){
                            LogHelper.i(TAG, "writeFileToSDCard url success="+fileUrl );
                            LoganHelper.DownloadFileModuleReport("download file", "writeFileToSDCard success " +fileUrl );
                            String fileMd5 = file2MD5(file);
                            // The file gets its hash as its name only when the computed hash
                            // equals the expected one, so a renamed file's name matches its
                            // content.
                            if (TextUtils.equals(fileMd5, downloadTask.getFileMd5())){
                                File path = new File(getDiskCacheDir(context)+ File.separator+fileMd5+FILE_TYPE);
                                LogHelper.i(TAG, "md5 success="+fileUrl );
                                LoganHelper.DownloadFileModuleReport("download file", "md5 success " +fileUrl );
                                // The target is in the same folder, so the rename moves no data.
                                // Its boolean result is ignored.
                                file.renameTo(path);
                                // Rescans the folder on the UI thread so the new verified file
                                // appears in allFiles.
                                ThreadPool.runOnUi(DownloadTaskManage.this::checkLocalPath);
                            }else{
                                // A download whose hash does not match is removed from the folder.
                                file.delete();
                                LoganHelper.DownloadFileModuleReport("download file", "file md5 check fail " +fileUrl );
                                LogHelper.i(TAG, "file md5 check fail  " +fileUrl );
                            }
                        }
                    });
                } else {
                    LogHelper.i(TAG, "download url fail="+fileUrl );
                    LoganHelper.DownloadFileModuleReport("download file", "server fail " +fileUrl );
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogHelper.i(TAG, "download url net fail " +fileUrl );
                LoganHelper.DownloadFileModuleReport("download file", "network fail " +fileUrl );
            }
        });
    }


    /**
     * Example: a folder holding abc.mp4 yields the key abc with the value <folder>/abc.mp4.
     * Temporary timestamp-named files present at scan time are indexed too, keyed by their number.
     */
    private HashMap<String, String> getAllFiles(){
        HashMap<String,String> filesMap = new HashMap<>();

        File folder = new File(getDiskCacheDir(context));
        if(folder.exists()){
            File[]files = folder.listFiles();
            if(files != null){
                for(File f : files){
                    filesMap.put( getFileNameNoEx(f.getName()) ,
                            folder.getAbsolutePath()+ File.separator + f.getName() );
                }
            }
        }
        return filesMap;
    }


    /**
     * Cuts at the last dot, so a.b.mp4 gives a.b and .mp4 gives an empty string. A name without a
     * dot, an empty name or null is returned unchanged.
     */
    private  String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }


    private File writeFileToSDCard(ResponseBody responseBody){
        long time = System.currentTimeMillis();
        // The millisecond timestamp gives a temporary name made only of digits, so it cannot match
        // a 32-character hex MD5 name.
        File path = new File(getDiskCacheDir(context)+ File.separator+ time+FILE_TYPE );

        InputStream is = null;
        byte[] buf = new byte[4096];
        OutputStream os = null;
        try{
            int len ;
            is = responseBody.byteStream();
            os = new FileOutputStream(path);
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((len=is.read(buf))!=-1){
                os.write(buf,0,len);
            }
            os.flush();
            // a failure while closing also counts as a failed write
            is.close();
            os.close();
            return path;

        }catch (IOException e){
            //下载失败
        }
        finally {
            // Also runs after a successful write, closing the streams a second time. On the
            // failure path it is the only close.
            try {
                if (is!= null){
                    is.close();
                }
                if (os!=null){
                    os.close();
                }
            }catch(IOException e){
                //close wrong
            }
        }
        // Null tells the caller the write failed, and the caller then does nothing further with
        // this download.
        return null;
    }



    /**
     * Hashes the file in 8 KB chunks and returns the digest as 32 lowercase hex characters. An I/O
     * error prints the stack trace and returns an empty string.
     */
    public static String file2MD5(File file)  {
        try {
            byte[] buffer = new byte[8 * 1024];
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            int readCount = 0;
            while ((readCount = in.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, readCount);
            }
            in.close();
            byte[] md5Data = messageDigest.digest();
            StringBuilder builder = new StringBuilder(md5Data.length * 2);
            for (byte md5Byte : md5Data) {
                // Masking maps a negative byte into 0..255. The zero pad keeps two characters per
                // byte, so 0x0a becomes 0a rather than a.
                int b = (0xFF & md5Byte);
                if (b < 0x10) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }






    private String getDiskCacheDir(Context context) {
        String cachePath;
        // Uses the external cache when external storage is mounted or not removable, and the app's
        // internal cache otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        File file = new File(cachePath+File.separator+ANIMATION_FILE);

        // If mkdirs fails, the cache root itself is returned, so files are then written directly
        // into it.
        if (!file.exists()){//判断文件目录是否存在
            if (file.mkdirs()){
                return file.getPath();
            }
        }else{
            return file.getPath();
        }
        return cachePath;
    }



}
