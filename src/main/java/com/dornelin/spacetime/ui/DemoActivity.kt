/*
 * Sets exploding enter and exit transitions on its window. Its "next" button opens Demo2Activity,
 * which configures its window the same way.
 */
package com.dornelin.spacetime.ui

import android.content.Intent
import android.os.Bundle
import android.transition.Explode
import android.view.View
import android.view.Window
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.dornelin.spacetime.R

class DemoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.apply {
            // The transition feature has to be requested before setContentView installs the
            // content view, or requestFeature throws at runtime.
            requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)

            // set an exit transition
            exitTransition = Explode()
            enterTransition = Explode()
        }

        setContentView(R.layout.activity_demo)
        findViewById<Button>(R.id.next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@DemoActivity, Demo2Activity::class.java))
            }
        })
    }
}
