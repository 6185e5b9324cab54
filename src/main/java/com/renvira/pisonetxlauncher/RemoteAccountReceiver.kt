/*
 * Accepts remote sign-in broadcasts whose actions are prefixed with this package name. It stores
 * each request in the Flutter preferences for the Flutter side to process and answers with JSON
 * through the broadcast result.
 */
package com.renvira.pisonetxlauncher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import org.json.JSONObject

/**
 * Remote account sign-in entry points.
 *
 * Sign in:
 *   <packageName>.REMOTE_LOGIN
 *     extras: userhash* , requestid* , token, email, licensekey
 *   The request is stored in SharedPreferences for the Flutter side to pick up.
 *   -> result: queued | failed:<reason>
 *
 * Status check:
 *   <packageName>.REMOTE_LOGIN_STATUS
 *   -> last stored result, or status "none"
 *
 * The result JSON is handed back via setResultData().
 */
class RemoteAccountReceiver : BroadcastReceiver() {

    /**
     * KEY_PENDING holds the latest request payload and KEY_RESULT holds the latest status JSON.
     */
    companion object {
        private const val TAG = "RemoteAccountReceiver"
        private const val PREFS = "FlutterSharedPreferences"
        private const val KEY_PENDING = "flutter.pendingRemoteLogin"
        private const val KEY_RESULT = "flutter.remoteLoginResult"
    }

    /**
     * The code and the data reach the sender only when the broadcast was sent as ordered.
     */
    private fun answer(json: String) {
        setResultCode(1)
        setResultData(json)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        when (intent.action) {
            "${context.packageName}.REMOTE_LOGIN" -> {
                val userHash = intent.getStringExtra("userhash") ?: ""
                val requestId = intent.getStringExtra("requestid") ?: ""
                // Missing and empty extras are treated alike. A rejected request stores nothing
                // and leaves any earlier pending request in place.
                if (userHash.isEmpty() || requestId.isEmpty()) {
                    answer(JSONObject().put("status", "failed:missing userhash or requestid").toString())
                    return
                }
                val payload = JSONObject()
                    .put("requestid", requestId)
                    .put("userhash", userHash)
                    .put("token", intent.getStringExtra("token") ?: "")
                    .put("email", intent.getStringExtra("email") ?: "")
                    .put("licensekey", intent.getStringExtra("licensekey") ?: "")
                val queued = JSONObject().put("requestid", requestId).put("status", "queued").toString()
                // Both keys are committed synchronously before answering, so a new request
                // replaces any earlier pending one.
                prefs.edit()
                    .putString(KEY_PENDING, payload.toString())
                    .putString(KEY_RESULT, queued)
                    .commit()
                Log.i(TAG, "remote login queued (request $requestId)")
                answer(queued)
            }

            "${context.packageName}.REMOTE_LOGIN_STATUS" -> {
                // Returns the stored JSON unchanged, whatever its status; before any request, the
                // answer is {"status":"none"}.
                val last = prefs.getString(KEY_RESULT, null)
                    ?: JSONObject().put("status", "none").toString()
                answer(last)
            }
        }
    }
}
