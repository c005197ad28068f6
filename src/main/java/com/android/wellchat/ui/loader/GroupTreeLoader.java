/*
 * Loads the group tree shown beside the class group. It fetches all parent nodes, then gives each
 * one, as direct children, the account's non-parent nodes whose parent node id equals that
 * parent's node id. initObserver registers a GroupTreeObserver so a tree-changed broadcast marks
 * the content as changed, and releaseObserver unregisters it.
 */
package com.android.wellchat.ui.loader;

import android.content.Context;

import com.android.lzdevstructrue.mLoader.LZLoader;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.tree.TreeDBOperation;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;

import java.util.List;

/**
 * Description: 班级群右边的树状结构的的Loader
 *
 */
public class GroupTreeLoader extends LZLoader<List<TreeModel>> {
	public final static int ID = GroupTreeLoader.class.hashCode();

	private GroupTreeObserver observer;

	public GroupTreeLoader(Context context) {
		super(context);
	}

	@Override
	public void initObserver() {
		try {
			if (observer == null) {
				observer = new GroupTreeObserver(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void releaseObserver() {
		try {
			if (observer != null) {
				this.getContext().unregisterReceiver(observer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<TreeModel> loadInBackground() {
		List<TreeModel> treeModels = TreeDBOperation.getAllFatherNodes();
		// 根据父节点查询子节点
		for (TreeModel treeModel : treeModels) {
			// One query runs per parent node. Because only rows with Isparent "false" are fetched,
			// a parent nested under another parent is never attached as its child.
			List<TreeModel> childTreeModels = TreeModelDaoImpl.query(
					new Property[] { TreeModelDao.Properties.OwnerJID,
							TreeModelDao.Properties.Isparent,
							TreeModelDao.Properties.Parentnodeid },
					new String[] { AccountManager.getInstance().getSelfJID(),
							"false", treeModel.getNodeid() });
			treeModel.setDirectChildren(childTreeModels);
		}

		return treeModels;
	}

}
