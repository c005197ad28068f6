/*
 * Loads the account's non-parent tree nodes, which are the actual contacts, for the one-to-one
 * chat list, keeping one node per node name. A GroupTreeObserver is created when loading starts
 * and unregistered on reset. While it is registered, a tree-changed broadcast marks this loader's
 * content as changed, which reloads a started loader.
 */
package com.android.wellchat.ui.loader;

import android.content.Context;
import android.os.SystemClock;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.android.lzdevstructrue.ui.AsyncLoader;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description:朋友列表LOADER(用户去异步查询所有的朋友)
 * 
 */
public class FriendsListLoader extends AsyncLoader<List<TreeModel>> {
	public final static int ID = FriendsListLoader.class.hashCode();
	private GroupTreeObserver observer;

	public FriendsListLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		try {
			// onStartLoading can run more than once, and this guard keeps repeat starts from
			// registering a second receiver.
			if (observer == null) {
				observer = new GroupTreeObserver(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected List<TreeModel> loadData() throws Exception {
		long startTime = SystemClock.uptimeMillis();
		// 取出所有的非父节点的数据,因为父节点都是树状结构的信息，而真正的联系人都是子节点,所以取自节点进行单聊列表的初始化
		List<TreeModel> listModels = TreeModelDaoImpl.queryByPyCode(
				new Property[] { TreeModelDao.Properties.OwnerJID,
						TreeModelDao.Properties.Isparent },
				new String[] { AccountManager.getInstance().getSelfJID(),
						"false" });
		// 去掉所有的相同的联系人
		LinkedHashMap<String, TreeModel> listModelMap = new LinkedHashMap<String, TreeModel>();
		int size = listModels.size();
		for (int i = 0; i < size; i++) {
			TreeModel model = listModels.get(i);
			String nodeName = model.getNodename();
			// A later node with the same name replaces the earlier value but keeps the earlier
			// position. For example, names A(1), B, A(2) give the list A(2), B.
			listModelMap.put(nodeName, model);
		}
		// 取出去掉相同的不能重复的联系人
		ArrayList<TreeModel> modelList = new ArrayList<TreeModel>();
		modelList.addAll(listModelMap.values());

		// The elapsed time is only written to the log and does not affect the result.
		long midTime = SystemClock.uptimeMillis() - startTime;
		LZL.i("耗时:" + midTime);
		return modelList;
	}

	@Override
	protected void onReset() {
		super.onReset();
		try {
			if (observer != null) {
				this.getContext().unregisterReceiver(observer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
