/*
 * Coordinates one download task. startConfigTask submits a ConfigTask with this manager as its
 * listener, and onConnected records the length and range support, then splits the file into
 * segments and submits one SegmentTask each to the shared executor. start and complete sum the
 * per-segment byte counts into the task and report it through the callback. resume either reruns
 * the config step or resubmits the stored segments.
 */
package app.ads.splash;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.ads.download.DownloadUtils;
import app.ads.download.task.DownloadTask;
import app.ads.download.task.Segment;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Per-task download coordinator handling segment distribution and progress aggregation.
 */
public class DownloadManager implements DownloadControl,
        ConfigTask.ConfigTaskListener, SegmentTask.SegmentTaskListener {
    /**
     * Every SegmentTask submitted by onConnected or resume is appended here; copy-on-write lets
     * the list be read while other threads add to it.
     */
    public final List<SegmentTask> tasks;
    public final ExecutorService executor;
    public final DownloadCallback callback;
    public final DownloadTask info;
    public final DownloadConfig config;
    public Context context;
    /**
     * Set at construction, so start sends no progress report until more than 2000 ms after the
     * manager was created.
     */
    public long lastTime = System.currentTimeMillis();
    public long totalBytes;
    public volatile AtomicBoolean running = new AtomicBoolean(false);
    public final Callback listener;

    public DownloadManager(
            Context context,
            ExecutorService executor,
            DownloadCallback callback,
            DownloadTask info,
            DownloadConfig config,
            Callback listener) {
        this.context = context;
        this.executor = executor;
        this.callback = callback;
        this.info = info;
        this.config = config;
        this.listener = listener;
        this.tasks = new CopyOnWriteArrayList<>();
    }

    /**
     * Aggregates progress across segments and notifies callback at controlled intervals.
     */
    @Override
    public void start() {

        // The outer check lets callers skip the lock while another report is running, and the
        // recheck under the lock stops two callers from both reporting. The flag is cleared
        // afterwards so later calls can report again.
        if (!running.get()) {
            synchronized (this) {
                if (!running.get()) {
                    running.set(true);
                    long now = System.currentTimeMillis();
                    // Example: with lastTime 10000, a call at 11500 reports nothing, while a call
                    // at 12100 reports and moves lastTime to 12100.
                    if (now - lastTime > 2000) {
                        computeTotal();
                        callback.update(info);
                        lastTime = now;
                    }
                    running.set(false);
                }
            }
        }
    }

    @Override
    public void complete() {
        computeTotal();
        // Status 5 is set, and both callback and listener are notified, only when the summed
        // segment bytes equal the total; otherwise only the downloaded count changes.
        if (info.getDownloaded() == info.getTotal()) {
            info.setStatus(5);
            callback.update(info);
            if (listener != null) {
                listener.onUpdate(info);
            }
        }
    }

    @Override
    public void pause() {
        if (info != null) {
            info.setStatus(4);

        }

    }

    public final void computeTotal() {
        // Reset first so repeated calls recompute the sum instead of adding to the previous one.
        totalBytes = 0;
        for (Segment s : info.getSegments()) {
            totalBytes += s.getDownloaded();
        }
        info.setDownloaded(totalBytes);

    }

    @Override
    public void onConnected(long contentLength, boolean support, HttpURLConnection conn) {
        info.setRangeSupported(support);
        info.setTotal(contentLength);
        String fileName = DownloadUtils.getFileName(conn.getURL().getFile());
        String extension = MimeTypeMap.getFileExtensionFromUrl(conn.getURL().toString());
        // The save path carries no extension; one is appended only when checking for an existing
        // file below.
        info.setSavePath(DownloadUtils.getDownloadDir(context).getAbsolutePath() + "/" + fileName);
        // Extension and file name already on the task win over the ones taken from the URL.
        if (TextUtils.isEmpty(info.getExtension())) {
            info.setExtension(extension);
        }
        if (TextUtils.isEmpty(info.getFileName())) {
            info.setFileName(fileName);
        }
        // an already downloaded, non-empty file finishes the task at once
        if (!TextUtils.isEmpty(info.getExtension())) {
            File file = new File(info.getSavePath() + "." + info.getExtension());
            if (file.exists() && file.length() > 0) {
                info.setSegments(new ArrayList<>());
                info.setStatus(5);
                callback.update(info);
                return;
            }
        }
        List<Segment> segments = new ArrayList<>();
        if (support) {
            long total = info.getTotal();
            int threads = config.getThreadCount();
            // Example: total 1000 with 3 threads gives chunk 333 and segments 0–332, 333–665 and
            // 666–1000, the last one taking the remainder.
            long chunk = total / threads;
            for (int i = 0; i < threads; i++) {
                long start = i * chunk;
                long end = (i == threads - 1) ? total : start + chunk - 1;
                Segment segment = new Segment(i, info.getUrl(), info.getPath(), start, end);
                segments.add(segment);
                SegmentTask task = new SegmentTask(context, segment, callback, config, info, this);
                executor.submit(task);
                tasks.add(task);
            }
        } else {
            // Without range support, a single segment covers the whole file.
            Segment segment = new Segment(0, info.getUrl(), info.getPath(), 0, info.getTotal());
            segments.add(segment);
            SegmentTask task = new SegmentTask(context, segment, callback, config, info, this);
            executor.submit(task);
            tasks.add(task);
        }
        info.setSegments(segments);
        // Status 2 is set only after every segment task has been submitted.
        info.setStatus(2);
        callback.update(info);
    }


    public final void startConfigTask() {

        ConfigTask configTask = new ConfigTask(context, callback, info, this);
        executor.submit(configTask);
    }

    public void resume() {
        // A total of zero or less means onConnected has not recorded a length, so the config step
        // runs again.
        if (info.getTotal() <= 0) {
            startConfigTask();
        } else {
            List<Segment> segments = info.getSegments();
            if (segments == null) {
                // With no stored segments, resume returns without submitting tasks or changing the
                // status.
                return;
            }
            for (Segment segment : segments) {
                SegmentTask task = new SegmentTask(context, segment, callback, config, info, this);
                executor.submit(task);
                tasks.add(task);
            }
            info.setStatus(2);
            callback.update(info);
        }
    }

    public interface Callback {
        void onUpdate(DownloadTask task);
    }
}
