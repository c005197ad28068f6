/*
 * Shows one vote, identified by voteid. The sender's avatar, name and time, the title, deadline,
 * voice clip, images, choice items and result area are all filled in from a ClientVoteModel that
 * VoteDetailActivityController loads. initView takes voteid from the intent or the saved bundle,
 * then initData queries the model and closes the screen when none is found. The submit listener in
 * the result area calls replyVote. The outcome comes back through onReplyVote as a toast, and a
 * HandleVoteEvent with code 1 rebinds the choice items and results with the updated model. Audio
 * playback runs through the RecodePlayerManager singleton and is stopped in onStop and released in
 * onDestroy.
 */
package com.braratia.votesdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.Constants;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.dao.model.ClientVoteModel;
import com.braratia.votesdk.event.HandleVoteEvent;
import com.braratia.votesdk.ui.controller.VoteDetailActivityController;
import com.braratia.votesdk.ui.fragment.VoteListFragment;
import com.braratia.votesdk.ui.fragment.listener.VoteDetailActivityListener;
import com.braratia.votesdk.utils.AvatarShowAdapter;
import com.braratia.votesdk.utils.RecodePlayerManager;
import com.braratia.votesdk.utils.ZHGUtils;

public class VoteDetailActivity extends VoteSuperActivity implements VoteDetailActivityListener {
  /**
   * Key for the vote id in both the launch intent and the saved bundle.
   */
  private static final String VOTEID = "voteid";
  private String voteid;
  private LinearLayout ll_head;
  private LinearLayout ll_container;
  private ImageView iv_avatar;
  private TextView tv_name;
  private TextView tv_time;
  private TextView tv_title;
  private TextView tv_deadline;
  private GridView gv_images;
  private LinearLayout ll_items;
  private TextView tv_submit;
  private LinearLayout ll_voice_player;
  /**
   * Loaded once in initData. Later updates from events use the model carried by the event, not
   * this field.
   */
  private ClientVoteModel clientVoteModel;

  @Override
  protected VoteDetailActivityController getController() {
    // Casts the base class's controller field. It must have been created as a
    // VoteDetailActivityController, or this throws ClassCastException.
    return (VoteDetailActivityController) controller;
  }

  @Override
  protected int layoutId() {
    return R.layout.activity_votedetail;
  }

