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
import kotlin.jvm.internal.Intrinsics;

public final class AppListLoader implements Runnable {
    public final AppListStreamHandler streamHandler;
    public final boolean showAll;
    public final int iconSize;
    public final EventChannel.EventSink sink;

    public AppListLoader(AppListStreamHandler appListStreamHandler, boolean z, int i, EventChannel.EventSink eventSink) {
        this.streamHandler = appListStreamHandler;
        this.showAll = z;
        this.iconSize = i;
        this.sink = eventSink;
    }

    @Override
    public final void run() {
        int i = this.iconSize;
        MainActivity mainActivity = this.streamHandler.activity;
        PackageManager packageManager = mainActivity.getPackageManager();
        Handler handler = new Handler(Looper.getMainLooper());
        Bitmap.CompressFormat webpFormat = Build.VERSION.SDK_INT >= 30 ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP;
        ArrayList apps;
        if (this.showAll) {
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            Intrinsics.checkNotNullExpressionValue(installedPackages, "getInstalledPackages(...)");
            ArrayList entries = new ArrayList();
            for (PackageInfo pInfo : installedPackages) {
                ApplicationInfo app = pInfo.applicationInfo;
                Triple entry = null;
                if (!(app == null)) {
                    entry = new Triple(packageManager.getApplicationLabel(app).toString(), pInfo.packageName, app);
                }
                if (entry != null) {
                    entries.add(entry);
                }
            }
            apps = entries;
        } else {
            Intent mainIntent = new Intent("android.intent.action.MAIN", null);
            mainIntent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(mainIntent, 0);
            Intrinsics.checkNotNullExpressionValue(queryIntentActivities, "queryIntentActivities(...)");
            // Keep only the first launcher activity of each package
            HashSet seen = new HashSet();
            ArrayList<ResolveInfo> distinct = new ArrayList<>();
            for (ResolveInfo info : queryIntentActivities) {
                if (seen.add(info.activityInfo.packageName)) {
                    distinct.add(info);
                }
            }
            ArrayList entries2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(distinct, 10));
            for (ResolveInfo resolveInfo : distinct) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                entries2.add(new Triple(resolveInfo.loadLabel(packageManager).toString(), activityInfo.packageName, activityInfo.applicationInfo));
            }
            apps = entries2;
        }
        Iterable sortedApps = CollectionsKt.sortedWith(apps, new Y1.g_2(1));
        EventChannel.EventSink eventSink = this.sink;
        for (Object obj : sortedApps) {
            Triple entry = (Triple) obj;
            String label = (String) entry.getFirst();
            String packageName = (String) entry.getSecond();
            ApplicationInfo appInfo = (ApplicationInfo) entry.getThird();
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            byte[] iconBytes = null;
            try {
                Drawable applicationIcon = packageManager.getApplicationIcon(appInfo);
                Intrinsics.checkNotNullExpressionValue(applicationIcon, "getApplicationIcon(...)");
                Bitmap src = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(src, "createBitmap(...)");
                Canvas canvas = new Canvas(src);
                applicationIcon.setBounds(0, 0, i, i);
                applicationIcon.draw(canvas);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                src.compress(webpFormat, 80, out);
                src.recycle();
                iconBytes = out.toByteArray();
            } catch (Exception e) {
                // The entry is still sent, without an icon
            }
            handler.post(new L0.LinkLossTask(eventSink, label, packageName, iconBytes, 2));
        }
        handler.post(new E.J_2(eventSink, 22));
    }
}
