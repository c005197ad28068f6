/*
 * An IQ that both requests and parses the organization tree. getChildElementXML sends an empty
 * treequery element. parseIQ reads until the closing treequery, takes the text of the "tree"
 * element (plain JSON or Base64) and passes it to newParseJson. That method builds a map from tree
 * name to nodes, computes node paths, levels and pinyin search keys, replaces the current owner's
 * stored rows and inserts each tree, broadcasting "treeLoadSuccess" after each one. getAllNodesMap
 * exposes the map after parsing.
 */
package com.obtelor.android.project.readKids.model.tree;

import android.content.Intent;
import android.text.TextUtils;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.Cn2Spell;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 组织树节点的IQ
 * 
 * @ClassName: IQTree
 * @Description: 组织树节点的IQ
 * 
 */
public class IQTree extends IQ implements IQProvider {

    public static final String elementName = "treequery";
    public static final String nameSpace = "http://braratia.cn/protocol/disco#info";
    public static final String to = "organization.braratia.cn";

    /**
     * Null until a tree element has been parsed, then replaced with a new map on each parse.
     */
    private Map<String, List<TreeModel>> allNodesMap = null;

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<" + elementName + " xmlns=\"" + nameSpace + "\"/>");
        return buf.toString();

    }

    @Override
    public String toXML() {
        return super.toXML();
    }

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {

        boolean done = false;
        // The loop ends only at the END_TAG named treequery; other end tags are skipped.
        while (!done) {
            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                // Any failure while decoding or storing the tree is printed and parsing continues
                // with the next event.
                try {
                    if ("tree".equals(parser.getName())) {
                        String treeJson = parser.nextText();
                        // 不是明文Json时按Base64解码
                        if (treeJson.indexOf("{") == -1 || treeJson.indexOf("}") == -1 || treeJson.indexOf("]") == -1 || treeJson.indexOf("[") == -1) {
                            // If any of "{", "}", "[" or "]" is missing, the text is taken as
                            // Base64 and decoded as UTF-8. Base64 text has none of these
                            // characters, so it always takes this path.
                            treeJson = new String(Base64.decode(treeJson), "UTF-8");
                        }

                        if(null != treeJson && !"".equals(treeJson)) {
                            newParseJson(treeJson);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("treequery")) {
                    done = true;
                }
            }
        }
        
        return this;
    }
    
    public Map<String, List<TreeModel>> getAllNodesMap() {
        return allNodesMap;
    }
    
    /**
     * 解析Json数据并存入数据库
     *         
     * @param treeJson
     * @throws JSONException         
     */
    private void newParseJson(String treeJson) throws JSONException {
        //此处进行分拣
        allNodesMap = new HashMap<String, List<TreeModel>>();
        
        JSONObject jsonOBJ = new JSONObject(treeJson);
        // Expected shape: "keyNm" holds the column names, and every other key is a tree name whose
        // value is an array of rows, each ordered like keyNm. With keyNm
        // ["nodeid","nodename","parentnodeid"], the row ["5","Class A","1"] gives node 5 named
        // Class A under parent 1.
        JSONArray keyArr = jsonOBJ.getJSONArray(TreeJsonParseModel.KeyNM.KEYNM);
        
        Iterator<String> it = jsonOBJ.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (!key.equals(TreeJsonParseModel.KeyNM.KEYNM)) {
                List<TreeModel> nodes = new ArrayList<TreeModel>();
                JSONArray arr = jsonOBJ.getJSONArray(key);
                for (int i = 0; i < arr.length(); i ++) {
                    JSONArray childArr = arr.getJSONArray(i);
                    // 此处给对象 封装各个属性值
                    TreeModel treeNode = new TreeModel();
                    // icantalk defaults to "1" and is overwritten only when that column is
                    // present.
                    treeNode.setIcantalk("1");
                    // Each column is matched by name, so column order may vary, and unknown column
                    // names are ignored.
                    for (int j = 0; j < keyArr.length(); j ++) {
                        if (TreeJsonParseModel.KeyNM.BYTALKJID.equals(keyArr.get(j))) {
                            treeNode.setBytalkjid(childArr.getString(j));
                        } else if (TreeJsonParseModel.KeyNM.ISPARENT.equals(keyArr.get(j))) {
                            //取值可能是true/false，也可能是1/0
                            if("false".equals(childArr.getString(j).trim()) || "true".equals(childArr.getString(j).trim()) ) {
                                treeNode.setIsparent(childArr.getString(j).trim());
                            } else {
                                // Values other than "true" or "false" are normalized: "1" becomes
                                // "true" and anything else becomes "false".
                                treeNode.setIsparent("1".equals(childArr.getString(j).trim()) ? "true" : "false");
                            }
                        } else if (TreeJsonParseModel.KeyNM.NODEID.equals(keyArr.get(j))) {
                            treeNode.setNodeid(childArr.getString(j));
                        } else if (TreeJsonParseModel.KeyNM.NODENAME.equals(keyArr.get(j))) {
                            treeNode.setNodename(childArr.getString(j));
                        } else if (TreeJsonParseModel.KeyNM.PARENTNODEID.equals(keyArr.get(j))) {
                            treeNode.setParentnodeid(childArr.getString(j));
                        } else if (TreeJsonParseModel.KeyNM.ICANTALK.equals(keyArr.get(j))) {
                            treeNode.setIcantalk(childArr.getString(j));
                        }
                    }
                    // The path starts as the node's own id; treeNodePath prefixes it with ancestor
                    // ids.
                    treeNode.setNodepath(treeNode.getNodeid());
                    nodes.add(treeNode);
                }
                allNodesMap.put(key, nodes);
            }
         }
        //设置nodePath
        String domain = "@" + SharePreferenceParamsManager.getInstance().getServiceDomain();
        // The stored tree server version is stamped on every node of this response.
        String serverVersion = String.valueOf(SharePreferenceParamsManager.getInstance().getTreeServerVersion());
        Set<String> keys = allNodesMap.keySet();
        Iterator<String> treeNameIterator = keys.iterator();
        // Makes sure the owner's rows are deleted only once, before the first insert, so every
        // tree in one response survives.
        boolean ownerRowsDeleted = false;
        while (treeNameIterator.hasNext()) {
            String treeName = treeNameIterator.next();
            List<TreeModel> treeNodes = allNodesMap.get(treeName);
            // 排序，升序
            Collections.sort(treeNodes, new Comparator<TreeModel>() {
                @Override
                public int compare(TreeModel g1, TreeModel g2) {
                    // Node ids are compared as integers; a non-numeric id throws
                    // NumberFormatException, which propagates out to the catch in parseIQ.
                    int currentID = Integer.parseInt(g1.getNodeid());
                    int compareID = Integer.parseInt(g2.getNodeid());
                    return currentID > compareID ? 1 : currentID == compareID ? 0 : -1;
                }
            });
            for (TreeModel treeNode : treeNodes) {
                // Non-empty JIDs get "@" plus the service domain appended; empty or null ones are
                // left as they are.
                if(treeNode.getBytalkjid() != null && !"".equals(treeNode.getBytalkjid())) {
                    treeNode.setBytalkjid(treeNode.getBytalkjid() + domain);
                }
                treeNodePath(treeNode, treeNodes);
            }
            
            Cn2Spell cn2Spell = new Cn2Spell();
            String ownJID = AccountManager.getInstance().getSelfJID();
            for (int i = 0; i < treeNodes.size(); i ++) {
                TreeModel treeNode = treeNodes.get(i);
                // The trailing comma separates ids, so "1,5," does not prefix-match "1,15,".
                String nodePath = treeNode.getNodepath() + ",";
                treeNode.setNodepath(nodePath);
                // The level equals the number of ancestors: "1,5,9," becomes "1,5,9", which splits
                // into 3 parts, giving level 2. A root node "1," gets level 0.
                treeNode.setLevel(nodePath.substring(0, nodePath.length() -1).split(",").length - 1);
                // The row id is the 32-bit hashCode of a random UUID, widened to long.
                treeNode.setId((long) UUID.randomUUID().hashCode());
                treeNode.setOwnerJID(ownJID);
                treeNode.setTreeName(treeName);
                treeNode.setVersion(serverVersion);
                
                // Pinyin and search keys are filled only for non-parent nodes with a name; parents
                // and unnamed nodes get empty strings.
                String nodeName = treeNode.getNodename();
               //将汉字转换为汉语拼音
                if(!TextUtils.isEmpty(nodeName) && !treeNode.getIsparent().equals("true")) {//父节点不采用
                	String spell = cn2Spell.converterToSpell(nodeName);
                	String spellWithCn = cn2Spell.cn2spellWithCN(nodeName);
                	treeNode.setPyCode(spell);
                	treeNode.setSearchKey(spellWithCn);
                    
                } else{
                    treeNode.setPyCode("");
                    treeNode.setSearchKey("");
                }
                LZL.i("<%s><%s><%s>",treeNode.getNodename(),treeNode.getNodepath(),treeNode.getLevel());
                
                try {
					// Pauses 3 ms per node, so a tree of 1000 nodes adds about 3 seconds to
					// parsing.
					Thread.sleep(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
            
            // Removes all rows of the current owner before inserting the first tree's nodes.
            if (!ownerRowsDeleted) {
                TreeModelDaoImpl.delete(new Property[]{TreeModelDao.Properties.OwnerJID},new String[]{AccountManager.getInstance().getSelfJID()});
                ownerRowsDeleted = true;
            }
            // Each tree's nodes are inserted in a single transaction.
            GreenDaoHelper.getInstance().treeDao.insertInTx(treeNodes);
        
            Intent intent = new Intent();
            // Sent once per tree name, so a response holding two trees sends it twice.
            intent.setAction("treeLoadSuccess");
            BeemApplication.getContext().sendBroadcast(intent);
        }
        
       
        
    }

    /**
     * 给treeNode 设置巢状字符串，为以后筛选做准备。
     * 
     * @param treeNode
     * @param treeNodes
     */
    public static void treeNodePath(TreeModel treeNode, List<TreeModel> treeNodes) {
        // Walks parent links through the given list, prefixing each ancestor id. For nodes 1
        // (parent 0), 5 (parent 1) and 9 (parent 5), node 9's path goes "9" → "5,9" → "1,5,9".
        TreeModel current = treeNode;
        int steps = 0;
        // A parent id of 0 marks a root. The step counter caps the walk at the list size, so a
        // loop of parent ids still ends.
        while (Integer.parseInt(current.getParentnodeid()) != 0 && steps++ < treeNodes.size()) {//到达根节点自己则不必寻找父节点
            TreeModel parent = null;
            for (TreeModel tm : treeNodes) {
                // If no node in the list has the parent's id, the path is not extended further.
                if (Integer.parseInt(tm.getNodeid()) == Integer.parseInt(current.getParentnodeid())) {
                    parent = tm;
                    break;
                }
            }
            if (parent == null)
                return;
            treeNode.setNodepath(parent.getNodeid() + "," + treeNode.getNodepath());
            current = parent;
        }
    }
    
}
