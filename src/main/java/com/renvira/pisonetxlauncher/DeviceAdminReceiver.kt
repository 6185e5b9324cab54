package com.renvira.pisonetxlauncher

/**
 * The device-admin component that the device-owner policies name.
 */
class DeviceAdminReceiver : android.app.admin.DeviceAdminReceiver()
