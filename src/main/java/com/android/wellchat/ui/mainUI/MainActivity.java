package com.android.wellchat.ui.mainUI;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.wellchat.R;
import com.android.wellchat.ui.activity.ChatNotificationActivity;
import com.android.wellchat.ui.activity.HomeworkNotificationActivity;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.ui.activity.CreateVoteActivity;
import com.braratia.votesdk.utils.AppFileDirManager;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.db.OfficeNoticeQuery;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.event.MessageRefreshEvent;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.ui.BaitaiBaseActivity;

import de.greenrobot.dao.Property;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主界面: a title bar, the tab fragments of ui/mainUI above a tab bar, and the two side menus
 * (MainMenuLeftFragment on the left, the frequent contacts of MainMenuRightFragment on the right).
 * The chat tab shows the number of unread chat messages, refreshed on every MessageRefreshEvent;
 * the information tab shows a mark from a new-boards broadcast until Constant.AC_BOARDS_TAGCLEAR.
 * The int extra "indexPosition" picks the tab, also when the running screen is brought back.
 * The title bar's "new" button leads to the notice and homework overviews (and creating a vote).
 */
public class MainActivity extends BaitaiBaseActivity implements TabChangeListener {

	public static final String INDEX_POSITION = "indexPosition";

	public static final int TAB_CHAT = 0;
	public static final int TAB_CONTACTS = 1;
	public static final int TAB_INFORMATION = 2;
	public static final int TAB_STUDY = 3;
	public static final int TAB_FIND = 4;
	public static final int TAB_MINE = 5;

	/** Page of ChatFragment that lists the recent conversations. */
	private static final int CHAT_PAGE_LINKEDMAN = 0;

	private static final String STATE_CURRENT_TAB = "currentTab";

	/** Tab views, fragments, titles and icons, all by tab index. */
	private static final int[] TAB_VIEW_IDS = { R.id.tab_chat, R.id.tab_contacts, R.id.tab_information,
			R.id.tab_study, R.id.tab_find, R.id.tab_mine };
	private static final Class<?>[] TAB_FRAGMENTS = { ChatFragment.class, ContactsFragment.class,
			InformationFragment.class, StudyFragment.class, FindFragment.class, MineFragment.class };
	private static final int[] TAB_TITLES = { R.string.ac_main_tab1, R.string.ac_main_tab2,
			R.string.ac_main_tab3, R.string.ac_main_tab42, R.string.ac_main_tab5, R.string.ac_main_tab6 };
	private static final int[] TAB_ICONS = { R.drawable.icon_tab_chat, R.drawable.icon_tab_contacts,
			R.drawable.icon_tab_information, R.drawable.icon_tab_study, R.drawable.icon_tab_find,
			R.drawable.icon_tab_mine };

	private DrawerLayout drawerLayout;
	private TextView tv_title;
	private final View[] tabViews = new View[TAB_VIEW_IDS.length];
	private int currentTab = -1;

