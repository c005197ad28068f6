/*
 * Shows one stored notice opened by its ID. createIntent puts the ID under the noticeID extra;
 * onCreate reads it, updates the notice through OfficeNoticeQuery, loads it, and broadcasts
 * AC_SYS_LOCAL_READED with its ID so listeners can react to the read. It then fills in the body,
 * the sender nickname and the formatted time. With no ID, only the title bar is set up.
 */
package com.android.wellchat.ui.noticeUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.loader.SystemNoticeObserver;
import com.obtelor.android.project.readKids.db.OfficeNoticeQuery;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModelOffice;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

/**
 * 代金券详情
 */
public class CardDetailActivity extends ActionBarBaseActivity{

    private NoticeModelOffice cardNotice;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_notice_detail);

        //初始化标题
        getSupportActionBar().setTitle(getString(R.string.notice_details));
        Button btnSend = (Button) findViewById(R.id.head_right_btn);
        btnSend.setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.head_center_tv);
        tv.setText(R.string.notice_details);

        //获取数据
        String noticeID = getIntent().getStringExtra("noticeID");
        if (noticeID!=null){
            //更新通知状态
            OfficeNoticeQuery officeDB = new OfficeNoticeQuery(context, null);
            officeDB.update(noticeID);
            //获取通知
            cardNotice = officeDB.findOffice(noticeID);
            LZL.i("cardNoticeDetail", "" + cardNotice);

            //发送通知已读的广播
            Intent it = new Intent(SystemNoticeObserver.AC_SYS_LOCAL_READED);
            // The broadcast carries the loaded record's own ID under noticeid, not the string
            // taken from the extra.
            it.putExtra("noticeid", cardNotice.getId());
            sendBroadcast(it);


            //填充数据
            Drawable statusDrawable = null;
            // Filling the views is wrapped, so a missing view or a null field only prints a stack
            // trace and leaves the remaining views unfilled instead of closing the screen.
            try {
                statusDrawable = getResources().getDrawable(R.drawable.notice_recieved_icon);
                TextView notice_content = (TextView) findViewById(R.id.notice_content);
                TextView tv_notice_fromOrTo = (TextView) findViewById(R.id.tv_notice_fromOrTo);
                TextView notice_time = (TextView) findViewById(R.id.notice_time);
                notice_content.setText(cardNotice.getBody() + "\n");
                // The received icon is placed left of the sender name at its intrinsic size.
                tv_notice_fromOrTo.setCompoundDrawablesWithIntrinsicBounds(statusDrawable, null, null, null);
                tv_notice_fromOrTo.setText(cardNotice.nickname);
                notice_time.setText(ZHGUtils.getShowTime(cardNotice.getCreateTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds the launch intent; the key must match the noticeID extra read in onCreate.
     */
    public static Intent createIntent(Context context,String noticeID){
        Intent it = new Intent(context,CardDetailActivity.class);
        it.putExtra("noticeID", noticeID);
        return  it;
    }

}
