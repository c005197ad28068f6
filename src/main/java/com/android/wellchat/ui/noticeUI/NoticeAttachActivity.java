/*
 * Shows a full-width, content-high grid of attachment choices from NoticeAttachAdapter and returns
 * the tapped position to the caller. The launching intent is kept and sent back as the result with
 * a position extra, so a caller using startActivityForResult reads that key with RESULT_OK. Any
 * touch that no view consumes closes the screen with no result set.
 */
package com.android.wellchat.ui.noticeUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.wellchat.R;
import com.android.wellchat.UIApplication;
import com.android.wellchat.ui.adapter.NoticeAttachAdapter;

/**
 *功能模块附件界面 公共界面
 */
public class NoticeAttachActivity extends Activity implements AdapterView.OnItemClickListener{

    // 添加附件界面
    private GridView mAttachGridView;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_notice_attach);
        // Sizing the window after setContentView gives it full width, with a height that wraps the
        // grid.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        intent = getIntent();
        mAttachGridView = (GridView) findViewById(R.id.attach_gridview);
        mAttachGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mAttachGridView.setAdapter(new NoticeAttachAdapter(NoticeAttachActivity.this));
        mAttachGridView.setOnItemClickListener(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Activity.onTouchEvent only receives touches that no view handled, so taps on grid items
        // never reach it; finishing without setResult leaves the result as RESULT_CANCELED.
        finish();
        return true;
    }


    public static Intent createIntent() {
        Intent it = new Intent(UIApplication.getContext(), NoticeAttachActivity.class);
        return it;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because the incoming intent is reused, any extras the caller set come back alongside
        // position.
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        finish();
    }
}
