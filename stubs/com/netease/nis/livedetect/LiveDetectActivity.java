// Stand-in for the liveness vendor's LiveDetectActivity (camera face verification, not served here): there is no camera check to run, so it closes with RESULT_CANCELED.
package com.netease.nis.livedetect;

import android.app.Activity;
import android.os.Bundle;

public class LiveDetectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
