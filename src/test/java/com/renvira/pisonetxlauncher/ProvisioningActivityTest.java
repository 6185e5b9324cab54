package com.renvira.pisonetxlauncher;

import static com.renvira.pisonetxlauncher.WatchdogServiceTest.app;
import static com.renvira.pisonetxlauncher.WatchdogServiceTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renvira.pisonetxlauncher")
public class ProvisioningActivityTest {
    @Test
    public void eachProvisioningActionAnswersOkAndFinishesWithOrWithoutDeviceOwner() {
        DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        for (boolean owner : new boolean[] {false, true}) {
            if (owner) shadowOf(dpm).setDeviceOwner(new ComponentName(app(), DeviceAdminReceiver.class));
            for (String action : new String[] {DevicePolicyManager.ACTION_GET_PROVISIONING_MODE,
                    DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE, DevicePolicyManager.ACTION_PROVISIONING_SUCCESSFUL,
                    DevicePolicyManager.ACTION_ADMIN_POLICY_COMPLIANCE}) {
                Intent intent = new Intent(action).setClass(app(), ProvisioningActivity.class);
                Activity activity = Robolectric.buildActivity(ProvisioningActivity.class, intent).create().get();
                assertEquals(action, Activity.RESULT_OK, shadowOf(activity).getResultCode());
                assertTrue(action, activity.isFinishing());
                Intent launched = nextStarted();
                assertEquals(action, owner && action.equals(DevicePolicyManager.ACTION_PROVISIONING_SUCCESSFUL), launched != null);
                if (action.equals(DevicePolicyManager.ACTION_GET_PROVISIONING_MODE)) {
                    assertEquals(1, shadowOf(activity).getResultIntent()
                            .getIntExtra(DevicePolicyManager.EXTRA_PROVISIONING_MODE, 0));
                }
            }
            assertEquals(owner, dpm.isLockTaskPermitted(app().getPackageName()));
        }
    }
}
