package com.android.wellchat.ui.mainUI;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockFragment;
import com.android.wellchat.ui.loader.ClientNoticeLoader;
import com.android.wellchat.ui.loader.FrameworkLoaderBridge;
import com.android.wellchat.ui.loader.LinkedManLoader;
import com.android.wellchat.ui.loader.SystemNoticeLoader;
import com.obtelor.android.project.readKids.db.model.LinkedContacts;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯tab下的fragment，对应多个选项卡显示cell
 * 
 */
public class ChatFragment extends BaseSherlockFragment implements LoaderManager.LoaderCallbacks {
	private View rootView;
	private ViewPager mViewPager;
	private ChatFragmentAdapter fragmentAdapter;
	private TitlePageIndicator mPageIndicator;

	// 需要显示new 标志的loader id 列表
	private List<Boolean> needShowSign;
	private final int loaderid_linkman = 0;
	private final int loaderid_systemnotice = 1;
	private final int loaderid_clientnotice = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentActivity ac = getActivity();
		fragmentAdapter = new ChatFragmentAdapter(ac, getChildFragmentManager());
		needShowSign = new ArrayList<Boolean>(3);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LZL.e("*** onCreateView *****");
		rootView = inflater.inflate(R.layout.ac_main_fg_chat, container, false);
		initViewPager();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		needShowSign.clear();
		needShowSign.add(loaderid_linkman, false);
		needShowSign.add(loaderid_systemnotice, false);
		needShowSign.add(loaderid_clientnotice, false);

		getLoaderManager().restartLoader(0, null, this);// 显示新信息标志
		getLoaderManager().restartLoader(1, null, this);
		getLoaderManager().restartLoader(2, null, this);
	}

	private void initViewPager() {
		mViewPager = (ViewPager) rootView.findViewById(R.id.tab1ViewPager);
		mViewPager.setAdapter(fragmentAdapter);
		fragmentAdapter.notifyDataSetChanged();

		TitlePageIndicator indicator = (TitlePageIndicator) rootView
				.findViewById(R.id.title_indicator);
		mPageIndicator = indicator;
		indicator.setViewPager(mViewPager);
		final float density = getResources().getDisplayMetrics().density;

		indicator.setBackgroundColor(getResources().getColor(R.color.theme_bg_tabbar));
		indicator.setFooterColor(getResources().getColor(R.color.theme_divider));// 控件底部显示的颜色
		indicator.setFooterLineHeight(1 * density);
		indicator.setFooterIndicatorHeight(3 * density);
		indicator
				.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
		indicator.setTextColor(getResources().getColor(R.color.theme_textcolor_light));
		indicator.setSelectedColor(getResources().getColor(android.R.color.white));// 字体选中的颜色
		indicator.setSelectedBold(true);
		indicator.setCurrentItem(1);// 默认选中通知页
	}

	@Override
	public Loader onCreateLoader(int loaderId, Bundle args) {
		if (loaderId == loaderid_linkman) {
			return new FrameworkLoaderBridge(new LinkedManLoader(getActivity()));
		} else if (loaderId == loaderid_systemnotice) {
			return new FrameworkLoaderBridge(new SystemNoticeLoader(getActivity()));
		}
		return new FrameworkLoaderBridge(new ClientNoticeLoader(getActivity()));
	}

	@Override
	public void onLoadFinished(Loader loader, Object obj) {
		if (loader.getId() == loaderid_linkman) {// 关联人
			List<LinkedContacts> data = (List<LinkedContacts>) obj;
			for (LinkedContacts contact : data) {
				if (contact.getUnReadCount() > 0) {
					needShowSign.remove(loaderid_linkman);
					needShowSign.add(loaderid_linkman, true);
					break;
				}
			}
		} else if (loader.getId() == loaderid_systemnotice) {// 系统通知
			List<NoticeModel> data = (List<NoticeModel>) obj;
			for (NoticeModel notice : data) {
				if ("".equals(notice.getIsRead())) {
					needShowSign.remove(loaderid_systemnotice);
					needShowSign.add(loaderid_systemnotice, true);
					break;
				}
			}
		} else if (loader.getId() == loaderid_clientnotice) {// 网站消息
			// HashMap<"RCV" ,List<NoticeModel>>
			HashMap<String, List<NoticeModel>> rcvs = (HashMap<String, List<NoticeModel>>) obj;
			List<NoticeModel> data = rcvs.get("RCV");

			for (NoticeModel rcv : data) {
				if ("".equals(rcv.getSelfRRStatus())) {
					needShowSign.remove(loaderid_clientnotice);
					needShowSign.add(loaderid_clientnotice, true);
					break;
				}
			}
		}
		if (mPageIndicator != null) {
			mPageIndicator.setNeedShowNewSign(needShowSign);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	/*
	 * 外部调用此方法以控制选中的cell
	 */
	public void setSelectItem(int item) {
		if (mPageIndicator != null) {
			mPageIndicator.setCurrentItem(item);
		}
	}
}
