/*
 * Renders the nodes of a tree list as rows with a name and an optional arrow, and decides what a
 * tap does. For a parent node that has direct children, the row shows an arrow that opens
 * TreeChildsActivity for that node. Tapping a parent row queries the database for parent-type
 * nodes owned by the current account whose parent id is this node. If none are found, the child
 * activity opens; otherwise the base class handles the tap. The tree name given to the constructor
 * is passed into every activity intent.
 */
package com.android.wellchat.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.activity.TreeChildsActivity;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;

import java.util.List;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

/**
 * 树视图的适配器.
 * 
 */
public class TreeViewAdapter extends AbstractTreeViewAdapter<TreeModel> {

    /**
     * Forwarded unchanged into each TreeChildsActivity intent.
     */
    private String treeName;	//部落树名称.
    private Context mContext;

    public TreeViewAdapter(Activity context, String treeName, TreeStateManager<TreeModel> treeStateManager,
                           int numberOfLevels) {
        super(context, treeStateManager, numberOfLevels);
        this.treeName = treeName;
        this.mContext = context;	
    }	
    
    @Override
    public View getNewChildView(int position, TreeNodeInfo<TreeModel> nodeInfo) {
    	LZL.v("getNewChildView");
		View viewLayout = LayoutInflater.from(mContext).inflate(
				R.layout.base_listview_item_arrows, null);
		// A fresh row is inflated, then filled by the same binding path used for recycled rows.
		return updateView(viewLayout, nodeInfo, position);
    }

    /**
     * Every node gets its name set here. Only nodes whose isparent is exactly "true" may show
     * the arrow; for other nodes it is hidden.
     */
    @Override
    public View updateView(View view, TreeNodeInfo<TreeModel> nodeInfo, int position) {
		final TreeModel gtm = nodeInfo.getId();
		final String nodeName = gtm.getNodename();
		// The background is cleared on every bind, so a recycled row does not keep an earlier one.
		view.findViewById(R.id.base_listview_layout).setBackgroundResource(0);
		TextView tv_nodeName = (TextView) view
				.findViewById(R.id.base_listview_item_line_one);
		ImageView iv_childTree = (ImageView) view.findViewById(R.id.arrow);
		// Tree rows never show the avatar.
		view.findViewById(R.id.view_avatar).setVisibility(View.GONE);
    	
    	tv_nodeName.setText(nodeName);
    	// 只有部落才需要处理孩子节点.
    	if("true".equals(gtm.getIsparent())) {
    		
    		// 判断是否有子节点，如果有，则显示子节点箭头图标，如果没有则不显示图标. 
    		final List<TreeModel> directChildren = gtm.getDirectChildren();
    		// A parent node with an empty direct-children list gets no arrow.
    		if(directChildren.size() == 0 ) {
    			iv_childTree.setVisibility(View.GONE);
    		} else {
    			// The click listener is only set while the arrow is visible; a recycled row that
    			// hides the arrow keeps its old listener but cannot be tapped.
    			iv_childTree.setVisibility(View.VISIBLE);
    			
    			// 设置点击查看部落子节点树.
    			iv_childTree.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					Intent it = TreeChildsActivity.createIntent(mContext, 
    							treeName, gtm.getNodeid(), nodeName);
    					mContext.startActivity(it);
    				}
    			});
    		}
    	} else {
    		// Non-parent nodes never show the arrow.
    		iv_childTree.setVisibility(View.GONE);
    	}
    	
        return view;
    }


	@Override
    public long getItemId(int position) {
        // The row id is the list position, not a node id.
        return position;
    }
    
    @Override
	public void handleItemClick(View view, Object id, int position) {
    	// The tree passes the node model itself as the item id.
    	final TreeModel node = (TreeModel)id;
    	if("true".equals(node.getIsparent())) {
            // 首先获取该节点的直接父节点，如果有表明遍历的不是根节点，需要继续展开，
            // 否则就跳转到子节点.
            List<TreeModel> directFatherNodes = TreeModelDaoImpl.query(
            		new Property[]{TreeModelDao.Properties.OwnerJID, TreeModelDao.Properties.Isparent,
            		TreeModelDao.Properties.Parentnodeid},
                    new String[]{AccountManager.getInstance().getSelfJID(), "true", node.getNodeid()});
            // With no parent-type children, the tap opens the child-tree activity; otherwise the
            // base class handles it in place. Taps on non-parent nodes do nothing.
            if(directFatherNodes.size() == 0) {
            	Intent it = TreeChildsActivity.createIntent(mContext, 
            			treeName, node.getNodeid(), node.getNodename());
            	mContext.startActivity(it);
            } else {
                super.handleItemClick(view, id, position);
            }
    	}
    }

}
