/*
 * Vote-list screen built on BaseActionbarActivity. It shows the list title both in the support
 * action bar and in a host-supplied header inflated into ll_head. findViews locates ll_head before
 * initView builds the header. The header's left view closes the screen, its right view is hidden,
 * and its label, title and colors come from resources looked up by name in VoteSDK's package.
 * There is no controller, and every event is ignored.
 */
package com.braratia.votesdk.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.Constants;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.ui.activity.listener.VotesListActivityListener;

public class VotesListActivity_ABS extends BaseActionbarActivity implements VotesListActivityListener {

    private LinearLayout ll_head;

    @Override
    protected BaseController<?> getController() {
        // No controller backs this screen, so null is returned.
        return null;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_votelist;
    }

    @Override
    protected void findViews() {
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A failure anywhere in header setup hides ll_head. The action bar title below is still
        // set either way.
        try {
            initHeadView();
        } catch (Exception e) {
            e.printStackTrace();
            ll_head.setVisibility(View.GONE);
        }
        // Sets the action bar title separately from the inflated header's centre text.
        getSupportActionBar().setTitle(R.string.vote_list); 
    }

    /**
     * Inflates the host app's header layout (looked up by name) into ll_head
     * and sets up its back button, title and colors.
     */
    private void initHeadView() {
        // The layout is found by name in the host package; getIdentifier returns 0 when no
        // resource has that name.
        int id = getResources().getIdentifier(Constants.header_container, "layout", VoteSDK.getInstance().getPackageName());
        ViewGroup headViewer = (ViewGroup) LayoutInflater.from(this).inflate(id, null, false);
        ll_head.addView(headViewer,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        int id_left = getResources().getIdentifier(Constants.head_left_btn, "id", VoteSDK.getInstance().getPackageName());
        View view_left = headViewer.findViewById(id_left);
        int id_right = getResources().getIdentifier(Constants.head_right_btn, "id", VoteSDK.getInstance().getPackageName());
        View view_right = headViewer.findViewById(id_right);
        // Hidden with INVISIBLE, so the right button's slot still takes up room.
        view_right.setVisibility(View.INVISIBLE);
        int id_center = getResources().getIdentifier(Constants.head_center_tv, "id", VoteSDK.getInstance().getPackageName());
        View view_center = headViewer.findViewById(id_center);
        // The left view works as a back button that finishes this activity.
        view_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The label and text color are applied only when the left view is a TextView.
        if (view_left instanceof TextView) {
            int textColor = getResources().getIdentifier(Constants.head_title_text_color, "color", VoteSDK.getInstance().getPackageName());
            ((TextView) view_left).setText(R.string.back);
            ((TextView) view_left).setTextColor(getResources().getColor(textColor));
        }

        if (view_center instanceof TextView) {
            int textColor = getResources().getIdentifier(Constants.head_title_center_text_color, "color", VoteSDK.getInstance().getPackageName());
            ((TextView) view_center).setText(R.string.vote_list);
            ((TextView) view_center).setTextColor(getResources().getColor(textColor));
        }
        // The resolved color resource id is applied as the header's background resource.
        int bgColor = getResources().getIdentifier(Constants.head_title_center_bg_color, "color", VoteSDK.getInstance().getPackageName());
        ll_head.setBackgroundResource(bgColor);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onEvent(BaseEvent event) {

    }

}
