/*
 * Shows, for one notice, each recipient's read and reply state, parsed from a JSON list that the
 * launching intent carries under "userinfo". addData turns each JSON object into a
 * NoticeStatusModel, keeps the full list in noticeStatus, and hands a copy to ReplyAdapter, which
 * renders rows through ViewHolder. Typing in the search box runs MyFilter, which matches recipient
 * nicknames against noticeStatus and pushes the matches back into the same adapter. The clear
 * button empties the box and rebuilds everything from the intent again.
 */
package com.android.wellchat.ui.noticeUI;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeStatusModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class ReplyDetailActivity extends ActionBarBaseActivity {
	/**
	 * Full unfiltered list; MyFilter always reads from here, so the adapter's own list can shrink
	 * to matches without losing entries.
	 */
	private List<NoticeStatusModel> noticeStatus;
	private String selfJid;
	private ListView replyList;
	private EditText edit_search;
	private LayoutInflater mInflater;
	private ReplyAdapter adapter;
	private String detail_userinfo;
	private String noticeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_reply_details);
		getSupportActionBar().setTitle(getString(R.string.string_reply_detail));
		Button rightButton = (Button) findViewById(R.id.head_right_btn);
		rightButton.setVisibility(View.GONE);
		TextView mHeadTitle = (TextView) findViewById(R.id.head_center_tv);
		mHeadTitle.setText(R.string.string_reply_detail);

		// 输入框内容改变监听事件
		edit_search = (EditText) findViewById(R.id.et_search);
		// The watcher does nothing until addData has created an adapter, which happens only when
		// at least one recipient was parsed.
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence content, int start,
									  int before, int count) {
				if (adapter != null) {
					adapter.getFilter().filter(content);// 当编辑框改变时进行同步过滤。
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ImageButton btn_clearInput = (ImageButton) findViewById(R.id.iv_clear);
		btn_clearInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (edit_search != null) {
					// Clearing the text also fires onTextChanged with an empty constraint, which
					// restores the full list; addData then rebuilds it from the intent and
					// installs a fresh adapter anyway.
					edit_search.setText("");
				}
				addData();
			}
		});
		mInflater = this.getLayoutInflater();

		replyList = (ListView) findViewById(R.id.reply_list);
		selfJid = StringUtils.parseName(AccountManager.getInstance()
				.getSelfJID());
		// Must run after replyList and mInflater are assigned, since addData sets the adapter on
		// replyList and getView inflates rows through mInflater.
		addData();

	}

	// 给每一个item对眼添加数据
	private void addData() {
		// Re-read on every call, so the clear button always rebuilds from the same intent data;
		// getExtras assumes the activity was started with extras.
		detail_userinfo = getIntent().getExtras().getString("userinfo");
		List<NoticeStatusModel> noticeStatusModelList = new ArrayList<NoticeStatusModel>();
		if (!TextUtils.isEmpty(detail_userinfo)) {

			Gson gsonone = new Gson();
			// Gson with the raw List.class yields maps whose numeric values come back as Double,
			// so numeric fields are read below through String.valueOf and parseDouble.
			List<Map<String, String>> userinfoList = gsonone.fromJson(
					detail_userinfo, List.class);
			for (int i = 0; userinfoList != null && i < userinfoList.size(); i++) {
				Map<String, String> userinfo = userinfoList.get(i);
				NoticeStatusModel model = new NoticeStatusModel();
				model.setToName(userinfo.get("nickname"));
				// E.g. readflag 1 arrives as 1.0, String.valueOf gives "1.0", and parseDouble
				// gives 1.0, which equals 1.
				Double rf = Double
						.parseDouble((String.valueOf(userinfo.get("readflag"))));
				// The read time is stored only when readflag is 1, but the read state below
				// depends on readtime alone, so a row can count as read with no stored time.
				if (1 == rf) {
					model.setReadTime(userinfo.get("readtime"));
				}
				// isRead and isReply hold only "true" or the empty string, and getView compares
				// against exactly these values.
				if (TextUtils.isEmpty(userinfo.get("readtime"))) {
					model.setIsRead("");
				} else {
					model.setIsRead("true");
				}
				if (TextUtils.isEmpty(userinfo.get("replytime"))) {
					model.setIsReply("");
				} else {
					model.setIsReply("true");
					// 需要对回复模式判断
					final String replymodel = String.valueOf(userinfo
							.get("replymodel"));
					final Double msg_reply_model = Double
							.parseDouble(replymodel);
					// Any mode other than 0 or 1 collapses to "2"; e.g. 3.0 gives "2".
					if (msg_reply_model == 0) {
						model.setReplyMode("0");
					} else if (msg_reply_model == 1) {
						model.setReplyMode("1");
					} else {
						model.setReplyMode("2");
					}
				}
				// Stored even when empty, so getView's check against "" decides whether a reply
				// time is shown.
				model.setReplyTime(userinfo.get("replytime"));
				if (!TextUtils.isEmpty(userinfo.get("comment"))) {
					model.setReplyContent(userinfo.get("comment"));
				}
				noticeStatusModelList.add(model);
			}

		}
		// With no parsed recipients, neither noticeStatus nor the list's adapter is touched.
		if (noticeStatusModelList != null && noticeStatusModelList.size() > 0) {
			// A new list each time, so MyFilter never reads a list that the adapter is also
			// holding.
			noticeStatus = new ArrayList<NoticeStatusModel>();
			noticeStatus.addAll(noticeStatusModelList);
			adapter = new ReplyAdapter();
			adapter.setData(noticeStatus);
			replyList.setAdapter(adapter);
		}
	}

	/**
	 * Caches a row's views in the convertView tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {

		TextView members;
		TextView read_content;
		TextView read_time;
		TextView replyContent;
		TextView reply_time;
		TextView reply_info;
	}

	private class ReplyAdapter extends BaseAdapter implements Filterable {

		/**
		 * The adapter's own copy; setData replaces its contents rather than the reference, so no
		 * list passed in, noticeStatus included, is changed by the adapter.
		 */
		private List<NoticeStatusModel> adapterList = new ArrayList<NoticeStatusModel>();

		private void setData(List<NoticeStatusModel> adapterList) {
			this.adapterList.clear();
			this.adapterList.addAll(adapterList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return adapterList == null ? 0 : adapterList.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterList == null ? null : adapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the model's hashCode, not its position.
			return (adapterList == null ? -1 : adapterList.get(position)
					.hashCode());
		}

		private MyFilter myFilter;

		@Override
		public Filter getFilter() {
			// One filter instance is created lazily and reused for every keystroke.
			if (myFilter == null) {
				myFilter = new MyFilter();
			}
			return myFilter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.notice_reply_details_row, null);
				viewHolder.members = (TextView) convertView
						.findViewById(R.id.members);
				viewHolder.read_content = (TextView) convertView
						.findViewById(R.id.read_content);
				viewHolder.read_time = (TextView) convertView
						.findViewById(R.id.read_time);
				viewHolder.reply_info = (TextView) convertView
						.findViewById(R.id.reply_info);
				viewHolder.replyContent = (TextView) convertView
						.findViewById(R.id.reply_content);
				viewHolder.reply_time = (TextView) convertView
						.findViewById(R.id.reply_time);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final NoticeStatusModel mNoticeStatusModel = adapterList
					.get(position);
			viewHolder.members.setText(mNoticeStatusModel.getToName());
			// The read check ignores case while the reply check below matches exactly; both fields
			// only ever hold "true" or "".
			if (!"true".equalsIgnoreCase(mNoticeStatusModel.getIsRead())) {
				viewHolder.read_content.setText(getString(R.string.not_read));
				viewHolder.read_time.setText("");
			} else {
				viewHolder.read_content.setText(getString(R.string.has_read));
				// getShowTime is wrapped so that a time it throws on is only logged and the row is
				// still returned.
				try {
					if (!"".equals(mNoticeStatusModel.getReadTime())) {
						viewHolder.read_time.setText(ZHGUtils
								.getShowTime(mNoticeStatusModel.getReadTime()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!"true".equals(mNoticeStatusModel.getIsReply())) {
				viewHolder.replyContent
						.setText(getString(R.string.not_reply));
				viewHolder.reply_time.setText("");

			} else {
				// The reply cell shows getYNEL's label for the reply mode; e.g. mode "1" shows
				// "NO".
				viewHolder.replyContent.setText(getYNEL(mNoticeStatusModel
						.getReplyMode()));
				try {
					if (!"".equals(mNoticeStatusModel.getReplyTime())) {
						viewHolder.reply_time
								.setText(ZHGUtils.getShowTime(mNoticeStatusModel
										.getReplyTime()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A recipient who replied but has no read state is still shown as read, with the
				// reply time used as the read time.
				if (!"true".equalsIgnoreCase(mNoticeStatusModel.getIsRead())) {
					viewHolder.read_content.setText(getString(R.string.has_read));
					if (!"".equals(mNoticeStatusModel.getReplyTime())) {
						viewHolder.read_time
								.setText(ZHGUtils.getShowTime(mNoticeStatusModel
										.getReplyTime()));
					}
				}
			}

			// The comment line is hidden when there is no reply text, so a recycled row never
			// keeps an earlier row's comment.
			if (mNoticeStatusModel.getReplyContent() != null
					&& !"".equals(mNoticeStatusModel.getReplyContent())) {
				viewHolder.reply_info.setVisibility(View.VISIBLE);
				viewHolder.reply_info.setText(mNoticeStatusModel
						.getReplyContent());
			} else {
				viewHolder.reply_info.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * As with android.widget.Filter, performFiltering runs off the UI thread and publishResults
	 * runs on it.
	 */
	private class MyFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// Blank or whitespace-only text restores the full list.
			if (constraint == null
					|| TextUtils.isEmpty(constraint.toString().trim())) {
				results.values = noticeStatus;
				results.count = noticeStatus.size();
			} else {
				List<NoticeStatusModel> filterResult = new ArrayList<NoticeStatusModel>();
				for (int i = 0; i < noticeStatus.size(); i++) {
					// Case-insensitive substring match on the nickname; e.g. "li" matches "Li
					// Ming" but not "Wang".
					if (noticeStatus.get(i).getToName().toLowerCase()
							.contains(constraint.toString().trim().toLowerCase())) {
						filterResult.add(noticeStatus.get(i));
					}
				}
				results.values = filterResult;
				results.count = filterResult.size();

			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
			List<NoticeStatusModel> rs = (List<NoticeStatusModel>) results.values;
			// Feeds the results into the shared adapter; setData copies them and refreshes the
			// list.
			adapter.setData(rs);
		}
	}

	/**
	 * Maps a reply mode to its shown label: "0" gives "YES", "1" gives "NO", and anything else,
	 * null included, gives "ELSE".
	 */
	private String getYNEL(String flag) {
		String showStr = "";
		if ("0".equals(flag)) {
			showStr = "YES";
		} else if ("1".equals(flag)) {
			showStr = "NO";
		} else {
			showStr = "ELSE";
		}
		return showStr;
	}

}
