package com.dornelin.spacetime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.TestServer;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.login.AgreementActivity;
import com.dornelin.spacetime.application.App;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.network.CheckShowAdvertNetWork;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The core: App from the manifest, BaseActivity's lifecycle, and a request through BaseNetWork into onMessage. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    @Before
    public void pointAtServer() {
        TestServer.pointApp(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void activityRunsThroughBaseActivityLifecycle() {
        assertTrue(ApplicationProvider.getApplicationContext() instanceof App);
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // initView found the title, initData (after it) filled it in.
        TextView title = activity.findViewById(R.id.text_title);
        assertEquals("示例App使用协议", title.getText().toString());
        assertTrue(ApiEndpoints.serverUrl.startsWith("http://127.0.0.1:"));
    }

    @Test
    public void requestAnswerReachesOnMessage() throws Exception {
        Probe activity = Robolectric.buildActivity(Probe.class).setup().get();
        new CheckShowAdvertNetWork(activity).post();
        long end = System.currentTimeMillis() + 15000;
        while (activity.what == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(10310, activity.what);
        JSONObject ad = new JSONObject((String) activity.data);
        assertTrue(ad.has("adType") && ad.has("playbackInterval"));
    }

    /** A screen that keeps what reached onMessage. */
    public static class Probe extends BaseActivity {
        int what;
        Object data;

        @Override
        public int getLayoutId() {
            return R.layout.activity_agreement;
        }

        @Override
        public void initView() {
        }

        @Override
        public void initListener() {
        }

        @Override
        public void initData() {
        }

        @Override
        public void onSubClick(View v, int id) {
        }

        @Override
        public void onMessage(Message msg, int what, Object obj) {
            this.what = what;
            this.data = obj;
        }
    }
}
