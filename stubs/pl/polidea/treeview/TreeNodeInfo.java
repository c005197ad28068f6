// Stand-in for the tree view library (pl.polidea.treeview), which no registry serves: own small
// code with only what the app calls. What a row of the tree shows: its node, the node's level
// and whether it has children.
package pl.polidea.treeview;

public class TreeNodeInfo<T> {
    private final T id;
    private final int level;
    private final boolean withChildren;

    public TreeNodeInfo(T id, int level, boolean withChildren) {
        this.id = id;
        this.level = level;
        this.withChildren = withChildren;
    }

    public T getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public boolean isWithChildren() {
        return withChildren;
    }
}
