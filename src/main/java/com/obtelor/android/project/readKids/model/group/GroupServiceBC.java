/*
 * Turns two app broadcast actions into XMPP requests on a background thread and reports each
 * outcome by broadcast. For AC_GET_GROUPS it first asks for the group service, then asks that
 * service for the joined groups and stores them through GroupModelDaoImpl. For
 * AC_GET_GROUPS_MEMBERS it asks one group for its members and replaces that group's stored
 * members. Each request sets up a packet collector before sending, waits up to IQ_TIME_OUT for a
 * packet of the expected IQ class, then cancels the collector. createIntentFilter registers six
 * actions, but onReceive acts only on those two.
 */
package com.obtelor.android.project.readKids.model.group;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemService;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.GroupModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.GroupMembersDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.GroupModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.GroupMembers;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 群组相关操作
 * 
 */
public class GroupServiceBC extends IBroadCastReceiver {
	public static final String AC_GET_GROUPS = "~! AC_GET_GROUPS #@#"
			+ GroupServiceBC.AC_SUFFER;
	public static final String AC_GET_GROUPS_MEMBERS = "~! AC_GET_GROUPS_MEMBERS #@#"
			+ GroupServiceBC.AC_SUFFER;
	public static final String AC_CHANGE_GROUPNAME = "~! AC_CHANGE_GROUPNAME #@#"
			+ GroupServiceBC.AC_SUFFER;
	public static final String AC_CREATE_GROUP = "~! AC_CREATE_GROUP #@#"
			+ GroupServiceBC.AC_SUFFER;
	public static final String AC_QUIT_GROUP = "~! AC_QUIT_GROUP #@#"
			+ GroupServiceBC.AC_SUFFER;
	public static final String AC_ADD_MEMBERS = "~! AC_ADD_MEMBERS #@#"
			+ GroupServiceBC.AC_SUFFER;

	/**
	 * 60,000 milliseconds, the longest each nextResult call blocks before returning null.
	 */
	private final static int IQ_TIME_OUT = 60 * 1000;

	private BeemService beemService;
	private Connection connection;

	public GroupServiceBC(BeemService beemService, Connection connection) {
		this.beemService = beemService;
		this.connection = connection;
	}

	public IntentFilter createIntentFilter() {
		IntentFilter itf = new IntentFilter();
		itf.addAction(AC_GET_GROUPS);
		itf.addAction(AC_GET_GROUPS_MEMBERS);
		itf.addAction(AC_CHANGE_GROUPNAME);
		itf.addAction(AC_CREATE_GROUP);
		itf.addAction(AC_QUIT_GROUP);
		itf.addAction(AC_ADD_MEMBERS);
		return itf;
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
		String action = intent.getAction();
		if (AC_GET_GROUPS.equals(action)) {// 获取群列表
			// The work runs on a new thread because onReceive runs on the main thread and each
			// nextResult can block for a minute.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Result codes are -1 when not connected, when a reply timed out, or when no
					// group list came back; 0 when the list came back empty; and 1 when groups
					// were stored.
					int isSuccess = -1;
					if (connection != null && connection.isConnected()) {
						PacketFilter filter = new PacketFilter() {
							@Override
							public boolean accept(Packet packet) {
								return packet instanceof IQGroupService;
							}
						};

						IQGroupService iqgroupService = new IQGroupService();
						iqgroupService.setType(IQ.Type.GET);
						PacketCollector response = connection
								.createPacketCollector(filter);
						connection.sendPacket(iqgroupService);
						IQGroupService result = (IQGroupService) response
								.nextResult(IQ_TIME_OUT);
						response.cancel();

						if (result != null) {
							PacketFilter filterGroups = new PacketFilter() {
								@Override
								public boolean accept(Packet packet) {
									return packet instanceof IQGroups;
								}
							};
							// As above, the collector is created before sending, so a reply cannot
							// arrive before something is listening.
							PacketCollector responseGroups = connection
									.createPacketCollector(filterGroups);

							IQGroups iqGroups = new IQGroups();
							iqGroups.setType(IQ.Type.GET);
							// The second request goes to the service name carried in the first
							// reply.
							iqGroups.setTo(result.getServiceName());
							connection.sendPacket(iqGroups);
							IQGroups groups = (IQGroups) responseGroups
									.nextResult(IQ_TIME_OUT);
							responseGroups.cancel();

							if (groups != null) {
								if (groups.getGroups().size() > 0) {
									isSuccess = 1;
									GroupModelDaoImpl.insertInTxs(groups
											.getGroups());
									groups.getGroups().clear();// 进数据库后列表就无用了
								} else {
									isSuccess = 0;
								}
							}
						}
					}
					Intent it = new Intent(")_ %^ AC_GET_GROUPS AA");
					it.putExtra("result", isSuccess);
					// The broadcast is sent on every path, so listeners always receive a result
					// code.
					beemService.sendBroadcast(it);
				}
			}).start();
		} else if (AC_GET_GROUPS_MEMBERS.equals(action)) {// 获取群成员
			new Thread(new Runnable() {

				@Override
				public void run() {
					LZL.e("==================================================");
					boolean isSuccess = false;
					if (connection != null && connection.isConnected()) {
						// The group JID arrives as an extra keyed by the GroupJID column name. It
						// becomes both the request target and the group key for storage.
						String groupJID = intent
								.getStringExtra(GroupModelDao.Properties.GroupJID.columnName);
						PacketFilter filterGroups = new PacketFilter() {
							@Override
							public boolean accept(Packet packet) {
								return packet instanceof IQGroupMembers;
							}
						};
						PacketCollector responseGroups = connection
								.createPacketCollector(filterGroups);

						IQGroupMembers iqMembers = new IQGroupMembers();
						iqMembers.setType(IQ.Type.GET);
						iqMembers.setTo(groupJID);
						connection.sendPacket(iqMembers);
						IQGroupMembers members = (IQGroupMembers) responseGroups
								.nextResult(IQ_TIME_OUT);
						responseGroups.cancel();
						if (members != null) {
							// The copy keeps the entries that get stored once the reply's own list
							// is cleared below.
							List<GroupMembers> groupMembers = new ArrayList<GroupMembers>(
									members.getGroupMembers());
							// Only a non-empty reply touches storage. Old rows with this group JID
							// are deleted, then the new list is inserted in one transaction, so
							// stored members are replaced rather than merged. An empty reply keeps
							// the old rows and reports false.
							if (groupMembers.size() > 0) {
								for (GroupMembers m : groupMembers) {
									// Parsed members carry id 0 and an empty group JID, so both
									// are set here; the id is the hash of a random UUID.
									m.setId(UUID.randomUUID().hashCode());
									m.setGroupJID(groupJID);
									LZL.i("<%s>,<%s>,<%s>", m.getGroupMembName(),
											m.getId(), System.nanoTime());
								}
								// 删除旧成员
								GroupMembersDaoImpl.delete(
										new Property[] { GroupModelDao.Properties.GroupJID },
										new String[] { groupJID });
								// 更新成员
								GreenDaoHelper.getInstance().groupMembersDao
										.insertInTx(groupMembers);
								isSuccess = true;
								members.getGroupMembers().clear();
							}
						}
					}
					// Listeners get true only when members were stored; false covers no
					// connection, a timeout and an empty list.
					Intent it = new Intent(Constant.AC_GET_MEMBERS);
					it.putExtra("result", isSuccess);
					beemService.sendBroadcast(it);
				}
			}).start();
		}
	}

}
