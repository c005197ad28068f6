// Stand-in for the tree view library (pl.polidea.treeview), which no registry serves: own small
// code with only what the app calls. A list showing an AbstractTreeViewAdapter; row clicks go to
// the adapter's handleItemClick.
package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class TreeViewList extends ListView {
    private AbstractTreeViewAdapter<?> treeAdapter;
    private boolean collapsible = true;

    public TreeViewList(Context context) {
        this(context, null);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
        // Only ListView reads attrs here; the library's tree attributes set in XML, such as indent
        // width or collapsible, have no effect.
        super(context, attrs, defStyle);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (treeAdapter != null) {
                    int row = position - getHeaderViewsCount();
                    treeAdapter.handleItemClick(view, treeAdapter.getItem(row), row);
                }
            }
        });
    }

    /** The adapter must be an AbstractTreeViewAdapter. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        treeAdapter = (AbstractTreeViewAdapter<?>) adapter;
        treeAdapter.setCollapsible(collapsible);
        super.setAdapter(adapter);
    }

    /** With false, clicks no longer fold or unfold nodes. */
    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        if (treeAdapter != null) {
            treeAdapter.setCollapsible(collapsible);
        }
    }

    /** Redraws the rows after the nodes' data changed. */
    public void viewChanged() {
        if (treeAdapter != null) {
            treeAdapter.notifyDataSetChanged();
        }
    }
}
