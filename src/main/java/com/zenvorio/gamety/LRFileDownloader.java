/*
 * Wraps one HttpService download as state and progress fields that the download callbacks write
 * and the caller reads by polling. start moves the state to STATE_DOWNLOADING, onDownloading
 * updates the fraction, and onDownloadSuccess checks size and hash before choosing STATE_SUCCESS
 * or STATE_FAILED. Both fields are volatile so the callback thread's writes reach the polling
 * thread.
 */
package com.zenvorio.gamety;

import com.garrodor.sdk.component.network.HttpService;
import com.garrodor.sdk.component.network.download.Download;
import com.garrodor.sdk.component.network.download.IDownloadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Downloads one URL to a file for Unity, which calls start() and then polls getState() and
 * getProgress(). A size above 0 and, when asked, the MD5 must match, or the file is deleted and
 * the download fails.
 */
public class LRFileDownloader {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    private final String mUrl;
    private final String mFileName;
    /**
     * Expected size in bytes; 0 or less skips the size check and the progress fallback.
     */
    private final int mFileSize;
    private final boolean mCheckMD5;
    private final String mMD5;
    // Download only holds its service weakly, so the downloader keeps it alive.
    private final HttpService mService = new HttpService.Builder().build();
    /**
     * Goes IDLE, DOWNLOADING, then SUCCESS or FAILED; start can begin again from either end state.
     */
    private volatile int mState = STATE_IDLE;
    private volatile float mProgress = 0;

    public LRFileDownloader(String url, String fileName, int fileSize, boolean checkMD5, String md5) {
        mUrl = url;
        mFileName = fileName;
        mFileSize = fileSize;
        mCheckMD5 = checkMD5;
        mMD5 = md5;
    }

    /**
     * Does nothing while a download is running.
     */
    public void start() {
        if (mState == STATE_DOWNLOADING) {
            return;
        }
        mState = STATE_DOWNLOADING;
        // Reset so a restart after an earlier run does not report the old fraction.
        mProgress = 0;
        Utils.log("LRFileDownloader start " + mUrl + " -> " + mFileName);
        mService.downloadWithUrl(mUrl).savePath(mFileName).build().execute(new IDownloadCallback() {
            @Override
            public void onDownloadFailure(Download download, Throwable throwable) {
                Utils.log("LRFileDownloader failed " + throwable);
                mState = STATE_FAILED;
            }

            @Override
            public void onDownloadSuccess(Download download, String savePath) {
                File file = new File(savePath);
                // The size check comes first, and the file is read for MD5 only when mCheckMD5 is
                // set and the size passed, because && stops at the first false.
                boolean ok = (mFileSize <= 0 || file.length() == mFileSize)
                        && (!mCheckMD5 || fileMD5(file).equalsIgnoreCase(mMD5));
                Utils.log("LRFileDownloader done " + savePath + " valid=" + ok);
                if (!ok) {
                    file.delete();
                }
                // Progress is written before state, so a poller that sees STATE_SUCCESS also reads
                // 1; a failed check keeps the last fraction.
                mProgress = ok ? 1 : mProgress;
                mState = ok ? STATE_SUCCESS : STATE_FAILED;
            }

            @Override
            public void onDownloading(Download download, long current, long total) {
                // An unknown total (0 or less) falls back to mFileSize: 512 bytes of an expected
                // 1024 give 0.5. min caps the value at 1 when more arrives than expected.
                long all = total > 0 ? total : mFileSize;
                if (all > 0) {
                    mProgress = Math.min(1f, (float) current / all);
                }
            }
        });
    }

    public int getState() {
        return mState;
    }

    /**
     * From 0 to 1; stays 0 while neither the server nor the caller gives a size.
     */
    public float getProgress() {
        return mProgress;
    }

    private static String fileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // Reads in 8 KB chunks until read stops returning bytes, hashing only the bytes
            // actually read.
            for (int read; (read = in.read(buf)) > 0; ) {
                md.update(buf, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                // Gives 32 lowercase hex digits for the 16-byte digest, which the caller compares
                // with mMD5 ignoring case.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
