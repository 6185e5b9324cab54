/*
 * Answers the device-owner provisioning intents delivered to this activity by routing each action
 * to a handler that logs, sometimes acts, sets RESULT_OK and finishes. For GET_PROVISIONING_MODE
 * on Android 9 and later, it returns fully managed device mode in the result extras. The
 * admin-policy-compliance and provisioning-successful paths check whether this package is Device
 * Owner and, if so, allow only this package in lock task mode; the successful path also starts the
 * app's launch activity. No path reports failure to the caller: exceptions are logged and still
 * answered with RESULT_OK.
 */
package com.renvira.pisonetxlauncher

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log

/**
 * Provisioning Activity Handler
 *
 * Handles the device owner provisioning actions:
 * GET_PROVISIONING_MODE, PROVISION_MANAGED_DEVICE, PROVISIONING_SUCCESSFUL
 * and ADMIN_POLICY_COMPLIANCE. Every action is acknowledged with RESULT_OK
 * and the activity finishes.
 */
class ProvisioningActivity : Activity() {

    companion object {
        private const val TAG = "PisonetXProvisioning"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i(TAG, "=========================================")
        Log.i(TAG, "ProvisioningActivity started")
        Log.i(TAG, "Intent action: ${intent.action}")
        Log.i(TAG, "Android version: ${Build.VERSION.SDK_INT} (${Build.VERSION.RELEASE})")
        Log.i(TAG, "Device: ${Build.MANUFACTURER} ${Build.MODEL}")
        Log.i(TAG, "=========================================")

        try {
            // Dispatches on the launching intent's action. An unknown or null action still gets
            // RESULT_OK and finishes.
            when (intent.action) {
                DevicePolicyManager.ACTION_ADMIN_POLICY_COMPLIANCE -> {
                    handleAdminPolicyCompliance()
                }
                DevicePolicyManager.ACTION_GET_PROVISIONING_MODE -> {
                    handleGetProvisioningMode()
                }
                DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE -> {
                    handleProvisionManagedDevice()
                }
                DevicePolicyManager.ACTION_PROVISIONING_SUCCESSFUL -> {
                    handleProvisioningSuccessful()
                }
                else -> {
                    Log.w(TAG, "Unknown action: ${intent.action}")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        } catch (e: Exception) {
            // Reached only when an exception escapes a handler. The result stays RESULT_OK, so the
            // caller sees success either way.
            Log.e(TAG, "FATAL ERROR in provisioning", e)
            e.printStackTrace()
            // Still acknowledge
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * ADMIN_POLICY_COMPLIANCE for device owner mode
     */
    private fun handleAdminPolicyCompliance() {
        Log.i(TAG, ">> Handling ADMIN_POLICY_COMPLIANCE")

        try {
            // The safe cast yields null instead of throwing when the service is not a
            // DevicePolicyManager, and the null leads to the else branch below.
            val dpm = getSystemService(DEVICE_POLICY_SERVICE) as? DevicePolicyManager
            if (dpm != null) {
                // Built from this package and DeviceAdminReceiver. setLockTaskPackages throws
                // SecurityException if this is not the owner's admin component, and the catch
                // below logs it.
                val deviceAdmin = ComponentName(this, DeviceAdminReceiver::class.java)
                val isDeviceOwner = dpm.isDeviceOwnerApp(packageName)

                Log.i(TAG, "Device Owner check:")
                Log.i(TAG, "  Package: $packageName")
                Log.i(TAG, "  Component: ${deviceAdmin.flattenToString()}")
                Log.i(TAG, "  Is Device Owner: $isDeviceOwner")

                if (isDeviceOwner) {
                    Log.i(TAG, "✓ Device Owner CONFIRMED!")

                    // Set lock task packages
                    try {
                        // Replaces the allowed lock task list with this package alone. Failures
                        // are only logged and do not stop the acknowledgement below.
                        dpm.setLockTaskPackages(deviceAdmin, arrayOf(packageName))
                        Log.i(TAG, "✓ Lock task packages configured")
                    } catch (e: SecurityException) {
                        Log.e(TAG, "✗ SecurityException setting lock task packages", e)
                    } catch (e: Exception) {
                        Log.e(TAG, "✗ Error setting lock task packages", e)
                    }

                    Log.i(TAG, "Provisioning complete, main app will launch automatically")
                } else {
                    Log.e(TAG, "✗ Device Owner NOT confirmed!")
                    Log.e(TAG, "Provisioning may have failed")

                    // Log the currently active admins
                    try {
                        // Diagnostic only: lists whichever admins are active instead. A null or
                        // empty list is logged as none found.
                        val activeAdmins = dpm.activeAdmins
                        if (activeAdmins != null && activeAdmins.isNotEmpty()) {
                            Log.e(TAG, "Active admins found:")
                            activeAdmins.forEach {
                                Log.e(TAG, "  - ${it.flattenToString()}")
                            }
                        } else {
                            Log.e(TAG, "No active admins found")
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Could not check active admins", e)
                    }
                }

                // Set for both the owner and non-owner outcomes; finish comes from the finally
                // block.
                setResult(Activity.RESULT_OK)
                Log.i(TAG, "<< ADMIN_POLICY_COMPLIANCE: DONE")
            } else {
                Log.e(TAG, "DevicePolicyManager is NULL!")
                setResult(Activity.RESULT_OK) // Still acknowledge
                finish()
            }
        } catch (e: Exception) {
            Log.e(TAG, "<< ADMIN_POLICY_COMPLIANCE: ERROR", e)
            e.printStackTrace()
            setResult(Activity.RESULT_OK)
        } finally {
            // Runs on every path, including the null-manager branch, which has already called
            // finish.
            finish()
        }
    }

    /**
     * GET_PROVISIONING_MODE
     * Should return result with android.app.extra.PROVISIONING_MODE extra
     */
    private fun handleGetProvisioningMode() {
        Log.i(TAG, ">> Handling GET_PROVISIONING_MODE")

        try {
            val resultIntent = Intent()

            // The mode extra is set only on P or later. Older versions get back an empty result
            // intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android 9+: Support fully-managed device mode
                resultIntent.putExtra(
                    DevicePolicyManager.EXTRA_PROVISIONING_MODE,
                    DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE
                )
                Log.i(TAG, "Set mode: FULLY_MANAGED_DEVICE")
            } else {
                Log.i(TAG, "Android < 9, no mode specified")
            }

            // The result intent is attached even when it has no extras. An exception falls back to
            // a plain RESULT_OK with no data.
            setResult(Activity.RESULT_OK, resultIntent)
            Log.i(TAG, "<< GET_PROVISIONING_MODE: SUCCESS")
        } catch (e: Exception) {
            Log.e(TAG, "<< GET_PROVISIONING_MODE: ERROR", e)
            setResult(Activity.RESULT_OK)
        } finally {
            finish()
        }
    }

    /**
     * PROVISION_MANAGED_DEVICE
     */
    private fun handleProvisionManagedDevice() {
        Log.i(TAG, ">> Handling PROVISION_MANAGED_DEVICE")

        try {
            // Acknowledge provisioning
            Log.i(TAG, "Acknowledging managed device provisioning")
            // Nothing is configured here; the action is only acknowledged.
            setResult(Activity.RESULT_OK)
            Log.i(TAG, "<< PROVISION_MANAGED_DEVICE: DONE")
        } catch (e: Exception) {
            Log.e(TAG, "<< PROVISION_MANAGED_DEVICE: ERROR", e)
            setResult(Activity.RESULT_OK)
        } finally {
            finish()
        }
    }

    /**
     * PROVISIONING_SUCCESSFUL
     * Called after provisioning completes successfully
     */
    private fun handleProvisioningSuccessful() {
        Log.i(TAG, ">> Handling PROVISIONING_SUCCESSFUL")

        try {
            val dpm = getSystemService(DEVICE_POLICY_SERVICE) as? DevicePolicyManager
            val deviceAdmin = ComponentName(this, DeviceAdminReceiver::class.java)

            // Lock task setup and the relaunch happen only when the manager exists and this
            // package is Device Owner. Otherwise only an error is logged, and the result is still
            // RESULT_OK.
            if (dpm != null && dpm.isDeviceOwnerApp(packageName)) {
                Log.i(TAG, "✓ Provisioning successful! Device Owner confirmed")

                try {
                    dpm.setLockTaskPackages(deviceAdmin, arrayOf(packageName))
                    Log.i(TAG, "✓ Lock task packages configured")
                } catch (e: Exception) {
                    Log.e(TAG, "Error configuring lock task", e)
                }

                // Launch MainActivity explicitly
                val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
                // Nothing starts if the package has no launch intent. NEW_TASK puts the app in its
                // own task apart from this finishing activity, and CLEAR_TOP clears anything above
                // an existing instance of it.
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(launchIntent)
                    Log.i(TAG, "✓ Launched MainActivity")
                }
            } else {
                Log.e(TAG, "✗ Provisioning successful but not device owner!")
            }

            setResult(Activity.RESULT_OK)
            Log.i(TAG, "<< PROVISIONING_SUCCESSFUL: DONE")
        } catch (e: Exception) {
            Log.e(TAG, "<< PROVISIONING_SUCCESSFUL: ERROR", e)
            setResult(Activity.RESULT_OK)
        } finally {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "ProvisioningActivity destroyed")
    }
}
