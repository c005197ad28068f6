// Stand-in for the tree view library (pl.polidea.treeview), which no registry serves: own small
// code with only what the app calls. Keeps the tree in memory, nodes told apart by identity;
// every node starts expanded.
package pl.polidea.treeview;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

    private final List<T> roots = new ArrayList<T>();
    /**
     * The library's manager keys nodes by equals and throws NodeAlreadyInTreeException on a
     * repeat. These identity maps tell nodes apart by reference and accept a repeat without a
     * check.
     */
    private final Map<T, List<T>> children = new IdentityHashMap<T, List<T>>();
    private final Map<T, Integer> levels = new IdentityHashMap<T, Integer>();
    private final Map<T, Boolean> expanded = new IdentityHashMap<T, Boolean>();

    @Override
    public void addNode(T parent, T id, int level) {
        if (parent == null) {
            roots.add(id);
        } else {
            children.get(parent).add(id);
        }
        children.put(id, new ArrayList<T>());
        levels.put(id, level);
        expanded.put(id, true);
    }

    @Override
    public List<T> getVisibleList() {
        List<T> visible = new ArrayList<T>();
        addVisible(roots, visible);
        return visible;
    }

    private void addVisible(List<T> nodes, List<T> visible) {
        for (T node : nodes) {
            visible.add(node);
            if (expanded.get(node)) {
                addVisible(children.get(node), visible);
            }
        }
    }

    @Override
    public TreeNodeInfo<T> getNodeInfo(T id) {
        return new TreeNodeInfo<T>(id, levels.get(id), !children.get(id).isEmpty());
    }

    @Override
    public void toggleExpanded(T id) {
        expanded.put(id, !expanded.get(id));
    }
}
