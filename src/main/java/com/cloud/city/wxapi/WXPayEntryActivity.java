/*
 * Receives the payment result intent, both at launch and when the activity is reopened, hands it
 * to the PayManager singleton, and closes itself as soon as it has been created.
 */
package com.cloud.city.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.city.pay.PayManager;

public class WXPayEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PayManager.getInstance(this)
                .forwardIntent(getIntent());

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        PayManager.getInstance(this)
                .forwardIntent(intent);
    }
}
