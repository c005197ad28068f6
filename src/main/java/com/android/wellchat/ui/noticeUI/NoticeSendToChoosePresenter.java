/*
 * Tracks which contact-tree nodes are chosen as notice recipients, reading the tree through
 * TreeDBOperation and changing caller-owned collections in place. One model uses lists of
 * one-entry maps: lvdata rows pair a wrapped parent node with its direct children,
 * choosedSendToNodes holds the chosen children per parent, and tampNodes is a flat list of chosen
 * nodes. initViewData merges a child-page result into these lists, then starts a background Task
 * that rebuilds tampNodes and marks parents whose subtree is fully chosen. A second model keys a
 * HashMap by node id; initTreeData, checkBoxClick, skipBack, btnChoosedAll and btnSubmitAll work
 * on it and report through the view's callbacks. The submit methods fold into topGT without
 * clearing it, so a later call starts from the earlier result.
 */
package com.android.wellchat.ui.noticeUI;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeChoosedTreeModel;
import com.obtelor.android.project.readKids.model.tree.TreeDBOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Each list entry handled here is a map read through entrySet().iterator().next(), so an empty map
 * in lvdata or choosedSendToNodes throws NoSuchElementException.
 */
public class NoticeSendToChoosePresenter {

    /**
     * View that receives initTreeDataCallBack, checkBoxClickCallBack and submitCallBack. Only the
     * constructor sets it.
     */
    private NoticeSendToChooseView ivew;

    /**
     * Lock shared by checkParentNeedChoosed, commonCheck, ivChooseClick and initViewData. Java monitors are reentrant, so the
     * nested synchronized block in commonCheck does not block on the same thread.
     */
    private Object obj = new Object();

    /**
     * Tree name of the first node returned by getAllFatherNodes, set by initViewData and
     * initTreeData. It stays null until one of them sees a non-empty result, and skipChildPage
     * passes it to the child page.
     */
    private String treeNameSign;

    public NoticeSendToChoosePresenter(NoticeSendToChooseView ivew) {
        this.ivew = ivew;
    }



    /**
     * Common parent of every node folded in by btnSubmit, btnSubmitAll or getSubmitData. It starts
     * as null and the first node folded in seeds it.
     */
    public TreeModel topGT ;







    /**
     * The rows are built only on the first call. When tamp_choosed_nodes is non-null, the
     * selection it holds for parent tamp_p_nodeID is written into that row's key and into
     * choosedSendToNodes, and then the background recompute starts.
     */
    public void initViewData(List<Map<NoticeChoosedTreeModel, List<TreeModel>>> lvdata, ArrayList<String> tamp_choosed_nodes, String tamp_p_nodeID, List<Map<NoticeChoosedTreeModel, ArrayList<TreeModel>>> choosedSendToNodes, ArrayList<TreeModel> tampNodes) {

        List<TreeModel> allParentNodes = TreeDBOperation.getAllFatherNodes();

        // An empty tree leaves treeNameSign unchanged.
        if (allParentNodes.size() > 0) {
            treeNameSign = allParentNodes.get(0).getTreeName();
        }


        // Rows are built only when lvdata is empty, so a repeat call keeps the existing rows and
        // their flags.
        if (lvdata.size() == 0){
            for (TreeModel gt : allParentNodes){
                Map<NoticeChoosedTreeModel, List<TreeModel>> map = new HashMap<>();
                List<TreeModel> directChildren = TreeDBOperation.getDirectContactChildNodes(gt.getNodeid());
                // Each new row starts unchosen with a count of 0.
                map.put(new NoticeChoosedTreeModel(gt, false, 0), directChildren);
                lvdata.add(map);
            }
        }

        // A null selection means there is no child-page result. The method returns before taking
        // the lock, so no background recompute starts and tampNodes is left as it was.
        if (tamp_choosed_nodes == null){
            return;
        }

        LZL.i("tamp_p_nodeID = " + tamp_p_nodeID + ",tamp_choosed_nodes = " + tamp_choosed_nodes.size());

        //解析数据
        synchronized (obj) {
        for (int i = 0 ; i < lvdata.size() ; i ++){
            Map<NoticeChoosedTreeModel, List<TreeModel>> map = lvdata.get(i);
            // A row is identified by the parent node wrapped in its key.
            TreeModel gt = map.entrySet().iterator().next().getKey().getGtm();
            if (gt.getNodeid().equals(tamp_p_nodeID)){
                // The row is taken out while its map is rebuilt and put back at index i
                // afterwards, so row order is unchanged.
                lvdata.remove(i);
                List<TreeModel> value = map.entrySet().iterator().next().getValue();
                ArrayList<TreeModel> chNodes = new ArrayList<>();
                // chNodes keeps the direct children whose id is listed, in the row's child order.
                // Ids that match no child are dropped here but still count in
                // tamp_choosed_nodes.size(). For example, ids [a, b, x] against children a, b, c
                // give chNodes [a, b] with a count of 3.
                for (TreeModel g : value){
                    for (String noid : tamp_choosed_nodes){
                        if (noid.equals(g.getNodeid())){
                            chNodes.add(g);
                        }
                    }
                }
                // After clear and put, the row's map again holds exactly one entry, now with a
                // fresh key.
                map.clear();
                // The row is marked chosen when at least one id came back. The stored count is the
                // number of ids, not chNodes.size().
                if (tamp_choosed_nodes.size() > 0) {
                    map.put(new NoticeChoosedTreeModel(gt, true, tamp_choosed_nodes.size()), value);
                } else {
                    map.put(new NoticeChoosedTreeModel(gt, false, tamp_choosed_nodes.size()), value);
                }

                lvdata.add(i , map);

                // The new entry holds the matched children, with a key built from the id count and
                // the number of direct children.
                Map<NoticeChoosedTreeModel, ArrayList<TreeModel>> map2 = new HashMap<>();
                map2.put(new NoticeChoosedTreeModel(gt, tamp_choosed_nodes.size(), value.size()), chNodes);

                boolean flag = false;
                // An existing entry for this parent is replaced, or just removed when the new
                // selection is empty. The break right after remove keeps the index shift from
                // mattering.
                for (int j = 0 ; j < choosedSendToNodes.size() ; j ++){
                    String key = choosedSendToNodes.get(j).entrySet().iterator().next().getKey().getGtm().getNodeid();
                    if (key.equals(tamp_p_nodeID)) {
                        choosedSendToNodes.remove(j);
                        if (tamp_choosed_nodes.size() > 0) {
                            choosedSendToNodes.add(map2);
                        }
                        flag = true;
                        break;
                    }
                }

                // An entry is added only when none existed and something was chosen, so an empty
                // selection with no prior entry leaves the list unchanged.
                if (!flag && tamp_choosed_nodes.size() > 0) {
                    choosedSendToNodes.add(map2);
                }

                // Only the first row that matches tamp_p_nodeID is processed.
                break;
            }
        }
        }
        // Runs even when no row matched. The task takes obj on a worker thread, so its rebuild
        // does not overlap the synchronized blocks here or in ivChooseClick.
        asyncTaskRun(tampNodes, choosedSendToNodes, lvdata);
    }

