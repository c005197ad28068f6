/*
 * Shows a list of fifteen school subjects, each an icon with a label, and returns the tapped
 * subject's label to the caller as the "SUBJECT" result extra, then closes. The two parallel
 * arrays are zipped into maps that a SimpleAdapter binds to the item layout's image and text
 * views. createIntent only builds the launch intent; the returned result reaches only a caller
 * that started the screen for a result.
 */
package com.android.wellchat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择作业科目
 **/
public class HomeworkSendToTreeActivity extends ActionBarBaseActivity {
	private ListView subjectLv;
	private ArrayList<HashMap<String, Object>> listItem;
	private SimpleAdapter mSimpleAdapter;
	
	/**
	 * subjectIv and subjectTv are parallel: entry i of one belongs with entry i of the other, so
	 * both must keep the same length and order. The build loop runs over subjectIv's length, so a
	 * shorter subjectTv would throw ArrayIndexOutOfBoundsException.
	 */
	private int[] subjectIv = new int[] {R.drawable.homework_biological, R.drawable.homework_chemical,
			R.drawable.homework_chinese, R.drawable.homework_english, R.drawable.homework_geographic,
			R.drawable.homework_handicraft, R.drawable.homework_history, R.drawable.homework_math,
			R.drawable.homework_music, R.drawable.homework_natural, R.drawable.homework_painting,
			R.drawable.homework_physical, R.drawable.homework_political, R.drawable.homework_science,
			R.drawable.homework_sports};
	private String[] subjectTv = new String[] {"生物", "化学", "语文", "英语", "地理", "手工", "历史", "数学",
			"音乐", "自然", "绘画", "物理", "政治", "科学", "体育"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_subject_select);
		subjectLv = (ListView) findViewById(R.id.subject_lv);
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < subjectIv.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", subjectIv[i]);
			map.put("ItemText", subjectTv[i]);
			listItem.add(map);
		}
		mSimpleAdapter = new SimpleAdapter(this, listItem,
				R.layout.homework_subject_select_item, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.subject_iv, R.id.subject_tv });
		subjectLv.setAdapter(mSimpleAdapter);
		subjectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// position indexes subjectTv directly, which works because listItem was built in
				// array order with nothing ahead of it; for example, tapping the third row returns
				// "语文".
				intent.putExtra("SUBJECT", subjectTv[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	public static Intent createIntent(Context cxt) {

		Intent it = new Intent(cxt, HomeworkSendToTreeActivity.class);


		return it;
	}
}
