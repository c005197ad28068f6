// Stand-in for the tree view library (pl.polidea.treeview), which no registry serves: own small
// code with only what the app calls. Shows the visible nodes of a tree, one row each, indented
// by level unless setIndent(false); a click on a node with children folds or unfolds it.
package pl.polidea.treeview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {
    private final Activity activity;
    private final TreeStateManager<T> manager;
    private final int numberOfLevels;
    private boolean indent = true;
    private boolean collapsible = true;
    private List<T> visible;

    public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> manager, int numberOfLevels) {
        this.activity = activity;
        this.manager = manager;
        this.numberOfLevels = numberOfLevels;
        this.visible = manager.getVisibleList();
    }

    /** Makes the row of a node when no row can be reused. */
    public abstract View getNewChildView(int position, TreeNodeInfo<T> treeNodeInfo);

    /** Fills a reused row with another node. */
    public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo, int position);

    public Activity getActivity() {
        return activity;
    }

    public void setIndent(boolean indent) {
        this.indent = indent;
    }

    void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    @Override
    public void notifyDataSetChanged() {
        visible = manager.getVisibleList();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visible.size();
    }

    @Override
    public Object getItem(int position) {
        return visible.get(position);
    }

    /** Rows of one level share a view type, so a row is only reused for a node of its level. */
    @Override
    public int getViewTypeCount() {
        return numberOfLevels;
    }

    @Override
    public int getItemViewType(int position) {
        int level = manager.getNodeInfo(visible.get(position)).getLevel();
        return Math.max(0, Math.min(level, numberOfLevels - 1));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeInfo<T> info = manager.getNodeInfo(visible.get(position));
        View view = convertView == null ? getNewChildView(position, info)
                : updateView(convertView, info, position);
        // The library wraps each row in a layout with an expand or collapse indicator and indents
        // that wrapper. Here the row's own left padding is replaced, and no indicator is shown.
        if (indent) {
            int step = (int) (20 * activity.getResources().getDisplayMetrics().density);
            view.setPadding(info.getLevel() * step, view.getPaddingTop(), view.getPaddingRight(),
                    view.getPaddingBottom());
        }
        return view;
    }

    /** Called by TreeViewList for a click on a row; id is the row's node. */
    public void handleItemClick(View view, Object id, int position) {
        @SuppressWarnings("unchecked")
        T node = (T) id;
        if (collapsible && manager.getNodeInfo(node).isWithChildren()) {
            manager.toggleExpanded(node);
            notifyDataSetChanged();
        }
    }
}
