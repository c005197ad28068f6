/*
 * Shows one vote in detail. It takes a vote id from the launch intent or from saved state, loads
 * the vote through its controller, and fills the author, time, title, deadline, voice, image,
 * choice and result views. initData writes into the view fields found in findViews, so those
 * lookups have to happen first. When a choice is submitted, it is forwarded to the controller's
 * replyVote. onReplyVote shows a success or failure toast, and a HandleVoteEvent with code 1
 * rebinds the choices and results from the event's model.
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
import com.braratia.votesdk.ui.controller.VoteDetailActivity_ABSController;
import com.braratia.votesdk.ui.fragment.VoteListFragment;
import com.braratia.votesdk.ui.fragment.listener.VoteDetailActivityListener;
import com.braratia.votesdk.utils.AvatarShowAdapter;
import com.braratia.votesdk.utils.RecodePlayerManager;
import com.braratia.votesdk.utils.ZHGUtils;

public class VoteDetailActivity_ABS extends BaseActionbarActivity implements VoteDetailActivityListener {

    /**
     * Vote loaded in initData. It stays null when queryById finds nothing, and in that case the
     * activity finishes.
     */
    private ClientVoteModel clientVoteModel;

    /**
     * A single key shared by the intent extra written in createIntent and the saved-state bundle,
     * so both startup paths read the id the same way.
     */
    private static final String VOTEID = "voteid";

    private LinearLayout ll_head,ll_container ;
    private ImageView iv_avatar;
    private TextView tv_name,tv_time,tv_title,tv_deadline;
    private GridView gv_images;
    private LinearLayout ll_items;
    private TextView tv_submit;
    private LinearLayout ll_voice_player;
    
    /**
     * Id of the vote on screen. It comes from the intent on a fresh start or from the bundle after
     * recreation, and onSaveInstanceState writes it back.
     */
    private String voteid;


    @Override
    protected VoteDetailActivity_ABSController getController() {
        // Narrows the inherited controller to this screen's controller type; a controller of any
        // other type makes this cast throw ClassCastException.
        return (VoteDetailActivity_ABSController) controller;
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
        // The header depends on host-app resources looked up by name. Any exception, such as an
        // unknown layout name (id 0) or a view that isn't found (null), hides ll_head so the rest
        // of the screen still builds.
        try{
            initHeadView();
        }catch(Exception e)
        {
            e.printStackTrace();
            ll_head.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getSupportActionBar().setTitle(R.string.vote_detail); 
        // A null bundle means a fresh start, so the id is read from the launch intent. After
        // recreation it is read from the bundle, and an empty string is used when the key is
        // absent.
        if (savedInstanceState == null) {
            voteid = getIntent().getStringExtra(VOTEID);        
        } else {
            voteid = savedInstanceState.getString(VOTEID, "");  
        }
        // finish() only asks for the screen to close, so execution continues into initData even
        // when the id is null or empty.
        if(TextUtils.isEmpty(voteid)){
            finish();
        }
        initData();
    }
    
    /**
     * Inflates the host app's header layout (looked up by name) into ll_head
     * and sets up its back button, title and colors.
     */
    private void initHeadView(){
        // getIdentifier searches the package reported by VoteSDK, so the host app supplies the
        // header layout, ids and colors. A missing name gives 0.
        int id = getResources().getIdentifier(Constants.header_container, "layout", VoteSDK.getInstance().getPackageName());
        ViewGroup headViewer = (ViewGroup) LayoutInflater.from(this).inflate(id,null,false);
        ll_head.addView(headViewer,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        int id_left = getResources().getIdentifier(Constants.head_left_btn, "id", VoteSDK.getInstance().getPackageName());
        View view_left = headViewer.findViewById(id_left);
        int id_right = getResources().getIdentifier(Constants.head_right_btn, "id", VoteSDK.getInstance().getPackageName()); 
        View view_right = headViewer.findViewById(id_right);
        int id_center = getResources().getIdentifier(Constants.head_center_tv, "id", VoteSDK.getInstance().getPackageName());
        View view_center = headViewer.findViewById(id_center);
        // The left view acts as back and closes this screen.
        view_left.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE hides the right button but keeps its space, so the centre title stays where
        // the layout puts it.
        view_right.setVisibility(View.INVISIBLE);
        
        // Text and color are applied only when the view found is a TextView; other view types keep
        // their own look.
        if(view_left instanceof TextView){
            int textColor = getResources().getIdentifier(Constants.head_title_text_color, "color", VoteSDK.getInstance().getPackageName());
            ((TextView) view_left).setText(R.string.back);
            ((TextView) view_left).setTextColor(getResources().getColor(textColor));
        }
        
        if(view_center instanceof TextView){
            int textColor = getResources().getIdentifier(Constants.head_title_center_text_color, "color", VoteSDK.getInstance().getPackageName());
            ((TextView) view_center).setText(R.string.vote_detail);
            ((TextView) view_center).setTextColor(getResources().getColor(textColor));
        }
        // bgColor is a color resource id, which is why it goes to setBackgroundResource and not
        // setBackgroundColor.
        int bgColor = getResources().getIdentifier(Constants.head_title_center_bg_color, "color", VoteSDK.getInstance().getPackageName());
        ll_head.setBackgroundResource(bgColor);
    } 
    
    /**
     * 初始化数据
     */
    private void initData(){
        // Looks up the stored vote by its id.
        clientVoteModel = getController().queryById(voteid);
        if(clientVoteModel == null){
            finish();
        }else{
            // 绑定投票相关的数据:头像、姓名、发布时间、标题、截止时间、语音、图片、选项列表、投票结果
            AvatarShowAdapter.getinstance().showAvatarThumb(iv_avatar, clientVoteModel.getUserid());
            tv_name.setText(clientVoteModel.getName());
            tv_time.setText(ZHGUtils.formatServerLongTime(clientVoteModel.getSendtime())); 
            tv_title.setText(clientVoteModel.getTitle());
            
            // All five binders take the same model. The voice, choice and result binders also
            // receive ll_container as their parent.
            getController().bindDeadLineData(clientVoteModel, tv_deadline);
            getController().bindVoicePlayerData(clientVoteModel,ll_container, ll_voice_player);
            getController().bindImagesData(clientVoteModel, gv_images);
            getController().bindChoiceItemsData(clientVoteModel,ll_container);
            // The submit listener passes the vote and the selected option ids on to replyVote.
            getController().bindResultData(clientVoteModel,ll_container , new VoteListFragment.OnSubmitButtonClickListener() {
                
                @Override
                public void onClick(ClientVoteModel clientVoteModel,Integer[] voteids) {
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
        // Stores the id under VOTEID so initView can read it back from the bundle after
        // recreation.
        outState.putString(VOTEID, voteid);
    }

    @Override
    protected void setListener() {
        
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Stops any playing recording once the screen is no longer visible.
        RecodePlayerManager.getInstance().stop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed.
        RecodePlayerManager.getInstance().destory();
    }

    /**
     * 创建启动当前对象的Intent
     * 
     * @param context
     * @param voteid
     * @return
     */
    public static Intent createIntent(Context context,String voteid) {
        Intent intent = new Intent(context, VoteDetailActivity_ABS.class);
        // Uses the key that initView reads on a fresh start.
        intent.putExtra(VOTEID, voteid);
        return intent;
    }

    @Override 
    public void onReplyVote(ClientVoteModel clientVoteModel,boolean result) {
        // result picks the message: true shows the success string and false shows the failure
        // string.
        Toast.makeText(context, result?R.string.reply_vote_success:R.string.reply_vote_failure, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEvent(BaseEvent event) {
        // Only a HandleVoteEvent with eventCode 1 rebinds the views. Every other event type or
        // code is ignored.
        if(event instanceof HandleVoteEvent){
            switch (event.eventCode) {
            case 1:
                ClientVoteModel now_clientVoteModel = ((HandleVoteEvent) event).getClientVoteModel();
                getController().bindChoiceItemsData(now_clientVoteModel,ll_container);
                // Unlike initData, this rebind passes a null submit listener.
                getController().bindResultData(now_clientVoteModel,ll_container , null);
                break;
            default:
                break;
            }
        }
    }

}
