/*
 * Shows a bottom-anchored dialog describing an app to download, with one button whose label and
 * style follow the task's download state. show fills the view from an EventTracker's fields,
 * stores the context and task, creates the handler and starts a timer that posts a refresh message
 * every second; DialogHandler then reads the task status on the handler's thread and rewrites the
 * button. The button launches an installed app or starts a download, first asking for confirmation
 * off wifi when checkNetwork is nonzero. dismissDialog clears all of this shared state in one
 * place, and is reached from the close button, the dialog's dismiss listener and an activity-start
 * callback.
 */
package app.download.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lenovo.sdk.R;
import com.lenovo.sdk.view.mc.LXProgressButton;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import app.ads.sdk.util.AdActivityCallback;
import app.ads.sdk.util.AdManager;
import app.ads.splash.AppUtils2;
import app.ads.sdk.util.NumberFormatter;
import app.ads.sdk.model.EventTracker;
import app.ads.sdk.download.task.DownloadTask;

/**
 * Registers itself with AdManager as an activity callback only while a dialog is up: added at the
 * end of show, removed in dismissDialog.
 */
public class DownloadDialog implements AdActivityCallback {

    /**
     * Non-null from the start of show until dismissDialog, so it also acts as the "already
     * showing" flag that makes show refuse a second dialog.
     */
    public Dialog dialog;
    /**
     * Cleared by dismissDialog, so handler messages and click listeners that check it for null do
     * nothing afterwards.
     */
    public Context context;
    public LXProgressButton progressButton;
    /**
     * A new Timer and TimerTask pair is built by each startTimer call, because a cancelled Timer
     * cannot schedule again and a TimerTask cannot be scheduled twice.
     */
    public Timer timer;
    public TimerTask timerTask;

    /**
     * Holds the dialog only through a WeakReference, so queued messages or the timer do not keep a
     * discarded DownloadDialog reachable.
     */
    public static final class DialogHandler extends Handler {
        public final WeakReference<DownloadDialog> dialogRef;

