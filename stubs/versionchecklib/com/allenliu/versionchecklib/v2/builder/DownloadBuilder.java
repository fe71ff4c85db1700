// Replacement (not the real library) for the update checker library, com.allenliu.versionchecklib.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.allenliu.versionchecklib.callback.OnCancelListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replacement for the update checker library's download task. excuteMission shows the UIData's
 * title and text in a dialog (none when silent); "取消" calls the OnCancelListener, "立即更新"
 * downloads the UIData's URL into the download path (over HttpURLConnection, on a thread of its
 * own), with a progress dialog and/or a notification as set, then opens the package installer on
 * the file. A file already there is used as it is unless a new download is forced.
 */
public class DownloadBuilder {

    private static final int NOTIFICATION_ID = 0x7e57;

    private final UIData uiData;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean silentDownload;
    private boolean forceRedownload;
    private boolean showDownloadingDialog = true;
    private boolean showNotification = true;
    private NotificationBuilder notificationBuilder = NotificationBuilder.create();
    private OnCancelListener onCancelListener;
    private String downloadAPKPath;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setSilentDownload(boolean silentDownload) {
        this.silentDownload = silentDownload;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        this.showDownloadingDialog = showDownloadingDialog;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadBuilder setNotificationBuilder(NotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public DownloadBuilder setDownloadAPKPath(String downloadAPKPath) {
        this.downloadAPKPath = downloadAPKPath;
        return this;
    }

    /**
     * Shows the dialog straight from the Context passed in, so in this stub it must be an
     * Activity: with an application Context, AlertDialog's show() throws a window
     * BadTokenException. The library itself starts a service and shows its dialogs from activities
     * of its own, so any Context does there.
     */
    public void excuteMission(final Context context) {
        if (silentDownload) {
            download(context);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(uiData.title)
                .setMessage(uiData.content)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onCancelListener != null) {
                            onCancelListener.onCancel();
                        }
                    }
                })
                .show();
    }

    private void download(final Context context) {
        File dir = downloadAPKPath != null ? new File(downloadAPKPath) : context.getExternalFilesDir(null);
        String name = Uri.parse(uiData.downloadUrl).getLastPathSegment();
        final File file = new File(dir, name != null && name.endsWith(".apk") ? name : "update.apk");
        if (file.exists() && !forceRedownload) {
            install(context, file);
            return;
        }
        final ProgressDialog progressDialog;
        if (showDownloadingDialog && !silentDownload) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(uiData.title);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog = null;
        }
        final NotificationManager notifications = showNotification && !silentDownload
                ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) : null;
        if (notifications != null) {
            notifications.notify(NOTIFICATION_ID, notificationBuilder.build(context, null, 0, true));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = fetch(file, new Progress() {
                    @Override
                    public void at(final int percent) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.setProgress(percent);
                                }
                                if (notifications != null) {
                                    notifications.notify(NOTIFICATION_ID,
                                            notificationBuilder.build(context, null, percent, false));
                                }
                            }
                        });
                    }
                });
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (notifications != null) {
                            notifications.notify(NOTIFICATION_ID, notificationBuilder.build(context,
                                    success ? "下载完成" : "下载失败", success ? 100 : 0, false));
                        }
                        if (success) {
                            install(context, file);
                        } else {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private interface Progress {
        void at(int percent);
    }

    /** Downloads the URL into file (through a .part file); false when it fails. */
    private boolean fetch(File file, Progress progress) {
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(uiData.downloadUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long total = connection.getContentLength();
            long received = 0;
            int lastPercent = -1;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                    received += n;
                    int percent = total > 0 ? (int) (received * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress.at(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            file.delete();
            return part.renameTo(file);
        } catch (IOException e) {
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no installer, or file URIs refused: the package stays in the download path
            Toast.makeText(context, "已下载: " + file.getPath(), Toast.LENGTH_LONG).show();
        }
    }
}
