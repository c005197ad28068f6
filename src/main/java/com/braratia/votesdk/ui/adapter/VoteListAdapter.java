/*
 * Binds each vote record to a list row: poster avatar, name, send time, title, a status line, an
 * optional voice clip player, an image grid and the vote options or results. getView calls the
 * bind helpers in a fixed order, and the order matters because bindDeadLineData stores the overdue
 * flag on the model, which bindChoiceItemsData and bindResultData then read. The voice player's
 * callbacks check the view tag against the clip's id, so a recycled row ignores events for a clip
 * it no longer shows. Option rows either enforce a single choice or allow several, and they enable
 * the submit button once any box is checked. On submit, the 1-based positions of the checked
 * options go to the host's listener.
 */
package com.braratia.votesdk.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.lzdevstructrue.widget.NumberProgressBar;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.bean.ClientVoteItemBean;
import com.braratia.votesdk.dao.model.ClientVoteFileModel;
import com.braratia.votesdk.dao.model.ClientVoteModel;
import com.braratia.votesdk.ui.activity.ImageGalleryActivity_ABS;
import com.braratia.votesdk.ui.activity.VoteDetailActivity;
import com.braratia.votesdk.ui.activity.VoteDetailActivity_ABS;
import com.braratia.votesdk.ui.fragment.VoteListFragment;
import com.braratia.votesdk.utils.AvatarShowAdapter;
import com.braratia.votesdk.utils.RecodePlayerManager;
import com.braratia.votesdk.utils.ZHGUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Description:投票列表适配器
 */
public class VoteListAdapter extends BaseListAdapter<ClientVoteModel> {


  /**
   * Receives the vote and the chosen option positions when submit is tapped; while it is null,
   * submit taps do nothing.
   */
  private VoteListFragment.OnSubmitButtonClickListener onSubmitButtonClickListener;
  /**
   * Width in pixels of the image grid, fixed at construction; it is also the base for the grid
   * height in bindImagesData.
   */
  private int itemWidth;

  public VoteListAdapter(ListView mListView) {
    super(mListView);
    // Two thirds of the screen width plus 4dp of margin on each side; for example, a 1080px screen
    // with dip2px(4)=12 gives 720 + 24 = 744.
    itemWidth = MeasureUtil.getInstance().getScreenWidth() * 2 / 3 + MeasureUtil.getInstance().dip2px(4) * 2;
  }