        public DialogHandler(DownloadDialog downloadDialog) {
            this.dialogRef = new WeakReference<DownloadDialog>(downloadDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (dialogRef == null) {
                return;
            }
            DownloadDialog downloadDialog = dialogRef.get();
            if (downloadDialog == null) {
                return;
            }
            // Both the task and the context are needed to query the status; context is null after
            // dismissDialog, so a message already in the queue is dropped.
            if (downloadDialog.downloadTask == null || downloadDialog.context == null) {
                return;
            }
            // Message code 67 is the only one handled; it is the code the timer task sends and the
            // code dismissDialog removes from the queue.
            switch (msg.what) {
                case 67:
                    // Refresh the button for the task's current download status
                    int status = DownloadTask.getStatus(downloadDialog.context, downloadDialog.downloadTask.getTaskId());
                    LXProgressButton.Editor editor;
                    // Statuses not listed here fall to default and leave the button as it was, so
                    // it keeps the label from the last handled status.
                    switch (status) {
                        case 0:
                        case 16:
                            if (downloadDialog.progressButton == null) {
                                break;
                            }
                            editor = downloadDialog.progressButton.withText("下载");
                            editor.setBackgroundResource(R.drawable.lx_m_b_dl_s_bg);
                            editor.apply();
                            break;
                        case 1:
                            // The installed-app check comes first, so an app that is both
                            // installed and has a saved file shows the launch label rather than
                            // install.
                            if (AppUtils2.isAppInstalled(downloadDialog.context, downloadDialog.downloadTask.getPackageName())) {
                                if (downloadDialog.progressButton == null) {
                                    break;
                                }
                                downloadDialog.progressButton.withText("启动").apply();
                            } else if (!TextUtils.isEmpty(AppUtils2.getValidFilePath(downloadDialog.context, downloadDialog.downloadTask.getPackageName()))) {
                                if (downloadDialog.progressButton == null) {
                                    break;
                                }
                                editor = downloadDialog.progressButton.withText("安装");
                                editor.setInstallStyle();
                                editor.apply();
                            } else {
                                if (downloadDialog.progressButton == null) {
                                    break;
                                }
                                editor = downloadDialog.progressButton.withText("下载");
                                editor.setBackgroundResource(R.drawable.lx_m_b_dl_s_bg);
                                editor.apply();
                            }
                            break;
                        case 4:
                            // Downloading: show the progress
                            if (downloadDialog.progressButton == null) {
                                break;
                            }
                            // The same progress text is read twice: once as the progress value,
                            // and once with "%" appended as the label, so 42 becomes "42%".
                            downloadDialog.progressButton.withProgress(DownloadTask.getProgressText(downloadDialog.context, downloadDialog.downloadTask.getTaskId())).apply();
                            downloadDialog.progressButton.withText(DownloadTask.getProgressText(downloadDialog.context, downloadDialog.downloadTask.getTaskId()) + "%").apply();
                            break;
                        case 8:
                            // Shows the download label only when the app is neither installed nor
                            // has a valid file path; otherwise the install style is used,
                            // including when the app is already installed.
                            if (!AppUtils2.isAppInstalled(downloadDialog.context, downloadDialog.downloadTask.getPackageName())
                                    && TextUtils.isEmpty(AppUtils2.getValidFilePath(downloadDialog.context, downloadDialog.downloadTask.getPackageName()))) {
                                if (downloadDialog.progressButton == null) {
                                    break;
                                }
                                editor = downloadDialog.progressButton.withText("下载");
                                editor.setBackgroundResource(R.drawable.lx_m_b_dl_s_bg);
                                editor.apply();
                            } else {
                                if (downloadDialog.progressButton == null) {
                                    break;
                                }
                                editor = downloadDialog.progressButton.withText("安装");
                                editor.setInstallStyle();
                                editor.apply();
                            }
                            break;
                        // This status shows the continue label with the normal download
                        // background.
                        case 32:
                            if (downloadDialog.progressButton == null) {
                                break;
                            }
                            editor = downloadDialog.progressButton.withText("继续");
                            editor.setBackgroundResource(R.drawable.lx_m_b_dl_s_bg);
                            editor.apply();
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Created in show with Handler's no-argument constructor, so messages are handled on the
     * looper of the thread that called show.
     */
    public DialogHandler handler;

    /**
     * Assigned in show before the timer starts, because handleMessage returns early while it is
     * null.
     */
    public DownloadTask downloadTask;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Any activity start reported through AdManager while the dialog is visible closes it and
        // stops polling.
        if (dialog != null && dialog.isShowing()) {
            dismissDialog();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }


    /**
     * Confirmation shown when a download is requested off wifi: the positive button starts the
     * download, and the negative one only closes the alert.
     */
    public final void showNetworkWarning(final DownloadTask task) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setIcon(null);
            builder.setTitle("当前非wifi,继续下载");
            builder.setMessage("点击确定");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (task != null && context != null)
                        EventTracker.startDownload(context, task);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) dialog.dismiss();
                }
            });
            // Exceptions and Errors from building or showing the alert are swallowed, so a failed
            // warning leaves no download started and no error raised.
            builder.show();
        } catch (Exception ignored) {
        } catch (Error ignored) {
        }
    }

    /**
     * checkNetwork set to 0 skips the wifi check on download; pageType is passed through unchanged
     * to the privacy page opener.
     */
    public void show(Context c, final EventTracker ad, final DownloadTask task, final int checkNetwork, final int pageType) {
        // Returns at once while an earlier dialog exists, since only dismissDialog resets the
        // field to null.
        if (dialog != null) {
            return;
        }
        if (isDialogShowing()) {
            return;
        }
        if (task == null || ad == null || c == null) {
            return;
        }
        try {
            context = c;
            dialog = new Dialog(context, R.style.LXDownloadDialogStyle);
            // The handler must exist before startTimer, because the first task run has zero delay
            // and reads the handler field right away.
            handler = new DialogHandler(this);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.lx_download_dialog, null);
            View appNameInfoContainer = dialogView.findViewById(R.id.appname_info);
            View sizeInfoContainer = dialogView.findViewById(R.id.size_info);
            View verInfoContainer = dialogView.findViewById(R.id.version_info);
            View devInfoContainer = dialogView.findViewById(R.id.dev_info);
            View updateInfoContainer = dialogView.findViewById(R.id.update_info);
            View privateInfo = dialogView.findViewById(R.id.privatey);
            View closeButton = dialogView.findViewById(R.id.close);
            progressButton = (LXProgressButton) dialogView.findViewById(R.id.download);
            downloadTask = task;
            startTimer();
            // Dismissal by any route, such as back or touching outside, goes through dismissDialog
            // so the timer, handler and listener registration are always cleaned up.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDialog();
                }
            });
            progressButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (task == null || context == null) return;
                    String pkg = task.getPackageName();
                    if (!TextUtils.isEmpty(pkg) && AppUtils2.isAppInstalled(context, pkg)) {
                        AppUtils2.launchApp(context, pkg);
                    } else {
                        // Example: with checkNetwork 1 and a mobile connection, the click opens
                        // showNetworkWarning instead of starting the download.
                        if (checkNetwork == 0 || NumberFormatter.isWifiConnected(context)) {
                            EventTracker.startDownload(context, task);
                        } else {
                            showNetworkWarning(task);
                        }
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null)
                        dismissDialog();
                }
            });
            privateInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (context == null) return;
                    // Nothing happens when the ad has no privacy URL.
                    if (!TextUtils.isEmpty(ad.privacyUrl)) {
                        AppUtils2.openH5Page(context, ad.privacyUrl, pageType);
                    }
                }
            });
            View authLayout = dialogView.findViewById(R.id.authority);
            final View authInfoContainer = dialogView.findViewById(R.id.auth_container);
            TextView authText = (TextView) dialogView.findViewById(R.id.auth_text);
            authLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles between GONE and VISIBLE; a container in any other state, such as
                    // INVISIBLE, becomes GONE.
                    authInfoContainer.setVisibility(authInfoContainer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                }
            });
            // The permission text is fixed and does not depend on the task or the package; the
            // scrolling movement method lets a long text scroll inside its view.
            authText.setText(createApkPermissionMsg());
            authText.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView titleText = (TextView) dialogView.findViewById(R.id.appname);
            TextView sizeText = (TextView) dialogView.findViewById(R.id.size);
            TextView verText = (TextView) dialogView.findViewById(R.id.version);
            TextView devText = (TextView) dialogView.findViewById(R.id.developer);
            TextView updateText = (TextView) dialogView.findViewById(R.id.update);
            if (!TextUtils.isEmpty(ad.appName)) {
                titleText.setText(ad.appName);
            } else {
                appNameInfoContainer.setVisibility(View.GONE);
            }
            // Shifting right by 20 divides by 1,048,576 and drops the remainder: 5,242,880 gives
            // "5M", and any size from 1 to 1,048,575 gives "0M".
            String sizeStr = String.valueOf(ad.size >> 20);
            // A size of zero or less hides the size row instead of showing "0M".
            if (ad.size > 0) {
                sizeText.setText(sizeStr + "M");
            } else {
                sizeInfoContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(ad.version)) {
                verText.setText(ad.version);
            } else {
                verInfoContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(ad.developer)) {
                devText.setText(ad.developer);
            } else {
                devInfoContainer.setVisibility(View.GONE);
            }
            // An update time of zero or less hides the row; otherwise AppUtils2.formatDate renders
            // it.
            if (ad.updateTime > 0) {
                updateText.setText(AppUtils2.formatDate(ad.updateTime));
            } else {
                updateInfoContainer.setVisibility(View.GONE);
            }
            // Gravity.BOTTOM anchors the window at the screen bottom, and lp.y then lifts it 10
            // pixels from that edge.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.y = 10;
            dialogWindow.setAttributes(lp);
            dialog.setContentView(dialogView);
            // The layout and background are set after setContentView, giving a full-width window
            // whose height wraps the content, with a transparent window background so only the
            // inflated view's own drawing shows.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            // Registered only after the dialog is shown, so onActivityStarted can close it;
            // dismissDialog removes the registration.
            AdManager.getInstance().addListener(this);
        } catch (Exception ignored) {
            stopTimer();
        } catch (Error ignored) {
            stopTimer();
        }
    }

    /**
     * Builds a fixed text of two twelve-item lists, items and explanations, joined by newlines,
     * with no newline after the last line.
     */
    private String createApkPermissionMsg() {
        StringBuilder builder = new StringBuilder();
        builder.append("此应用程序需要访问一下内容：").append("\n");
        builder.append("1.修改存储卡中的内容").append("\n");
        builder.append("2.录制音频").append("\n");
        builder.append("3.显示在其他应用上面").append("\n");
        builder.append("4.读取通话状态和移动网络").append("\n");
        builder.append("5.新建/修改/删除日历").append("\n");
        builder.append("6.访问地理位置信息").append("\n");
        builder.append("7.读取联系人").append("\n");
        builder.append("8.访问大致位置").append("\n");
        builder.append("9.修改系统配置").append("\n");
        builder.append("10.读取电话号码").append("\n");
        builder.append("11.相机").append("\n");
        builder.append("12.读取存储卡的内容").append("\n");
        builder.append("权限用途说明：").append("\n");
        builder.append("1.允许应用修改存储卡中的内容：例如文件").append("\n");
        builder.append("2.允许应用录制音频").append("\n");
        builder.append("3.在其他应用的上层显示弹框或者界面").append("\n");
        builder.append("4.允许获取本机号码，通话状态").append("\n");
        builder.append("5.允许新建，修改联系人").append("\n");
        builder.append("6.允许基于gps等资源获取位置信息，可能会增加耗电").append("\n");
        builder.append("7.允许读取，保存联系人相关信息").append("\n");
        builder.append("8.允许基于基站等资源获取位置信息").append("\n");
        builder.append("9.允许修改系统设置").append("\n");
        builder.append("10.允许访问设备上的电话号码").append("\n");
        builder.append("11.允许拍照片和视频").append("\n");
        builder.append("12.允许读取存储卡上的内容：例如文件");
        return builder.toString();
    }


    // Polls the download status once per second through the handler
    public void startTimer() {
        // Cancels and clears any running pair first, so calling startTimer again replaces the
        // schedule instead of adding a second one.
        stopTimer();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The handler field is copied to a local, because dismissDialog may set it to
                    // null on another thread between the check and the send.
                    DialogHandler h = handler;
                    if (h != null) {
                        h.sendEmptyMessage(67);
                    }
                }
            };
        }
        // Runs on the Timer's own thread, first at once and then every 1000 ms; the handler moves
        // the work back onto its looper's thread.
        timer.schedule(timerTask, 0, 1000);
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Cancelling both the Timer and the task stops future runs; clearing the fields lets
     * startTimer build a fresh pair.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * The whole teardown is guarded by the dialog being non-null, so once the field is cleared,
     * later calls such as the one from the dismiss listener do nothing.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            context = null;
            stopTimer();
            if (handler != null) {
                // Drops refresh messages already queued, which the cleared context would also
                // reject, then clears the handler so the timer's read finds null.
                handler.removeMessages(67);
                handler = null;
            }
            AdManager.getInstance().removeListener(this);
        }
    }
}
