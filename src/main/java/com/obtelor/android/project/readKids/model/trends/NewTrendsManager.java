/*
 * Connects board-update push messages to local refreshes. On construction it listens for
 * normal-type messages that carry the board-update extension but no receipt extension. It then
 * registers two broadcast receivers and fires their initial refresh intents. When a pushed message
 * asks for a receipt, processPacket replies with one echoing the request's id, timestamp and type,
 * then broadcasts Constant.AC_NEW_BOARDS. destory removes the listener and both registrations.
 */
package com.obtelor.android.project.readKids.model.trends;

import android.content.Intent;

import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.service.MessageRCVOldExtension;
import com.obtelor.android.project.readKids.service.MessageReqExtention;
import com.obtelor.android.project.readKids.service.MessageReqOldExtension;
import com.obtelor.android.project.readKids.service.XmppConnectionAdapter;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class NewTrendsManager implements PacketListener {

    /**
     * The underlying Smack connection taken from the adapter. It is used both for listening and
     * for sending receipts.
     */
    private final XMPPConnection mConnection;

    private final BeemService beemService;

    private TrendsServiceBCReceiver trendsServiceBCReceiver;
    private NewWebAppServiceBCReceiver newWebAppServiceBCReceiver;

    public NewTrendsManager(BeemService beemService,
                            XmppConnectionAdapter xmppConnectionAdapter) {
        this.beemService = beemService;
        this.mConnection = xmppConnectionAdapter.getAdaptee();
        // Both conditions must hold, so messages of other types are ignored even when they carry
        // the board-update extension.
        PacketFilter fliter = new AndFilter(
                new PacketFilter() {
                    @Override
                    public boolean accept(Packet packet) {
                        // 有看板更新扩展且不是接收回执时才需要响应
                        return packet.getExtension("x", "net.braratia.board.update") != null
                                && packet.getExtension("received", "hilink:message:extension") == null;
                    }
                },
                new MessageTypeFilter(Message.Type.normal)
        );
        this.mConnection.addPacketListener(this, fliter);
        // init runs only after the listener is attached.
        init();
    }

    /**
     * Receivers are registered before the init intents are sent. If the order were reversed, the
     * initial refresh broadcasts would reach neither receiver.
     */
    private void init() {
        trendsServiceBCReceiver = new TrendsServiceBCReceiver();
        beemService.registerReceiver(trendsServiceBCReceiver, trendsServiceBCReceiver.createIntentFilter());

        newWebAppServiceBCReceiver = new NewWebAppServiceBCReceiver();
        beemService.registerReceiver(newWebAppServiceBCReceiver, newWebAppServiceBCReceiver.createIntentFilter());

        initTrends();
        initBoards();
    }

    private void initTrends() {
        beemService.sendBroadcast(TrendsServiceBCReceiver.createInitTrendsIntent());
    }

    private void initBoards() {
        beemService.sendBroadcast(NewWebAppServiceBCReceiver.createInitTrendsIntent());
    }

    @Override
    public void processPacket(Packet packet) {
        // The cast holds because the filter admits only normal-type messages.
        Message message = (Message) packet;
        MessageRCVOldExtension receivedExtention = (MessageRCVOldExtension) message.getExtension("received", "hilink:message:extension");
        // This repeats the filter's receipt check; a receipt is never answered, to avoid a receipt
        // loop.
        if (receivedExtention == null) {
            MessageReqOldExtension requestExtention = (MessageReqOldExtension) message.getExtension("request", "hilink:message:extension");

             // A message without a request extension gets neither a receipt nor a board broadcast.
             if (requestExtention != null) {// 若不是接收消息，则发送已接收消息处理
                try {
                    Message smackMsg = new Message();
                    smackMsg.setTo(SharePreferenceParamsManager.getInstance().getMessageTo());
                    // The receipt gives the original recipient as its sender and the same message
                    // type. It goes to the configured message target, not back to the original
                    // sender.
                    smackMsg.setFrom(message.getTo());
                    smackMsg.setType(message.getType());
                    MessageReqExtention.ReqBean reqBean = (MessageReqExtention.ReqBean) requestExtention.getEXBean();
                    smackMsg.addExtension(new MessageRCVOldExtension((new MessageRCVOldExtension()).new RCVBean(reqBean.id, reqBean.timestamp, reqBean.type)));
                    mConnection.sendPacket(smackMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Constant.AC_NEW_BOARDS);
                beemService.sendBroadcast(intent);

            }
        }
    }

    /**
     * Call this once. Android throws if a receiver that is no longer registered is unregistered
     * again.
     */
    public void destory() {
        mConnection.removePacketListener(this);
        if (trendsServiceBCReceiver != null) {
            beemService.unregisterReceiver(trendsServiceBCReceiver);
        }

        if (newWebAppServiceBCReceiver != null) {
            beemService.unregisterReceiver(newWebAppServiceBCReceiver);
        }

    }


}
