// Stand-in for the ZBar QR scanner screen com.zbar.lib.CaptureActivity (not served by any registry):
// there is no camera scanner, so it closes at once with RESULT_CANCELED and no data.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
