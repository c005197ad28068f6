/*
 * Lets the user pick photos from two album pages, filtered by a chosen folder, and hands the
 * selection and a class id to the controller for upload. initView takes the class id from saved
 * state or the launching intent and shows a loading dialog. The onRefreshFolders callback fills
 * the folder popup and closes that dialog. Each pick, choose-all or folder change recounts the
 * selection across both pages through the controller. Constants.Has_ActionBar decides whether the
 * folder label lives in an inflated header view or in an action-bar menu item.
 */
package com.braratia.timevalley.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Watson;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.lzdevstructrue.widget.PagerSlidingTabStrip;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.bean.ImageBean;
import com.braratia.timevalley.bean.ImageGroup;
import com.braratia.timevalley.ui.activity.Class_MultiPhotoUploadActivity;
import com.braratia.timevalley.ui.controller.Class_MultiPhotoUploadFragmentController;
import com.braratia.timevalley.ui.fragment.listener.MultiPhotoUploadFragmentListener;
import com.braratia.timevalley.ui.widgets.FolderListPopupWindow;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;
import com.braratia.timevalley.utils.ImageUtil;

import java.util.List;

/**
 * Serves as the listener for its own AlbumFragment pages, receiving their pick and folder-refresh
 * callbacks, and as the menu callback target when the action bar is in use.
 */
