/*
 * Drives the vote detail screen for the signed-in account: it loads the vote from the local
 * database, fills a view with the deadline line, image grid, voice clip player, choice rows and
 * submit button, and sends a reply through a background task. Order matters: bindDeadLineData
 * writes the overdue flag into the model, and bindChoiceItemsData and bindResultData read that
 * flag to choose between result rows and checkboxes. Checkbox changes enable or disable tv_submit.
 * A submit tap gathers the 1-based positions of the checked rows for the listener. replyVote keeps
 * at most one reply task in replyVoteTask, which onDestory cancels.
 */
package com.braratia.votesdk.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.lzdevstructrue.widget.NumberProgressBar;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.bean.ClientVoteItemBean;
import com.braratia.votesdk.dao.ClientVoteModelDao;
import com.braratia.votesdk.dao.impl.ClientVoteModelDaoImpl;
import com.braratia.votesdk.dao.model.ClientVoteFileModel;
import com.braratia.votesdk.dao.model.ClientVoteModel;
import com.braratia.votesdk.service.task.ReplyVoteTask;
import com.braratia.votesdk.ui.activity.ImageGalleryActivity_ABS;
import com.braratia.votesdk.ui.activity.VoteDetailActivity;
import com.braratia.votesdk.ui.adapter.NineGridAdapter;
import com.braratia.votesdk.ui.fragment.VoteListFragment;
import com.braratia.votesdk.utils.RecodePlayerManager;
import com.braratia.votesdk.utils.ZHGUtils;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 投票详情页面控制器
 */
public class VoteDetailActivityController extends BaseController<VoteDetailActivity>{
    /**
     * The task started by replyVote: replyVote checks whether it is still running before starting
     * another, and onDestory cancels it.
     */
    private ReplyVoteTask replyVoteTask;
    public VoteDetailActivityController(VoteDetailActivity context) {
        super(context);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Cancels any reply still pending when the controller is torn down; the false flag is
        // passed straight to SafeAsyncTask.cancelTask.
        SafeAsyncTask.cancelTask(replyVoteTask,false);
    }

    /**
     * 查询改投票信息
     * @param id
     * @return
     */
    public ClientVoteModel queryById(String id) {
        ClientVoteModelDaoImpl clientVoteModelDaoImpl = new ClientVoteModelDaoImpl();
        // The two properties pair with the two values in order, so a row must match both the vote
        // id and the owner jid of the current account; the same vote id stored for another account
        // is not returned.
        List<ClientVoteModel> clientVoteModelList = clientVoteModelDaoImpl.query(new Property[]{ClientVoteModelDao.Properties.Voteid,ClientVoteModelDao.Properties.Ownerjid},new String[]{id,VoteSDK.getInstance().getDataConfiguration().getJid()});
        // Takes the first match. A null or empty result gives null, so callers must handle a
        // missing vote.
        return clientVoteModelList!=null && !clientVoteModelList.isEmpty() ? clientVoteModelList.get(0) : null;
    }

    /**
     * 绑定截止时间
     * @param clientVoteModel
     * @param tv_deadline
     */
    public void bindDeadLineData(ClientVoteModel clientVoteModel, TextView tv_deadline){
        // After a reply the success text is shown and the deadline is not checked, so the overdue
        // flag keeps whatever value the model already had.
        if(clientVoteModel.getVoteresult())
            tv_deadline.setText(R.string.reply_vote_success);
        else {
            boolean overdate=false;
            String deadlineTime = clientVoteModel.getDeadline();
            if(!TextUtils.isEmpty(deadlineTime)){
                // The deadline must hold at least three dash-separated numeric parts; fewer parts
                // throw ArrayIndexOutOfBoundsException, and a non-numeric part throws
                // NumberFormatException.
                String[] date = deadlineTime.split("-");
                int year=Integer.valueOf(date[0]);
                int month=Integer.valueOf(date[1]);
                int day=Integer.valueOf(date[2]);

                // A false result from ZHGUtils.compareNowTime marks the vote overdue; the exact
                // comparison lives in that helper. An empty deadline skips this block and leaves
                // overdate false.
                if (!ZHGUtils.compareNowTime(year, month, day)) {
                    overdate=true;
                } else {
                    overdate=false;
                }

            }
            // Stored on the model because bindChoiceItemsData and bindResultData read getOverdate
            // to show results and hide submit.
            clientVoteModel.setOverdate(overdate);//设置是否超过截止时间
            if(overdate)
            {
                String deadline_end = mContext.getString(R.string.deadline_end);
                tv_deadline.setText(deadline_end);
            }
            else {
                // Builds "<single or multi>,<deadline label>:<date>", with the no-deadline text in
                // place of the date when the deadline is empty.
                String choice_type = mContext.getString(clientVoteModel.getDoublecheck() ? R.string.multiselect : R.string.singleselect);
                String deadline=mContext.getString(R.string.deadline)+":"+(TextUtils.isEmpty(deadlineTime)?mContext.getString(R.string.nodeadline):deadlineTime);
                tv_deadline.setText(choice_type+","+deadline);
            }
        }

    }

