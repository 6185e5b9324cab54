/*
 * Runnable that captures one accessibility event's details together with a snapshot of the
 * blocking settings, then passes all of them unchanged to
 * SettingsBlockerAccessibilityService.runEventProcessing. The scalar values are fixed in final
 * fields at construction, so processing uses the values as they were when the runnable was built,
 * even if settings change before it runs. The two Set fields are stored as references, so later
 * changes to those sets are visible when it runs.
 */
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
    /**
     * Raw Set types, so element types are not checked when the sets are stored here.
     */
    public final Set blockedPackages;
    public final Set allowedPackages;
    public final int eventType;
    public final String launcherPackage;
    public final String viewId;

    public SettingsUpdateRunnable(SettingsBlockerAccessibilityService service, String packageName, String className, boolean isEnabled, boolean blockStatusBar, String eventText, boolean reopenAppOnHome, boolean settingsBlocked, boolean notificationsBlocked, boolean recentsBlocked, boolean powerMenuBlocked, int blockMode, Set blockedPackages, Set allowedPackages, int eventType, String launcherPackage, String viewId) {
        this.service = service;
        this.packageName = packageName;
        this.className = className;
        this.isEnabled = isEnabled;
        this.blockStatusBar = blockStatusBar;
        this.eventText = eventText;
        this.reopenAppOnHome = reopenAppOnHome;
        this.settingsBlocked = settingsBlocked;
        this.notificationsBlocked = notificationsBlocked;
        this.recentsBlocked = recentsBlocked;
        this.powerMenuBlocked = powerMenuBlocked;
        this.blockMode = blockMode;
        this.blockedPackages = blockedPackages;
        this.allowedPackages = allowedPackages;
        this.eventType = eventType;
        this.launcherPackage = launcherPackage;
        this.viewId = viewId;
    }

    @Override
    public final void run() {
        // The arguments must follow runEventProcessing's parameter order exactly. Many
        // neighbouring parameters share a type (booleans, Strings), so a swapped pair would still
        // compile.
        SettingsBlockerAccessibilityService.runEventProcessing(this.service, this.packageName, this.className, this.isEnabled, this.blockStatusBar, this.eventText, this.reopenAppOnHome, this.settingsBlocked, this.notificationsBlocked, this.recentsBlocked, this.powerMenuBlocked, this.blockMode, this.blockedPackages, this.allowedPackages, this.eventType, this.launcherPackage, this.viewId);
    }
}
