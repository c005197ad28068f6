package com.android.wellchat.ui.mainUI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.wellchat.R;
import com.android.wellchat.UIApplication;
import com.android.wellchat.ui.ActionBarBaseActivity;

/**
 * 基本fragment，动态显示fragment，以实现直接跳转fragment页面的功能
 * 
 */
public class BaseMainFragment extends ActionBarBaseActivity {
	private MenuListener menuListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_common_fragment);

		try {
			String fragmentName = getIntent().getStringExtra("fragmentName");
			String title = getIntent().getStringExtra("title");
			Bundle extras = getIntent().getExtras();

			getSupportActionBar().setTitle(title);

			Fragment fragment = (Fragment) Class.forName(fragmentName)
					.newInstance();
			if (extras != null) {
				fragment.setArguments(extras);
			}
			FragmentTransaction t = getSupportFragmentManager()
					.beginTransaction();
			t.replace(R.id.ll_fragment, fragment);

			t.commit();

			if (fragment instanceof MenuListener) {// 以实现动态控制Actionbar菜单的功能
				menuListener = (MenuListener) fragment;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 在Intent里带上要显示的fragment参数，进行跳转
	 */
	public static Intent createIntent(String fragmentName, String title) {
		Intent it = new Intent(UIApplication.getAppContext(),
				BaseMainFragment.class);
		it.putExtra("fragmentName", fragmentName);
		it.putExtra("title", title);
		return it;
	}

	/*
	 * 带Bundle参数，进行跳转
	 */
	public static Intent createIntent(String fragmentName, String title, Bundle b) {
		Intent it = new Intent(UIApplication.getAppContext(),
				BaseMainFragment.class);
		it.putExtra("fragmentName", fragmentName);
		it.putExtra("title", title);
		it.putExtras(b);
		return it;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (menuListener != null) {
			menuListener.onMCreateOptionsMenu(menu);
			return true;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (menuListener != null) {
			menuListener.onMOptionsItemSelected(item);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