	private final BroadcastReceiver boardsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.AC_NEW_BOARDS.equals(intent.getAction())) {
				setBadge(TAB_INFORMATION, "");
			} else if (Constant.AC_BOARDS_TAGCLEAR.equals(intent.getAction())) {
				setBadge(TAB_INFORMATION, null);
			}
		}
	};

	/**
	 * Opens the main screen, or brings the running one back, on the tab given as a number. An index
	 * that is no tab (e.g. "-1") keeps the tab shown.
	 */
	public static Intent createIntent(Context context, String index) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(INDEX_POSITION, Integer.parseInt(index));
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.btn_menu_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.LEFT);
			}
		});
		findViewById(R.id.btn_menu_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
		findViewById(R.id.btn_main_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNewItems();
			}
		});

		for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
			final int index = i;
			tabViews[i] = findViewById(TAB_VIEW_IDS[i]);
			TextView tv_tab = (TextView) tabViews[i].findViewById(R.id.tv_tab);
			tv_tab.setText(TAB_TITLES[i]);
			tv_tab.setCompoundDrawablesWithIntrinsicBounds(0, TAB_ICONS[i], 0, 0);
			tabViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeTab(index, false);
				}
			});
		}

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_menu_left, new MainMenuLeftFragment())
					.replace(R.id.fl_menu_right, new MainMenuRightFragment())
					.commit();
			changeTab(TAB_CHAT, false);
			showIndex(getIntent());
		} else {
			changeTab(savedInstanceState.getInt(STATE_CURRENT_TAB, TAB_CHAT), false);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.AC_NEW_BOARDS);
		filter.addAction(Constant.AC_BOARDS_TAGCLEAR);
		registerReceiver(boardsReceiver, filter);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showIndex(intent);
	}

	/**
	 * Shows the tab named by the "indexPosition" extra. The chat tab then opens on its recent
	 * conversations, where the chat notification leads.
	 */
	private void showIndex(Intent intent) {
		int index = intent.getIntExtra(INDEX_POSITION, -1);
		if (index < 0 || index >= TAB_FRAGMENTS.length) {
			return;
		}
		drawerLayout.closeDrawers();
		changeTab(index, false);
		if (index == TAB_CHAT) {
			final ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager()
					.findFragmentByTag(tabTag(TAB_CHAT));
			// Posted, so the pager exists by the time the page is chosen.
			findViewById(R.id.fl_main_content).post(new Runnable() {
				@Override
				public void run() {
					chatFragment.setSelectItem(CHAT_PAGE_LINKEDMAN);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateChatBadge();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_CURRENT_TAB, currentTab);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		unregisterReceiver(boardsReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(Gravity.LEFT) || drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows the fragment of tab index, keeping the others (hidden) with their state.
	 * 
	 * @param isSame true when the side menu of this screen asks for the tab; the menu is closed
	 */
	@Override
	public void changeTab(int index, boolean isSame) {
		if (isSame) {
			drawerLayout.closeDrawers();
		}
		if (index < 0 || index >= TAB_FRAGMENTS.length) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
			Fragment fragment = fm.findFragmentByTag(tabTag(i));
			if (i == index) {
				if (fragment == null) {
					ft.add(R.id.fl_main_content, Fragment.instantiate(this, TAB_FRAGMENTS[i].getName()),
							tabTag(i));
				} else {
					ft.show(fragment);
				}
			} else if (fragment != null) {
				ft.hide(fragment);
			}
			tabViews[i].setSelected(i == index);
		}
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		currentTab = index;
		tv_title.setText(TAB_TITLES[index]);
	}

	/**
	 * The notice and homework overviews, whose own "new" items send them; an account that may send
	 * notices may also create a vote, whose recipients are picked from the same tree.
	 */
	private void showNewItems() {
		List<String> items = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.main_new_items)));
		if (SharePreferenceParamsManager.getInstance().hasRootSendNotice()) {
			items.add(getString(R.string.create_newvote));
		}
		new AlertDialog.Builder(this).setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					startActivity(new Intent(MainActivity.this, ChatNotificationActivity.class));
				} else if (which == 1) {
					startActivity(new Intent(MainActivity.this, HomeworkNotificationActivity.class));
				} else {
					// As the left menu's vote row does.
					VoteSDK.getInstance().setDataConfiguration(FindFragment.createDataConfiguration());
					AppFileDirManager.destory();
					startActivity(new Intent(MainActivity.this, CreateVoteActivity.class));
				}
			}
		}).show();
	}

	private static String tabTag(int index) {
		return "main_tab_" + index;
	}

	/** Every message event (new, read, deleted) recounts the unread chat messages and notices. */
	public void onEventMainThread(MessageRefreshEvent event) {
		updateChatBadge();
	}

	/**
	 * Received messages to this account that no open chat has counted as read yet, and the received
	 * class and office notices not yet read.
	 */
	private void updateChatBadge() {
		int unread = MessageModelDaoImpl.query(
				new Property[] { MessageModelDao.Properties.SendOrRcv, MessageModelDao.Properties.ToJID,
						MessageModelDao.Properties.UnReadStatisticsFlag },
				new String[] { "0", AccountManager.getInstance().getSelfJID(), "0" }).size()
				+ new NoticeMsgDB(this, null).getUnreadCount() + new OfficeNoticeQuery(this, null).getUnreadCount();
		setBadge(TAB_CHAT, unread > 0 ? (unread > 99 ? "99+" : String.valueOf(unread)) : null);
	}

	/** text null hides the badge; "" shows a bare mark. */
	private void setBadge(int tab, String text) {
		TextView tv_badge = (TextView) tabViews[tab].findViewById(R.id.tv_badge);
		tv_badge.setText(text);
		tv_badge.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}
}
