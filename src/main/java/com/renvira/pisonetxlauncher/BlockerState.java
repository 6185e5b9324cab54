/*
 * Static access to SettingsBlockerAccessibilityService's static fields, so other code can read the
 * blocking flags and change the blocked-package set without holding a service reference. isRunning
 * reports whether a service instance is currently set. setReopenAppOnHome is the only setter here
 * that persists, through the live instance's saveBlockingSettings, and only when an instance
 * exists.
 */
package com.renvira.pisonetxlauncher;

import android.util.Log;

import java.util.Set;

public final class BlockerState {
    public static boolean isReopenAppOnHome() {
        return SettingsBlockerAccessibilityService.reopenAppOnHome;
    }

    public static int getBlockMode() {
        return SettingsBlockerAccessibilityService.blockMode;
    }

    public static boolean isBlockStatusBar() {
        return SettingsBlockerAccessibilityService.blockStatusBar;
    }

    public static boolean isEnabled() {
        return SettingsBlockerAccessibilityService.isEnabled;
    }

    public static boolean isRunning() {
        return SettingsBlockerAccessibilityService.instance != null;
    }

    public static void removeBlockedPackage(String pkg) {
        SettingsBlockerAccessibilityService.blockedPackages.remove(pkg);
        Log.d("AppBlocker", "Removed blocked package: ".concat(pkg));
    }

    public static void updateBlockedPackages(Set<String> packages) {
        // The set is cleared and refilled in place rather than replaced, so code holding a
        // reference to blockedPackages sees the new contents.
        SettingsBlockerAccessibilityService.blockedPackages.clear();
        SettingsBlockerAccessibilityService.blockedPackages.addAll(packages);
        Log.d("AppBlocker", "Updated blocked packages: " + SettingsBlockerAccessibilityService.blockedPackages.size() + " apps");
    }

    public static void setReopenAppOnHome(boolean reopenAppOnHome) {
        SettingsBlockerAccessibilityService.reopenAppOnHome = reopenAppOnHome;
        // With no instance set, the flag changes in memory only and nothing is saved.
        SettingsBlockerAccessibilityService instance = SettingsBlockerAccessibilityService.instance;
        if (instance != null) {
            instance.saveBlockingSettings();
        }
    }
}
