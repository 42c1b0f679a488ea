/*
 * Downloads an OTA package to a fixed cache path and mirrors its progress on views supplied by the
 * caller. The caller sets the URL, MD5, progress bar, two text views and package type with the
 * fluent setters, then calls startDownload. startDownload prepares the target file on a worker
 * thread and hands the transfer to the FileDownloader library. Library callbacks reach
 * MyFileDownloadListener, which stores the fraction in the static mProgress and posts a status
 * code to UiHandler; the handler then updates the views on the thread that created this object.
 */
package com.bralano.update.ota;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.bralano.update.JsonConfig;
import com.bralano.update.R;
import com.bralano.update.utils.FileUtil;
import com.bralano.update.utils.LankyLog;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class OtaDownloader {
    private static final int DOWN_BEGIN = 0;
    private static final int DOWN_PROGRESS = 1;
    private static final int DOWN_COMPLETE = 2;
    private static final int DOWN_ERROR = 3;
    /**
     * Static, written by progress callbacks and read later when the handler runs, so a message
     * shows the newest fraction rather than the one current when it was sent.
     */
    private static double mProgress;
    private Context mContext;
    private String mUrl = "";
    /**
     * Empty until setMd5 is called; the main-package branch compares the existing file's MD5 with
     * this value using case-sensitive String.equals.
     */
    private String mMd5Check = "";

    private ProgressBar mProgressBar;
    private TextView mTvDownloadProgress;
    private TextView mTvDownloadStatusButton;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so the object must be built on the UI thread for handleMessage to touch the views.
     */
    private UiHandler mUiHandler;
    private static OtaDownloader mUpdateDownloader;

    private MyFileDownloadListener mFileDownloadListener = new MyFileDownloadListener();
    private final String DOWNLOAD_PATH_MAIN = "/cache/Main.zip";
    /**
     * Read from JsonConfig when the instance is built, so a later change to local_filename_mcu
     * does not move the MCU target of an existing instance.
     */
    private final String DOWNLOAD_PATH_MCU = "/cache/" + JsonConfig.getInstance().local_filename_mcu;
    private String mDownloadPath = DOWNLOAD_PATH_MAIN;

    public OtaDownloader(Context context) {
        this.mContext = context;
        this.mUiHandler = new UiHandler(this.mContext);
    }

    /**
     * Stores the application context, so the shared instance does not hold an Activity. Later
     * calls reuse the first instance together with all of its settings; the public constructor
     * creates separate instances outside this one.
     */
    public static OtaDownloader getInstance(Context context) {
        if (mUpdateDownloader == null) {
            mUpdateDownloader = new OtaDownloader(context.getApplicationContext());
        }
        return mUpdateDownloader;
    }

    public OtaDownloader setUrl(String downloadUrl) {
        this.mUrl = downloadUrl;
        return this;
    }

    public OtaDownloader setMd5(String md5Check) {
        this.mMd5Check = md5Check;
        return this;
    }

    /**
     * The three view setters must be called before startDownload, because handleMessage uses the
     * views without null checks.
     */
    public OtaDownloader setProgressBar(ProgressBar bar) {
        this.mProgressBar = bar;
        return this;
    }

    public OtaDownloader setTvDownloadProgress(TextView textView) {
        this.mTvDownloadProgress = textView;
        return this;
    }

    public OtaDownloader setTvDownloadStatusButton(TextView button) {
        this.mTvDownloadStatusButton = button;
        return this;
    }

    /**
     * This choice also selects the branch in startDownload, which compares mDownloadPath with the
     * MCU path.
     */
    public OtaDownloader setDownloadType(boolean isUpdateMcu) {
        if (isUpdateMcu) {
            mDownloadPath = DOWNLOAD_PATH_MCU;
        } else {
            mDownloadPath = DOWNLOAD_PATH_MAIN;
        }
        return this;
    }

    public void startDownload() {
        // Runs on every start because FileDownloader must be set up with a context before getImpl
        // is used.
        FileDownloader.setup(this.mContext);
        if (mDownloadPath.equals(DOWNLOAD_PATH_MCU)) {
            //MCU升级包不做MD5检测，删除旧文件后重新下载
            new Thread(new Runnable() {
                public void run() {
                    // Both the package and its ".temp" partial file must be deleted, and the
                    // second delete is skipped when the first fails. If either fails, nothing is
                    // downloaded and only DOWN_ERROR is posted.
                    if (FileUtil.deleteFile(DOWNLOAD_PATH_MCU) && FileUtil.deleteFile(DOWNLOAD_PATH_MCU + ".temp")) {
                        // Progress callbacks come at most every 50 ms, and the large count keeps a
                        // count limit from cutting them off sooner.
                        FileDownloader.getImpl().create(mUrl)
                                .setPath(mDownloadPath)
                                .setCallbackProgressMinInterval(50)
                                .setCallbackProgressTimes(100000)
                                .setListener(mFileDownloadListener)
                                .start();
                    } else {
                        syncUiByHandler(DOWN_ERROR);
                    }
                }
            }).start();

        } else {
            //对比MD5校验是否已经下载了安装包
            new Thread(new Runnable() {
                public void run() {
                    // getFileMD5 must return non-null here, because requireNonNull otherwise
                    // throws and ends this worker thread. If the existing file's hash equals the
                    // value from setMd5, the download is skipped.
                    if (Objects.requireNonNull(FileUtil.getFileMD5(mDownloadPath)).equals(mMd5Check)) {
                        LankyLog.i(mDownloadPath + "exist and md5 check passed, call complete");
                        // Calls the listener directly with no task, which works because completed
                        // ignores its argument; the views jump straight to 100%.
                        mFileDownloadListener.completed(null);

                    } else {
                        // If the stale file cannot be removed, the download is not tried and the
                        // error state is shown.
                        if (FileUtil.deleteFile(mDownloadPath)) {
                            LankyLog.i(mDownloadPath + "deleted, start download");
                            FileDownloader.getImpl().create(mUrl)
                                    .setPath(mDownloadPath)
                                    .setCallbackProgressMinInterval(50)
                                    .setCallbackProgressTimes(100000)
                                    .setListener(mFileDownloadListener)
                                    .start();
                        } else {
                            syncUiByHandler(DOWN_ERROR);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Called from worker threads and library callbacks; sendMessage queues the code for
     * UiHandler's thread.
     */
    private void syncUiByHandler(int message) {
        Message msg = new Message();
        msg.what = message;
        mUiHandler.sendMessage(msg);
    }

    /**
     * An inner class, so it also reaches the outer instance's views and mProgress; only the
     * context is held weakly.
     */
    class UiHandler extends Handler {
        private final WeakReference<Context> mContextRef;

        UiHandler(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the context is gone, all pending messages are dropped and nothing more is drawn.
            if (mContextRef.get() == null) {
                removeCallbacksAndMessages(null);
                return;
            }

            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            /*判断消息码是进度条长度还是直接显示*/
            switch (msg.what) {
                case DOWN_BEGIN:
                    mTvDownloadProgress.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case DOWN_PROGRESS:
                    // Example: 512 of 2048 bytes gives mProgress 0.25, shown as "25.00%" with a
                    // bar value of 25.
                    mTvDownloadProgress.setText(String.format("%.2f", mProgress * 100) + "%");
                    mProgressBar.setProgress((int) (mProgress * 100));
                    mTvDownloadStatusButton.setText(mContext.getResources().getString(R.string.downloading));
                    break;

                case DOWN_COMPLETE:
                    mTvDownloadProgress.setText("100%");
                    mProgressBar.setProgress(100);
                    mTvDownloadStatusButton.setText(mContext.getResources().getString(R.string.download_complete));
                    break;

                case DOWN_ERROR:
                    mTvDownloadStatusButton.setText(mContext.getResources().getString(R.string.download_error_retry));
                    // Moves focus to the status view, so it is the focused control after a
                    // failure.
                    mTvDownloadStatusButton.requestFocus();
                    break;

                default:
                    break;
            }
        }
    }

    class MyFileDownloadListener extends FileDownloadListener {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LankyLog.i("download pending:" + soFarBytes + "/" + totalBytes);
            syncUiByHandler(DOWN_BEGIN);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // soFarBytes is cast to double before dividing, so the fraction is not truncated to 0
            // by integer division.
            mProgress = (double) soFarBytes / totalBytes;
            syncUiByHandler(DOWN_PROGRESS);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            LankyLog.i("download completed");
            syncUiByHandler(DOWN_COMPLETE);
        }

        /**
         * Pause and warn callbacks change nothing on screen.
         */
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LankyLog.i("download paused");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LankyLog.e("download error ", e);
            syncUiByHandler(DOWN_ERROR);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    }
}
