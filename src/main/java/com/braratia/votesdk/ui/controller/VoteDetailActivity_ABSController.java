/*
 * Binds one vote record onto the vote detail screen and sends the user's reply. It fills in the
 * deadline text, the image grid, the voice player, the option or result rows and the submit
 * button. bindDeadLineData writes the overdate flag onto the model, and bindChoiceItemsData and
 * bindResultData read that flag, so the deadline has to be bound first. On submit, the 1-based
 * positions of the checked rows go to the caller's listener. replyVote then runs a ReplyVoteTask
 * and reports the outcome to the activity through onReplyVote; onDestory cancels that task.
 */
package com.braratia.votesdk.ui.controller;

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
import com.braratia.votesdk.ui.activity.ImageGalleryActivity;
import com.braratia.votesdk.ui.activity.VoteDetailActivity_ABS;
import com.braratia.votesdk.ui.adapter.NineGridAdapter;
import com.braratia.votesdk.ui.fragment.VoteListFragment;
import com.braratia.votesdk.utils.RecodePlayerManager;
import com.braratia.votesdk.utils.ZHGUtils;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds no per-row state besides the reply task, so the bind methods can be called again with
 * recycled views. Each bind method looks up its own child views, either by id through ViewHolder
 * or by walking the view tree.
 */
public class VoteDetailActivity_ABSController extends BaseController<VoteDetailActivity_ABS> {

    public VoteDetailActivity_ABSController(VoteDetailActivity_ABS context) {
        super(context);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Cancels the reply task held in replyVoteTask, passing false, so its callback is not
        // delivered to an activity that is being torn down.
        SafeAsyncTask.cancelTask(replyVoteTask , false);
    }


    /**
     * Returns the current account's copy of the vote whose Voteid matches, or null when there is
     * none.
     */
    public ClientVoteModel queryById(String id) {
        ClientVoteModelDaoImpl clientVoteModelDaoImpl = new ClientVoteModelDaoImpl();
        // The query pairs each property with the value at the same index, so the vote id and the
        // current account's jid must stay in this order.
        List<ClientVoteModel> clientVoteModelList = clientVoteModelDaoImpl.query(
                        new Property[]{
                                        ClientVoteModelDao.Properties.Voteid,ClientVoteModelDao.Properties.Ownerjid},
                        new String[]{
                                        id,VoteSDK.getInstance().getDataConfiguration().getJid()});
        // If more than one row matches, the first one returned by the query is used.
        return clientVoteModelList != null && !clientVoteModelList.isEmpty() ? clientVoteModelList.get(0) : null;
    }

    /**
     * Chooses one of three texts: replied, past deadline, or choice type with deadline. In the
     * replied case overdate is left as it already was on the model.
     */
    public void bindDeadLineData(ClientVoteModel clientVoteModel, TextView tv_deadline) {
        if (clientVoteModel.getVoteresult()) {
            tv_deadline.setText(R.string.reply_vote_success);
        } else {
            boolean overdate = false;
            String deadlineTime = clientVoteModel.getDeadline();
            if (!TextUtils.isEmpty(deadlineTime)) {
                // The deadline is expected as year-month-day joined by "-". Fewer than three parts
                // throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
                // NumberFormatException.
                String[] date = deadlineTime.split("-");
                int year = Integer.valueOf(date[0]);
                int month = Integer.valueOf(date[1]);
                int day = Integer.valueOf(date[2]);

                // When compareNowTime returns false, the vote is treated as past its deadline.
                if (!ZHGUtils.compareNowTime(year, month, day)) {
                    overdate = true;
                } else {
                    overdate = false;
                }
            }
            // Later binds read this flag, so an empty deadline always counts as open.
            clientVoteModel.setOverdate(overdate);
            if (overdate) {
                String deadline_end = mContext.getString(R.string.deadline_end);
                tv_deadline.setText(deadline_end);
            } else {
                String choice_type = mContext.getString(clientVoteModel.getDoublecheck() ? R.string.multiselect : R.string.singleselect);
                String deadline = mContext.getString(R.string.deadline) + ":" + (TextUtils.isEmpty(deadlineTime) ? mContext.getString(R.string.nodeadline) : deadlineTime);
                tv_deadline.setText(choice_type + "," + deadline);
            }
        }
    }