    /**
     * Carries the three caller-owned lists to a worker thread. Results go straight into those
     * lists, and onPostExecute does nothing beyond super, so this task never notifies the view.
     */
    private class Task extends AsyncTask<Void, Void, Void> {
        private ArrayList<TreeModel> tampNodes;
        private List<Map<NoticeChoosedTreeModel, ArrayList<TreeModel>>> choosedSendToNodes;
        private List<Map<NoticeChoosedTreeModel, List<TreeModel>>> lvdata;

        public Task(ArrayList<TreeModel> tampNodes, List<Map<NoticeChoosedTreeModel, ArrayList<TreeModel>>> choosedSendToNodes, List<Map<NoticeChoosedTreeModel, List<TreeModel>>> lvdata){
            this.tampNodes = tampNodes;
            this.choosedSendToNodes = choosedSendToNodes;
            this.lvdata = lvdata;
        }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Any exception from the recompute is printed and dropped, so the caller gets
                    // no signal.
                    checkParentNeedChoosed(tampNodes, choosedSendToNodes, lvdata);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }

        /**
         * The first pass rebuilds tampNodes as each entry's parent followed by its chosen
         * children, in entry order. The second pass climbs from every entry whose chosen count
         * equals its total. That pass walks from the last index taken at the start, so entries
         * that commonCheck appends during the climb are not visited again.
         */
        private void checkParentNeedChoosed(ArrayList<TreeModel> tampNodes, List<Map<NoticeChoosedTreeModel, ArrayList<TreeModel>>> choosedSendToNodes, List<Map<NoticeChoosedTreeModel, List<TreeModel>>> lvdata) {

            synchronized (obj) {
                tampNodes.clear();


                for (int i = 0; i < choosedSendToNodes.size(); i++) {
                    Map<NoticeChoosedTreeModel, ArrayList<TreeModel>> map = choosedSendToNodes.get(i);
                    NoticeChoosedTreeModel nctm = map.entrySet().iterator().next().getKey();
                    ArrayList<TreeModel> value = map.entrySet().iterator().next().getValue();
                    tampNodes.add(nctm.getGtm());
                    tampNodes.addAll(new ArrayList<>(value));
                }


                for (int i = choosedSendToNodes.size() - 1 ; i >= 0 ; i --) {

                    Map<NoticeChoosedTreeModel, ArrayList<TreeModel>> map = choosedSendToNodes.get(i);
                    NoticeChoosedTreeModel nctm = map.entrySet().iterator().next().getKey();

                    // For example, an entry with 5 of 5 children chosen starts the climb, while 4
                    // of 5 does not.
                    if (nctm.getChoosedCount() == nctm.getAllCount() ) {
                        checkORNotParent(nctm.getGtm(), tampNodes , choosedSendToNodes, lvdata);
                    }
                }
            }
        }

