/*
 * Handles notification clicks routed by the Umeng push SDK. The base class processes each message
 * first; the activity then shows its layout and logs the message's "body" extra.
 */
package com.dornelin.spacetime.push

import android.content.Intent
import android.os.Bundle
import com.dornelin.spacetime.R
import com.umeng.message.UmengNotifyClickActivity
import timber.log.Timber

class MiPushActivity : UmengNotifyClickActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mi_push)
    }

    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        val body = intent.getStringExtra("body")
        Timber.d(body)
    }
}
