// Stand-in for the tree view library (pl.polidea.treeview), which no registry serves: own small
// code with only what the app calls. Holds the nodes of one tree and which of them are expanded.
package pl.polidea.treeview;

import java.util.List;

public interface TreeStateManager<T> {

    /** Adds id as the last child of parent (null: as a root), at the given level. */
    void addNode(T parent, T id, int level);

    /** The nodes a list shows, depth first: roots, and the children of each expanded node. */
    List<T> getVisibleList();

    TreeNodeInfo<T> getNodeInfo(T id);

    /** Hides the children of an expanded node or shows those of a collapsed one. */
    void toggleExpanded(T id);
}