    /**
     * Shows every attached file except one type "1" entry, which the voice player shows instead.
     * It sizes the grid to the image count and opens the gallery on a tap.
     */
    public void bindImagesData(ClientVoteModel clientVoteModel, GridView gv_images) {

        // The list is copied so that removing the type "1" entry below does not change the model's
        // own file list.
        final List<ClientVoteFileModel> clientVoteFileModelList = clientVoteModel.getVoteFilesList() == null ? new ArrayList<ClientVoteFileModel>() : new ArrayList<ClientVoteFileModel>(clientVoteModel.getVoteFilesList());
        int size = clientVoteFileModelList.size();
        for(int i=0;i<size;i++){
            ClientVoteFileModel clientVoteFileModel = clientVoteFileModelList.get(i);
            // Only the first type "1" entry is removed. The break is needed because the removal
            // shrinks the list while size keeps its old value.
            if("1".equals(clientVoteFileModel.getType())){
                clientVoteFileModelList.remove(clientVoteFileModel);
                break;
            }
        }

        boolean gone = clientVoteFileModelList == null || clientVoteFileModelList.isEmpty();

        if(!gone){
            size = clientVoteFileModelList.size();
            // The grid holds three columns, so 1–3 files take one row, 4–6 take two, and 7 or more
            // are capped at three rows.
            int rows = 1;
            if(size <= 3){
                rows = 1;
            }else if(size <= 6){
                rows = 2;
            }else{
                rows = 3;
            }
            // The width is two thirds of the screen plus 4dp padding on each side. For example, a
            // 1080px screen with dip2px(4f)=12 gives 720+24=744. For five files (two rows) the
            // height is 744*2/3+24=520.
            int itemWidth = MeasureUtil.getInstance().getScreenWidth() * 2/3 + MeasureUtil.getInstance().dip2px(4f) * 2;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( itemWidth,
                    itemWidth * rows / 3 + MeasureUtil.getInstance().dip2px(4f) * 2 );
            gv_images.setLayoutParams(layoutParams);
        }

        gv_images.setVisibility(gone ? View.GONE : View.VISIBLE);
        ListAdapter gridAdapter = gv_images.getAdapter();
        // A fresh NineGridAdapter is attached on first bind. On rebind the existing one gets the
        // new data, and an adapter of any other type is left unchanged.
        if(gridAdapter == null){
            NineGridAdapter nineGridAdapter = new NineGridAdapter(gv_images);
            gv_images.setAdapter(nineGridAdapter);
            nineGridAdapter.setData(clientVoteFileModelList);
        }else{
            if(gridAdapter instanceof NineGridAdapter){
                NineGridAdapter nineGridAdapter = ((NineGridAdapter) gridAdapter);
                nineGridAdapter.setData(clientVoteFileModelList);
            }
        }

        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> remoteUrls = new ArrayList<String>();
                ArrayList<String> localUrls = new ArrayList<String>();
                int size = clientVoteFileModelList.size();
                for(int i=0;i<size;i++){
                    ClientVoteFileModel clientVoteFileModel = clientVoteFileModelList.get(i);
                    String remoteUrl = clientVoteFileModel.getRemoteUrl();
                    String localUrl = clientVoteFileModel.getLocalUrl();
                    remoteUrls.add(remoteUrl);
                    localUrls.add(localUrl);
                }
                Intent intent = ImageGalleryActivity.createIntent(mContext , remoteUrls , localUrls, position);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Any currentSecond above zero is drawn as playing: stop icon and "elapsed/total". Zero or
     * less is drawn as stopped: play icon and total only. INVISIBLE rather than GONE keeps the
     * controller's space while the download spinner replaces it.
     */
    public void setPlayStatus(int duration, int currentSecond, boolean isDownloading, ProgressBar pb_voice_download, ImageView iv_player_controller, TextView tv_player_time) {
        if (currentSecond > 0) {//播放中
            iv_player_controller.setImageResource(R.drawable.ic_player_stop);
            tv_player_time.setText(ZHGUtils.secondsToMinute(currentSecond) + "/" + ZHGUtils.secondsToMinute(duration));
        } else {//暂停
            iv_player_controller.setImageResource(R.drawable.ic_player_play);
            tv_player_time.setText(ZHGUtils.secondsToMinute(duration));
        }
        //预下载
        iv_player_controller.setVisibility(isDownloading ? View.INVISIBLE : View.VISIBLE);
        pb_voice_download.setVisibility(isDownloading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Binds the first type "1" file as a voice clip. The row is hidden when there are no files or
     * none of type "1".
     */
    public void bindVoicePlayerData(final ClientVoteModel clientVoteModel, View convertView, LinearLayout ll_voice_player) {
        final ImageView iv_player_controller = (ImageView) ViewHolder.get(convertView, R.id.iv_player_controller);
        final TextView tv_player_time = (TextView) ViewHolder.get(convertView, R.id.tv_tv_player_time);
        final ProgressBar pb_voice_download = (ProgressBar) ViewHolder.get(convertView, R.id.pb_voice_download);

    	List<ClientVoteFileModel> clientVoteFileModelList = clientVoteModel.getVoteFilesList();
        if (clientVoteFileModelList != null && !clientVoteFileModelList.isEmpty()) {
            ClientVoteFileModel tempClientVoteFileModel = null;
            int size = clientVoteFileModelList.size();
            for (int i = 0; i < size; i++) {
                ClientVoteFileModel clientVoteFileModel = clientVoteFileModelList.get(i);
                // Unlike bindImagesData, this calls equals on getType() directly, so a file with a
                // null type throws here.
                if (clientVoteFileModel.getType().equals("1")) {
                    tempClientVoteFileModel = clientVoteFileModel;
                    break;
                }
            }

            final ClientVoteFileModel clientVoteFileModel = tempClientVoteFileModel;

            if (clientVoteFileModel == null) {
                ll_voice_player.setVisibility(View.GONE);
                return;
            }

            // The local path's hash identifies the clip. It is stored as the play button's tag so
            // player callbacks, which carry only an id, update only the row currently showing this
            // clip, even after the view is reused for another vote.
            final int currentId = clientVoteFileModel.getLocalUrl().hashCode();
            LZL.i("currentId："+currentId);

            iv_player_controller.setTag(currentId);
            ll_voice_player.setVisibility(View.VISIBLE);
            // Each bind starts in the stopped state with zero elapsed seconds; only the download
            // state is taken from the player manager.
            int currentSeconds = 0;
            boolean isDownloading = RecodePlayerManager.getInstance().isDownloading(currentId);
            final int duration =clientVoteFileModel.getLength();
            setPlayStatus(duration, currentSeconds, isDownloading, pb_voice_download, iv_player_controller, tv_player_time);
            iv_player_controller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the clip is downloading.
                    boolean isDownloading = RecodePlayerManager.getInstance().isDownloading(currentId);

                    if (!isDownloading) {
                        // Asks the manager how far this clip has played. A value above zero means
                        // it is playing, so this tap stops it; otherwise it starts it.
                        int currentSeconds = RecodePlayerManager.getInstance().getCurrentDuration(clientVoteFileModel.getLocalUrl().hashCode());
                        setPlayStatus(duration, currentSeconds, false, pb_voice_download, iv_player_controller, tv_player_time);
                        // The listener is registered on the shared manager instance on every tap
                        // that is not ignored. Every callback compares its id with the button's
                        // tag and posts its view changes through mHandler.
                        RecodePlayerManager.getInstance().setPlayRecodeListener(new RecodePlayerManager.PlayRecodeListener() {
                            @Override
                            public void onPlayStart(int id) {
                                // The tag holds an Integer and id is boxed, so equals compares the
                                // two values.
                                if (iv_player_controller.getTag().equals(id)) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_player_time.setText(ZHGUtils.secondsToMinute(0) + "/" + ZHGUtils.secondsToMinute(duration));
                                            iv_player_controller.setImageResource(R.drawable.ic_player_stop);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onPlayProgress(int id, final int progress) {
                                LZL.i("onPlayProgress==progress:" + progress);
                                // Progress reports larger than the clip's stored length are
                                // dropped, so the text never shows elapsed time beyond the total.
                                if (iv_player_controller.getTag().equals(id) && progress <= duration) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_player_time.setText(ZHGUtils.secondsToMinute(progress) + "/" + ZHGUtils.secondsToMinute(duration));
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onPlayFinish(int id) {
                                LZL.i("onPlayFinish");
                                if (iv_player_controller.getTag().equals(id)) {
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
                            public void onFailure(int id, Exception e) {
                                LZL.i("onFailure");
                                if (iv_player_controller.getTag().equals(id)) {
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
                                if (iv_player_controller.getTag().equals(id)) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            pb_voice_download.setVisibility(View.VISIBLE);
                                            iv_player_controller.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onDownloadProgress(int id, int progress) {

                            }

                            @Override
                            public void onDownloadFinish(int id) {
                                LZL.i("onDownloadFinish");
                                if (iv_player_controller.getTag().equals(id)) {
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
                        // Stopping uses no id, so it acts on whatever the manager is currently
                        // playing. Starting passes the local path together with the remote URL.
                        if (currentSeconds > 0) {
                            RecodePlayerManager.getInstance().stop();
                        } else {
                            RecodePlayerManager.getInstance().start(clientVoteFileModel.getLocalUrl(), clientVoteFileModel.getRemoteUrl());
                        }
                    }
                }
            });
        } else {
            ll_voice_player.setVisibility(View.GONE);
        }
    }

    /**
     * Rows are cleared first because the same container is reused across binds, and the rows would
     * otherwise pile up. An open vote (not replied and not overdate) gets selectable options; any
     * other vote gets result bars. One row is added per item, in list order.
     */
    public void bindChoiceItemsData(ClientVoteModel clientVoteModel,  final View convertView) {
    	LinearLayout ll_items = (LinearLayout) ViewHolder.get(convertView, R.id.ll_items);
        ll_items.removeAllViews();
        List<ClientVoteItemBean> clientVoteItemBeanList = clientVoteModel.getVoteItemsList();

        if (clientVoteItemBeanList != null && !clientVoteItemBeanList.isEmpty()) {
            if(!clientVoteModel.getVoteresult() && !clientVoteModel.getOverdate()){//选择投票项
                int size = clientVoteItemBeanList.size();
                for (int i = 0; i < size; i++) {
                    ClientVoteItemBean clientVoteItemBean = clientVoteItemBeanList.get(i);

                    addVoteOptionItem(clientVoteModel, clientVoteItemBean, ll_items , convertView);
                }
            }else{//展示投票结果
                int size = clientVoteItemBeanList.size();
                for (int i = 0; i < size; i++) {
                    ClientVoteItemBean clientVoteItemBean = clientVoteItemBeanList.get(i);
                    addVoteResultItem(clientVoteItemBean, ll_items);
                }
            }
        }
    }

    /**
     * Fills one result row with a percent bar that draws no unreached part, the vote count and the
     * option name.
     */
    private void addVoteResultItem(ClientVoteItemBean clientVoteItemBean , LinearLayout ll_items) {

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_vote_reslut_item, ll_items, false);

        final NumberProgressBar pb_percent = (NumberProgressBar) rootView.findViewById(R.id.pb_percent);
        pb_percent.setIfDrawUnreachedBar(false);
        // itempercent is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException.
        pb_percent.setProgress(Integer.valueOf(clientVoteItemBean.getItempercent()));

        TextView tv_votenum = (TextView) rootView.findViewById(R.id.tv_votenum);
        tv_votenum.setText(clientVoteItemBean.getItemcount());

        TextView tv_choice_text = (TextView) rootView.findViewById(R.id.tv_choice_text);
        tv_choice_text.setText(clientVoteItemBean.getItemname());


        ll_items.addView(rootView);
    }

    /**
     * Inflates one selectable option. Both listeners find the checkboxes by scanning the
     * container's RelativeLayout children for direct CheckBox children, so they depend on that
     * layout shape.
     */
    private void addVoteOptionItem(final ClientVoteModel clientVoteModel , final ClientVoteItemBean clientVoteItemBean , final LinearLayout ll_items , final View convertView){

        final View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_vote_display_item, ll_items, false);

        final CheckBox cb_choiceitem = (CheckBox) rootView.findViewById(R.id.rb_choiceitem);
        final TextView tv_choiceitem = (TextView) rootView.findViewById(R.id.tv_choiceitem);
        tv_choiceitem.setText(clientVoteItemBean.getItemname());

        cb_choiceitem.setChecked(false);
        // For single-choice votes, clicking a box unchecks every other box. The clicked box has
        // already been toggled by the time this runs, so clicking the only checked box leaves
        // nothing selected.
        cb_choiceitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clientVoteModel.getDoublecheck()) {
                    int size = ll_items.getChildCount();
                    for (int i = 0; i < size; i++) {
                        View relativeLayout = ll_items.getChildAt(i);
                        if (relativeLayout instanceof RelativeLayout) {
                            RelativeLayout rootView = (RelativeLayout) relativeLayout;
                            int count = rootView.getChildCount();
                            for (int j = 0; j < count; j++) {
                                if (rootView.getChildAt(j) instanceof CheckBox) {
                                    CheckBox checkbox = (CheckBox) rootView.getChildAt(j);
                                    if(!checkbox.equals(v)){
                                        checkbox.setChecked(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // Runs after every check change, including the unchecks made by the click listener above.
        // The submit button is enabled and shown blue as soon as any box is checked.
        cb_choiceitem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int size = ll_items.getChildCount();
                for (int i = 0; i < size; i++) {
                    View relativeLayout = ll_items.getChildAt(i);
                    if (relativeLayout instanceof RelativeLayout) {
                        RelativeLayout rootView = (RelativeLayout) relativeLayout;
                        int count = rootView.getChildCount();
                        for (int j = 0; j < count; j++) {
                            if (rootView.getChildAt(j) instanceof CheckBox) {
                                CheckBox checkbox = (CheckBox) rootView.getChildAt(j);
                                if(checkbox.isChecked()){
                                    TextView tv_submit = (TextView) ViewHolder.get(convertView, R.id.tv_submit);
                                    tv_submit.setEnabled(true);
                                    tv_submit.setBackgroundResource(R.drawable.vote_base_corner_round_holo_blue_whole);
                                    return ;
                                }
                            }
                        }
                    }
                }


                // Reached only when no box is checked, so the submit button is disabled and shown
                // grey.
                TextView tv_submit = (TextView) ViewHolder.get(convertView, R.id.tv_submit);
                tv_submit.setEnabled(false);
                tv_submit.setBackgroundResource(R.drawable.vote_base_corner_round_grey_whole);
            }
        });


        // The padding values are raw pixels, not dp.
        rootView.setPadding(0, 4, 8, 4);
        ll_items.addView(rootView);


    }

    /**
     * Shows the submit button only for an open vote. On tap it passes the vote and the chosen
     * option positions to the listener; with no listener the tap does nothing.
     */
    public void bindResultData(final ClientVoteModel clientVoteModel,final View convertView,final VoteListFragment.OnSubmitButtonClickListener onSubmitButtonClickListener) {

        final TextView tv_submit = (TextView) ViewHolder.get(convertView, R.id.tv_submit);
        final LinearLayout ll_items = (LinearLayout) ViewHolder.get(convertView, R.id.ll_items);
        if(!clientVoteModel.getVoteresult() && !clientVoteModel .getOverdate()){
            tv_submit.setVisibility(View.VISIBLE);
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSubmitButtonClickListener != null) {
                        LinkedList<Integer> voteids = new LinkedList<Integer>();
                        int size = ll_items.getChildCount();
                        for (int i = 0; i < size; i++) {
                            View viewGroup = ll_items.getChildAt(i);
                            if (viewGroup instanceof ViewGroup) {
                                ViewGroup rootView = (ViewGroup) viewGroup;
                                int count = rootView.getChildCount();
                                for (int j = 0; j < count; j++) {
                                    if (rootView.getChildAt(j) instanceof CheckBox) {
                                        CheckBox checkbox = (CheckBox) rootView.getChildAt(j);
                                        if (checkbox.isChecked()) {
                                            // Positions are 1-based row indexes, which follow the
                                            // order of getVoteItemsList. For example, checked rows
                                            // 0 and 2 give [1, 3]. An empty array is passed when
                                            // nothing is checked.
                                            voteids.add(i + 1);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        onSubmitButtonClickListener.onClick(clientVoteModel , voteids.toArray(new Integer[0]));//点击提交,回调此方法
                    }
                }
            });
        }else{
            tv_submit.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the latest reply task, so replyVote can skip a second send and onDestory can cancel
     * it.
     */
    private ReplyVoteTask replyVoteTask;

    /**
     * Starts a reply only when no earlier reply task is running. A call made while one is running
     * is dropped and produces no callback.
     */
    public void replyVote(Integer[] itemids ,final ClientVoteModel clientVoteModel ){
        if (!SafeAsyncTask.isRunning(replyVoteTask)) {
            // Both outcomes end in the activity's onReplyVote. A failure is reported as false, the
            // same as an unsuccessful result.
            replyVoteTask  = new ReplyVoteTask() {
                @Override
                public void onSuccess(Boolean result) {
                    ((VoteDetailActivity_ABS)mContext).onReplyVote(clientVoteModel,result);
                }

                @Override
                public void onFailure(Exception e) {
                    ((VoteDetailActivity_ABS)mContext).onReplyVote(clientVoteModel, false);
                }
            };
            // Passes the chosen item ids and the vote to the task, then starts it.
            replyVoteTask.withItemid(itemids).withClientVoteModel(clientVoteModel).execute();
        }
    }
}
