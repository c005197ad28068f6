// Stand-in for the tree view library (pl.polidea.treeview), which no registry serves: own small
// code with only what the app calls. Builds a tree from nodes given in depth-first order.
package pl.polidea.treeview;

import java.util.ArrayList;
import java.util.List;

public class TreeBuilder<T> {
    private final TreeStateManager<T> manager;
    /** The nodes from the root down to the last one added, with their levels. */
    private final List<T> path = new ArrayList<T>();
    private final List<Integer> pathLevels = new ArrayList<Integer>();

    public TreeBuilder(TreeStateManager<T> manager) {
        this.manager = manager;
    }

    /**
     * Adds the next node of a depth-first walk: it becomes a child of the last node added before
     * it with a lower level, or a root when there is none.
     */
    public void sequentiallyAddNextNode(T id, int level) {
        // The library refuses a level that is not one above its parent's (0 for a root); here any
        // level is taken.
        while (!path.isEmpty() && pathLevels.get(pathLevels.size() - 1) >= level) {
            path.remove(path.size() - 1);
            pathLevels.remove(pathLevels.size() - 1);
        }
        T parent = path.isEmpty() ? null : path.get(path.size() - 1);
        manager.addNode(parent, id, level);
        path.add(id);
        pathLevels.add(level);
    }
}