    /**
     * 绑定图文
     * @param clientVoteModel
     * @param gv_images
     */
    public void bindImagesData(ClientVoteModel clientVoteModel, GridView gv_images) {
        // Works on a copy, so removing the voice entry below does not change the model's list,
        // which bindVoicePlayerData still searches for that entry.
        final List<ClientVoteFileModel> clientVoteFileModelList = clientVoteModel.getVoteFilesList() == null ? new ArrayList<ClientVoteFileModel>() : new ArrayList<ClientVoteFileModel>(clientVoteModel.getVoteFilesList());

        int size = clientVoteFileModelList.size();
        for (int i = 0; i < size; i++){
            ClientVoteFileModel clientVoteFileModel = clientVoteFileModelList.get(i);
            // Type "1" marks the voice clip. Only the first one is removed, and the break also
            // stops the loop from indexing past the shrunken list.
            if("1".equals(clientVoteFileModel.getType())) {
                clientVoteFileModelList.remove(clientVoteFileModel);
                break;
            }
        }

        boolean noMedia=(clientVoteFileModelList==null || clientVoteFileModelList.isEmpty());
        if(!noMedia){
            size = clientVoteFileModelList.size();
            int rowCount;
            // The grid is three columns wide: 1–3 files use one row, 4–6 use two, and more use
            // three; for example 5 files give 2 rows.
            if(size<=3)
                rowCount=1;
            else if(size<=6)
                rowCount=2;
            else
                rowCount = 3;

            // Width is two thirds of the screen plus 4dp on each side, and height is a third of
            // that width per row plus the same 8dp. On a 1080px screen where 4dp is 12px: width
            // 720+24=744; two rows give 744*2/3+24=520.
            int width = MeasureUtil.getInstance().getScreenWidth()*2/3 + MeasureUtil.getInstance().dip2px(4) *2;
            LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(width , width*rowCount/3 + MeasureUtil.getInstance().dip2px(4) *2);
            gv_images.setLayoutParams(layoutParams);
        }
        gv_images.setVisibility(noMedia?View.GONE: View.VISIBLE);

        // Reuses the adapter when the grid view is bound again; an adapter of another type is left
        // as it is and gets no data.
        ListAdapter gridAdapter = gv_images.getAdapter();
        if (gridAdapter == null) {
            NineGridAdapter nineGridAdapter = new NineGridAdapter(gv_images);
            gv_images.setAdapter(nineGridAdapter);
            nineGridAdapter.setData(clientVoteFileModelList);
        }else if(gridAdapter instanceof NineGridAdapter){
            NineGridAdapter nineGridAdapter=(NineGridAdapter)gridAdapter;
            nineGridAdapter.setData(clientVoteFileModelList);
        }
        // The listener captures the filtered list, so the clicked position indexes the same list
        // the adapter was given.
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds parallel remote and local URL lists with matching indexes, so the gallery
                // can open at the tapped position with both sources for each image.
                ArrayList<String> remoteUrls=new ArrayList<String>();
                ArrayList<String> localUrls=new ArrayList<String>();
                int size = clientVoteFileModelList.size();
                for (int i = 0; i < size;i++){
                    ClientVoteFileModel clientVoteFileModel=clientVoteFileModelList.get(i);
                    String remoteUrl = clientVoteFileModel.getRemoteUrl();
                    String localUrl = clientVoteFileModel.getLocalUrl();
                    remoteUrls.add(remoteUrl);
                    localUrls.add(localUrl);
                }

                Intent intent= ImageGalleryActivity_ABS.createIntent((Context) mContext,remoteUrls,localUrls,position);
                ((VoteDetailActivity)mContext).startActivity(intent);
            }
        });
    }

    /**
     * 设置播放状态
     * @param duration
     * @param currentSecond 如果已经播放则大于0
     * @param isDownloading
     * @param pb_voice_download
     * @param iv_player_controller
     * @param tv_player_time
     */
    public void setPlayStatus(int duration
            ,int currentSecond
            ,boolean isDownloading
            ,ProgressBar pb_voice_download
            ,ImageView iv_player_controller
            ,TextView tv_player_time){
        // Any positive elapsed value counts as playing and shows elapsed/total with the stop icon;
        // 0 counts as idle and shows only the total.
        if(currentSecond>0){//正在播放
            iv_player_controller.setImageResource(R.drawable.ic_player_stop);
            tv_player_time.setText(ZHGUtils.secondsToMinute(currentSecond)+"/"+ZHGUtils.secondsToMinute(duration));
        }else{//未播放
            iv_player_controller.setImageResource(R.drawable.ic_player_play);//播放图片
            tv_player_time.setText(ZHGUtils.secondsToMinute(duration));
        }
        //处理下载进度显示
        iv_player_controller.setVisibility(isDownloading?View.INVISIBLE:View.VISIBLE);
        // INVISIBLE rather than GONE keeps both views' space, so the spinner and the play button
        // swap in place without shifting the row.
        pb_voice_download.setVisibility(isDownloading?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * 绑定数据 动态构建
     * @param clientVoteModel
     * @param convertView
     * @param ll_voice_player
     */
    public void bindVoicePlayerData(final ClientVoteModel clientVoteModel
            , final View convertView
            , final LinearLayout ll_voice_player){
        //控制播放图片
        final ImageView iv_player_controller = ViewHolder.get(convertView,R.id.iv_player_controller);
        //录音时长
        final TextView tv_player_time = ViewHolder.get(convertView,R.id.tv_tv_player_time);
        //录音下载进度
        final ProgressBar pb_voice_download = ViewHolder.get(convertView, R.id.pb_voice_download);
        //根据不同状态显示播放状态
        List<ClientVoteFileModel> clientVoteFileModelList = clientVoteModel.getVoteFilesList();
        // With no files at all there is no clip, so the player row is hidden.
        if(clientVoteFileModelList==null || clientVoteFileModelList.isEmpty()){
            ll_voice_player.setVisibility(View.GONE);
            return;
        }
        ClientVoteFileModel tempClientVoteFileModel = null;
        int size = clientVoteFileModelList.size();
        for (int i = 0; i < size; i++){
            ClientVoteFileModel clientVoteFileModel = clientVoteFileModelList.get(i);
            // The first type "1" entry is taken as the clip; bindImagesData drops that same entry
            // from the grid.
            if(clientVoteFileModel.getType().equals("1")) {
                tempClientVoteFileModel=clientVoteFileModel;
                break;
            }
        }

        if(tempClientVoteFileModel==null) {
            ll_voice_player.setVisibility(View.GONE);
            return;
        }
        final ClientVoteFileModel clientVoteFileModel = tempClientVoteFileModel;
        // The hash of the local path is the clip id used with RecodePlayerManager. It is stored as
        // the button tag so callbacks meant for another clip, for example after this row view is
        // reused, are ignored.
        final int currentId = clientVoteFileModel.getLocalUrl().hashCode();
        LZL.i("currentId："+currentId);
        iv_player_controller.setTag(currentId);

        ll_voice_player.setVisibility(View.VISIBLE);

        // The first paint always uses 0 elapsed, so binding shows the idle state with the total
        // length even if the clip is already playing.
        int currentSeconds=0;
        boolean isDownloading= RecodePlayerManager.getInstance().isDownloading(currentId);
        final int duration = clientVoteFileModel.getLength();

        setPlayStatus(duration,currentSeconds,isDownloading,pb_voice_download,iv_player_controller,tv_player_time);

        //播放器事件
        iv_player_controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while this clip is downloading.
                boolean isDownloading= RecodePlayerManager.getInstance().isDownloading(currentId);
                if(isDownloading)
                    return;

                //判断当前播放状态
                int currentOfSeconds = RecodePlayerManager.getInstance().getCurrentDuration(clientVoteFileModel.getLocalUrl().hashCode());

                //未播放或者播放完成
                setPlayStatus(duration, currentOfSeconds,false,pb_voice_download,iv_player_controller,tv_player_time);

                // A fresh listener is registered on each tap, before start or stop, so the
                // callbacks for this play can reach this row's views. Each callback compares the
                // id with the button tag.
                RecodePlayerManager.getInstance().setPlayRecodeListener(new RecodePlayerManager.PlayRecodeListener() {

                    @Override
                    public void onPlayStart(int id) {
                        // View updates are posted through the controller's mHandler instead of
                        // touching the views inside the callback.
                        if(iv_player_controller.getTag().equals(id)){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_player_time.setText(ZHGUtils.secondsToMinute(0)+"/"+ZHGUtils.secondsToMinute(duration));
                                    iv_player_controller.setImageResource(R.drawable.ic_player_stop);
                                }
                            });
                        }
                    }

                    @Override
                    public void onPlayProgress(int id, final int progress) {
                        LZL.i("onPlayProgress==progress:"+progress);
                        // Progress past the clip length is dropped, so with a 60-second clip a
                        // report of 61 leaves the text unchanged.
                        if(iv_player_controller.getTag().equals(id) && progress<=duration) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_player_time.setText(ZHGUtils.secondsToMinute(progress)+"/"+ZHGUtils.secondsToMinute(duration));
                                }
                            });
                        }
                    }

                    @Override
                    public void onPlayFinish(int id) {
                        LZL.i("onPlayFinish");
                        if(iv_player_controller.getTag().equals(id)){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iv_player_controller.setImageResource(R.drawable.ic_player_play);
                                    tv_player_time.setText(ZHGUtils.secondsToMinute(duration));
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int id,Exception e) {
                        LZL.i("onFailure");
                        // On failure only the play icon is restored; the time text keeps its last
                        // value.
                        if(iv_player_controller.getTag().equals(id)) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iv_player_controller.setImageResource(R.drawable.ic_player_play);
                                }
                            });
                        }
                    }

                    @Override
                    public void onDownloadStart(int id) {
                        LZL.i("onDownloadStart");
                        if(iv_player_controller.getTag().equals(id)) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pb_voice_download.setVisibility(View.VISIBLE);
                                    iv_player_controller.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }

                    // Download progress is not shown; the spinner stays visible from download
                    // start to download finish.
                    @Override
                    public void onDownloadProgress(int id,int progress) {

                    }

                    @Override
                    public void onDownloadFinish(int id) {
                        LZL.i("onDownloadFinish");
                        if(iv_player_controller.getTag().equals(id)) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pb_voice_download.setVisibility(View.INVISIBLE);
                                    iv_player_controller.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
                // Uses the position read at the start of the tap: positive stops playback;
                // otherwise playback starts with both the local path and the remote URL.
                if(currentOfSeconds>0){//正在播放
                    RecodePlayerManager.getInstance().stop();
                }else{//未播放
                    RecodePlayerManager.getInstance().start(clientVoteFileModel.getLocalUrl(),clientVoteFileModel.getRemoteUrl());
                }
            }
        });

    }

    /**
     * 绑定数据 动态构建
     * @param clientVoteModel
     * @param convertView
     */
    public void bindChoiceItemsData(ClientVoteModel clientVoteModel, View convertView) {
        final LinearLayout ll_items = ViewHolder.get(convertView,R.id.ll_items);
        // Clears rows from an earlier bind, since the same view may be bound again.
        ll_items.removeAllViews();
        List<ClientVoteItemBean> clientVoteItemBeanList = clientVoteModel.getVoteItemsList();
        if(clientVoteItemBeanList==null || clientVoteItemBeanList.isEmpty()) return;


        // A reply or a passed deadline shows result bars; otherwise selectable rows are shown.
        // This depends on bindDeadLineData having set the overdue flag first.
        if(clientVoteModel.getVoteresult() || clientVoteModel.getOverdate()){
            int size = clientVoteItemBeanList.size();
            for (int i = 0; i <size; i++){
                ClientVoteItemBean clientVoteItemBean=clientVoteItemBeanList.get(i);
                addVoteResultItem(clientVoteItemBean, ll_items);
            }
        }else{
            int size = clientVoteItemBeanList.size();
            for (int i = 0; i <size; i++){
                ClientVoteItemBean clientVoteItemBean=clientVoteItemBeanList.get(i);
                addVoteOptionItem(clientVoteModel, clientVoteItemBean, ll_items,convertView);
            }
        }
    }

    /**
     * 已回复或已截止时显示投票结果
     * @param clientVoteItemBean
     * @param ll_items
     */
    private void addVoteResultItem(ClientVoteItemBean clientVoteItemBean, LinearLayout ll_items){
        View rootView= LayoutInflater.from(mContext).inflate(R.layout.view_vote_reslut_item, ll_items,false);

        NumberProgressBar pb_percent = (NumberProgressBar)rootView.findViewById(R.id.pb_percent);
        pb_percent.setIfDrawUnreachedBar(false);
        // The percent must be an integer string: "40" sets 40, while "40.5" or an empty value
        // throws NumberFormatException.
        pb_percent.setProgress(Integer.valueOf(clientVoteItemBean.getItempercent()));

        TextView tv_votenum = (TextView)rootView.findViewById(R.id.tv_votenum);
        tv_votenum.setText(clientVoteItemBean.getItemcount());

        TextView  tv_choice_text = (TextView)rootView.findViewById(R.id.tv_choice_text);
        tv_choice_text.setText(clientVoteItemBean.getItemname());

        ll_items.addView(rootView);
    }

    /**
     * 添加投票选项
     * @param clientVoteItemBean
     * @param ll_items
     * @param convertView
     */
    private void addVoteOptionItem(final ClientVoteModel clientVoteModel, ClientVoteItemBean clientVoteItemBean, final LinearLayout ll_items, final View convertView){
        View rootView= LayoutInflater.from(mContext).inflate(R.layout.view_vote_display_item, ll_items,false);
        final CheckBox cb_choiceitem=(CheckBox)rootView.findViewById(R.id.rb_choiceitem);
        TextView tv_choiceitem=(TextView)rootView.findViewById(R.id.tv_choiceitem);
        tv_choiceitem.setText(clientVoteItemBean.getItemname());
        // Every rebuilt row starts unchecked; earlier selections are not restored.
        cb_choiceitem.setChecked(false);

        // Single-choice voting is enforced by hand. A click unchecks every other CheckBox that is
        // a direct child of a RelativeLayout row. Multi-choice votes skip this, and a checkbox
        // nested deeper would not be found.
        cb_choiceitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean doubleCheck = clientVoteModel.getDoublecheck();
                if(!doubleCheck) {
                    int size = ll_items.getChildCount();
                    for (int i = 0; i < size; i++){
                        View childItem = ll_items.getChildAt(i);
                        if(childItem instanceof RelativeLayout) {
                            RelativeLayout rootView = (RelativeLayout)childItem;
                            int count = rootView.getChildCount();
                            for(int j = 0; j < count;j++){
                                if(rootView.getChildAt(j) instanceof CheckBox){
                                    CheckBox checkbox = (CheckBox)rootView.getChildAt(j);
                                    if(!checkbox.equals(v)) {
                                        checkbox.setChecked(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // Every check change rescans all rows: if any box is checked, submit is enabled with the
        // blue background; if none is, it is disabled and grey. Example, single choice with A
        // checked and B tapped: B toggles first and enables submit; the click handler then
        // unchecks A, whose rescan still finds B and keeps submit enabled.
        cb_choiceitem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int size = ll_items.getChildCount();
                for (int i = 0; i < size; i++){
                    View childItem = ll_items.getChildAt(i);
                    if(childItem instanceof RelativeLayout) {
                        RelativeLayout rootView = (RelativeLayout)childItem;
                        int count = rootView.getChildCount();
                        for(int j = 0; j < count;j++){
                            if(rootView.getChildAt(j) instanceof CheckBox){
                                CheckBox checkbox = (CheckBox)rootView.getChildAt(j);
                                if(checkbox.isChecked()) {
                                    TextView tv_submit = ViewHolder.get(convertView, R.id.tv_submit);
                                    tv_submit.setEnabled(true);
                                    tv_submit.setBackgroundResource(R.drawable.vote_base_corner_round_holo_blue_whole);
                                    return;
                                }
                            }
                        }
                    }
                }

                TextView tv_submit = ViewHolder.get(convertView, R.id.tv_submit);
                tv_submit.setEnabled(false);
                tv_submit.setBackgroundResource(R.drawable.vote_base_corner_round_grey_whole);
            }
        });

        // Padding is given in raw pixels, not dp.
        rootView.setPadding(0,4,8,4);
        ll_items.addView(rootView);
    }

    /**
     * 绑定数据 动态构建
     * @param clientVoteModel
     * @param convertView
     */
    public void bindResultData(final ClientVoteModel clientVoteModel, View convertView, final VoteListFragment.OnSubmitButtonClickListener onSubmitButtonClickListener) {
        final TextView tv_submit = ViewHolder.get(convertView, R.id.tv_submit);
        final LinearLayout ll_items = ViewHolder.get(convertView,R.id.ll_items);
        // Submit appears only while the vote is unanswered and not overdue; otherwise it is
        // hidden.
        if(!clientVoteModel.getVoteresult() && !clientVoteModel.getOverdate()){
            tv_submit.setVisibility(View.VISIBLE);
            tv_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no listener the tap does nothing.
                    if(onSubmitButtonClickListener!=null){
                        //1:获取选项ID
                        LinkedList<Integer> voteids = new LinkedList<Integer>();
                        int size = ll_items.getChildCount();
                        for (int i = 0; i < size; i++){
                            View viewGroup = ll_items.getChildAt(i);
                            // The loop index is the row's position in ll_items, and i+1 is sent as
                            // the item id. This assumes ll_items holds only option rows in item
                            // order; for example, checked first and third rows give [1, 3].
                            if(viewGroup instanceof ViewGroup) {
                                ViewGroup rootView = (ViewGroup)viewGroup;
                                int count = rootView.getChildCount();
                                for(int j = 0; j < count;j++){
                                    if(rootView.getChildAt(j) instanceof CheckBox){
                                        CheckBox checkbox = (CheckBox)rootView.getChildAt(j);
                                        if(checkbox.isChecked()) {
                                            voteids.add(i+1);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        //2：提交
                        onSubmitButtonClickListener.onClick(clientVoteModel,voteids.toArray(new Integer[0]));
                    }
                }
            });
        }else{
            tv_submit.setVisibility(View.GONE);
        }
    }

    /**
     * 回复投票
     *
     * @param itemids
     * @param clientVoteModel
     */
    public void replyVote(final Integer[] itemids, final ClientVoteModel clientVoteModel){
        // A tap while a reply is still running is ignored, not queued.
        if(!SafeAsyncTask.isRunning(replyVoteTask)){
            replyVoteTask = new ReplyVoteTask(){
                @Override
                public void onSuccess(Boolean result) {
                    ((VoteDetailActivity)mContext).onReplyVote(clientVoteModel,result);
                }

                @Override
                public void onFailure(Exception e) {
                    ((VoteDetailActivity)mContext).onReplyVote(clientVoteModel,false);
                }
            };
            // Attaches the chosen item ids and the vote to the task, then runs it.
            replyVoteTask.withItemid(itemids).withClientVoteModel(clientVoteModel).execute();
        }
    }
}
