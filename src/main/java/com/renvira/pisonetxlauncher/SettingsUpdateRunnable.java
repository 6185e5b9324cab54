package com.renvira.pisonetxlauncher;

import java.util.Set;

public final class SettingsUpdateRunnable implements Runnable {
    public final SettingsBlockerAccessibilityService service;
    public final String packageName;
    public final String className;
    public final boolean isEnabled;
    public final boolean blockStatusBar;
    public final String eventText;
    public final boolean reopenAppOnHome;
    public final boolean settingsBlocked;
    public final boolean notificationsBlocked;
    public final boolean recentsBlocked;
    public final boolean powerMenuBlocked;
    public final int blockMode;
    public final Set blockedPackages;
    public final Set allowedPackages;
    public final int eventType;
    public final String launcherPackage;
    public final String viewId;

    public SettingsUpdateRunnable(SettingsBlockerAccessibilityService settingsBlockerAccessibilityService, String str, String str2, boolean z, boolean z2, String str3, boolean z3, boolean z4, boolean z5, boolean z6, boolean z7, int i, Set set, Set set2, int i2, String str4, String str5) {
        this.service = settingsBlockerAccessibilityService;
        this.packageName = str;
        this.className = str2;
        this.isEnabled = z;
        this.blockStatusBar = z2;
        this.eventText = str3;
        this.reopenAppOnHome = z3;
        this.settingsBlocked = z4;
        this.notificationsBlocked = z5;
        this.recentsBlocked = z6;
        this.powerMenuBlocked = z7;
        this.blockMode = i;
        this.blockedPackages = set;
        this.allowedPackages = set2;
        this.eventType = i2;
        this.launcherPackage = str4;
        this.viewId = str5;
    }

    @Override
    public final void run() {
        SettingsBlockerAccessibilityService.runEventProcessing(this.service, this.packageName, this.className, this.isEnabled, this.blockStatusBar, this.eventText, this.reopenAppOnHome, this.settingsBlocked, this.notificationsBlocked, this.recentsBlocked, this.powerMenuBlocked, this.blockMode, this.blockedPackages, this.allowedPackages, this.eventType, this.launcherPackage, this.viewId);
    }
}
