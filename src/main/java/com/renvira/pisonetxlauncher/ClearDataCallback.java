/*
 * Hands the device policy report on clearing an app's user data, package name and success flag,
 * straight to MainActivity.reportFlag.
 */
package com.renvira.pisonetxlauncher;

import android.app.admin.DevicePolicyManager;

public final class ClearDataCallback implements DevicePolicyManager.OnClearApplicationUserDataListener {
    @Override // android.app.admin.DevicePolicyManager.OnClearApplicationUserDataListener
    public final void onApplicationUserDataCleared(String packageName, boolean succeeded) {
        MainActivity.reportFlag(packageName, succeeded);
    }
}