    /**
     * Looks up gt's parent by id. If the parent exists, it is checked with need=true, so a fully
     * chosen parent keeps climbing. If there is no parent, gt itself is checked with need=false,
     * which ends the recursion at the top. The recursion depth equals the depth of the tree, and a
     * RemoteException from a lookup is printed and dropped.
     */
    private void checkORNotParent(TreeModel gt, ArrayList<TreeModel> tampNodes, List<Map<NoticeChoosedTreeModel, ArrayList<TreeModel>>> choosedSendToNodes, List<Map<NoticeChoosedTreeModel, List<TreeModel>>> lvdata) {
        try {


            LZL.i("NoticeSendToChooseActivity","子节点是----->" + gt.getNodename());
            String p_nodeID = gt.getParentnodeid();
            TreeModel gm = TreeDBOperation.findNodesByNodeID(p_nodeID);
            if (gm != null) {
                commonCheck(gm, true, tampNodes, choosedSendToNodes, lvdata);
            } else {
                LZL.i("NoticeSendToChooseActivity","顶级节点--->" + gt.getNodename());
                commonCheck(gt, false, tampNodes, choosedSendToNodes, lvdata);
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    /**
     * Adds gm to tampNodes if absent, then compares how many selected nodes lie in gm's subtree
     * with the number of nodes in that subtree. On a match it marks gm's row fully chosen and adds
     * an entry if none exists; otherwise gm is removed from tampNodes again.
     */
    private void commonCheck(TreeModel gm, boolean need, ArrayList<TreeModel> tampNodes,List<Map<NoticeChoosedTreeModel, ArrayList<TreeModel>>> choosedSendToNodes, List<Map<NoticeChoosedTreeModel, List<TreeModel>>> lvdata)throws RemoteException {

        LZL.i("父节点是----->" + gm.getNodename());

        List<TreeModel> allChildren = TreeDBOperation.getAllChildNodes(gm.getNodepath());

        // contains relies on TreeModel.equals, so an equal node already present is not added a
        // second time.
        if (!tampNodes.contains(gm)){
            LZL.i("PPPPPPP--->" + gm.getNodename());
            tampNodes.add(gm);
        }

        LZL.i("父节点下的子节点个数-->" + allChildren.size() + ",当前选择个数 = " + tampNodes.size() );

        List<TreeModel> tamppp = new ArrayList<>();
        synchronized (obj){
            // Collects each tampNodes entry that is gm itself, matched by id, or whose id equals
            // the id of any node in allChildren. Each entry is added at most once by the inner
            // break.
            for (int i = 0 ; i < tampNodes.size() ; i ++){
                TreeModel g1 = tampNodes.get(i);
                if (g1.getNodeid().equals(gm.getNodeid())) {
                    tamppp.add(g1);
                    continue;
                }
                for (int j = 0 ; j < allChildren.size() ; j ++){
                    TreeModel g2 = allChildren.get(j);
                    if (g1.getNodeid().equals(g2.getNodeid())) {
                        tamppp.add(g1);
                        break;
                    }
                }
            }
        }

        LZL.i(" MMMMMMMMMMMMMMMMMMMMM = " + tamppp.size());
        // Deduplication uses TreeModel's equals and hashCode, so distinct objects with the same id
        // count twice unless TreeModel defines equality by id.
        List<TreeModel> tamppp1 = new ArrayList<>(new HashSet<>(tamppp));
        LZL.i("nnnnnnnnnnnnnnnnnnnnnnn = " +tamppp1.size());

        boolean ff = false;
        // Only the counts are compared. For example, 4 distinct selected nodes in gm's subtree
        // against 4 nodes from getAllChildNodes marks the parent as fully chosen.
        if (tamppp1.size() == allChildren.size()){ff = true;}
            // Clearing only discards the temporary list; ff already holds the result.
            tamppp1.clear();
            if (ff) {

                LZL.i(gm.getNodename() + " OK OK OK OK OK OK OK OK OK");

                // Records whether gm already has an entry in choosedSendToNodes.
                boolean flag = false;
                for (int i = 0; i < choosedSendToNodes.size(); i++) {
                    if (choosedSendToNodes.get(i).entrySet().iterator().next().getKey().getGtm().getNodeid().equals(gm.getNodeid())) {
                        flag = true;
                        break;
                    }
                }

                // Only gm's own row is marked. If gm has no row, no entry is added, but the climb
                // below still continues when need is true.
                for (int i = 0; i < lvdata.size(); i++) {
                    Map<NoticeChoosedTreeModel, List<TreeModel>> map = lvdata.get(i);
                    NoticeChoosedTreeModel ncgt = map.entrySet().iterator().next().getKey();
                    List<TreeModel> value = map.entrySet().iterator().next().getValue();
                    if (ncgt.getGtm().getNodeid().equals(gm.getNodeid())) {

                        ncgt.setChoosed(true);
                        ncgt.setAllCount(value.size());
                        ncgt.setChoosedCount(value.size());

                        if (!flag){
                            Map<NoticeChoosedTreeModel, ArrayList<TreeModel>> m = new HashMap<>();
                            // The new entry shares the row's key object and child list with
                            // lvdata, so later setChoosed calls on either side change both. The
                            // cast throws ClassCastException unless the row's list is an ArrayList
                            // at runtime.
                            m.put(ncgt, (ArrayList<TreeModel>) value);
                            choosedSendToNodes.add(m);
                        }
                        break;
                    }
                }

                // need is false at the top-level node, which ends the upward recursion.
                if (need) {
                    checkORNotParent(gm, tampNodes , choosedSendToNodes, lvdata);
                }
            }else{
                LZL.i("NoticeSendToChooseActivity"," N N N N N N N  N NN  N N N N ");
                // A parent that is not fully chosen is removed again so it does not count toward
                // later parents. remove(Object) takes out the first equal element.
                tampNodes.remove(gm);
        }
    }


    /**
     * AsyncTask.execute has to be called from the main thread. Each call starts a new task over
     * the same shared lists.
     */
    public void asyncTaskRun(ArrayList<TreeModel> tampNodes, List<Map<NoticeChoosedTreeModel, ArrayList<TreeModel>>> choosedSendToNodes, List<Map<NoticeChoosedTreeModel, List<TreeModel>>> lvdata){
        new Task(tampNodes, choosedSendToNodes, lvdata).execute();
    }

    public String getTreeNameSign(){
        return treeNameSign;
    }


    /**
     * Clears both result lists first, without taking obj. Selecting adds an entry per row holding
     * all of that row's children and puts every child into tampNodes; parents are not added here,
     * unlike in checkParentNeedChoosed. Deselecting only resets the row flags and leaves both
     * lists empty.
     */
    public void btnChooseAll(ArrayList<TreeModel> tampNodes, List<Map<NoticeChoosedTreeModel, ArrayList<TreeModel>>> choosedSendToNodes, List<Map<NoticeChoosedTreeModel, List<TreeModel>>> lvdata, boolean select_or_delete){

            tampNodes.clear();
            choosedSendToNodes.clear();

            if (select_or_delete) {
                for (int i = 0; i < lvdata.size(); i++) {
                    Map<NoticeChoosedTreeModel, List<TreeModel>> map = lvdata.get(i);
                    List<TreeModel> nodes = map.entrySet().iterator().next().getValue();
                    NoticeChoosedTreeModel ncgt = map.entrySet().iterator().next().getKey();
                    ncgt.setChoosed(select_or_delete);
                    ncgt.setChoosedCount(nodes.size());
                    Map<NoticeChoosedTreeModel, ArrayList<TreeModel>> m = new HashMap<>();
                    // Uses a fresh key and a copied child list, so later edits to the entry do not
                    // reach the lvdata row.
                    m.put(new NoticeChoosedTreeModel(ncgt.getGtm() ,ncgt.getChoosedCount(), nodes.size()), new ArrayList<>(nodes));
                    choosedSendToNodes.add(m);
                    tampNodes.addAll(nodes);
                }
            }else{
                for (int i = 0; i < lvdata.size(); i++) {
                    Map<NoticeChoosedTreeModel, List<TreeModel>> map = lvdata.get(i);
                    List<TreeModel> nodes = map.entrySet().iterator().next().getValue();
                    NoticeChoosedTreeModel ncgt = map.entrySet().iterator().next().getKey();
                    ncgt.setChoosed(select_or_delete);
                    // Only the flag and the chosen count are reset; each row's total count is
                    // kept.
                    ncgt.setChoosedCount(0);
                }
            }
        }


    /**
     * Deduplicates the nodes through a HashSet, whose iteration order is unspecified, and folds
     * each node into topGT. It also collects each distinct user name from parseName, the part
     * before the '@', skipping selfJID. For example, "u1@server/res" yields "u1".
     */
    public void btnSubmit(String selfJID, ArrayList<TreeModel> tampNodes){
        ArrayList<TreeModel> tampNodes1 = new ArrayList<>(new HashSet<>(tampNodes));
        Map<String, String> map = new HashMap<>();
        ArrayList<String> sendto = new ArrayList<>();
        for (int i = 0 ; i < tampNodes1.size() ; i ++){
            TreeModel g = tampNodes1.get(i);
            // topGT is seeded only when it is still null from earlier calls; otherwise the fold
            // continues from the earlier result.
            if (topGT == null){
                topGT = g;
            }else{
                topGT = TreeDBOperation.findCommonParent(topGT, g);
            }
            String jid = g.getBytalkjid();
            // "".equals(null) is false, so a null jid passes the first test and is stopped by jid
            // != null before parseName is called.
            if (!"".equals(jid) && jid != null && !sendto.contains(StringUtils.parseName(jid)) && !StringUtils.parseName(jid).equals(selfJID)) {
                sendto.add(StringUtils.parseName(jid));
                map.put(jid, g.getNodename());
            }
        }
    }

    public TreeModel getTopGT(){
        return topGT;
    }


    public void clickParentNode(Map<NoticeChoosedTreeModel, List<TreeModel>> pNode, List<Map<NoticeChoosedTreeModel, ArrayList<TreeModel>>> choosedSendToNodes){

        TreeModel gt = pNode.entrySet().iterator().next().getKey().getGtm();
        List<TreeModel> allDirectNodes = pNode.entrySet().iterator().next().getValue();

        LZL.d("NoticeSendToChooseActivity", "onItemClick nodeid = " + gt.getNodeid() + ",allDirectNodesSize = " + allDirectNodes.size());
        ArrayList<TreeModel> choosednds = null;
        // The first entry whose parent id matches the clicked row is used. choosednds stays null
        // when the row has no entry.
        for (int i = 0 ; i < choosedSendToNodes.size() ; i ++){
            Map<NoticeChoosedTreeModel, ArrayList<TreeModel>> map = choosedSendToNodes.get(i);
            String nid = map.entrySet().iterator().next().getKey().getGtm().getNodeid();
            if (gt.getNodeid().equals(nid)){
                choosednds = map.entrySet().iterator().next().getValue();
                break;
            }
        }

        if (choosednds != null && choosednds.size() > 0) {
            ArrayList<String> choosedNodesID = new ArrayList<>();
            for (TreeModel g : choosednds) {
                choosedNodesID.add(g.getNodeid());
            }
        }
    }


    /**
     * Toggles one row. An existing entry is removed and only this row is unmarked. A new entry
     * holds all direct children, and every row whose path lies below gt's path is also added, in
     * place of any entry it had, and marked.
     */
    public void ivChooseClick(NoticeChoosedTreeModel ncgt, List<TreeModel> allDirectNodes, List<Map<NoticeChoosedTreeModel, ArrayList<TreeModel>>> choosedSendToNodes, List<Map<NoticeChoosedTreeModel, List<TreeModel>>> lvdata){

        // Shares obj with the background recompute, so a toggle and a rebuild of the lists never
        // interleave.
        synchronized (obj) {
        boolean flag = false;
        TreeModel gt = ncgt.getGtm();

        // m is built before the search but is added only when no entry exists for gt.
        Map<NoticeChoosedTreeModel, ArrayList<TreeModel>> m = new HashMap<>();
        m.put(new NoticeChoosedTreeModel(ncgt.getGtm(), allDirectNodes.size(), allDirectNodes.size()), new ArrayList<>(allDirectNodes));

        // The first match is removed and the loop breaks, so at most one entry is dropped.
        for (int i = 0; i < choosedSendToNodes.size(); i++) {

            if (choosedSendToNodes.get(i).entrySet().iterator().next().getKey().getGtm().getNodeid().equals(gt.getNodeid())) {
                flag = true;
                choosedSendToNodes.remove(i);
                break;
            }
        }

        if (!flag) {
            choosedSendToNodes.add(m);
        }

        for (int i = 0; i < lvdata.size(); i++) {
            Map<NoticeChoosedTreeModel, List<TreeModel>> map = lvdata.get(i);
            NoticeChoosedTreeModel ncgtv = map.entrySet().iterator().next().getKey();
            if (ncgtv.getGtm().getNodeid().equals(gt.getNodeid())) {
                if (flag) {
                    ncgtv.setChoosed(false);
                    ncgtv.setChoosedCount(0);
                } else {
                    ncgtv.setChoosed(true);
                    ncgtv.setChoosedCount(allDirectNodes.size());
                    for (int j = 0; j < lvdata.size(); j++) {
                        Map<NoticeChoosedTreeModel, List<TreeModel>> map2 = lvdata.get(j);
                        NoticeChoosedTreeModel ncgtv2 = map2.entrySet().iterator().next().getKey();
                        TreeModel ggt2 = ncgtv2.getGtm();
                        // Selects rows whose path strictly extends gt's path. Each of them is
                        // marked fully chosen with all of its direct children.
                        if (compareNodePath(gt.getNodepath(), ggt2.getNodepath()) && !ggt2.getNodeid().equals(gt.getNodeid())) {
                            Map<NoticeChoosedTreeModel, ArrayList<TreeModel>> m2 = new HashMap<>();
                            m2.put(new NoticeChoosedTreeModel(ggt2, map2.get(ncgtv2).size(), map2.get(ncgtv2).size()), new ArrayList<>(map2.get(ncgtv2)));
                            // A row chosen before is replaced, not added a second time.
                            for (int k = 0; k < choosedSendToNodes.size(); k++) {
                                if (choosedSendToNodes.get(k).entrySet().iterator().next().getKey().getGtm().getNodeid().equals(ggt2.getNodeid())) {
                                    choosedSendToNodes.remove(k);
                                    break;
                                }
                            }
                            choosedSendToNodes.add(m2);
                            ncgtv2.setChoosed(true);
                            ncgtv2.setChoosedCount(map2.get(ncgtv2).size());
                        }
                    }
                }

                break;
            }
        }
        }
    }

    /**
     * Splits both paths on commas and returns true only when the sub path has more segments and
     * every segment of the parent path matches the sub path at the same position. For example,
     * "1,4" against "1,4,9" is true, while "1,4" against "1,4" or "1,5,9" is false. Null paths
     * give false, and split drops trailing empty segments, so "1,4," counts as two segments.
     */
    private boolean compareNodePath(String parentNodePath, String subNodePath){
        if (parentNodePath == null || subNodePath == null){
            return false;
        }

        String[] parentNodePathArray = parentNodePath.split(",");
        String[] subNodePathArray = subNodePath.split(",");

        if (subNodePathArray.length > parentNodePathArray.length){
            for (int i = 0 ; i < parentNodePathArray.length; i ++){
                if (!parentNodePathArray[i].equals(subNodePathArray[i])){
                    return false;
                }
            }
            return true;
        }else{
            return false;
        }
    }


    /**
     * 初始化数据
     *
     * @param receiverAction
     */
    public void initTreeData(List<NoticeChoosedTreeModel> treeNodes, String receiverAction,String type) {
        // Appends rows to treeNodes without clearing it first, so a second call adds every row
        // again. A null type or receiverAction throws NullPointerException on the equals calls.
        List<TreeModel> allParentNodes = TreeDBOperation.getAllFatherNodes();

        if (allParentNodes.size() > 0) {
            treeNameSign = allParentNodes.get(0).getTreeName();
        }

        // "vote" takes every top-level parent. Any other type takes the first three and filters
        // the rest by receiverAction; an unknown action adds nothing beyond those three.
        if(!type.equals("vote")){
        for (int i = 0; i < allParentNodes.size(); i++) {
            // The first three parents are included whatever the receiver action is.
            if (i < 3) {
                List<TreeModel> directChildren = TreeDBOperation.getDirectContactChildNodes(allParentNodes.get(i).getNodeid());
                NoticeChoosedTreeModel nctm = new NoticeChoosedTreeModel(allParentNodes.get(i), false, 0, directChildren.size());
                treeNodes.add(nctm);
            } else {
                // For the student action, a parent named "学生组" at index i adds the node at i-1 and
                // then the one at i. For example, i=5 adds indexes 4 and 5. With i=3, index 2 was
                // already added, so it appears twice.
                if (allParentNodes.get(i).getNodename().equals("学生组") && receiverAction.equals("action_receiver_student")) {
                    for (int j = 1; j >= 0; j--) {
                    	List<TreeModel> directChildren = TreeDBOperation.getDirectContactChildNodes(allParentNodes.get(i-j).getNodeid());
                    	NoticeChoosedTreeModel nctm = new NoticeChoosedTreeModel(allParentNodes.get(i-j), false, 0, directChildren.size());
                    	treeNodes.add(nctm);
                    }
                } else if (!allParentNodes.get(i).getNodename().equals("学生组") && receiverAction.equals("action_receiver_teacher")) {
                	List<TreeModel> directChildren = TreeDBOperation.getDirectContactChildNodes(allParentNodes.get(i).getNodeid());
                	NoticeChoosedTreeModel nctm = new NoticeChoosedTreeModel(allParentNodes.get(i), false, 0, directChildren.size());
                	treeNodes.add(nctm);
                }
            }
        }}
        //投票的全校
        else{
            for(TreeModel gt:allParentNodes){
                List<TreeModel> directChildren = TreeDBOperation.getDirectContactChildNodes(gt.getNodeid());
                NoticeChoosedTreeModel nctm = new NoticeChoosedTreeModel(gt, false, 0, directChildren.size());
                treeNodes.add(nctm);
            }
        }
        // The view callback runs on the calling thread once the list is filled.
        ivew.initTreeDataCallBack();
    }


    /**
     * 某个节点的checkbox点击事件
     *
     * @param nct
     * @param choosededNodes
     * @throws RemoteException
     */
    public void checkBoxClick(NoticeChoosedTreeModel nct, HashMap<String, ArrayList<TreeModel>> choosededNodes, String receiverAction) throws RemoteException {
        // Toggles by gt's id. An existing key removes only that one id. Otherwise each matching
        // node from getAllNoJIDChildNodes is keyed by its own id and mapped to its direct
        // contacts. The student action keeps nodes named "学生组", the teacher action keeps the rest,
        // and any other action keeps all.
        TreeModel gt = nct.getGtm();

        if (choosededNodes.get(gt.getNodeid()) != null) {
            String noneID = gt.getNodeid();
            choosededNodes.remove(noneID);
        } else {
        	if(receiverAction.equals("action_receiver_student")){
        		List<TreeModel> allChildrenNodes = TreeDBOperation.getAllNoJIDChildNodes(gt.getNodepath());
        		for (int i = 0; i < allChildrenNodes.size(); i++) {
        		    if (allChildrenNodes.get(i).getNodename().equals("学生组")) {
        		    	String jid = allChildrenNodes.get(i).getBytalkjid();
        		    	if(jid!=null||!"".equals(jid)){
            	            TreeModel gChild = allChildrenNodes.get(i);
            	            String noneID = gChild.getNodeid();
            	            // put replaces any earlier list for the same child id. The cast
            	            // requires the returned list to be an ArrayList at runtime.
            	            ArrayList<TreeModel> allChildContacts = (ArrayList<TreeModel>) TreeDBOperation.getDirectContactChildNodes(noneID);
            	            choosededNodes.put(noneID, allChildContacts);
        		    	}
        		    }
        		}
        	}else if(receiverAction.equals("action_receiver_teacher")){
        		List<TreeModel> allChildrenNodes = TreeDBOperation.getAllNoJIDChildNodes(gt.getNodepath());
        		for (int i = 0; i < allChildrenNodes.size(); i++) {
        		    if (!allChildrenNodes.get(i).getNodename().equals("学生组")) {
        		    	String jid = allChildrenNodes.get(i).getBytalkjid();
        		    	if(jid!=null||!"".equals(jid)){
            	            TreeModel gChild = allChildrenNodes.get(i);
            	            String noneID = gChild.getNodeid();
            	            ArrayList<TreeModel> allChildContacts = (ArrayList<TreeModel>) TreeDBOperation.getDirectContactChildNodes(noneID);
            	            choosededNodes.put(noneID, allChildContacts);
        		    	}
        		    }
        		}
        	}else{
        		List<TreeModel> allChildrenNodes = TreeDBOperation.getAllNoJIDChildNodes(gt.getNodepath());
        		for (int i = 0; i < allChildrenNodes.size(); i++) {
        			String jid = allChildrenNodes.get(i).getBytalkjid();
        			if(jid!=null||!"".equals(jid)){
        		            TreeModel gChild = allChildrenNodes.get(i);
        		            String noneID = gChild.getNodeid();
        		            ArrayList<TreeModel> allChildContacts = (ArrayList<TreeModel>) TreeDBOperation.getDirectContactChildNodes(noneID);
        		            choosededNodes.put(noneID, allChildContacts);
        			}
        		}
        	}
        }
        // The view is notified after both removal and addition.
        ivew.checkBoxClickCallBack();
    }


    /**
     * 跳转至下一页
     *
     * @param ctx
     * @param nct
     * @param choosededNodes
     * @param receiverAction
     */
    public void skipChildPage(Activity ctx, NoticeChoosedTreeModel nct, HashMap<String, ArrayList<TreeModel>> choosededNodes, String receiverAction, String type) {
        // choosedNodesID stays null when gt has no key, and the child page receives that null.
        ArrayList<String> choosedNodesID = null;
        TreeModel gt = nct.getGtm();
        if (choosededNodes.get(gt.getNodeid()) != null) {
            final ArrayList<TreeModel> choosedNodes = choosededNodes.get(gt.getNodeid());
            choosedNodesID = new ArrayList<String>();
            for (int i = 0; i < choosedNodes.size(); i++) {
                String nodeid = choosedNodes.get(i).getNodeid();
                choosedNodesID.add(nodeid);
            }
        }
        Intent it = NoticeChildrenChoosedActivity.createIntent(ctx, gt.getNodename(), treeNameSign, gt.getNodeid(), choosedNodesID, receiverAction, type);
        // For "vote", request code 17 returns the child page's result to ctx's onActivityResult;
        // other types start the page without a result.
        if(type.equals("vote")){
        ctx.startActivityForResult(it, 17);
        }else{
        ctx.startActivity(it);
        }
    }


    /**
     * Applies a child page's answer. A null or empty list removes the parent's key. Otherwise only
     * ids that are direct contacts of p_nodeID are kept, and only when p_nodeID is one of the
     * rows; if not, the key maps to an empty list, which still counts as present for checkBoxClick
     * and skipChildPage.
     */
    public void skipBack(final String p_nodeID, final ArrayList<String> choosed_nodes, HashMap<String, ArrayList<TreeModel>> choosededNodes, List<NoticeChoosedTreeModel> treeNodes) throws RemoteException{
        if(choosed_nodes == null || choosed_nodes.size() == 0)  {
            choosededNodes.remove(p_nodeID);
        }else {

            ArrayList<TreeModel> t_contains = new ArrayList<>();
            List<TreeModel> allChilds = null;
            for (int j = 0; j < treeNodes.size(); j++) {
                TreeModel g = treeNodes.get(j).getGtm();
                if (p_nodeID.equals(g.getNodeid())) {
                    allChilds = TreeDBOperation.getDirectContactChildNodes(p_nodeID);
                    break;
                }
            }

            if (allChilds != null && allChilds.size() > 0) {
                // Output follows the order of choosed_nodes. For example, [a, z] against children
                // a and b gives [a], and a repeated id is kept twice.
                for (int i = 0; i < choosed_nodes.size(); i++) {
                    for (int j = 0; j < allChilds.size(); j++) {
                        TreeModel g = allChilds.get(j);
                        if (choosed_nodes.get(i).equals(g.getNodeid())) {
                            t_contains.add(g);
                            break;
                        }
                    }
                }
            }
            choosededNodes.put(p_nodeID, t_contains);
        }
        ivew.checkBoxClickCallBack();
    }


    /**
     * 全选
     *
     * @throws RemoteException
     */
    public void btnChoosedAll(HashMap<String, ArrayList<TreeModel>> choosededNodes, List<NoticeChoosedTreeModel> treeNodes,String type) throws RemoteException {
            // Every row's previous entry is dropped first. Type "1" keeps only rows named "学生组";
            // any other type maps every row to its direct contacts.
            choosededNodes.clear();
            for (int i = 0; i < treeNodes.size(); i++) {
                TreeModel g = treeNodes.get(i).getGtm();
                String noneID = g.getNodeid();
                if("1".equals(type)){
                	if("学生组".equals(g.getNodename())){
                		ArrayList<TreeModel> allChildContacts = (ArrayList<TreeModel>) TreeDBOperation.getDirectContactChildNodes(noneID);
                        choosededNodes.put(noneID, allChildContacts);
                	}
                }else{
                	ArrayList<TreeModel> allChildContacts = (ArrayList<TreeModel>) TreeDBOperation.getDirectContactChildNodes(noneID);
                    choosededNodes.put(noneID, allChildContacts);
                }
                
            }
            ivew.checkBoxClickCallBack();

    }


    /**
     * 清空
     */
    public void btnCleanAll(HashMap<String, ArrayList<TreeModel>> choosededNodes) {
        // Empties the id map in place and notifies the view.
        choosededNodes.clear();
        ivew.checkBoxClickCallBack();
    }


    /**
     * 提交
     */
    public void btnSubmitAll(Activity cxt,final Handler handler,String selfJID, HashMap<String, ArrayList<TreeModel>> choosededNodes) {
        // Folds each chosen parent id into topGT through findNodesByNodeID, then gathers the
        // contacts under those parents. A contact is skipped when its bare address equals selfJID,
        // so "u1@server/res" is skipped for selfJID "u1@server". The remaining contacts are
        // reduced to distinct user names.
        HashSet<String> jidSet = new HashSet<>();
        ArrayList<TreeModel> sendToContacts = new ArrayList<TreeModel>();
        Iterator<Map.Entry<String, ArrayList<TreeModel>>> iter = choosededNodes.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<TreeModel>> entry = (Map.Entry<String, ArrayList<TreeModel>>) iter.next();
            String key = entry.getKey();
            ArrayList<TreeModel> val = entry.getValue();
            TreeModel g = TreeDBOperation.findNodesByNodeID(key);
            if (topGT == null) {
                topGT = g;
            } else {
                topGT = TreeDBOperation.findCommonParent(topGT, g);
            }
            sendToContacts.addAll(val);
        }

        for (int i = 0; i < sendToContacts.size(); i++) {
            TreeModel g = sendToContacts.get(i);
            if (!StringUtils.parseBareAddress(g.getBytalkjid()).equals(selfJID)) {
                jidSet.add(StringUtils.parseName(g.getBytalkjid()));
            }
        }
        final ArrayList<String> sendto = new ArrayList<>(jidSet);
        // submitCallBack runs on the handler's thread, with the list captured as a final local.
        handler.post(new Runnable() {
			@Override
			public void run() {
				ivew.submitCallBack(sendto);
			}
		});
    }
    
    //get submitdata
    public ArrayList<String> getSubmitData(String selfJID, HashMap<String, ArrayList<TreeModel>> choosededNodes) {
        // Same fold and filtering as btnSubmitAll, but the list is returned on the calling thread
        // without going through the view. topGT is updated here as well.
        HashSet<String> jidSet = new HashSet<>();
        ArrayList<TreeModel> sendToContacts = new ArrayList<>();
        Iterator<Map.Entry<String, ArrayList<TreeModel>>> iter = choosededNodes.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<TreeModel>> entry = (Map.Entry<String, ArrayList<TreeModel>>) iter.next();
            String key = entry.getKey();
            ArrayList<TreeModel> val = entry.getValue();
            TreeModel g = TreeDBOperation.findNodesByNodeID(key);
            if (topGT == null) {
                topGT = g;
            } else {
                topGT = TreeDBOperation.findCommonParent(topGT, g);
            }
            sendToContacts.addAll(val);
        }

        for (int i = 0; i < sendToContacts.size(); i++) {
            TreeModel g = sendToContacts.get(i);
            if (!StringUtils.parseBareAddress(g.getBytalkjid()).equals(selfJID)) {
                jidSet.add(StringUtils.parseName(g.getBytalkjid()));
            }
        }
        ArrayList<String> sendto = new ArrayList<>(jidSet);
        return sendto;
    }
    
}
