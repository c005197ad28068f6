/*
 * A broadcast receiver that does two connection tasks on request: fetching the organization tree
 * with an IQ and announcing online presence. A tree fetch compares the server version kept in
 * shared preferences with the version on the current user's local tree record, and sends the IQ
 * only when they differ. On success it sets the user's display name from the local tree. When the
 * fetch was triggered by broadcast, it also announces Constant.AC_TREE_CHANGED. Both tasks do
 * nothing while the connection is null or disconnected.
 */
package com.obtelor.android.project.readKids.model.tree;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import de.greenrobot.dao.Property;

import java.util.Collection;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;

public class TreeServiceBC extends IBroadCastReceiver {
    /**
     * Action that triggers a tree fetch on a worker thread. TreeManager sends it when an update
     * notice arrives.
     */
    public final static String AC_GET_TREE_BYIQ = "l:D AC_GET_TREE_BYIQ *("
            + AC_SUFFER;

    /**
     * Action that triggers sendOnlinePresence. It runs directly on the thread that delivers the
     * broadcast.
     */
    public final static String AC_SEND_ONLINE_PRESENCE = "l:D AC_SEND_ONLINE_PRESENCE *("
            + AC_SUFFER;

    /**
     * The connection TreeManager listens on; it is used here both to send requests and to collect
     * replies.
     */
    private Connection connection;

    private Context context;

    public TreeServiceBC(Connection mConnection) {
        this.connection = mConnection;
        context = BeemApplication.getContext();
    }

    public IntentFilter createFilter() {
        IntentFilter itf = new IntentFilter();
        itf.addAction(AC_SEND_ONLINE_PRESENCE);
        itf.addAction(AC_GET_TREE_BYIQ);
        return itf;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (AC_GET_TREE_BYIQ.equals(action)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean result = getTreeNodes();
                    if (result) {
                        Intent it = new Intent(Constant.AC_TREE_CHANGED);
                        context.sendBroadcast(it);
                    }
                }
            }).start();

        } else if (AC_SEND_ONLINE_PRESENCE.equals(action)) {
            sendOnlinePresence();
        }
    }

    /**
     * Returns true when the local tree already matches the server version, or when the server
     * replied with a non-empty node map. Returns false when disconnected, on timeout, or on an
     * empty reply.
     */
    public boolean getTreeNodes() {
        boolean result = false;
        if (connection != null && connection.isConnected()) {
            String selfJID = AccountManager.getInstance().getSelfJID();

            // 检查本地version和server version 是否一致，来判断是否需要调取接口
            int serverVersion = SharePreferenceParamsManager.getInstance().getTreeServerVersion();

            // This sentinel stays when the lookup throws, for example when this user has no tree
            // row or its version is not numeric. It makes the comparison below request the tree
            // unless the stored server version is also -100.
            int localVersion = -100;
            try {
                localVersion = Integer
                        .parseInt(((TreeModel) TreeModelDaoImpl.query(
                                new Property[]{TreeModelDao.Properties.OwnerJID},
                                new String[]{selfJID}).get(0)).getVersion());

            } catch (Exception e) {
            }

            if (localVersion != serverVersion) {
                PacketFilter filter = new PacketFilter() {
                    @Override
                    public boolean accept(Packet packet) {
                        if (packet instanceof IQTree) {
                            return true;
                        }
                        return false;
                    }
                };
                IQTree treeIQ = new IQTree();
                treeIQ.setType(IQ.Type.GET);
                treeIQ.setFrom(selfJID);
                treeIQ.setTo("organization.example");
                // The collector is created before the IQ is sent, so an early reply is not lost.
                // Its filter accepts any IQTree, not only the reply to this request.
                PacketCollector response = connection.createPacketCollector(filter);
                connection.sendPacket(treeIQ);

                // Waits at most 60000 ms, and null means timeout. cancel then removes the
                // collector from the connection whatever the outcome.
                IQTree treeResult = (IQTree) response.nextResult(60000);
                response.cancel();

                if (treeResult != null) {
                    if (treeResult.getAllNodesMap() != null && treeResult.getAllNodesMap().size() != 0) {
                        result = true;
                    } else if (BeemService.hasBeemLoginSuccessed) {
                    }
                } else {
                    result = false;
                }
            } else {
                // Versions match, so no network request is made and the local tree is treated as
                // current.
                result = true;
            }
            // Takes the first local tree node whose Bytalkjid equals the user's own JID, so such a
            // node must already exist in the database.
            if (result) {
                // 如果组织结构成功，更新自己姓名
                TreeModel selfNode = ((TreeModel) TreeModelDaoImpl.query(
                        new Property[]{TreeModelDao.Properties.Bytalkjid},
                        new String[]{AccountManager.getInstance()
                                .getSelfJID()}).get(0));
                AccountManager.getInstance()
                        .setSelfDisplyName(selfNode.getNodename());
            }
        }
        return result;
    }

    /**
     * Sends two available presences: first a bare one, then one addressed to the configured
     * presence target that carries the refresh extension.
     */
    private void sendOnlinePresence() {
        if (connection != null && connection.isConnected()) {

            Presence ps = new Presence(Presence.Type.available);
            // Strips any extensions the new presence carries, so the first presence goes out
            // plain.
            Collection<PacketExtension> extendions = ps.getExtensions();
            if (extendions != null)
                for (PacketExtension es : extendions) {
                    ps.removeExtension(es);
                }
            connection.sendPacket(ps);

            // 发送个到presence#refresh的上线消息
            Presence presence = new Presence(Presence.Type.available);
            presence.setType(Presence.Type.available);
            // The target comes from shared preferences, so it must be stored before this broadcast
            // is handled.
            presence.setTo(SharePreferenceParamsManager.getInstance().getPresenceTO());
            presence.addExtension(new DefaultPacketExtension("x",
                    "http://braratia.cn/protocol/presence#refresh"));

            connection.sendPacket(presence);
        }

    }


}
