/*
 * Shows one status notification per download task and keeps it in step with the task's state.
 * updateNotification is the entry point. On its first call for a task id it creates and stores a
 * builder and calls downloadIcon, whose background thread later fills the shared bitmap map that
 * getLargeIcon reads on every update. Each call then sets the title, text, progress, small icon
 * and, for some states, a pending intent, and reposts under the task's notification id so the same
 * entry is replaced. A task's cached bitmap is removed when it reaches status 5 or 6.
 */
package app.download.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lenovo.sdk.inf.DownloadService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import lib.sdk.core.download.DownloadUtils;
import lib.sdk.core.download.task.DownloadTask;

public class DownloadNotifier {
    public Context context;
    public NotificationManager notificationManager;
    /**
     * Builders keyed by task id and reused across updates, so repeated notify calls change one
     * notification instead of creating a new builder each time.
     */
    public Map<String, NotificationCompat.Builder> builders = new HashMap();

    /**
     * Icons keyed by task id: written from icon threads, then read and removed on the updating
     * thread, hence a concurrent map.
     */
    public ConcurrentMap<String, Bitmap> bitmaps = new ConcurrentHashMap();

    public DownloadNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the fetched icon for the task, or DownloadUtils' default icon until one has arrived;
     * if an exception is thrown, null is returned and passed to setLargeIcon.
     */
    public final Bitmap getLargeIcon(DownloadTask downloadTask) {
        try {
            Bitmap bitmap = bitmaps.get(downloadTask.getId());
            if (bitmap == null) {
                bitmap = DownloadUtils.getDefaultIcon(context);
            }
            return bitmap;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Loads the bytes at the task's icon URL on a new thread and decodes them into the bitmap map.
     * An empty URL stores nothing, and failures are swallowed, so getLargeIcon keeps returning the
     * default icon.
     */
    public final void downloadIcon(final DownloadTask task) {
        if (context == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(task.getIconUrl())) {
                        byte[] bytes = DownloadUtils.loadBytes(context, task.getIconUrl());
                        InputStream inputStream = new ByteArrayInputStream(bytes);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        bitmaps.put(task.getId(), bitmap);
                    }
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    /**
     * Rebuilds and posts the notification for the task's current status. Tasks with isNotify false
     * are skipped, and any exception is printed rather than thrown.
     */
    public void updateNotification(DownloadTask task) {
        try {
            if(!task.isNotify()){
                return;
            }
            String iconUrl = task.getIconUrl();
            String title = task.getTitle();
            // fallback name used in the status titles; the raw title is shown as is otherwise
            String name = title;
            // A null or empty title is replaced by a fixed fallback name, but only inside the
            // status titles built below.
            if (TextUtils.isEmpty(name)) {
                name = "精彩内容";
            }
            long totalSize = task.getTotalSize();
            String state = "";
            long downloadSize = task.getDownloadedSize();
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                NotificationCompat.Builder builder = builders.get(task.getId());
                // First update for this task: start the icon fetch and create the builder. Android
                // O and later require a channel id, here "lxdl".
                if (builder == null) {
                    downloadIcon(task);
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        builder = new NotificationCompat.Builder(context, "lxdl");
                    }else {
                        builder = new NotificationCompat.Builder(context);
                    }
                    builders.put(task.getId(), builder);
                }
                builder.setLargeIcon(getLargeIcon(task));

                // Sizes are shown in megabytes rounded to two decimals, using US symbols so the
                // decimal separator is a dot that Float.parseFloat accepts. For 1572864 bytes this
                // gives 1.5 MB, formatted as "1.50", parsed back to 1.5 and shown as "1.5".
                DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                float currentSizeMb = task.getDownloadedSize() / 1024F / 1024F;
                float totalSizeMb = task.getTotalSize() / 1024F / 1024F;
                currentSizeMb = Float.parseFloat(df.format(currentSizeMb));
                totalSizeMb = Float.parseFloat(df.format(totalSizeMb));
                String currentSizeText = currentSizeMb + "";
                String totalSizeText = totalSizeMb + "";
                if (currentSizeMb < 1 && !String.valueOf(currentSizeMb).contains("0.")) {
                    currentSizeText = "0." + currentSizeMb;
                }
                if (totalSizeMb < 1 && !String.valueOf(totalSizeMb).contains("0.")) {
                    totalSizeText = "0." + totalSizeMb;
                }

                String totalSizeLabel = "总大小:" + totalSizeText + "MB";
                String progress = "已完成:" + currentSizeText + "MB,";
                // Used only by status 5, to check that the downloaded file exists and to build the
                // install intent.
                File file = new File(task.getFilePath());

                Intent intent = null;
                PendingIntent pendingIntent = null;
                builder.setSmallIcon(android.R.drawable.stat_sys_download);

                // Each status sets the title, the text and possibly a tap intent; status 1 returns
                // before anything is posted.
                switch (task.getStatus()) {
                    case 1:
                        state = "";
                        title = "开始下载 " + name;
                        return;
                    case 2:
                        // Status 2 shows a progress bar and a tap intent to DownloadService with
                        // type 101. For 10485760 bytes in total and 5242880 downloaded, the bar
                        // reads 5120 of 10240.
                        title = "正在下载 " + name;
                        // Progress is given in kilobytes, narrowed to int.
                        builder.setProgress((int) (totalSize / 1024),
                                (int) (downloadSize / 1024), false);
                        state = progress + totalSizeLabel;
                        intent = new Intent(context,
                                DownloadService.class);
                        intent.putExtra("id", task.getId());
                        intent.putExtra("type", 101);
                        // The request code is the task's notification id, so each task gets its
                        // own pending intent, and FLAG_UPDATE_CURRENT refreshes its extras on
                        // later updates.
                        pendingIntent = PendingIntent.getService(context,
                                (int) task.getNotificationId(), intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        break;
                    case 3:
                        title = "等待下载 " + name;
                        break;
                    // Status 4 does not reassign title, so the raw task title is shown, which may
                    // be empty. Its tap intent sends type 102 to DownloadService.
                    case 4:
                        intent = new Intent(context,
                                DownloadService.class);
                        intent.putExtra("id", task.getId());
                        intent.putExtra("type", 102);
                        pendingIntent = PendingIntent.getService(context,
                                (int) task.getNotificationId(), intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        state = "继续下载";
                        break;
                    // Status 5 fills the bar, switches to the done icon, drops the cached bitmap
                    // and the icon file stored for the URL, then chooses a tap intent.
                    case 5:
                        title = name + " 下载完成";
                        builder.setContentIntent(null);

                        builder.setProgress((int) (totalSize / 1024),
                                (int) (totalSize / 1024), false);
                        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);

                        if (bitmaps != null) {
                            bitmaps.remove(task.getId());
                        }
                        if (!TextUtils.isEmpty(iconUrl)) {
                            DownloadUtils.deleteFile(DownloadUtils.getIconFile(context, iconUrl));
                        }
                        String path = task.getFilePath();
                        // If the downloaded file is missing, nothing is posted for this update.
                        if (!file.exists()) {
                            return;
                        } else {
                            // When getInstalledIntent returns null, the file gets DownloadUtils'
                            // open intent, and the notification is cancelled if there is none.
                            // Otherwise the install intent is used, but only for auto-install
                            // tasks.
                            if (DownloadUtils.getInstalledIntent(context, path) == null) {
                                intent = DownloadUtils.getOpenIntent(context, path);
                                if (intent == null) {
                                    notificationManager.cancel((int) task.getNotificationId());
                                }
                            } else {
                                // Without auto-install, the notification is posted with no content
                                // intent.
                                if (!task.isAutoInstall()) {
                                    break;
                                }
                                // On Android O and later, if the app cannot yet request package
                                // installs, DownloadUtils asks for that permission before the
                                // install intent is built.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                    if(!context.getPackageManager().canRequestPackageInstalls()){
                                        DownloadUtils.requestInstallPermission(context);
                                    }
                                }
                                intent = DownloadUtils.getInstallIntent(context, file);
                            }
                            // The activity pending intent wraps whichever open or install intent
                            // was chosen above.
                            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        }
                        break;
                    case 6:
                        // Status 6 clears the tap intent, empties the text and drops the cached
                        // icon; the progress bar from earlier updates stays on the reused builder.
                        title = name + " 下载失败";
                        builder.setContentIntent(null);
                        state = "";
                        if (bitmaps != null) {
                            bitmaps.remove(task.getId());
                        }
                        break;
                }


                // A content intent is only set when one was built this time; a finished or failed
                // task first drops the earlier one.
                if (intent != null) {
                    builder.setContentIntent(pendingIntent);
                }
                // Auto-cancel removes the notification when it is tapped.
                builder.setAutoCancel(true);
                builder.setContentTitle(title).setContentText(state);
                builder.setDefaults(Notification.DEFAULT_LIGHTS);
                // getNotification builds the Notification from the builder's current state.
                Notification notification = builder.getNotification();
                // The long notification id is narrowed to int here, as in the cancel call and the
                // service request code, so all three refer to the same entry.
                notificationManager.notify((int) task.getNotificationId(),
                        notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
