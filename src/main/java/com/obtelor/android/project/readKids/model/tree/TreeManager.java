/*
 * Listens on the connection for normal-type messages. When one carries the tree-update extension,
 * it stores the message body as the server's tree version and broadcasts AC_GET_TREE_BYIQ so
 * TreeServiceBC re-fetches the tree. The constructor builds that receiver around the same
 * connection and registers it with the service, so destory must run to unregister it. getTree
 * skips the broadcast and runs the fetch on the caller's thread.
 */
package com.obtelor.android.project.readKids.model.tree;

import android.content.Intent;

import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Turns pushed tree-update notices (normal-type messages carrying the "net.braratia.updated"
 * extension) into a tree fetch broadcast handled by TreeServiceBC.
 */
public class TreeManager implements PacketListener {

    private Connection connection;
    private BeemService beemService;
    /**
     * Created and registered in the constructor, so it is non-null for the object's whole life.
     */
    private TreeServiceBC treeBroadcastReceiver;

    public TreeManager(Connection connection, BeemService beemService) {
        this.beemService = beemService;
        this.connection = connection;
        treeBroadcastReceiver = new TreeServiceBC(this.connection);
        // The receiver is registered before the packet listener is attached, so it is already in
        // place when the first update notice leads to the broadcast.
        beemService.registerReceiver(treeBroadcastReceiver, treeBroadcastReceiver.createFilter());

        PacketFilter packetFilter = new MessageTypeFilter(Message.Type.normal);
        this.connection.addPacketListener(this, packetFilter);
    }

    @Override
    public void processPacket(Packet packet) {
        if (packet != null && packet instanceof Message) {
            Message treeChangedMsg = (Message) packet;
            if (treeChangedMsg.getType() == Message.Type.normal) {
                PacketExtension pe = treeChangedMsg
                        .getExtension("x", "net.braratia.updated");
                TreeChangedEX treeChangedEX = (TreeChangedEX) pe;
                if (treeChangedEX != null) {
                    // TreeServiceBC compares this stored number with the local tree's version.
                    // Writing it before broadcasting means the fetch sees the new value.
                    SharePreferenceParamsManager.getInstance().setTreeServerVersion(Integer.parseInt(treeChangedMsg.getBody()));
                    Intent it = new Intent(TreeServiceBC.AC_GET_TREE_BYIQ);
                    beemService.sendBroadcast(it);
                }
            }

        }
    }

    public void destory() {
        if (treeBroadcastReceiver != null) {
            beemService.unregisterReceiver(treeBroadcastReceiver);
        }
    }

    /**
     * Runs getTreeNodes on the calling thread, which can block for up to the 60-second IQ reply
     * wait.
     */
    public boolean getTree() {
        return treeBroadcastReceiver.getTreeNodes();
    }

}
