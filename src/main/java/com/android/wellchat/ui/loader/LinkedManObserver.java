/*
 * Keeps a loader's conversation list current by listening for app broadcasts and editing the list
 * in memory rather than reloading it. The constructor registers the receiver on the loader's
 * context. onReceive copies the loader's current list, applies the change named by the intent
 * action and hands the copy back through deliverResult. The refresh action calls forceLoad instead
 * and delivers nothing, and every broadcast is ignored while the loader holds no data.
 */
package com.android.wellchat.ui.loader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.android.lzdevstructrue.mLoader.LZLoader1;
import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.LinkedContacts;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkedManObserver extends IBroadCastReceiver
{
	/**
	 * Source of the current list, target of deliverResult and forceLoad, and owner of the context
	 * the receiver is registered on.
	 */
	private LZLoader1<List<LinkedContacts>> lzLoader;

	/**
	 * Building the observer is enough to start receiving, so whoever creates it must later
	 * unregister it from the same loader context.
	 */
	public LinkedManObserver(LZLoader1<List<LinkedContacts>> lzLoader)
	{
		this.lzLoader = lzLoader;

		IntentFilter filter = new IntentFilter();

		filter.addAction(Constant.LM_AC_NEW_MESSAGE);
		filter.addAction(Constant.AC_NEW_ASSOCIATE_MSG);
		filter.addAction(Constant.AC_DELETE_ASSOCIATE_MSG);
		filter.addAction(Constant.AC_NEW_AVATAR);
		filter.addAction(Constant.AC_UNREAD_ZERO);
		filter.addAction(Constant.AC_LASTMESSAGE);
		filter.addAction(Constant.AC_DELETE_ONE);
		filter.addAction(Constant.AC_DELETE_ALL);
		filter.addAction(Constant.AC_REFRESH);
		filter.addAction(Constant.AC_MESSAGE_READED);

		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
		// other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			lzLoader.getContext().registerReceiver(this, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else
		{
			lzLoader.getContext().registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		List<LinkedContacts> linkedMen;
		// Broadcasts that arrive before the first load has produced data are dropped rather than
		// applied to an empty list.
		if (lzLoader.getClientDatas() == null)
		{
			return;
		} else
		{
			// Shallow copy: adding, removing and reordering do not touch the loader's list, but
			// setters called on entries change the same objects the loader holds.
			linkedMen = new ArrayList<LinkedContacts>();
			linkedMen.addAll(lzLoader.getClientDatas());
		}

		String action = intent.getAction();

		MessageModel message;
		String messageID;
		{
			if (Constant.LM_AC_NEW_MESSAGE.equals(action))
			{
				// The intent carries only the message id, and the full message is read from the
				// database to build the replacement entry.
				messageID = intent
						.getStringExtra(MessageModelDao.Properties.MsgID.columnName);
				message = MessageModelDaoImpl.query(messageID);

				LinkedContacts linkedContact = new LinkedContacts();
				linkedContact.setFromJID(message.getFromJID());
				linkedContact.setToJID(message.getToJID());
				linkedContact.setMessage(message);
				linkedContact.setShowTime(ZHGUtils.getShowTime(message
						.getTimeStamp()));

				// associateIndex counts the associated entries seen before the match, so when
				// those entries lead the list, new entries land just after them.
				boolean isInView = false;
				int associateIndex = 0;

				// Example: with [A assoc, B assoc, C, D from X] and a new message from X, the
				// index reaches 2 and D is found at 3. The new entry gets D's unread count plus
				// one and goes to 2, giving [A, B, new X, C].
				for (int i = 0; i < linkedMen.size(); i++)
				{
					LinkedContacts linkedMan = linkedMen.get(i);

					if (linkedMan.getIsAssociated())
					{
						associateIndex++;
					} else
					{
						String messageFrom = linkedMan.getMessage()
								.getFromJID();
						if (messageFrom.equals(message.getFromJID()))
						{
							isInView = true;
							linkedContact.setUnReadCount(linkedMan
									.getUnReadCount() + 1);
							// Removing before inserting keeps a single entry per sender; the break
							// matters because the list has just shifted.
							linkedMen.remove(i);
							linkedMen.add(associateIndex, linkedContact);

							break;
						}
					}
				}

				// A sender with no existing entry starts at one unread message in the top
				// non-associated slot.
				if (!isInView)
				{
					linkedContact.setUnReadCount(1);
					linkedMen.add(associateIndex, linkedContact);
				}
			} else if (Constant.AC_MESSAGE_READED.equals(action))
			{
				// A read message replaces the sender's entry at the same position, keeping its
				// unread count. Associated entries are not skipped, and nothing changes when no
				// entry matches.
				messageID = intent
						.getStringExtra(MessageModelDao.Properties.MsgID.columnName);
				message = MessageModelDaoImpl.query(messageID);

				LinkedContacts linkedContact = new LinkedContacts();
				linkedContact.setFromJID(message.getFromJID());
				linkedContact.setToJID(message.getToJID());
				linkedContact.setMessage(message);
				linkedContact.setShowTime(ZHGUtils.getShowTime(message
						.getTimeStamp()));

				for (int i = 0; i < linkedMen.size(); i++)
				{
					LinkedContacts linkedMan = linkedMen.get(i);
					String messageFrom = linkedMan.getMessage().getFromJID();

					if (messageFrom.equals(message.getFromJID()))
					{
						linkedContact.setUnReadCount(linkedMan.getUnReadCount());
						linkedMen.remove(i);
						linkedMen.add(i, linkedContact);

						break;
					}
				}
			} else if (Constant.AC_NEW_AVATAR.equals(action))
			{
				// The cached avatar for the sender is dropped, and the list is then redelivered
				// unchanged so the views redraw it.
				String from = intent
						.getStringExtra(MessageModelDao.Properties.FromJID.columnName);
				LZL.i("<%s> avatar has been chanded", from);
				AvatarShowAdapter.getinstance().deleteCache(from);
			} else if (Constant.AC_UNREAD_ZERO.equals(action))
			{
				String fromJID = intent
						.getStringExtra(MessageModelDao.Properties.FromJID.columnName);

				// Matches on the entry's own fromJID and edits that entry in place, so the
				// loader's original list sees the zero too.
				for (int i = 0; i < linkedMen.size(); i++)
				{
					LinkedContacts linkedContacts = linkedMen.get(i);
					String messageFromJID = linkedContacts.getFromJID();

					if (fromJID.equals(messageFromJID))
					{
						linkedContacts.setUnReadCount(0);
						break;
					}
				}
			} else if (Constant.AC_LASTMESSAGE.equals(action))
			{
				// Updates a sender's latest message with the unread count set to zero. The entry
				// moves to the top only if the message is newer than the current top entry.
				messageID = intent
						.getStringExtra(MessageModelDao.Properties.MsgID.columnName);
				message = MessageModelDaoImpl.query(messageID);

				LinkedContacts linkedContact = new LinkedContacts();
				linkedContact.setFromJID(message.getFromJID());
				linkedContact.setToJID(message.getToJID());
				linkedContact.setMessage(message);
				linkedContact.setShowTime(ZHGUtils.getShowTime(message
						.getTimeStamp()));

				boolean isInView = false;
				int associateIndex = 0;

				for (int i = 0; i < linkedMen.size(); i++)
				{
					LinkedContacts linkedMan = linkedMen.get(i);

					if (linkedMan.getIsAssociated())
					{
						associateIndex++;
					} else
					{
						String messageFrom = linkedMan.getFromJID();
						if (messageFrom.equals(message.getFromJID()))
						{
							isInView = true;

							linkedContact.setUnReadCount(0);

							// The top entry is read before the removal. When the match itself sits
							// at associateIndex, the comparison is against its own previous
							// message.
							LinkedContacts topMan = linkedMen
									.get(associateIndex);
							// Example: the top entry has timestamp 100 and the message has 200.
							// compare is below zero, so the entry moves to the top; with equal or
							// older stamps it stays at index i.
							int compare = topMan
									.getMessage()
									.getTimeStamp()
									.compareTo(
											message.getTimeStamp());

							linkedMen.remove(i);
							if (compare < 0)
							{
								linkedMen.add(associateIndex, linkedContact);

							} else
							{
								linkedMen.add(i, linkedContact);
							}
							break;
						}
					}
				}

				// An unknown sender gets a new entry at the top of the non-associated section with
				// no unread messages.
				if (!isInView)
				{
					linkedContact.setUnReadCount(0);
					linkedMen.add(associateIndex, linkedContact);
				}
			} else if (Constant.AC_DELETE_ONE.equals(action))
			{
				String fromJID = intent
						.getStringExtra(MessageModelDao.Properties.FromJID.columnName);

				// Only the first entry whose fromJID matches is removed.
				for (int i = 0; i < linkedMen.size(); i++)
				{
					LinkedContacts linkedMan = linkedMen.get(i);
					String messageFromJID = linkedMan.getFromJID();

					if (fromJID.equals(messageFromJID))
					{
						linkedMen.remove(i);
						break;
					}
				}
			} else if (Constant.AC_DELETE_ALL.equals(action))
			{
				linkedMen.clear();
			} else if (Constant.AC_REFRESH.equals(action))
			{
				// A refresh reloads from the source and returns early, so the copied list is never
				// delivered.
				lzLoader.forceLoad();
				return;
			}

			// Actions without their own branch, such as the two associate-message actions, also
			// reach this line and redeliver an unchanged copy.
			lzLoader.deliverResult(linkedMen);

		}
	}
}
