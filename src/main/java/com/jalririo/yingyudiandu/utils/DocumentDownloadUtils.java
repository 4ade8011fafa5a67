/*
 * Downloads a document from a URL into the public Download folder, shows progress in a
 * non-cancelable dialog, then offers to open that folder. downloadDocument stores the URL and
 * names in fields that later steps and listener callbacks read. Below Android 11 it first asks for
 * storage permission through XXPermissions, and then startDownload picks a route. Android 8.1 and
 * below enqueue a system DownloadManager task, which a Handler polls every 600 ms while a
 * broadcast receiver on the application context reports the outcome. Later versions use
 * FileDownloader, whose listener drives the same dialog and starts a media scan. cancelDownload
 * stops whichever route is active, and each successful path ends in showSavedDialog.
 */
package com.jalririo.yingyudiandu.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.utils.constant.Constant;
import com.jalririo.yingyudiandu.utils.mdialog.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 文档下载工具类
 * - Android 11 以下先请求存储权限，再显示进度条
 * - Android 8.1 及以下使用系统 DownloadManager，其余版本使用 FileDownloader 下载到系统 Download 目录并通知媒体库扫描
 * - 统一错误提示，未授权或失败不显示进度条，并提示用户
 */
public class DocumentDownloadUtils {

    /**
     * The context builds every dialog and toast, looks up the DownloadManager service and starts
     * the media scan; its application context registers the completion receiver.
     */
    public DocumentDownloadUtils(Context mContext) {
        this.mContext = mContext;
    }

