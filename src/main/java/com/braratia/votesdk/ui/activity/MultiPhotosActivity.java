/*
 * Lets the user pick photos from an album fragment, up to a cap, and hands the chosen file paths
 * back to the caller. createIntent packs the already chosen paths and the cap into extras.
 * initView reads them back, or reads the saved bundle when the activity is recreated, fills
 * filePathList, shows "count/cap" in the header and passes the same list to the album fragment to
 * scan. The fragment reports each tap through onClick, which adds or removes a path and refreshes
 * the counter, or refuses the tap at the cap. choosedImageList returns the list with RESULT_OK.
 * initView relies on fg_album and view_center, which findViews sets.
 */
package com.braratia.votesdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.ui.BaseController;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.Constants;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.bean.ImageBean;
import com.braratia.votesdk.ui.fragment.AlbumFragment;
import com.braratia.votesdk.ui.listener.PhotoChooseListener;

import java.util.ArrayList;
import java.util.List;

public class MultiPhotosActivity extends VoteSuperActivity implements PhotoChooseListener {
  private AlbumFragment fg_album;
  /**
   * Key for the cap, used both in the launch intent and in the saved bundle. It is private, so
   * callers can only pass the cap through createIntent.
   */
  private static final String CANCHOOSENUM = "CANCHOOSENUM";
  /**
   * Public key shared by the incoming preselected paths and the returned result, so callers read
   * the picked list back under this same key.
   */
  public static final String FILEPATHLIST = "FILEPATHLIST";
  /**
   * The one live selection list. It is passed to the album fragment in initView and returned by
   * getFilePathList, so it is never reassigned. The capacity of 9 matches the default cap, but the
   * list can still grow past it.
   */
  private ArrayList<String> filePathList = new ArrayList<String>(9);
  /** 可以选择的图片的数目 */
  private int canChooseNum;
  private LinearLayout ll_head;
  /**
   * Stays null if header setup fails before it is assigned, which is why every counter update
   * checks for null first.
   */
  private TextView view_center;

  @Override
  protected BaseController<?> getController() {
    return null;
  }

  @Override
  protected int layoutId() {
    return R.layout.activity_multiphoto;
  }

  @Override
  protected void findViews() {
    ll_head = (LinearLayout) findViewById(R.id.ll_head);
    // The header is built from resources looked up by name in the host package. Any failure, such
    // as a missing layout or id that leaves a view null, hides the header instead of crashing the
    // screen.
    try {
      initHeadView();
    } catch (Exception e) {
      e.printStackTrace();
      ll_head.setVisibility(View.GONE);
    }
    fg_album = (AlbumFragment) getSupportFragmentManager().findFragmentById(R.id.fg_album);
  }

