/*
 * Tree-view adapter for the group tree, where each row shows a node name and may show an arrow
 * that opens the child-management screen for that node. updateView decides whether the arrow
 * appears from the node's isparent value, its direct children and, for managing teachers, the
 * node's level. handleItemClick acts only on parent nodes. It queries the local database for
 * parent-type nodes owned by the current account whose parent is the clicked node. If there are
 * none and the user is not a managing teacher, it opens the child screen; otherwise the base class
 * handles the click.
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
import com.android.wellchat.ui.activity.GroupChildManagerTeacherActivity;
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
 * 显示一般节点的Adapter
 */
public class GroupManagerAdapter extends AbstractTreeViewAdapter<TreeModel> {
    private Context mContext = null;
    /**
     * Changes both the arrow rule in updateView and the click rule in handleItemClick.
     */
    private boolean isManagerTeacher;//是否管理老师

    public GroupManagerAdapter(Activity context, TreeStateManager<TreeModel> manager, int numberOfLevels, boolean isManagerTeacher)
    {
        super(context, manager, numberOfLevels);
        mContext = context;
        this.isManagerTeacher = isManagerTeacher;
    }

    @Override
    public View getNewChildView(final int position,TreeNodeInfo<TreeModel> treeNodeInfo) {

        LZL.v("getNewChildView");
        // New rows are bound by updateView, the same method used for recycled rows, so both are
        // set up the same way.
        View viewLayout = LayoutInflater.from(mContext).inflate(R.layout.base_listview_item_arrows, null);
        return updateView(viewLayout, treeNodeInfo, position);
    }

    @Override
    public View updateView(View view, TreeNodeInfo<TreeModel> treeNodeInfo, int position) {
        //有箭头的布局，先把背景置空
        view.findViewById(R.id.base_listview_layout).setBackgroundResource(0);
        //设置标签
        final TextView tv_nodeName = (TextView) view.findViewById(R.id.base_listview_item_line_one);
        final TreeModel gtm = treeNodeInfo.getId();
        final String nodeName = gtm.getNodename();
        //获得右箭头控件
        ImageView iv_childTree = (ImageView) view.findViewById(R.id.arrow);
        //不显示图片
        view.findViewById(R.id.view_avatar).setVisibility(View.GONE);

        // isparent is stored as the string "true". Every node gets its label; only such nodes can
        // show an arrow.
        tv_nodeName.setText(nodeName);
        if("true".equals(gtm.getIsparent()))
        {

            List<TreeModel> directChildren = gtm.getDirectChildren();
            // A parent node with no direct children shows no arrow.
            if(directChildren.size() == 0){
                iv_childTree.setVisibility(View.GONE);
            }else{
                // For a managing teacher, the arrow is hidden when the zero-based level plus one
                // equals the base adapter's view type count. For example, with a count of 3, a
                // node at level 2 has no arrow.
                if(isManagerTeacher && treeNodeInfo.getLevel() + 1 == getViewTypeCount()){
                    iv_childTree.setVisibility(View.GONE);
                }else{
                    iv_childTree.setVisibility(View.VISIBLE);
                    iv_childTree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转到下一层

                            Intent it = GroupChildManagerTeacherActivity.createIntent(mContext, gtm.getNodeid(), nodeName);
                            mContext.startActivity(it);
                        }
                    });
                }
            }
        } else {
            iv_childTree.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    /**
     * 点击标签，相应行动
     */
    @Override
    public void handleItemClick(View view, Object id, int position) {
        TreeModel node = (TreeModel) id;
        if ("true".equals(node.getIsparent())) {
            // Matches owner JID against the current account, isparent against "true", and parent
            // node id against the clicked node. A non-empty result means the node has child groups
            // of its own.
            List<TreeModel> directFatherNodes = TreeModelDaoImpl.query(new Property[]{TreeModelDao.Properties.OwnerJID,
                            TreeModelDao.Properties.Isparent, TreeModelDao.Properties.Parentnodeid},
                    new String[]{AccountManager.getInstance().getSelfJID(), "true", node.getNodeid()});
            // For example, a parent node with no child groups clicked by a user who is not a
            // managing teacher opens the child screen. Any other case falls through to the base
            // tree behaviour.
            if (directFatherNodes.isEmpty() && !isManagerTeacher) {
                Intent it = GroupChildManagerTeacherActivity.createIntent(mContext, node.getNodeid(), node.getNodename());
                mContext.startActivity(it);
            } else {
                super.handleItemClick(view, id, position);
            }
        }
    }

}
