/*
 * Checks the description typed on the edit screen and returns it to the calling screen.
 */
package com.braratia.timevalley.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.lzdevstructrue.ui.BaseController;
import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.activity.WriteDescriptionActivity;

public class WriteDescriptionActivityController extends BaseController<WriteDescriptionActivity> {


    public WriteDescriptionActivityController(WriteDescriptionActivity context) {
        super(context);
    }

    /**
     * Empty or null text shows a toast and keeps the screen open. Otherwise the text goes back
     * under the DESCRIPTION extra with RESULT_OK, and the activity finishes.
     */
    public void editDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            Toast.makeText(mContext.getApplicationContext(), R.string.chat_content_is_null, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("DESCRIPTION", description);
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        }
    }
}