  /**
   * Can be set or replaced at any time, because the submit click handler reads the field when the
   * click happens, not when the row is bound.
   */
  public void setOnSubmitButtonClickListener(VoteListFragment.OnSubmitButtonClickListener onSubmitButtonClickListener) {
    this.onSubmitButtonClickListener = onSubmitButtonClickListener;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The model is final so the row and submit click handlers can capture it; handlers are
    // reattached on every bind, so a recycled row never keeps an earlier vote.
    final ClientVoteModel clientVoteModel = data.get(position);
    // A recycled row is reused only when it carries a tag; otherwise a fresh row is inflated from
    // the item layout.
    if (convertView == null || convertView.getTag() == null) {
      convertView = mInflater.inflate(R.layout.view_voteinfo_item, parent, false);
    }
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Repeated taps in quick succession are dropped, so one tap cannot open the detail screen
        // twice.
        if (!ZHGUtils.isFastDoubleClick()) {
          // The detail screen variant follows the host: when the context's simple class name ends
          // in "ABS", the ABS detail activity is started, otherwise the plain one.
          if (mContext.getClass().getSimpleName().endsWith("ABS")) {
            mContext.startActivity(VoteDetailActivity_ABS.createIntent(mContext, clientVoteModel.getVoteid()));
          } else {
            mContext.startActivity(VoteDetailActivity.createIntent(mContext, clientVoteModel.getVoteid()));
          }
        }
      }
    });
    ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
    TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
    TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
    TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
    TextView tv_deadline = ViewHolder.get(convertView, R.id.tv_deadline);
    GridView gv_images = ViewHolder.get(convertView, R.id.gv_images);
    LinearLayout ll_voice_player = ViewHolder.get(convertView, R.id.ll_voice_player);
    bindAvatarData(clientVoteModel, iv_avatar);
    bindNameData(clientVoteModel, tv_name);
    bindTimeData(clientVoteModel, tv_time);
    bindTitleData(clientVoteModel, tv_title);
    // Must run before the choice and submit bindings, because it sets the overdue flag they depend
    // on.
    bindDeadLineData(clientVoteModel, tv_deadline);
    bindVoicePlayerData(clientVoteModel, convertView, ll_voice_player);
    // Runs after the voice binding and drops the audio entry that bindVoicePlayerData picks, so
    // the grid shows only the remaining files.
    bindImagesData(clientVoteModel, gv_images);
    bindChoiceItemsData(clientVoteModel, convertView);
    bindResultData(clientVoteModel, convertView);
    return convertView;
  }

  private void bindAvatarData(ClientVoteModel clientVoteModel, ImageView iv_avatar) {
    AvatarShowAdapter.getinstance().showAvatarThumb(iv_avatar, clientVoteModel.getUserid());
  }

  private void bindNameData(ClientVoteModel clientVoteModel, TextView tv_name) {
    tv_name.setText(clientVoteModel.getName());
  }


  private void bindTimeData(ClientVoteModel clientVoteModel, TextView tv_time) {
    tv_time.setText(ZHGUtils.formatServerLongTime(clientVoteModel.getSendtime()));
  }

  private void bindTitleData(ClientVoteModel clientVoteModel, TextView tv_title) {
    tv_title.setText(clientVoteModel.getTitle());
  }

  /**
   * Picks one of three texts: "voted" when the user already voted, "ended" when the deadline has
   * passed, or the select mode plus the deadline.
   */
  private void bindDeadLineData(ClientVoteModel clientVoteModel, TextView tv_deadline) {
    if (clientVoteModel.getVoteresult()) {
      tv_deadline.setText(R.string.reply_vote_success);
    } else {
      // Stays false when there is no deadline, so a vote without a deadline is never overdue.
      boolean overdate = false;
      String deadlineTime = clientVoteModel.getDeadline();
      if (!TextUtils.isEmpty(deadlineTime)) {
        // Expects a year-month-day string such as "2020-5-31"; fewer than three parts, or a part
        // that is not a number, makes this parsing throw.
        String[] date = deadlineTime.split("-");
        int year = Integer.valueOf(date[0]);
        int month = Integer.valueOf(date[1]);
        int day = Integer.valueOf(date[2]);
        overdate = !ZHGUtils.compareNowTime(year, month, day);
      }
      // Written back onto the model on every bind, so the flag tracks the current date whenever
      // the row is redrawn.
      clientVoteModel.setOverdate(overdate);
      if (overdate) {
        String deadline_end = mContext.getString(R.string.deadline_end);
        tv_deadline.setText(deadline_end);
      } else {
        String choice_type = mContext.getString(clientVoteModel.getDoublecheck() ? R.string.multiselect : R.string.singleselect);
        // Reads as the deadline label, a colon, then either the raw deadline string or the "no
        // deadline" text.
        String deadline = mContext.getString(R.string.deadline) + ":" + (TextUtils.isEmpty(deadlineTime) ? mContext.getString(R.string.nodeadline) : deadlineTime);
        tv_deadline.setText(choice_type + "," + deadline);
      }
    }
  }

  /**
   * Shows a player only for the first file whose type is "1"; with no files or no such file, the
   * player area is hidden and no click handler is attached.
   */
  private void bindVoicePlayerData(ClientVoteModel clientVoteModel, final View convertView, final LinearLayout ll_voice_player) {
    final ImageView iv_player_controller = ViewHolder.get(convertView, R.id.iv_player_controller);
    final TextView tv_player_time = ViewHolder.get(convertView, R.id.tv_tv_player_time);
    final ProgressBar pb_voice_download = ViewHolder.get(convertView, R.id.pb_voice_download);
    List<ClientVoteFileModel> clientVoteFileModelList = clientVoteModel.getVoteFilesList();
    if (clientVoteFileModelList == null || clientVoteFileModelList.isEmpty()) {
      ll_voice_player.setVisibility(View.GONE);
      return;
    }
    ClientVoteFileModel tempClientVoteFileModel = null;
    int size = clientVoteFileModelList.size();
    for (int i = 0; i < size; i++) {
      ClientVoteFileModel clientVoteFileModel = clientVoteFileModelList.get(i);
      // getType is compared by calling equals on it here, so a file with a null type would throw,
      // unlike the null-tolerant check in bindImagesData.
      if (clientVoteFileModel.getType().equals("1")) {
        tempClientVoteFileModel = clientVoteFileModel;
        break;
      }
    }
    if (tempClientVoteFileModel == null) {
      ll_voice_player.setVisibility(View.GONE);
      return;
    }
    final ClientVoteFileModel clientVoteFileModel = tempClientVoteFileModel;
    // The hash of the local path is the id the player manager uses for this clip, so progress and
    // download state can be looked up again after the row scrolls away and back.
    final int currentId = clientVoteFileModel.getLocalUrl().hashCode();
    LZL.i("currentId：" + currentId);
    // The tag marks which clip this button shows now; every callback below compares it with the
    // event id and ignores a mismatch.
    iv_player_controller.setTag(currentId);
    ll_voice_player.setVisibility(View.VISIBLE);
    // A positive value means this clip is currently playing; the button state is restored from the
    // manager instead of being reset.
    int currentSeconds = RecodePlayerManager.getInstance().getCurrentDuration(currentId);
    boolean isDownloading = RecodePlayerManager.getInstance().isDownloading(currentId);
    final int duration = clientVoteFileModel.getLength();
    //初始化，设定播放器的按钮状态
    setPlayStatus(duration, currentSeconds, isDownloading, pb_voice_download, iv_player_controller, tv_player_time);
    //添加音频点击监听
    iv_player_controller.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps are ignored while the clip is still downloading.
        boolean isDownloading = RecodePlayerManager.getInstance().isDownloading(currentId);
        if (isDownloading) {
          return;
        }
        // Reread at tap time so the choice between stop and start uses the current play state, not
        // the state from bind time.
        int currentSeconds = RecodePlayerManager.getInstance().getCurrentDuration(clientVoteFileModel.getLocalUrl().hashCode());
        setPlayStatus(duration, currentSeconds, false, pb_voice_download, iv_player_controller, tv_player_time);
        //注册播放监听器
        RecodePlayerManager.getInstance().setPlayRecodeListener(new RecodePlayerManager.PlayRecodeListener() {
          @Override
          public void onPlayStart(int id) {
            //保证当前ImageView的唯一性,必须是同一个资源才可以
            if (!iv_player_controller.getTag().equals(id)) {
              return;
            }
            //播放器开始播放的操作,必须在主线程
            BaseController.mHandler.post(new Runnable() {
              @Override
              public void run() {
                tv_player_time.setText(ZHGUtils.secondsToMinute(0) + "/" + ZHGUtils.secondsToMinute(duration));
                iv_player_controller.setImageResource(R.drawable.ic_player_stop);
              }
            });
          }

          @Override
          public void onPlayProgress(int id, final int progress) {
            LZL.i("onPlayProgress==progress:" + progress);
            //保证当前ImageView的唯一性,必须是同一个资源才可以
            if (!iv_player_controller.getTag().equals(id)) {
              return;
            }
            // Progress values beyond the clip length are ignored, so the label never shows more
            // than the total, for example 0:45/0:30.
            if (progress <= duration) {
              //播放器播放进度的操作,必须在主线程
              BaseController.mHandler.post(new Runnable() {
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
            //保证当前ImageView的唯一性,必须是同一个资源才可以
            if (!iv_player_controller.getTag().equals(id)) {
              return;
            }
            //播放器播放完成播放的操作,必须在主线程
            BaseController.mHandler.post(new Runnable() {
              @Override
              public void run() {
                iv_player_controller.setImageResource(R.drawable.ic_player_play);
                tv_player_time.setText(ZHGUtils.secondsToMinute(duration));
              }
            });
          }

          @Override
          public void onFailure(int id, Exception e) {
            LZL.i("onFailure");
            //保证当前ImageView的唯一性,必须是同一个资源才可以
            if (!iv_player_controller.getTag().equals(id)) {
              return;
            }
            //播放器错误操作,必须在主线程
            BaseController.mHandler.post(new Runnable() {
              @Override
              public void run() {
                iv_player_controller.setImageResource(R.drawable.ic_player_play);
              }
            });
          }

          @Override
          public void onDownloadStart(int id) {
            LZL.i("onDownloadStart");
            //保证当前ImageView的唯一性,必须是同一个资源才可以
            if (!iv_player_controller.getTag().equals(id)) {
              return;
            }
            //播放器开始下载
            BaseController.mHandler.post(new Runnable() {
              @Override
              public void run() {
                pb_voice_download.setVisibility(View.VISIBLE);
                iv_player_controller.setVisibility(View.INVISIBLE);
              }
            });
          }

          // Download progress is not shown; the spinner stays visible until the download finishes.
          @Override
          public void onDownloadProgress(int id, int progress) {
          }

          @Override
          public void onDownloadFinish(int id) {
            LZL.i("onDownloadFinish");
            //保证当前ImageView的唯一性,必须是同一个资源才可以
            if (!iv_player_controller.getTag().equals(id)) {
              return;
            }
            //下载完成的操作,必须在主线程
            BaseController.mHandler.post(new Runnable() {
              @Override
              public void run() {
                pb_voice_download.setVisibility(View.INVISIBLE);
                iv_player_controller.setVisibility(View.VISIBLE);
              }
            });
          }
        });

        // Tapping while the clip plays stops it; otherwise playback starts from the local path,
        // with the remote URL passed as well.
        if (currentSeconds > 0) {
          RecodePlayerManager.getInstance().stop();
        } else {
          RecodePlayerManager.getInstance().start(clientVoteFileModel.getLocalUrl(), clientVoteFileModel.getRemoteUrl());
        }
      }
    });
  }

  /**
   * With currentSecond 12 and duration 30 it shows the stop icon and "elapsed/total"; with 0 it
   * shows the play icon and only the total; the spinner and button take opposite visibility.
   */
  private void setPlayStatus(int duration, int currentSecond, boolean isDownloading, ProgressBar pb_voice_download, ImageView iv_player_controller, TextView tv_player_time) {
    if (currentSecond > 0) {
      iv_player_controller.setImageResource(R.drawable.ic_player_stop);
      tv_player_time.setText(ZHGUtils.secondsToMinute(currentSecond) + "/" + ZHGUtils.secondsToMinute(duration));
    } else {
      iv_player_controller.setImageResource(R.drawable.ic_player_play);
      tv_player_time.setText(ZHGUtils.secondsToMinute(duration));
    }
    iv_player_controller.setVisibility(isDownloading ? View.INVISIBLE : View.VISIBLE);
    pb_voice_download.setVisibility(isDownloading ? View.VISIBLE : View.INVISIBLE);
  }

  private void bindImagesData(ClientVoteModel clientVoteModel, GridView gv_images) {
    // A copy is taken so that removing the audio entry leaves the model's own list untouched; a
    // null list becomes empty.
    List<ClientVoteFileModel> clientVoteFileModelList = clientVoteModel.getVoteFilesList() == null ? new ArrayList<ClientVoteFileModel>() : new ArrayList<ClientVoteFileModel>(clientVoteModel.getVoteFilesList());
    int size = clientVoteFileModelList.size();
    for (int i = 0; i < size; i++) {
      ClientVoteFileModel clientVoteFileModel = clientVoteFileModelList.get(i);
      // Only the first type "1" entry is removed, which matches the single file the voice player
      // uses.
      if ("1".equals(clientVoteFileModel.getType())) {
        clientVoteFileModelList.remove(clientVoteFileModel);
        break;
      }
    }

    boolean condition = clientVoteFileModelList.isEmpty();
    if (!condition) {//当图片不为空的时候，根据图片数设置gridView的高
      int imageCount = clientVoteFileModelList.size();
      // Rows needed for a grid of three per row, capped at three: 1–3 images give 1 row, 4–6 give
      // 2, anything more gives 3.
      int gridCount = imageCount <= 3 ? 1 : imageCount <= 6 ? 2 : 3;
      // Height is one third of the width per row plus 8dp of margin; for example, width 744 with 2
      // rows and 12px margins gives 496 + 24 = 520.
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth * gridCount / 3 + MeasureUtil.getInstance().dip2px(4) * 2);
      gv_images.setLayoutParams(layoutParams);
    }
    gv_images.setVisibility(condition ? View.GONE : View.VISIBLE);
    ListAdapter gridAdapter = gv_images.getAdapter();
    // The grid adapter is created once per grid view and then only given new data on later binds;
    // a grid holding some other adapter type is left unchanged.
    if (gridAdapter == null) {
      NineGridAdapter nineGridAdapter = new NineGridAdapter(gv_images);
      gv_images.setAdapter(nineGridAdapter);
      nineGridAdapter.setData(clientVoteFileModelList);
    } else if (gridAdapter instanceof NineGridAdapter) {
      NineGridAdapter nineGridAdapter = (NineGridAdapter) gridAdapter;
      nineGridAdapter.setData(clientVoteFileModelList);
    }
    gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds parallel remote and local URL lists from the same filtered list the grid shows,
        // so the clicked position indexes the right image in the gallery.
        ArrayList<String> remoteUrls = new ArrayList<String>();
        ArrayList<String> localUrls = new ArrayList<>();
        int size = clientVoteFileModelList.size();
        for (int i = 0; i < size; i++) {
          ClientVoteFileModel clientVoteFileModel = clientVoteFileModelList.get(i);
          String remoteUrl = clientVoteFileModel.getRemoteUrl();
          String localUrl = clientVoteFileModel.getLocalUrl();
          remoteUrls.add(remoteUrl);
          localUrls.add(localUrl);
        }
        Intent intent = ImageGalleryActivity_ABS.createIntent(mContext, remoteUrls, localUrls, position);
        mContext.startActivity(intent);
      }
    });
  }


  /**
   * Rebuilds the option rows from scratch on each bind: read-only result bars once the user has
   * voted or the vote is overdue, checkboxes otherwise.
   */
  private void bindChoiceItemsData(ClientVoteModel clientVoteModel, View convertView) {
    LinearLayout ll_items = ViewHolder.get(convertView, R.id.ll_items);
    ll_items.removeAllViews();
    List<ClientVoteItemBean> clientVoteItemBeanList = clientVoteModel.getVoteItemsList();
    if (clientVoteItemBeanList != null && !clientVoteItemBeanList.isEmpty()) {
      if (clientVoteModel.getVoteresult() || clientVoteModel.getOverdate()) {
        int size = clientVoteItemBeanList.size();
        for (int i = 0; i < size; i++) {
          ClientVoteItemBean clientVoteItemBean = clientVoteItemBeanList.get(i);
          addVoteResultItem(clientVoteItemBean, ll_items);
        }
      } else {
        int size = clientVoteItemBeanList.size();
        for (int i = 0; i < size; i++) {
          ClientVoteItemBean clientVoteItemBean = clientVoteItemBeanList.get(i);
          addVoteOptionItem(clientVoteModel, clientVoteItemBean, ll_items, convertView);
        }
      }
    }
  }

  private void addVoteResultItem(ClientVoteItemBean clientVoteItemBean, LinearLayout ll_items) {
    View rootView = mInflater.inflate(R.layout.view_vote_reslut_item, ll_items, false);
    NumberProgressBar pb_percent = (NumberProgressBar) rootView.findViewById(R.id.pb_percent);
    pb_percent.setIfDrawUnreachedBar(false);
    // The item percent is parsed as an integer, so it must be a whole number string.
    pb_percent.setProgress(Integer.valueOf(clientVoteItemBean.getItempercent()));
    TextView tv_votenum = (TextView) rootView.findViewById(R.id.tv_votenum);
    tv_votenum.setText(clientVoteItemBean.getItemcount());
    TextView tv_choice_text = (TextView) rootView.findViewById(R.id.tv_choice_text);
    tv_choice_text.setText(clientVoteItemBean.getItemname());
    ll_items.addView(rootView);
  }

  private void addVoteOptionItem(final ClientVoteModel clientVoteModel, ClientVoteItemBean clientVoteItemBean, final LinearLayout ll_items, final View convertView) {
    View rootView = mInflater.inflate(R.layout.view_vote_display_item, ll_items, false);
    final CheckBox cb_choiceitem = (CheckBox) rootView.findViewById(R.id.rb_choiceitem);
    TextView tv_choiceitem = (TextView) rootView.findViewById(R.id.tv_choiceitem);
    tv_choiceitem.setText(clientVoteItemBean.getItemname());
    // Every option starts unchecked on each bind; selections are not saved on the model.
    cb_choiceitem.setChecked(false);
    cb_choiceitem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // In single-select mode, a tap unchecks every other checkbox that is a direct child of a
        // RelativeLayout row, leaving only the tapped one checked.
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
                  if (!checkbox.equals(v)) {
                    checkbox.setChecked(false);
                  }
                }
              }
            }
          }
        }
      }
    });
    // After any check change, the submit button is enabled and turned blue if at least one box is
    // checked, and disabled and grey otherwise.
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
                if (checkbox.isChecked()) {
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
    // setPadding takes raw pixels, so this spacing does not scale with screen density.
    rootView.setPadding(0, 4, 8, 4);
    ll_items.addView(rootView);
  }

  private void bindResultData(final ClientVoteModel clientVoteModel, final View convertView) {
    TextView tv_submit = ViewHolder.get(convertView, R.id.tv_submit);
    final LinearLayout ll_items = ViewHolder.get(convertView, R.id.ll_items);
    // Hidden when the user has voted or the vote is overdue, which matches the read-only result
    // rows.
    if (clientVoteModel.getVoteresult() || clientVoteModel.getOverdate()) {
      tv_submit.setVisibility(View.GONE);
      return;
    }
    tv_submit.setVisibility(View.VISIBLE);
    // Starts disabled and grey; the check listeners from addVoteOptionItem enable it once an
    // option is checked.
    tv_submit.setEnabled(false);
    tv_submit.setBackgroundResource(R.drawable.vote_base_corner_round_grey_whole);
    tv_submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onSubmitButtonClickListener == null) {
          return;
        }
        LinkedList<Integer> voteids = new LinkedList<>();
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
                  // Positions are 1-based row indices in display order; for example, checking the
                  // second and fourth options submits [2, 4], and only the first checkbox found in
                  // each row counts.
                  voteids.add(i + 1);
                  break;
                }
              }
            }
          }
        }
        // The array may be empty if nothing is checked when the click arrives.
        onSubmitButtonClickListener.onClick(clientVoteModel, voteids.toArray(new Integer[0]));
      }
    });
  }
}