@SuppressLint("NewApi")
public class Class_MultiPhotoUploadFragment extends TimeValleySuperFragment implements MultiPhotoUploadFragmentListener, Watson.OnCreateOptionsMenuListener,
        Watson.OnOptionsItemSelectedListener {

    private LinearLayout ll_head;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private TextView tv_chooseall;
    private TextView tv_choosednum;

    private TextView tv_send;
    /**
     * Index of the visible page, kept up to date by the page-change listener so choose-all acts on
     * the page the user sees.
     */
    private int currentPosition = 0;
    private FolderListPopupWindow folderPopupWindow;
    /**
     * Only set when the inflated header is built; it stays null on the action-bar path, where
     * actionView shows the folder instead.
     */
    private TextView tv_choosefolder;

    @Override
    protected Class_MultiPhotoUploadFragmentController getController() {
        return (Class_MultiPhotoUploadFragmentController) controller;
    }
    
    /**
     * The same key is used for the intent extra and for the saved-state entry, so initView can
     * read either one.
     */
    private static final String CLASSID = "classid";
    private String classid;
    /**
     * Remembered so a re-created options menu can label its action view with the last chosen
     * folder.
     */
    private String foldername;
    /**
     * Builds the intent that starts the hosting activity; initView reads the class id back from
     * its extras.
     */
    public static Intent createIntent(Context context, String classid){
    	Intent intent = new Intent(context, Class_MultiPhotoUploadActivity.class);
    	intent.putExtra(CLASSID, classid);
    	return intent;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_multiphotoupload;
    }

    @Override
    protected void findViews() {
        ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
        viewPager = (ViewPager) mContextView.findViewById(R.id.viewpager);
        tv_chooseall = (TextView) mContextView.findViewById(R.id.tv_chooseall);
        tv_choosednum = (TextView) mContextView.findViewById(R.id.tv_choosednum);
        tv_send = (TextView) mContextView.findViewById(R.id.tv_send);

        tabs = (PagerSlidingTabStrip) mContextView.findViewById(R.id.tabs);
        // buildTabs needs viewPager and tabs to be looked up already, so it must follow those two
        // findViewById calls.
        buildTabs();
        ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
     // Any exception while setting up the title area hides the header instead of ending the
     // screen.
     try {
    	 if(!Constants.Has_ActionBar){
    		 initTitleView();
    	 }else{
    	     this.ll_head.setVisibility(View.GONE);
    	     setHasOptionsMenu(true);
    	 }
        } catch (Exception e) { 
        	ll_head.setVisibility(View.GONE);
            e.printStackTrace();
        }
        tv_send.setTextColor(getResources().getColor(Constants.getId("color", "timevalley_theme_text_color")));
    }
	/**
	 * Fills ll_head with a header layout whose resources are resolved by name through
	 * Constants.getId. The left and center views are hidden, and the right text becomes the folder
	 * chooser with a drop-down arrow.
	 */
	private void initTitleView() {
		int id = Constants.getId("layout", "timealbum_view_header_nofuction_layout");
		ViewGroup headViewer = (ViewGroup) (LayoutInflater.from(getActivity()).inflate(id
				, ll_head, false));
		ll_head.addView(headViewer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		int id_Toptext = Constants.getId("id", "tv_tilte_right");
		tv_choosefolder = (TextView) headViewer.findViewById(id_Toptext);
		int id_lefttext = Constants.getId("id", "tv_tilte_left");
		View view_left  = headViewer.findViewById(id_lefttext);
		view_left.setVisibility(View.INVISIBLE);
		int tb = Constants.getId("id", "tv_title_center");
		View view_center  = headViewer.findViewById(tb);
		view_center.setVisibility(View.INVISIBLE);
		tv_choosefolder.setText(R.string.allfolder);
		tv_choosefolder.setTextColor(getResources().getColor(
				Constants.getId("color", "timevalley_theme_text_color")));
		tv_choosefolder.setCompoundDrawablesWithIntrinsicBounds(0, 0, 
		R.drawable.image_photo_edit_arrow_selector, 0);
		if(view_center instanceof TextView){
			int textColor = Constants.getId("color", "timevalley_theme_head_center_text_color");
			((TextView)view_center).setText(R.string.upload_photo);
			((TextView)view_center).setTextColor(getResources().getColor(textColor));
		}
		int bgColor = Constants.getId("drawable", "view_header_bg_drawable");
		ll_head.setBackgroundResource(bgColor);
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity and the function item toggles the folder popup. Returning true
        // for every item consumes each menu event.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        } else if (item.getItemId() == R.id.item_fuction1) {
            showPopupWindow();
        }
        return true;
    }

    private TextView actionView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_actionbar1, menu);
        MenuItem menuItem = menu.findItem(R.id.item_fuction1);
        if (menuItem != null) {
            actionView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_choose_folder, null);
            // An empty or null foldername means no folder has been chosen yet, so the label shows
            // the all-folders string.
            actionView.setText(TextUtils.isEmpty(foldername)?getString(R.string.allfolder):foldername);
            menuItem.setActionView(null);
            menuItem.setActionView(actionView);
            actionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopupWindow();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the class id lets initView restore it after re-creation instead of depending on
        // the intent.
        outState.putString(CLASSID, classid);
    }

    private void buildTabs() {
        // The child fragment manager is used because the album pages are nested inside this
        // fragment.
        pageAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
        tabs.setTabPaddingLeftRight(0);
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        final DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Sizes are converted from dp or sp to pixels for the current density; for example, 2 dp
        // at density 2.0 gives 4 px.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabs.setIndicatorHeight((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabs.setIndicatorColorResource(Constants.getId("color", "timevalley_theme_text_color"));
        tabs.setSelectedTextColorResource(Constants.getId("color", "timevalley_theme_text_color"));
        tabs.setTypeface(null, 0);
        tabs.setViewPager(viewPager);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Saved state takes priority over the intent. A missing key yields "", which, like an
        // empty extra, makes the check below close the activity.
        if(savedInstanceState == null)
           classid = getActivity().getIntent().getStringExtra(CLASSID);
        else
            classid = savedInstanceState.getString(CLASSID, "");
        if(TextUtils.isEmpty(classid))
           getActivity().finish();
        else{
            // Nine is the selection limit that setChoosedNum and the send button also apply.
            tv_choosednum.setText("0/9");
            tv_choosednum.setTextColor(Color.BLACK);
            folderPopupWindow = new FolderListPopupWindow(context);
            folderPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ImageGroup imageGroup = (ImageGroup) parent.getAdapter().getItem(position);
                    onFolderChoosed(imageGroup);
                    folderPopupWindow.dismiss();
                }
            });
    
            // This dialog stays up until onRefreshFolders calls dismissDialog once the folder data
            // arrives.
            mDialog = new TimeAlbumLoadingDialog(context);
            mDialog.show();
        }

    }


    @Override
    protected void setListener() {
        mContextView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection is gathered from both pages, not just the visible one. A count
                // above nine or a count of zero only shows a toast, and nothing is submitted.
                List<ImageBean> imageBeans = getController().getSelectedImageBeans(pageAdapter.fragments);
                if (imageBeans.size() > 9)
                    Toast.makeText(context, R.string.upload_photo_toomuch, Toast.LENGTH_SHORT).show();
                else if (imageBeans.size() <= 0)
                    Toast.makeText(context, R.string.upload_photo_toomuch, Toast.LENGTH_SHORT).show();
                else {
                    // Replacing mDialog lets onUploadFailed and dismissDialog act on this upload
                    // dialog.
                    final TimeAlbumLoadingDialog loadingDialog = new TimeAlbumLoadingDialog(context);
                    loadingDialog.show();
                    mDialog = loadingDialog;
                    getController().subimt(imageBeans, classid);
                }
            }
        });
        tv_chooseall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choose-all affects only the current page, but the displayed count is recomputed
                // over both pages.
                pageAdapter.fragments[currentPosition].chooseAllItem();
                setChoosedNum(getController().getSelectedImageBeans(pageAdapter.fragments).size());
            }
        });

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only the header path has tv_choosefolder. On the action-bar path the menu's action view
        // opens the popup instead.
        if (tv_choosefolder != null)
            tv_choosefolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopupWindow();
                }
            });
    }

    /**
     * Toggles the folder popup: a showing popup is dismissed, and a hidden one is shown only if it
     * already has folder data, which onRefreshFolders supplies. The x offset is the screen width
     * less dip2px(190) less 10, which pushes the popup toward the right side of the header; the y
     * offset is a negative dip2px(8).
     */
    private void showPopupWindow() {
        if (!folderPopupWindow.isShowing()) {
            if (!folderPopupWindow.isDataEmpty())
                folderPopupWindow.showAsDropDown(
                		mContextView.findViewById(R.id.ll_head),
                        ImageUtil.getScreenWidth(context)
                                - MeasureUtil.getInstance().dip2px(190) - 10,
                        - MeasureUtil.getInstance().dip2px(8));
        } else
            folderPopupWindow.dismiss();
    }

    private MyPagerAdapter pageAdapter;

    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The application context is used because titles is built in a field initializer, before
         * the adapter is bound to any activity.
         */
        private Context mContext = LZApplication.getAppContext();
        private final String[] titles = { mContext.getString(R.string.album),
                mContext.getString(R.string.video) };
        // 0: photo album tab, 1: video tab
        private final AlbumFragment[] fragments = { new AlbumFragment(0, Class_MultiPhotoUploadFragment.this),
                new AlbumFragment(1, Class_MultiPhotoUploadFragment.this) };

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public AlbumFragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fragment restored by the fragment manager replaces the one created here.
            AlbumFragment fragment = (AlbumFragment) super.instantiateItem(container, position);
            // Writing the attached instance back keeps fragments pointing at the pages the user
            // actually sees. The controller, choose-all and folder changes all reach the pages
            // through this array.
            fragments[position] = fragment;
            return fragment;
        }

    }

    @Override
    public void onEvent(BaseEvent baseEvent) {

    }

    @Override
    public void onImageChoosed(ImageBean imageBean) {
        // The pick itself is ignored; the count is always recomputed from both pages, so picks and
        // un-picks are handled alike.
        setChoosedNum(getController().getSelectedImageBeans(pageAdapter.fragments).size());
    }

    @Override
    public void onRefreshFolders() {
        // The controller builds the popup's folder list from the two pages, after which the
        // initial loading dialog is closed.
        getController().setPopWindowData(pageAdapter.fragments, folderPopupWindow);
        dismissDialog();
    }

    @Override
    public void onFolderChoosed(ImageGroup imageGroup) {
    	// Stored before the label update so a later onCreateOptionsMenu shows the same folder
    	// name.
    	foldername = imageGroup.getDirName();
        if (tv_choosefolder != null)
            tv_choosefolder.setText(imageGroup.getDirName());
        else
            actionView.setText(imageGroup.getDirName());
        // The counter is reset to zero and both pages are told about the new folder, whatever page
        // is currently visible.
        setChoosedNum(0);
        pageAdapter.getItem(0).onFolderChoosed(imageGroup);
        pageAdapter.getItem(1).onFolderChoosed(imageGroup);
    }

    /**
     * Shows the count against the limit of nine, turning red above it; for example, 10 shows
     * "10/9" in red and 9 shows "9/9" in black.
     */
    private void setChoosedNum(int num) {
        tv_choosednum.setText(num + "/9");
        if (num > 9)
            tv_choosednum.setTextColor(Color.RED);
        else
            tv_choosednum.setTextColor(Color.BLACK);
    }

    @Override
    public void onUploadFailed() {
        // mDialog may hold another dialog type, so the failure text and icon are only set on a
        // TimeAlbumLoadingDialog.
        if (mDialog instanceof TimeAlbumLoadingDialog) {
            ((TimeAlbumLoadingDialog) mDialog).setText(R.string.diary_send_fail);
            ((TimeAlbumLoadingDialog) mDialog).setProgress(R.drawable.btn_delete_normal, false);
        }
        // The failure message stays visible for 2000 ms before the dialog is dismissed.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissDialog();

            }
        }, 2000);
    }

}