    private String downloadUrl;
    private String fileNameBase; // 不带扩展名的基础文件名
    private String fileType;     // 扩展名（不含点）如 pdf/doc/docx
    private String fileName;     // 完整文件名（含点）
    private Context mContext;
    private AlertDialog progressDialog;
    // 下载时的实际路径
    private String downloadPath;
    // 系统 DownloadManager 相关字段（API <= 27 分支）
    private DownloadManager mDM;
    /**
     * -1 means no system download is active; polling, cancelDownload and the receiver all compare
     * against it, and it is reset to -1 whenever the task is removed.
     */
    private long mDownloadId = -1L;
    private BroadcastReceiver mReceiver;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be created on a thread that has one, normally the main thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Each run polls the system download once; updateDMProgress posts this runnable again while
     * the download is still in progress, which keeps the loop going.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateDMProgress();
        }
    };
    /**
     * 下载文档的统一入口
     *
     * @param url      下载链接
     * @param fileName 文件名（不带扩展名）
     * @param fileType 文件类型（pdf/doc/docx）
     */
    public void downloadDocument(String url, String fileName, String fileType) {
        // An empty or null URL ends the call here, before any field is overwritten, so state from
        // an earlier call stays as it was.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, "下载链接为空", Toast.LENGTH_SHORT).show();
            return;
        }

        this.downloadUrl = url;
        this.fileNameBase = fileName; // 基础文件名
        this.fileType = fileType;     // 扩展名不带点
        // For example base "lesson1" and type "pdf" give "lesson1.pdf", the name checked for in
        // the Download folder and used as the FileDownloader target.
        this.fileName = fileNameBase + "." + fileType; // 完整文件名含点

        // API 30 and above skip the permission request; API 28–29 ask for permission and then use
        // FileDownloader; API 27 and below ask for permission and then use DownloadManager.
        if (Build.VERSION.SDK_INT >= 30) {
            // Android 11+ 无需存储权限，直接下载
            startDownload();
        } else {
            // 先请求存储权限
            checkPermission();
        }
    }
    /**
     * 从URL中提取文件名
     */
    private String extractFileNameFromUrl(String url) {
        try {
            String fileName = url.substring(url.lastIndexOf("/") + 1);

            // 如果URL中包含查询参数，去掉参数
            if (fileName.contains("?")) {
                fileName = fileName.substring(0, fileName.indexOf("?"));
            }

            // 确保文件名不为空且包含扩展名
            if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
                fileName = "文档_" + System.currentTimeMillis() + ".pdf";
            }

            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return "文档_" + System.currentTimeMillis() + ".pdf";
        }
    }
    /**
     * 检查并请求权限
     */
    private void checkPermission() {
        // The requested permissions come from Constant.SAVE_DOCUMENT, and the callbacks below
        // decide whether the download starts.
        XXPermissions.with(mContext)
                .permission(Constant.SAVE_DOCUMENT)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // Only a full grant starts the download; a partial grant ends the request
                        // without a message.
                        if (allGranted) {
                            startDownload();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A denial flagged as permanent can no longer be prompted for, so the user
                        // is sent toward system settings; a plain denial only shows a toast.
                        if (never) {
                            show_quanxian_dialog(permissions);
                        } else {
                            Toast.makeText(mContext.getApplicationContext(), "权限申请失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    private void show_quanxian_dialog(List<String> permissions) {
        // 显示权限说明弹框
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure, "去设置")
                .setText(R.id.buyactivity_cancel, "取消")
                .setText(R.id.buyactivity_sure_aler_tv1, "需要存储权限为您提供下载并保存文档服务，请您前往系统设置进行开启。")
                .show();
        alertDialog.setOnClickListener(R.id.buyactivity_sure, view -> {
            // Opens the system settings page for the denied permissions, then closes the
            // explanation dialog.
            XXPermissions.startPermissionActivity(mContext.getApplicationContext(), permissions);
            alertDialog.dismiss();
        });
        alertDialog.setOnClickListener(R.id.buyactivity_cancel, view -> alertDialog.dismiss());
    }
    /**
     * 开始下载文档：
     * - API <= 27：系统 DownloadManager 直写 Download
     * - 其余版本：同名文件已存在则直接提示，否则使用 FileDownloader 下载到 Download 目录
     */
    private void startDownload() {
        // 获取系统 Download 公共目录
        File publicDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The folder is created before the version branch so both routes have a destination
        // directory.
        if (!publicDownloadDir.exists()) {
            publicDownloadDir.mkdirs();
        }
        // API <= 27：直接使用系统 DownloadManager 写入公共 Download 目录
        if (Build.VERSION.SDK_INT <= 27) {
            // This returns before the same-name check, so on these versions an existing file leads
            // to a numbered name from ensureUniqueName instead of the success dialog.
            startSystemDownload(downloadUrl, fileNameBase, fileType);
            return;
        }
        File specifiedFile = new File(publicDownloadDir, fileName);
        // A file with the same name counts as already downloaded: no request is made and its
        // content is not compared.
        if (specifiedFile.exists()) {
            showSavedDialog("下载成功，请在“文件管理”查看!");
            return;
        }
        // downloadPath is shared with the listener, which reads it for the media scan and for the
        // temporary-file cleanup.
        downloadPath = specifiedFile.getAbsolutePath(); // 记录目标文件路径
        performDownload();
    }
    /**
     * Kept so cancelDownload can reach the FileDownloader task; it stays null on the
     * DownloadManager route.
     */
    private BaseDownloadTask downloadTask;
    /**
     * 执行下载（先显示进度条，再通过FileDownloader下载）
     */
    private void performDownload() {
        // 显示进度条弹框
        showProgressDialog();
        // 初始化FileDownloader
        FileDownloader.setup(mContext);
        // 创建下载任务
        downloadTask = FileDownloader.getImpl()
                .create(downloadUrl)
                .setPath(downloadPath)//设置目标文件路径
                .setListener(new FileDownloadLargeFileListener() {
                    // Resets the bar to 0 and shows the preparing text while the task waits to
                    // start.
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // 下载准备中
                        updateProgress("准备下载...", 0);
                    }

                    // Progress is truncated to a whole percent: 512000 of 2048000 bytes gives
                    // 51200000.0 / 2048000 = 25.
                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // 计算并更新进度
                        // An unknown total (not above 0) shows 0, as in the system download.
                        int progress = totalBytes > 0 ? (int) (soFarBytes * 100.0 / totalBytes) : 0;
                        updateProgress("正在下载", progress);
                    }

                    // The progress dialog closes before the success dialog opens, and the scan
                    // lets other apps see the new file in the media store.
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // 下载完成
                        dismissProgressDialog();
                        showSavedDialog("下载成功，请在“文件管理”查看!");
                        // 通知媒体库扫描新文件
                        MediaScannerConnection.scanFile(mContext, new String[]{downloadPath}, null, null);
                    }

                    // Nothing happens on pause; cancelDownload pauses the task and dismisses the
                    // dialog itself.
                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // 下载暂停

                    }
                    // The dialog is closed first, then the toast reports a message matched to the
                    // exception type.
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // 下载错误
                        dismissProgressDialog();
                        String errorMsg = getErrorMessage(e);
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        // 删除不完整的文件（FileDownloader 下载中写入的临时文件）
                        File file = new File(FileDownloadUtils.getTempPath(downloadPath));
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    // Warnings leave the dialog and task as they are.
                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // 警告
                    }

                    // 根据错误类型返回对应的提示消息
                    private String getErrorMessage(Throwable e) {
                        // UnknownHostException, ConnectException and SocketTimeoutException all
                        // extend IOException, so they have to be tested before the IOException
                        // branch or they would get its generic text.
                        if (e instanceof UnknownHostException) {
                            return "下载失败，请检查您的网络连接";
                        } else if (e instanceof ConnectException) {
                            return "下载失败，无法连接到服务器，请检查网络";
                        } else if (e instanceof SocketTimeoutException) {
                            return "下载失败，连接超时，请检查网络后重试";
                        } else if (e instanceof IOException) {
                            String msg = e.getMessage();
                            // The message is matched on an English or a Chinese substring; a null
                            // message falls through to the generic network text.
                            if (msg != null && (msg.contains("No space") || msg.contains("空间"))) {
                                return "下载失败，存储空间不足";
                            }
                            return "下载失败，请检查网络连接";
                        } else {
                            return "下载失败，请稍后再试";
                        }
                    }
                })
                .setAutoRetryTimes(3);//自动重试次数

        // 开始下载
        downloadTask.start();
    }
    /**
     * 显示进度条弹框
     */
    private void showProgressDialog() {
        // An existing dialog is reused, so repeated calls never stack dialogs;
        // dismissProgressDialog clears the field so the next download builds a new one.
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(mContext)
                    .setContentView(R.layout.dialog_ai_diandu)
                    .setText(R.id.buyactivity_sure_aler_tv1, "准备下载...")
                    .show();
            // Back presses and outside touches can't close it; only dismissProgressDialog does.
            progressDialog.setCancelable(false);

            // 隐藏取消按钮（在下载过程中不允许取消）
            LinearLayout li_alert_cancel = progressDialog.findViewById(R.id.li_alert_cancel);
            // The shared dialog_ai_diandu layout becomes a progress view: both buttons are hidden
            // and the progress row is shown, and the null checks let the layout lack any of these
            // views.
            if (li_alert_cancel != null) {
                li_alert_cancel.setVisibility(View.GONE);
            }
            // 隐藏确定按钮（在下载过程中不允许点击）
            TextView okButton = progressDialog.findViewById(R.id.buyactivity_sure);
            if (okButton != null) {
                okButton.setVisibility(View.GONE);
            }

            // 显示进度条
            RelativeLayout li_download_progress = progressDialog.findViewById(R.id.li_download_progress);
            if (li_download_progress != null) {
                li_download_progress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新进度条
     */
    private void updateProgress(String message, int progress) {
        // Updates are ignored when no dialog is showing, so callbacks arriving after
        // cancelDownload or a dismissal change nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setText(R.id.buyactivity_sure_aler_tv1, message);

            // 设置进度条
            SeekBar seekBar = progressDialog.findViewById(R.id.sb_download_progress);
            if (seekBar != null) {
                seekBar.setProgress(progress);
            }
            // 设置进度文字
            TextView tv_download_progress_text = progressDialog.findViewById(R.id.tv_download_progress_text);
            if (tv_download_progress_text != null) {
                // "%%" prints a literal percent sign, so 25 shows as "下载进度25%".
                tv_download_progress_text.setText(String.format("下载进度%d%%", progress));
            }
        }
    }

    /**
     * 隐藏进度条
     */
    private void dismissProgressDialog() {
        // The field is cleared only when the dialog is showing; a dialog that is no longer showing
        // stays in the field and is reused.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * 提供取消下载的方法（可选）
     */
    public void cancelDownload() {
        // The FileDownloader task is paused, not deleted, so its partial file is left where it is.
        if (downloadTask != null) {
            downloadTask.pause();
        }
        // A system download (API 27 and below) is removed, and its polling and receiver stopped.
        if (mDM != null && mDownloadId > 0) {
            mHandler.removeCallbacks(mProgressRunnable);
            mDM.remove(mDownloadId);
            // Resetting the id makes later polls return early and makes the receiver ignore this
            // task's broadcast.
            mDownloadId = -1L;
            unregisterReceiver();
        }
        dismissProgressDialog();
    }

    /**
     * 使用系统 DownloadManager 直接下载到公共 Download 目录（适用于 API <= 27）
     */
    private void startSystemDownload(String url, String baseName, String type) {
        // 确保公共 Download 目录存在
        File publicDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!publicDownloadDir.exists()) {
            publicDownloadDir.mkdirs();
        }
        // If "unit3.pdf" already exists this yields "unit3(1).pdf", so an older file is never
        // overwritten.
        String safeName = ensureUniqueName(publicDownloadDir, baseName + "." + type);
        // 构造请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Both mobile and Wi-Fi are allowed, which avoids a pause that waits for Wi-Fi alone.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // The system notification is visible while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(safeName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, safeName);
        // MimeTypeMap keys are lowercase extensions, so "PDF" is lowered first; an unknown type
        // gives null, and then no MIME type is set on the request.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.toLowerCase());
        if (mime != null) {
            request.setMimeType(mime);
        }
        // 入队
        showProgressDialog();
        // With no DownloadManager service, the dialog just shown is closed again and nothing is
        // enqueued or registered.
        mDM = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (mDM == null) {
            dismissProgressDialog();
            Toast.makeText(mContext, "下载失败，系统下载不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // The returned id identifies this task for polling, for the completion broadcast and for
        // cancelDownload; the first poll follows 600 ms later.
        mDownloadId = mDM.enqueue(request);
        // 开始轮询进度
        mHandler.postDelayed(mProgressRunnable, 600);
        // 注册完成广播以关闭弹窗并提示结果
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE fires for every DownloadManager download, so other ids
                // are ignored and the receiver stays registered until ours arrives or our task is
                // removed.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                if (id == mDownloadId) {
                    mHandler.removeCallbacks(mProgressRunnable);
                    // 在 finally 中注销接收器，避免重复注册导致广播叠加
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
                    // try-with-resources closes the cursor even when reading a column throws.
                    try (Cursor cursor = mDM.query(query)) {
                        if (cursor == null || !cursor.moveToFirst()) {
                            dismissProgressDialog();
                            Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the successful and failed statuses produce a message here.
                            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                dismissProgressDialog();
                                showSavedDialog("下载成功，请在“文件管理”查看!");
                            } else if (status == DownloadManager.STATUS_FAILED) {
                                // The reason code is turned into text by getDMErrorMessage, with
                                // unknown codes getting the generic message.
                                int reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
                                dismissProgressDialog();
                                Toast.makeText(mContext, getDMErrorMessage(reason), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        dismissProgressDialog();
                        Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    } finally {
                        try {
                            mContext.getApplicationContext().unregisterReceiver(this);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        };
        // Registered on the application context so the receiver outlives the calling screen; it is
        // unregistered by onReceive, by cancelDownload, or when polling stops for lack of network.
        mContext.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Unregisters the completion receiver from the application context it was registered on.
     */
    private void unregisterReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
        // as happens after onReceive has already removed itself, so the exception is swallowed.
        try {
            mContext.getApplicationContext().unregisterReceiver(mReceiver);
        } catch (Exception ignored) {
        }
    }

    private void updateDMProgress() {
        // After cancelDownload or a removal the id is -1, so a run already queued returns here
        // without posting again, which ends the loop.
        if (mDM == null || mDownloadId <= 0) return;
        DownloadManager.Query q = new DownloadManager.Query().setFilterById(mDownloadId);
        Cursor c = null;
        // Any exception while querying ends the polling, because no next run is posted; the
        // finally block closes the cursor either way.
        try {
            c = mDM.query(q);
            if (c != null && c.moveToFirst()) {
                // Bytes are read as int; the total is not above 0 while the server size is still
                // unknown, which is why the percent then falls back to 0.
                int bytesSoFar = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalBytes = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                int reason = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
                // Example: 300000 of 1200000 bytes gives 30000000f / 1200000 = 25 percent, after
                // which the next poll is scheduled.
                if (status == DownloadManager.STATUS_RUNNING) {
                    int progress = totalBytes > 0 ? (int) ((bytesSoFar * 100f) / totalBytes) : 0;
                    updateProgress("正在下载", progress);
                    mHandler.postDelayed(mProgressRunnable, 600);
                } else if (status == DownloadManager.STATUS_PENDING) {
                    updateProgress("准备下载...", 0);
                    mHandler.postDelayed(mProgressRunnable, 600);
                } else if (status == DownloadManager.STATUS_PAUSED) {
                    // 暂停时如果是因为“网络不可用”(WAITING_FOR_NETWORK / QUEUED_FOR_WIFI)，直接终止下载，避免无限等待
                    if (reason == DownloadManager.PAUSED_WAITING_FOR_NETWORK || reason == DownloadManager.PAUSED_QUEUED_FOR_WIFI) {
                        // Waiting for a network could last forever, so polling stops and the task
                        // is removed instead of left queued.
                        mHandler.removeCallbacks(mProgressRunnable);
                        if (mDM != null && mDownloadId > 0) {
                            try {
                                // 终止并删除下载任务
                                mDM.remove(mDownloadId);
                            } catch (Exception ignore) {
                            }
                            mDownloadId = -1L;
                        }
                        // No completion comes for the removed task, so the receiver goes now.
                        unregisterReceiver();
                        dismissProgressDialog();
                        Toast.makeText(mContext, "网络不可用，下载已停止", Toast.LENGTH_SHORT).show();
                    } else {
                        // Other pause reasons keep the current percent, show text for the reason
                        // and keep polling.
                        int progress = totalBytes > 0 ? (int) ((bytesSoFar * 100f) / totalBytes) : 0;
                        updateProgress(getDMPausedMessage(reason), progress);
                        mHandler.postDelayed(mProgressRunnable, 600);
                    }
                } else if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    // For a terminal status polling stops, and the receiver handles the dialog and
                    // the message.
                    mHandler.removeCallbacks(mProgressRunnable);
                } else {
                    // Any other status keeps polling at the same interval.
                    mHandler.postDelayed(mProgressRunnable, 600);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) c.close();
        }
    }
    /**
     * 根据 DownloadManager 错误原因返回提示
     */
    private String getDMErrorMessage(int reason) {
        // Both HTTP error codes share one network/server message; any code not listed gets the
        // generic failure text.
        switch (reason) {
            case DownloadManager.ERROR_FILE_ERROR:
                return "下载失败，文件系统错误";
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                return "下载失败，网络不稳定或服务器异常";
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                return "下载失败，重定向过多";
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                return "下载失败，存储空间不足";
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                return "下载失败，存储设备不可用";
            case DownloadManager.ERROR_CANNOT_RESUME:
                return "下载失败，连接中断，请重试";
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                return "文件已存在";
            default:
                return "下载失败，请稍后再试";
        }
    }
    /**
     * 根据暂停原因返回更友好的提示语
     */
    private String getDMPausedMessage(int reason) {
        // PAUSED_UNKNOWN and any unlisted reason share the default text.
        switch (reason) {
            case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                return "等待 Wi\u2011Fi...";
            case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                return "等待网络...";
            case DownloadManager.PAUSED_WAITING_TO_RETRY:
                return "等待重试...";
            case DownloadManager.PAUSED_UNKNOWN:
            default:
                return "已暂停...";
        }
    }
    /**
     * 确保 Download 目录下文件名不重名，若已存在则追加序号
     */
    private String ensureUniqueName(File dir, String name) {
        // The first free name wins: if "a.pdf" and "a(1).pdf" exist, the result is "a(2).pdf".
        File f = new File(dir, name);
        if (!f.exists()) return name;
        int dot = name.lastIndexOf('.');
        // With the dot at index 0, as in ".pdf", the whole name becomes the base and the extension
        // is empty, so candidates look like ".pdf(1)".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        int idx = 1;
        while (true) {
            String candidate = base + "(" + idx + ")" + ext;
            File cf = new File(dir, candidate);
            if (!cf.exists()) return candidate;
            idx++;
            // Suffixes 1 to 999 are tried; if all are taken the loop stops and a millisecond
            // timestamp plus the extension is used instead.
            if (idx > 999) break;
        }
        // 兜底：使用时间戳
        return System.currentTimeMillis() + ext;
    }
    /**
     * 下载完成弹框：提供“知道了”与“立即查看”
     * - 立即查看：直接打开系统 Download 目录列表
     */
    private void showSavedDialog(String message) {
        // A new dialog is built on each call; the cancel row is made visible and the progress row
        // hidden, since the same layout serves as the progress dialog.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setContentView(R.layout.dialog_ai_diandu)
                .setText(R.id.buyactivity_sure_aler_tv1, message)
                .setText(R.id.buyactivity_sure, "立即查看")
                .setText(R.id.buyactivity_cancel, "知道了")
                .show();
        LinearLayout li_alert_cancel = dialog.findViewById(R.id.li_alert_cancel);
        if (li_alert_cancel != null) {
            li_alert_cancel.setVisibility(View.VISIBLE);
        }
        RelativeLayout li_download_progress = dialog.findViewById(R.id.li_download_progress);
        if (li_download_progress != null) {
            li_download_progress.setVisibility(View.GONE);
        }
// 知道了 -> 关闭弹框
        dialog.setOnClickListener(R.id.buyactivity_cancel, view -> dialog.dismiss());
// 立即查看 -> 打开目录并关闭弹框
        dialog.setOnClickListener(R.id.buyactivity_sure, view -> {
            // The dialog is closed before the folder is opened so it doesn't stay behind the new
            // screen.
            dialog.dismiss();
            openDownloadFolder();
        });
    }
    /**
     * 打开系统下载目录（优先使用 ACTION_VIEW_DOWNLOADS，其次使用系统文件管理器）
     */
    private void openDownloadFolder() {
        // The path is looked up before the try block so the last fallback toast can show it.
        File publicDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        try {
            // API 27 and below open the DownloadManager list, API 29 and above view the Download
            // directory through the documents provider, and API 28 targets the documentsui files
            // screen with an initial_directory extra.
            if (Build.VERSION.SDK_INT <= 27) {
                Intent viewDownloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                viewDownloads.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(viewDownloads);
            } else if (Build.VERSION.SDK_INT >= 29) {
                // 使用 ACTION_VIEW 打开系统 Download 目录（通过 DocumentsProvider）
                Intent openDir = new Intent(Intent.ACTION_VIEW);
                openDir.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openDir.setDataAndType(Uri.parse("content://com.android.externalstorage.documents/document/primary:Download"), "vnd.android.document/directory");
                mContext.startActivity(openDir);
            } else {
                // 使用系统文件管理器打开 Download 目录
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewIntent.setComponent(new ComponentName("com.android.documentsui", "com.android.documentsui.files.FilesActivity"));
                viewIntent.putExtra("initial_directory", publicDownloadDir.getAbsolutePath());
                mContext.startActivity(viewIntent);
            }
        } catch (Exception e) {
            // If the chosen screen can't be started, a generic folder picker is tried, and if that
            // also fails a long toast shows the folder path.
            try {
                // 次选：尝试通用文件选择器（打开默认文件管理器）
                Intent generic = new Intent(Intent.ACTION_GET_CONTENT);
                generic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                generic.setType("resource/folder");
                mContext.startActivity(generic);
            } catch (Exception ex) {
                Toast.makeText(mContext, "请在文件管理器中查看下载目录: " + publicDownloadDir.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