  /**
   * init headview
   */
  private void initHeadView() {
    // getIdentifier returns 0 when no resource has that name. Inflating 0 throws, and findViews
    // catches it.
    int id = getResources().getIdentifier("header_container", "layout", VoteSDK.getInstance().getPackageName());
    ViewGroup headViewer = (ViewGroup) LayoutInflater.from(this).inflate(id, null, false);
    ll_head.addView(headViewer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));
    int id_left = getResources().getIdentifier(Constants.head_left_btn, "id",
        VoteSDK.getInstance().getPackageName());
    View view_left = headViewer.findViewById(id_left);
    int id_right = getResources().getIdentifier(Constants.head_right_btn, "id",
        VoteSDK.getInstance().getPackageName());
    View view_right = headViewer.findViewById(id_right);
    int id_center = getResources().getIdentifier("head_center_tv", "id",
        VoteSDK.getInstance().getPackageName());
    // The cast throws if the host's center view is not a TextView, so the instanceof check below
    // only filters out null.
    view_center = (TextView) headViewer.findViewById(id_center);
    //listener
    view_left.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        MultiPhotosActivity.this.finish();
      }
    });
    view_right.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        choosedImageList();
      }
    });
    //text color
    int textColor;
    // Buttons that are not TextViews keep their own look; only their click listeners apply.
    if (view_left instanceof TextView) {
      textColor = getResources().getIdentifier(Constants.head_title_text_color, "color", VoteSDK
          .getInstance().getPackageName());
      ((TextView) view_left).setText(R.string.back1);
      ((TextView) view_left).setTextColor(getResources().getColor(textColor));
    }
    if (view_center instanceof TextView) {
      textColor = getResources().getIdentifier(Constants.head_title_center_text_color, "color", VoteSDK.getInstance().getPackageName());
      view_center.setTextColor(getResources().getColor(textColor));
    }
    if (view_right instanceof TextView) {
      textColor = getResources().getIdentifier(Constants.head_title_text_color, "color", VoteSDK
          .getInstance().getPackageName());
      ((TextView) view_right).setText(R.string.pick);
      ((TextView) view_right).setTextColor(getResources().getColor(textColor));
    }
    //set headbar bg color
    int bgColor = getResources().getIdentifier(Constants.head_title_center_bg_color, "color", VoteSDK
        .getInstance().getPackageName());
    // bgColor is a color resource id, so it is applied through setBackgroundResource rather than
    // as a color value.
    ll_head.setBackgroundResource(bgColor);
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    // A fresh launch reads the intent, and recreation reads the bundle from onSaveInstanceState.
    // Both default the cap to 9. Example: createIntent(ctx, [a, b], 5) gives the header "2/5".
    if (savedInstanceState == null) {
      // getStringArrayListExtra gives null when the extra is absent, and addAll(null) throws.
      // Callers must therefore always pass a list, even an empty one.
      filePathList.addAll(this.getIntent().getStringArrayListExtra(FILEPATHLIST));
      this.canChooseNum = this.getIntent().getIntExtra(CANCHOOSENUM, 9);
    } else {
      filePathList.addAll(savedInstanceState.getStringArrayList(FILEPATHLIST));
      canChooseNum = savedInstanceState.getInt(CANCHOOSENUM, 9);
    }
    if (view_center != null) {
      view_center.setText(filePathList.size() + "/" + canChooseNum);
    }
    //开始扫描照片
    fg_album.startScanPhotos(filePathList);
  }

  /**
   * Returns the live list, not a copy, so changes made by the caller affect the selection.
   */
  public List<String> getFilePathList() {
    return filePathList;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putStringArrayList(FILEPATHLIST, filePathList);
    outState.putInt(CANCHOOSENUM, canChooseNum);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    savedInstanceState.putStringArrayList(FILEPATHLIST, filePathList);
    savedInstanceState.putInt(CANCHOOSENUM, canChooseNum);
  }

  @Override
  protected void setListener() {

  }

  /**
   * Sends back the current selection with RESULT_OK and closes. Both the header's right button and
   * external callers use it.
   */
  public void choosedImageList() {
    Intent intent = new Intent();
    intent.putStringArrayListExtra(FILEPATHLIST, filePathList);
    setResult(RESULT_OK, intent);
    finish();
  }

  public static Intent createIntent(Context context, ArrayList<String> filePathList, int canChooseNum) {
    Intent intent = new Intent(context, MultiPhotosActivity.class);
    intent.putStringArrayListExtra(FILEPATHLIST, filePathList);
    intent.putExtra(CANCHOOSENUM, canChooseNum);
    return intent;
  }

  /**
   * 选取图片进行
   * @param imageBean
   * @param isSelected
   */
  @Override
  public boolean onClick(ImageBean imageBean, boolean isSelected) {
    boolean result = false;
    // Only a new selection is checked, so deselecting always works. Example: cap 9 with 9 chosen;
    // selecting gives 9 + 1 = 10 > 9, so a toast shows and false is returned, telling the caller
    // the tap was refused.
    if (isSelected && filePathList.size() + 1 > canChooseNum) {
      Toast.makeText(getApplicationContext(),
          getString(R.string.most_photo_to_upload, String.valueOf(canChooseNum)), Toast.LENGTH_SHORT).show();
    } else {
      String path = imageBean.getFilepath();
      if (isSelected) {
        // add does not check for duplicates, and remove drops only the first matching path.
        this.filePathList.add(path);
      } else {
        this.filePathList.remove(path);
      }
      //维护一个选择的集合和最大能选择的图片数，点击选择过图片了，刷新当前标题位置
      if (view_center != null) {
        view_center.setText(filePathList.size() + "/" + canChooseNum);
      }
      // true tells the caller the toggle was accepted and the list and counter were updated.
      result = true;
    }
    return result;
  }

}
