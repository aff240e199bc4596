/*
 * Shows the removal-confirmation layout, then after 2000 ms hands control to
 * AppUtils.resetAppToTutorial with this activity and a reason string.
 */
package com.norriro.parent.ui.activity.RemoveAccount;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.helpers.AppUtils;

public class AccountRemovedSuccessActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_remove);

        // The delay keeps the confirmation visible for two seconds before the reset runs. The
        // Handler is made on the main thread in onCreate, so the runnable runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.resetAppToTutorial(AccountRemovedSuccessActivity.this, "Account removed success");
            }
        }, 2000);
    }
}
