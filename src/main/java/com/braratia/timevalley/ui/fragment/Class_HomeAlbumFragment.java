/*
 * Shows a class's album as a pull-to-refresh list of memory events, with a header row holding the
 * current user's avatar and name and an arc menu for posting a diary, a camera photo or several
 * photos. initView reads the class id from the launching intent or the saved state and closes the
 * activity when it is empty; otherwise it builds the menu, the list, its header and footer, and
 * asks the controller for user info and events. The controller answers through the listener
 * callbacks at the end, which fill, extend or reload the adapter. onEvent adds, removes or
 * replaces single items when an event for this class succeeds. A receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.braratia.timevalley.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Watson;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.lzdevstructrue.widget.CircleImageView;
import com.capricorn.arcmenu.ArcMenu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.UserInfoModelDao;
import com.braratia.timevalley.db.dao.impl.UserInfoModelDaoImpl;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.UserInfoModel;
import com.braratia.timevalley.event.ClassMemoryEventHandlerEvent;
import com.braratia.timevalley.service.upload.Class_UploadResultBroadcastReceiver;
import com.braratia.timevalley.ui.activity.Class_HomeAlbumActivity;
import com.braratia.timevalley.ui.adapter.ClassHomeAlbumAdapter;
import com.braratia.timevalley.ui.controller.Class_HomeAlbumFragmentController;
import com.braratia.timevalley.ui.fragment.listener.Class_HomeAlbumFragmentListener;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 时光相册的Home页
 */
