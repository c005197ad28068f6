/*
 * Static queries over stored tree nodes, each filtered by the current account's JID so rows of
 * other owners are never returned. The isparent values "true" and "false" match the form IQTree
 * stores. findCommonParent finds the nearest shared ancestor from stored node paths and parent
 * ids, loading parents through findNodesByNodeID.
 */
package com.obtelor.android.project.readKids.model.tree;

import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;

import java.util.List;

public class TreeDBOperation {

    /**
     * Parent (non-contact) nodes only, across all trees of this owner.
     */
    public static List<TreeModel> getAllFatherNodes(){
        List<TreeModel> treeFatherNodes =
                TreeModelDaoImpl.query(new Property[]{TreeModelDao.Properties.OwnerJID,
                        TreeModelDao.Properties.Isparent},
                        new String[]{AccountManager.getInstance().getSelfJID(),"true"});
        return treeFatherNodes;

    }

    /**
     * Contact nodes only, meaning nodes whose isparent is "false".
     */
    public static List<TreeModel> getAllContactNodes(){
        List<TreeModel> treeFatherNodes =
                TreeModelDaoImpl.query(new Property[]{TreeModelDao.Properties.OwnerJID,
                        TreeModelDao.Properties.Isparent},
                        new String[]{AccountManager.getInstance().getSelfJID(),"false"});
        return treeFatherNodes;

    }

    public static List<TreeModel> getAllNodes(){
        List<TreeModel> treeFatherNodes =
                TreeModelDaoImpl.query(new Property[]{TreeModelDao.Properties.OwnerJID},
                        new String[]{AccountManager.getInstance().getSelfJID()});
        return treeFatherNodes;

    }

    /**
     * Only contact nodes whose parent id equals fatherNodeID; grandchildren and sub-parents are
     * excluded.
     */
    public static List<TreeModel> getDirectContactChildNodes(String fatherNodeID){
        List<TreeModel> treeFatherNodes =
                TreeModelDaoImpl.query(new Property[]{TreeModelDao.Properties.OwnerJID, TreeModelDao.Properties.Parentnodeid,
                        TreeModelDao.Properties.Isparent},
                        new String[]{AccountManager.getInstance().getSelfJID(),fatherNodeID,"false"});
        return treeFatherNodes;

    }

    public static TreeModel findNodesByNodeID(String nodeID){
        List<TreeModel> treeFatherNodes =
                TreeModelDaoImpl.query(new Property[]{TreeModelDao.Properties.OwnerJID, TreeModelDao.Properties.Nodeid},
                        new String[]{AccountManager.getInstance().getSelfJID(),nodeID});
        // Throws IndexOutOfBoundsException when no node has this id. If several trees share the
        // id, the first row returned is used.
        return treeFatherNodes.get(0);

    }

    public static List<TreeModel> getAllChildNodes(String nodePath) {
        List<TreeModel> treeFatherNodes =
                TreeModelDaoImpl.queryByLike(new Property[]{TreeModelDao.Properties.OwnerJID, TreeModelDao.Properties.Nodepath},
                        new String[]{AccountManager.getInstance().getSelfJID(),nodePath},true);
        return treeFatherNodes;
    }

    public static List<TreeModel> getAllNoJIDChildNodes(String nodePath) {
        List<TreeModel> treeFatherNodes =
                TreeModelDaoImpl.queryByLike(new Property[]{TreeModelDao.Properties.OwnerJID, TreeModelDao.Properties.Nodepath, TreeModelDao.Properties.Isparent},
                        new String[]{AccountManager.getInstance().getSelfJID(),nodePath,"true"},true);
        return treeFatherNodes;
    }

    /**
     * @param g1
     * @param g2
     */
    public static TreeModel findCommonParent(TreeModel g1, TreeModel g2) {

        TreeModel parent = null;
        // g1 wins if it is a root or if g2's path starts with g1's path. For example, g1 "1,5,"
        // and g2 "1,5,9," give g1.
        if (g2.getNodepath().startsWith(g1.getNodepath()) || Integer.parseInt(g1.getParentnodeid()) == 0) {
            parent = g1;
        }

        else if(g1.getNodepath().startsWith(g2.getNodepath()) || Integer.parseInt(g2.getParentnodeid()) == 0 ){
            parent = g2;
        }

        else if(Integer.parseInt(g1.getParentnodeid()) == Integer.parseInt(g2.getParentnodeid())) {
            // Siblings share the same parent, which is loaded from the database.
            parent = findNodesByNodeID(g1.getParentnodeid());
        }

        else{
            // Otherwise both move up one level and recurse. For example, "1,5,9," and "1,7,12,"
            // give parents 5 and 7, which are siblings under 1, so node 1 is returned.
            TreeModel g1Parent = findNodesByNodeID(g1.getParentnodeid());
            TreeModel g2Parent = findNodesByNodeID(g2.getParentnodeid());
            parent = findCommonParent(g1Parent,g2Parent);
        }

        return parent;
    }

}
