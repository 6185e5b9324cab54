/*
 * Builds a list of apps on a background thread and sends it to a Flutter event sink as one event
 * per app, followed by an end marker. It gets the PackageManager from the stream handler's
 * activity. It collects either every installed package or only packages with a launcher activity,
 * depending on showAll, then sorts them with AppLabelComparator. Each icon is drawn into a square
 * bitmap iconSize pixels wide and compressed to WebP. Every sink call is posted to a main-looper
 * Handler, because run executes on the executor thread that AppListStreamHandler creates;
 * interruption stops the loop early, but the end task is still posted.
 */
package com.renvira.pisonetxlauncher;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;

public final class AppListLoader implements Runnable {
    public final AppListStreamHandler streamHandler;
    public final boolean showAll;
    /**
     * Size in pixels. The caller has already converted it from dp, so it is used directly as the
     * bitmap width and height.
     */
    public final int iconSize;
    public final EventChannel.EventSink sink;

    public AppListLoader(AppListStreamHandler streamHandler, boolean showAll, int iconSize, EventChannel.EventSink sink) {
        this.streamHandler = streamHandler;
        this.showAll = showAll;
        this.iconSize = iconSize;
        this.sink = sink;
    }

    @Override
    public final void run() {
        PackageManager packageManager = this.streamHandler.activity.getPackageManager();
        Handler handler = new Handler(Looper.getMainLooper());
        // WEBP_LOSSY only exists from API 30 (R), so older releases fall back to the deprecated
        // WEBP constant, which is also lossy at a quality below 100.
        Bitmap.CompressFormat webpFormat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP;
        ArrayList apps;
        // Both branches produce Triple(label, packageName, ApplicationInfo), so the sorting and
        // icon loop below treat the two sources the same way.
        if (this.showAll) {
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            ArrayList packageEntries = new ArrayList();
            for (PackageInfo pInfo : installedPackages) {
                ApplicationInfo app = pInfo.applicationInfo;
                Triple entry = null;
                // Packages that report no applicationInfo are skipped, since the label and icon
                // calls below need it.
                if (app != null) {
                    entry = new Triple(packageManager.getApplicationLabel(app).toString(), pInfo.packageName, app);
                }
                if (entry != null) {
                    packageEntries.add(entry);
                }
            }
            apps = packageEntries;
        } else {
            // ACTION_MAIN with CATEGORY_LAUNCHER matches activities shown in a launcher. A package
            // with several such activities appears once per activity in the query result, which is
            // why the de-duplication below is needed.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(mainIntent, 0);
            // Keep only the first launcher activity of each package
            HashSet seen = new HashSet();
            ArrayList<ResolveInfo> distinct = new ArrayList<>();
            for (ResolveInfo info : queryIntentActivities) {
                if (seen.add(info.activityInfo.packageName)) {
                    distinct.add(info);
                }
            }
            ArrayList launcherEntries = new ArrayList(distinct.size());
            for (ResolveInfo resolveInfo : distinct) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // The label comes from the activity's loadLabel, so it can differ from the
                // application label used in the showAll branch.
                launcherEntries.add(new Triple(resolveInfo.loadLabel(packageManager).toString(), activityInfo.packageName, activityInfo.applicationInfo));
            }
            apps = launcherEntries;
        }
        // Events are emitted in the order AppLabelComparator produces, so the Dart side receives
        // them already ordered.
        Iterable sortedApps = CollectionsKt.sortedWith(apps, new AppLabelComparator());
        for (Object obj : sortedApps) {
            Triple entry = (Triple) obj;
            String label = (String) entry.getFirst();
            String packageName = (String) entry.getSecond();
            ApplicationInfo appInfo = (ApplicationInfo) entry.getThird();
            // Checked once per entry, before any icon work, so shutdownNow from onCancel ends the
            // stream between apps rather than in the middle of a render.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            byte[] iconBytes = null;
            try {
                Drawable applicationIcon = packageManager.getApplicationIcon(appInfo);
                // ARGB_8888 keeps transparency. setBounds stretches the drawable to fill the
                // square, so with iconSize 132 every icon becomes 132x132 whatever its own size.
                Bitmap src = Bitmap.createBitmap(this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(src);
                applicationIcon.setBounds(0, 0, this.iconSize, this.iconSize);
                applicationIcon.draw(canvas);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Quality is 80. The bitmap is recycled right after compressing so its pixel
                // memory is freed before the next app's bitmap is allocated.
                src.compress(webpFormat, 80, out);
                src.recycle();
                iconBytes = out.toByteArray();
            } catch (Exception e) {
                // The entry is still sent, without an icon
            }
            // iconBytes is still null here if rendering threw. Posting keeps every sink call on
            // the main thread.
            handler.post(new AppEntryTask(this.sink, label, packageName, iconBytes));
        }
        // Posted after the loop whether it finished or broke on interruption, so the listener
        // always receives the end marker.
        handler.post(new AppListEndTask(this.sink));
    }
}