public class Class_HomeAlbumFragment extends TimeValleySuperFragment implements
        Class_HomeAlbumFragmentListener, Watson.OnOptionsItemSelectedListener {
    /**
     * One key serves as the intent extra written by createIntent and as the saved-state key, so
     * both paths read the same value.
     */
    private static final String CLASS_ID = "classid";
    private PullToRefreshListView lv_memorys;
    private ArcMenu arc_menu;
    private ClassHomeAlbumAdapter homeAlbumAdapter;
    private Class_UploadResultBroadcastReceiver uploadResultBroadcastReceiver;
    private View headView;
    /**
     * Starts empty; an empty id makes initView finish the activity.
     */
    private String classId = "";

    /**
     * title 相关
     */
    private LinearLayout ll_head;

    @Override
    protected int layoutId() {
        return R.layout.fragment_homealbum;
    }

    @Override
    protected void findViews() {
        arc_menu = (ArcMenu) mContextView.findViewById(R.id.arc_menu);
        lv_memorys = (PullToRefreshListView) mContextView.findViewById(R.id.lv_memorys);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView(Bundle savedInstanceState) {
        // On first creation the id comes from the intent built by createIntent; after re-creation
        // it comes from onSaveInstanceState, falling back to an empty string.
        if (savedInstanceState == null) {
            classId = getActivity().getIntent().getStringExtra(CLASS_ID);

        } else {
            classId = savedInstanceState.getString(CLASS_ID, "");
        }

        // With no class id the menu and list are never set up and the host activity is closed.
        if (TextUtils.isEmpty(classId)) {
            getActivity().finish();

        } else {
            initArcMenu(arc_menu);
            initListView();

            ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
            // With no action bar a custom title row is inflated; with one, the row is hidden and
            // the options menu handles Home. Any exception while building the title hides the row
            // instead of failing the screen.
            try {
                if (!Constants.Has_ActionBar) {
                    initTitleView();
                } else {
                    ll_head.setVisibility(View.GONE);
                    setHasOptionsMenu(true);
                }
            } catch (Exception e) {
                ll_head.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps one receiver per instance; a registration failure with
        // IllegalArgumentException is only logged.
        if (uploadResultBroadcastReceiver == null) {
            uploadResultBroadcastReceiver = new Class_UploadResultBroadcastReceiver();
            try {
                getActivity().registerReceiver(uploadResultBroadcastReceiver, new IntentFilter(Class_UploadResultBroadcastReceiver.ACTION_RESULT));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Home acts, by closing the activity, but true is returned for every item, so all
        // selections count as handled.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        return true;
    }

    private void initTitleView() {
        // The layout, view ids, colour and drawable are looked up by name through Constants.getId,
        // so these resource names must exist. The right title is made INVISIBLE, which keeps its
        // space in the row.
        int id = Constants.getId("layout", "timealbum_view_header_nofuction_layout");
        ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(id, ll_head, false);
        ll_head.addView(headViewer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        int id_left = Constants.getId("id", "tv_tilte_left");
        View view_left = headViewer.findViewById(id_left);
        int id_right = Constants.getId("id", "tv_tilte_right");
        headViewer.findViewById(id_right).setVisibility(View.INVISIBLE);
        int id_center = Constants.getId("id", "tv_title_center");
        View view_center = headViewer.findViewById(id_center);


        view_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });
        // Text and colour are set only when the side views really are TextViews; other view types
        // keep only the click handler.
        if (view_left instanceof TextView) {
            int textColor = Constants.getId("color", "timevalley_theme_head_side_text_color");
            ((TextView) view_left).setText(R.string.back);
            ((TextView) view_left).setTextColor(getResources().getColor(textColor));
        }
        if (view_center instanceof TextView) {
            int textColor = Constants.getId("color", "timevalley_theme_head_center_text_color");
            ((TextView) view_center).setText(R.string.class_time_album);
            ((TextView) view_center).setTextColor(getResources().getColor(textColor));
        }

        int bgColor = Constants.getId("drawable", "view_header_bg_drawable");
        ll_head.setBackgroundResource(bgColor);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate; unregisterReceiver throws IllegalArgumentException
        // for a receiver that is not registered, for instance when registration failed, and that
        // is only logged.
        if (uploadResultBroadcastReceiver != null) {
            try {
                getActivity().unregisterReceiver(uploadResultBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A menu left expanded when the fragment was stopped is collapsed with its hint animation
        // when it starts again.
        if (arc_menu != null) {
            if (arc_menu.getArcLayout().isExpanded()) {
                arc_menu.startHintViewAnimation();
                arc_menu.getArcLayout().switchState(false);
            }
        }
    }

    private void initArcMenu(ArcMenu menu) {
        // When the configuration forbids updates the menu is only hidden; its items are still
        // built below.
        if (!TimeValleySDK.getInstance().getDataConfiguration().isCanUpdate()) {
            menu.setVisibility(View.GONE);

        }
        menu.getArcLayout().setChildSize(MeasureUtil.getInstance().dip2px(60));
        // The order of these drawables fixes the click positions: 0 opens the diary screen, 1 the
        // camera upload, 2 the multi-photo upload, each for the current classId.
        final int itemDrawables[] = {R.drawable.post_diary, R.drawable.post_camera, R.drawable.post_photos};
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(context);
            item.setImageResource(itemDrawables[i]);
            item.setVisibility(View.INVISIBLE);
            // The loop index is copied to a final local so each click listener keeps its own
            // position.
            final int position = i;
            menu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (position) {
                        case 0:
                            startActivity(Class_WriteDiaryFragment.createIntent(getActivity(), classId));
                            break;
                        case 1:
                            startActivity(Class_TakePhotoUploadFragment.createIntent(getActivity(), classId));
                            break;
                        case 2:
                            startActivity(Class_MultiPhotoUploadFragment.createIntent(getActivity(), classId));
                            break;
                    }
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void initListView() {
        initHeaderView();
        initFooterView();

        // The adapter is given the inner ListView, not the pull-to-refresh wrapper.
        homeAlbumAdapter = new ClassHomeAlbumAdapter(lv_memorys.getRefreshableView());
        lv_memorys.setAdapter(homeAlbumAdapter);
        lv_memorys.setShowIndicator(false);
        // Blanks the pull-up labels so loading more shows no text.
        lv_memorys.getLoadingLayoutProxy(false, true).setPullLabel("");
        lv_memorys.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
        lv_memorys.getLoadingLayoutProxy(false, true).setReleaseLabel("");

        // Results arrive later through onInitUserInfo and onInitMemoryEvents.
        getController().getUserInfoFromHttp();
        getController().initMemoryEvents(classId);
        //修改滚动条
        try {
            // Reaches AbsListView's private mFastScroller to swap the scroll thumb. From API 19
            // the thumb is held as an ImageView, earlier as a Drawable field that is replaced. If
            // a field is absent or the scroller is null, the exception is caught and the default
            // thumb stays.
            Field f = AbsListView.class.getDeclaredField("mFastScroller");
            f.setAccessible(true);
            Object o = f.get(lv_memorys.getRefreshableView());
            if (Build.VERSION.SDK_INT >= 19) {
                f = f.getType().getDeclaredField("mThumbImage");
                f.setAccessible(true);
                ImageView imageView = (ImageView) f.get(o);
                imageView.setImageResource(R.drawable.btn_scroll_bar);
            } else {
                f = f.getType().getDeclaredField("mThumbDrawable");
                f.setAccessible(true);
                Drawable d = (Drawable) f.get(o);
                Drawable d2 = getResources().getDrawable(R.drawable.btn_scroll_bar);
                f.set(o, d2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHeaderView() {
        // The header is bound at once from the local database and bound again in onInitUserInfo
        // after the controller fetches user info.
        headView = LayoutInflater.from(context).inflate(R.layout.item_homealbum_info, null);
        headView.setClickable(true);
        bindInfoData(headView);
        lv_memorys.getRefreshableView().addHeaderView(headView);
    }

    private void initFooterView() {
        // An empty, clickable spacer 58 dp tall; it sits after the data rows, at the position the
        // item click handler skips.
        View convertView = new View(context);
        convertView.setBackgroundResource(0);
        convertView.setClickable(true);
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MeasureUtil.getInstance().dip2px(58)));
        lv_memorys.getRefreshableView().addFooterView(convertView);
    }

    private void bindInfoData(View convertView) {
        //填充HeadView
        //设置按钮
        ImageView iv_setting = (ImageView) convertView.findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(TimeAlbumInfoFragment.createIntent(getActivity(), classId));
            }
        });
        CircleImageView iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
        iv_avatar.setBorderWidth(2);
        iv_avatar.setBorderColor(context.getResources().getColor(R.color.gray));
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        // The user row is looked up by Ownerjid equal to the name part of the configured jid; if
        // no row matches, the avatar and name keep their current content.
        UserInfoModel userInfoModel = UserInfoModelDaoImpl.query(new Property[]{UserInfoModelDao.Properties.Ownerjid},
                new String[]{StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid())});
        if (userInfoModel != null) {
            ImageLoader.getInstance().displayImage(userInfoModel.getAvatarurl(), iv_avatar);
            tv_name.setText(userInfoModel.getNickname());
        }

    }


    @Override
    protected void setListener() {

        // While the arc menu is expanded, a touch on the list only collapses it and is consumed;
        // otherwise the event goes straight to the view's own onTouchEvent.
        lv_memorys.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // collapse the expanded arc menu and consume the touch
                if (arc_menu.getArcLayout().isExpanded()) {
                    arc_menu.startHintViewAnimation();
                    arc_menu.getArcLayout().switchState(true);
                    return true;
                }
                return view.onTouchEvent(motionEvent);
            }
        });

        lv_memorys.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // The counter lives in this listener, so it persists across pulls. Tracing it: pulls 1
            // and 2 only end the refresh after 300 ms; pull 3 raises it to 3, resets it to 0,
            // shows the loading dialog and starts a history sync.
            private int index = 0;

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                index++;
                if (index > 2) {
                    index = 0;
                    // The dialog stays up until onSyncHistoryCompleted calls dismissDialog.
                    showTimeAlbumLoadinDialog();
                    lv_memorys.onRefreshComplete();
                    getController().syncMemoryEventModelHistory(classId);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_memorys.onRefreshComplete();
                        }
                    }, 300);
                }

                lv_memorys.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The adapter's current count is passed as the offset, so the next page starts
                // after the items already shown.
                getController().loadMoreMemoryEvents(homeAlbumAdapter.getCount(), classId);
            }
        });

        lv_memorys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two positions and the one right after the data are treated as non-data
                // rows, so a data row maps to position minus 2. Example with 3 items: positions 2,
                // 3 and 4 open items 0, 1 and 2, while position 5 does nothing.
                if (position != 0 && position != 1 && position != (homeAlbumAdapter.getData().size() + 2)) {
                    ClassMemoryEventModel classMemoryEventModel = (ClassMemoryEventModel) homeAlbumAdapter.getItem(position - 2);
                    getController().turnToEventDetailActivity(classMemoryEventModel);
                }
            }
        });
        lv_memorys.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads more only when the very last row of the ListView, headers and footer
                // included, is visible.
                if (lv_memorys.getRefreshableView().getLastVisiblePosition() == lv_memorys.getRefreshableView().getCount() - 1) {
                    getController().loadMoreMemoryEvents(homeAlbumAdapter.getCount(), classId);
                }
            }
        });

        lv_memorys.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling collapses an expanded menu; other scroll states leave it alone.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (arc_menu.getArcLayout().isExpanded()) {
                        arc_menu.startHintViewAnimation();
                        arc_menu.getArcLayout().switchState(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The root view consumes every touch its children do not handle, so those touches stop
        // here.
        mContextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * The dialog cannot be cancelled by Back or by touching outside; it is stored in the inherited
     * mDialog field so that dismissDialog can close it later.
     */
    private void showTimeAlbumLoadinDialog() {
        TimeAlbumLoadingDialog albumLoadingDialog = new TimeAlbumLoadingDialog(context);
        albumLoadingDialog.setCancelable(false);
        albumLoadingDialog.setCanceledOnTouchOutside(false);
        albumLoadingDialog.show();
        albumLoadingDialog.setText(R.string.loading);
        mDialog = albumLoadingDialog;
    }


    @Override
    protected Class_HomeAlbumFragmentController getController() {
        // Casts the inherited controller field, so the base class must have been given a
        // Class_HomeAlbumFragmentController.
        return (Class_HomeAlbumFragmentController) controller;
    }

    /**
     * The extra is what initView reads on first creation; without it the activity closes at once.
     */
    public static Intent createIntent(Context context, String classId) {
        Intent intent = new Intent(context, Class_HomeAlbumActivity.class);
        intent.putExtra(CLASS_ID, classId);
        return intent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the id lets a re-created fragment restore it without the intent.
        outState.putString(CLASS_ID, classId);
    }

    @Override
    public void onEvent(BaseEvent event) {
        // Code 0 inserts the event at the top, 1 removes it and 2 replaces it in place. Each needs
        // a successful event whose model belongs to this classId; events for other classes are
        // ignored.
        if (event instanceof ClassMemoryEventHandlerEvent) {
            ClassMemoryEventHandlerEvent handlerEvent = (ClassMemoryEventHandlerEvent) event;
            switch (handlerEvent.eventCode) {
                case 1:
                    if (handlerEvent.isSuccess()) {
                        if (handlerEvent.getClassMemoryEventModel() != null && classId.equals(handlerEvent.getClassMemoryEventModel().getClassid())) {
                            homeAlbumAdapter.removeItem(handlerEvent.getClassMemoryEventModel());
                        }
                    }
                    break;
                case 0:
                    if (handlerEvent.isSuccess()) {
                        if (handlerEvent.getClassMemoryEventModel() != null && classId.equals(handlerEvent.getClassMemoryEventModel().getClassid())) {
                            homeAlbumAdapter.addItem(0, handlerEvent.getClassMemoryEventModel());
                        }
                    }
                    break;
                case 2:
                    if (handlerEvent.isSuccess()) {
                        if (handlerEvent.getClassMemoryEventModel() != null && classId.equals(handlerEvent.getClassMemoryEventModel().getClassid())) {
                            // indexOf depends on the model's equals; when no match is found the
                            // index is -1 and nothing changes.
                            int index = homeAlbumAdapter.getData().indexOf(handlerEvent.getClassMemoryEventModel());
                            if (index >= 0) {
                                homeAlbumAdapter.setItem(index, handlerEvent.getClassMemoryEventModel());
                            }
                        }
                    }
                    break;

            }
        }

    }

    @Override
    public void onInitUserInfo() {
        try {
            // A NullPointerException, such as when headView was never inflated because initView
            // finished early, is only logged.
            bindInfoData(headView);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onInitMemoryEvents(List<ClassMemoryEventModel> classMemoryEventModels) {
        // Null or empty results are replaced by an empty list, so the adapter never receives null.
        if (classMemoryEventModels == null || classMemoryEventModels.isEmpty()) {
            homeAlbumAdapter.setData(new ArrayList<ClassMemoryEventModel>(1));
        } else {
            homeAlbumAdapter.setData(classMemoryEventModels);
        }
    }

    @Override
    public void onLoadMoreMemoryEvents(List<ClassMemoryEventModel> classMemoryEventModels) {
        // An empty page adds nothing, but the refresh is still completed so the pull-up indicator
        // stops.
        if (classMemoryEventModels != null && !classMemoryEventModels.isEmpty()) {
            homeAlbumAdapter.addAll(classMemoryEventModels);
        }
        lv_memorys.onRefreshComplete();
    }

    @Override
    public void onSyncHistoryCompleted(boolean result) {
        lv_memorys.onRefreshComplete();
        // After a sync the list is reloaded from the start; finally closes the loading dialog even
        // if the reload throws.
        try {
            getController().initMemoryEvents(classId);
        } finally {
            dismissDialog();
        }
    }
}