  @Override
  protected void findViews() {
    ll_head = (LinearLayout) findViewById(R.id.ll_head);
    ll_container = (LinearLayout) findViewById(R.id.ll_container);
    iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
    tv_name = (TextView) findViewById(R.id.tv_name);
    tv_time = (TextView) findViewById(R.id.tv_time);
    tv_title = (TextView) findViewById(R.id.tv_title);
    tv_deadline = (TextView) findViewById(R.id.tv_deadline);
    gv_images = (GridView) findViewById(R.id.gv_images);
    ll_items = (LinearLayout) findViewById(R.id.ll_items);
    tv_submit = (TextView) findViewById(R.id.tv_submit);
    ll_voice_player = (LinearLayout) findViewById(R.id.ll_voice_player);
    // A header failure hides the header. The content views above are already found at that point.
    try {
      initHeadView();
    } catch (Exception e) {
      e.printStackTrace();
      ll_head.setVisibility(View.GONE);
    }
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      voteid = getIntent().getStringExtra(VOTEID);
    } else {
      // The "" default turns a missing key into an empty id, which the check below treats like a
      // missing extra.
      voteid = savedInstanceState.getString(VOTEID, "");
    }
    // finish() only marks the activity for closing, so initData still runs afterwards.
    if (TextUtils.isEmpty(voteid)) {
      finish();
    }
    initData();
  }

  /**
   * init headview
   */
  private void initHeadView() {
    // The header layout comes from this SDK's own resources, while its child ids are still looked
    // up by name in the host package.
    ViewGroup headViewer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_vote_detail_title,
        null, false);
    ll_head.addView(headViewer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));
    int id_left = getResources().getIdentifier(Constants.head_left_btn, "id",
        VoteSDK.getInstance().getPackageName());
    View view_left = headViewer.findViewById(id_left);
    int id_right = getResources().getIdentifier(Constants.head_right_btn, "id",
        VoteSDK.getInstance().getPackageName());
    View view_right = headViewer.findViewById(id_right);
    int id_center = getResources().getIdentifier(Constants.head_center_tv, "id",
        VoteSDK.getInstance().getPackageName());
    View view_center = headViewer.findViewById(id_center);
    //listener
    view_left.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        VoteDetailActivity.this.finish();
      }
    });
    // INVISIBLE, unlike GONE, keeps the right button's space in the header layout.
    view_right.setVisibility(View.INVISIBLE);
    //text color
    int textColor;
    // Padding is in pixels (8 px on the left) and setTextSize(float) is in sp. The color comes
    // from a fixed resource of this SDK.
    if (view_left instanceof TextView) {
      textColor = getResources().getIdentifier(Constants.head_title_text_color, "color",
          VoteSDK.getInstance().getPackageName());
      ((TextView) view_left).setText(R.string.back1);
      ((TextView) view_left).setPadding(8, 0, 0, 0);
      ((TextView) view_left).setTextSize(16);
      ((TextView) view_left).setTextColor(getResources().getColor(R.color.webview_bar));
    }
    // The center text is a fixed "vote detail" title, coloured by a host color looked up by name.
    if (view_center instanceof TextView) {
      textColor = getResources().getIdentifier(Constants.head_title_center_text_color, "color",
          VoteSDK.getInstance().getPackageName());
      ((TextView) view_center).setText(R.string.vote_detail);
      ((TextView) view_center).setTextColor(getResources().getColor(textColor));
    }
    //set headbar bg color
    ll_head.setBackgroundColor(getResources().getColor(R.color.material_indigo_1000));
  }

  private void initData() {
    // The controller loads the vote by id. A null result closes the screen and skips all binding
    // below.
    clientVoteModel = getController().queryById(voteid);
    if (clientVoteModel == null) {
      finish();
    } else {
      AvatarShowAdapter.getinstance().showAvatarThumb(iv_avatar, clientVoteModel.getUserid());
      tv_name.setText(clientVoteModel.getName());
      // sendtime is a server time value, turned into display text by
      // ZHGUtils.formatServerLongTime.
      tv_time.setText(ZHGUtils.formatServerLongTime(clientVoteModel.getSendtime()));
      tv_title.setText(clientVoteModel.getTitle());
      getController().bindDeadLineData(clientVoteModel, tv_deadline);
      // The controller fills in the deadline, voice player, image grid and choice items. The last
      // three receive the shared ll_container as well as their own views.
      getController().bindVoicePlayerData(clientVoteModel, ll_container, ll_voice_player);
      getController().bindImagesData(clientVoteModel, gv_images);
      getController().bindChoiceItemsData(clientVoteModel, ll_container);
      // Submitting from the result area passes the selected choice ids to replyVote. The result is
      // reported later through onReplyVote.
      getController().bindResultData(clientVoteModel, ll_container, new VoteListFragment.OnSubmitButtonClickListener() {

        @Override
        public void onClick(ClientVoteModel clientVoteModel, Integer[] voteids) {
          getController().replyVote(voteids, clientVoteModel);
        }
      });
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    savedInstanceState.putString(VOTEID, voteid);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves voteid so initView can reload the same vote after recreation.
    outState.putString(VOTEID, voteid);
  }

  @Override
  protected void setListener() {

  }

  @Override
  protected void onStop() {
    super.onStop();
    // Stops any playing voice clip when the screen is no longer visible. The player is a shared
    // singleton.
    RecodePlayerManager.getInstance().stop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the shared player when the screen is destroyed.
    RecodePlayerManager.getInstance().destory();
  }

  /**
   * Builds the launch intent. An empty or missing voteid makes the screen close itself in
   * initView.
   */
  public static Intent createIntent(Context context, String voteid) {
    Intent intent = new Intent(context, VoteDetailActivity.class);
    intent.putExtra(VOTEID, voteid);
    return intent;
  }

  @Override
  public void onEvent(BaseEvent event) {
    if (event instanceof HandleVoteEvent) {
      // Only HandleVoteEvent with code 1 is handled. It rebinds the choice items and results from
      // the model carried by the event, without a submit listener.
      switch (event.eventCode) {
        // 更新投票界面
        case 1:
          ClientVoteModel now_clientVoteModel = ((HandleVoteEvent) event).getClientVoteModel();
          getController().bindChoiceItemsData(now_clientVoteModel, ll_container);
          getController().bindResultData(now_clientVoteModel, ll_container, null);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onReplyVote(ClientVoteModel clientVoteModel, boolean result) {
    // context is inherited from the base activity. The toast shows success or failure text
    // depending on result.
    Toast.makeText(
        context,
        result ? R.string.reply_vote_success : R.string.reply_vote_failure,
        Toast.LENGTH_SHORT).show();
  }

}
