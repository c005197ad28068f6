/*
 * Keeps avatar thumbnails in step with an XMPP avatar service over a Smack Connection. The
 * constructor loads the own JID, the base download URL and the last stored hash, then asks the
 * service for the own avatar hash and blocks until it replies. It downloads the thumbnail when the
 * file is missing or the hash differs, then registers a Presence listener, and on a first install
 * queues a background download of every contact's thumbnail through AvatarShowAdapter. Each later
 * presence with an avatar hash from another user re-downloads that user's thumbnail and broadcasts
 * AC_NEW_AVATAR with the sender JID. publishAvatar sends the own hash as an IQ set or inside a
 * presence.
 */
package com.obtelor.android.project.readKids.model.avatar;

import android.content.Context;
import android.content.Intent;

import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.tree.TreeDBOperation;
import com.obtelor.android.project.readKids.service.AvatarIq;
import com.obtelor.android.project.readKids.service.AvatarPacketExtension;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.FileUtils;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class BeemAvatarManager {
	private Connection xmppConnection;
	private Context mContext;
	

	private String selfJID = null;
	private String downloadUrl = "";
	/**
	 * Snapshot taken at construction; downFileTemp updates the preference but not this field.
	 */
	private String currentSaveHash = "";
	public BeemAvatarManager(Context ctx,Connection con) {
		mContext = ctx;
		xmppConnection = con;
		selfJID = AccountManager.getInstance().getSelfJID();
		downloadUrl = SharePreferenceParamsManager.getInstance().getAvatarDownloadUrl();
		currentSaveHash = SharePreferenceParamsManager.getInstance().getLocalAvatarHash();
		// Runs before the listener is added and waits for the IQ reply up to the reply timeout, so
		// presences that arrive during that wait do not reach PresenceListener.
		initCurrentVcard();
		// An AndFilter with one member passes exactly what the Presence type filter passes.
		PacketFilter addPacket = new AndFilter(new PacketTypeFilter(Presence.class));
		con.addPacketListener(new PresenceListener(), addPacket);
		if (AvatarShowAdapter.getinstance().isFistInstall()) {
			downloadAvatars();
		}
	}
	//第一次进入 获取登录人的头像文件，本地文件不存在 或 hash不一致才需要去下载
	private void initCurrentVcard() {
		// This name has a fixed _thumb.jpg suffix, while the file checked below uses
		// AvatarShowAdapter's thumbsufferPath naming.
		String avatarFileName_small = StringUtils.parseName(selfJID) + "_thumb.jpg";
		String dbHash = getHashFromDBbyIq(selfJID);
		// An empty hash comes from a timeout, a failed query or a service with no avatar; in each
		// case nothing is downloaded.
		if(dbHash == null || "".equals(dbHash))
			return ;
		File file = AvatarShowAdapter.getinstance().getAvatarThumbFile(selfJID);
		// Example: stored "a" and server "b" means download and store "b"; stored "b" and server
		// "b" means download only when the file is missing or empty, and the stored hash is left
		// alone.
		if(!"".equals(currentSaveHash)){
           if (!currentSaveHash.equals(dbHash)) {
				downFileTemp(downloadUrl,avatarFileName_small,true,dbHash);
           }else{
        	  if(!file.exists() || file.length() <= 0 ){
        		  FileUtils.downFile(downloadUrl, avatarFileName_small,true);
        	  }
           }
   	    }else{
   	    	if(file.exists() && file.length() > 0){
				String currentHash = FileUtils.getAvatarHash(file);
				// With no stored hash, the local file's own hash is compared; a null result leaves
				// the file as it is.
				if ((currentHash != null) && (!dbHash.equals(currentHash))) {
					downFileTemp(downloadUrl,avatarFileName_small,true,dbHash);
				}
			}else{
				//头像文件不存在，所以要从服务端重新下载
				downFileTemp(downloadUrl,avatarFileName_small,true,dbHash);
			}
   	    }
	}
	private void downFileTemp(String downloadUrl,String avatarFileName_small,boolean isReplaceFlag,String dbHash){
		// Saving the server hash here makes the next start take the stored-hash branch of
		// initCurrentVcard.
		FileUtils.downFile(downloadUrl, avatarFileName_small,isReplaceFlag);
		SharePreferenceParamsManager.getInstance().setLocalAvatarHash(dbHash);
	}
	
	/**
	 * 上传头像，
	 * @param type 0为IQ方式发布、1为Presence方式发布，
	 * @param JID  
	 * @param hash
	 * @return
	 */
	public boolean publishAvatar(int type,String JID,String hash){
		boolean flag = false;
		// Any type other than 0 or 1 returns false without sending.
		switch (type) {
		case 0:
			flag = publishAvatarIq(JID,hash);
			break;
		case 1:
			flag = publishAvatarPersence(JID,hash);
			break;
		default:
			break;
		}
		return flag;
	}
	public boolean publishAvatarIq(String JID,String hash){
		// Starts true and is cleared by a timeout, an ERROR reply or any exception.
		boolean flag = true;
		try {
			AvatarIq mAvatarIq = new AvatarIq(JID, hash, "u");
			mAvatarIq.setType(IQ.Type.SET);
			mAvatarIq.setFrom(JID);
			mAvatarIq.setTo("avatar.service.example");
			// The collector is made before sendPacket so a quick reply with this packet ID is not
			// missed.
			PacketFilter filter = new AndFilter(new PacketIDFilter(mAvatarIq.getPacketID()),
									new PacketTypeFilter(IQ.class));
			PacketCollector collector = xmppConnection.createPacketCollector(filter);
			xmppConnection.sendPacket(mAvatarIq);
			// Blocks the calling thread up to the reply timeout; null means no reply came.
			IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout()); 
			//Cleanup 
			collector.cancel();
			if (result == null) {
				flag = false;
			} else if (result.getType() == IQ.Type.ERROR) {
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
	
	public boolean publishAvatarPersence(String JID,String hash){
		boolean flag = false;
	
		Presence presence = new Presence(Presence.Type.available);  ;
		presence.setTo("prebro.service.example");
		presence.setFrom(JID);;
		// The hash travels in an AvatarPacketExtension, the type PresenceListener reads back.
		presence.addExtension(new AvatarPacketExtension(hash));
		xmppConnection.sendPacket(presence);
		return flag;
	} 
	private String getHashFromDBbyIq(String userJID) {
		try {
			AvatarIq mAvatarIq = new AvatarIq(userJID, "", "q");
			mAvatarIq.setType(IQ.Type.GET);
			mAvatarIq.setFrom(selfJID);
			mAvatarIq.setTo("avatar.service.example");
			PacketFilter filter = new AndFilter(new PacketIDFilter(mAvatarIq.getPacketID()),
									new PacketTypeFilter(IQ.class));
			PacketCollector collector = xmppConnection.createPacketCollector(filter);
			xmppConnection.sendPacket(mAvatarIq);
			// A reply not parsed as AvatarIq throws ClassCastException, which is caught below and
			// yields "".
			AvatarIq AvatarIqresult = (AvatarIq) collector.nextResult(SmackConfiguration.getPacketReplyTimeout()); 
			//Cleanup 
			collector.cancel();
			if (AvatarIqresult != null) {
				return  AvatarIqresult.getHash();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// "" stands for timeout or failure; initCurrentVcard treats it as no hash.
		return "";
	}
	private void downloadAvatars(){
		// Runs off the calling thread; each contact's download is requested in turn and the
		// callbacks only log the outcome.
		BeemApplication.getContext().execBackgroundTask(new Runnable() {
			@Override
			public void run() {
				List<TreeModel> allNodes = TreeDBOperation.getAllContactNodes();
				for (int i = 0; i < allNodes.size(); i++) {
					final String jid = allNodes.get(i).getBytalkjid();
					AvatarShowAdapter.getinstance().downLoadAvatarThumb( jid, new HttpProgressCallBack() {
						@Override
						public void onLoading(int curPos) {
						}
						
						@Override
						public void onComplete(Exception erroe, String filePath) {
							if (erroe != null) {
								LZL.e("+++ <%s> 头像拉取失败 +++++  ",  jid);
							} else {
								LZL.d("+++ <%s> 头像下载完成了 +++++  ",  jid);
							}
						}
					});
				}
			}
		});
	}
	private class PresenceListener implements PacketListener{
		@Override
		public void processPacket(Packet packet) {
			Presence presence = null;
			if (packet instanceof Presence) {
				presence = (Presence) packet;
			}
			if(presence!=null){
				PacketExtension packetExtension = null;
				Collection<PacketExtension> packets =    presence.getExtensions();
				// If several extensions match, the last one wins.
				for (Iterator<PacketExtension> iterator = packets.iterator(); iterator.hasNext();) {
					PacketExtension packetExtensionTemp = (PacketExtension) iterator	.next();
					if("zhg.contact.avatar".equals(packetExtensionTemp.getNamespace())  &&  "x".equals(packetExtensionTemp.getElementName())){
						packetExtension = packetExtensionTemp;
					}
				}
				if(packetExtension!=null){
					try{
						// The cast assumes the provider parsed this extension as
						// AvatarPacketExtension; any other type throws and is logged below.
						final AvatarPacketExtension o = (AvatarPacketExtension)packetExtension;
						String hash = o.getHash();
						final String from = presence.getFrom();
						// Presences with no hash or from the own JID are ignored, so the own
						// broadcast does not start a download.
						if(hash!=null  && !from.equals(AccountManager.getInstance().getSelfJID())){
							String avatarDownLoadURL = AvatarShowAdapter.getinstance().avatarThumbDownloadUrl(from);
							final File avatarThumbFile = AvatarShowAdapter.getinstance().getAvatarThumbFile(from);
							// The old thumbnail is moved aside under a tampl_ prefix so the
							// download writes to the original path.
							final File tampFile = new File(avatarThumbFile.getParent(), "tampl_"+avatarThumbFile.getName());
							if (avatarThumbFile.exists()) {
								avatarThumbFile.renameTo(tampFile);
							}
							HttpUtils.getInstance().exeDownloadFile(avatarDownLoadURL, avatarThumbFile, null, new HttpProgressCallBack() {
								@Override
								public void onLoading(int curPos) {}
								@Override
								public void onComplete(Exception erroe, String filePath) {
									if (erroe != null) {
										LZL.e(erroe);
									}else {
										// On success the moved copy is deleted; on error it stays
										// under the tampl_ name.
										if (avatarThumbFile.exists()  &&  tampFile.exists()) {
											tampFile.delete();
										}
										Intent it = new Intent(Constant.AC_NEW_AVATAR);
										// The FromJID column name is the extra key, so receivers
										// read the sender JID with that key.
										it.putExtra(MessageModelDao.Properties.FromJID.columnName, from);
										mContext.sendBroadcast(it);
									}
								}
							});
						}
					}catch(Exception e){
						// Errors in handling one presence are logged with the sender and do not
						// stop the listener.
						LZL.e(e, "%s",String.format("BeemAvatarManager#loadVCard fail<%s>", presence.getFrom()));
					}
				}
			}
		}
	}
}
