/*
 * Acts as a second account beside the app: a Smack XMPP connection whose collector gathers the
 * messages pushed to it, which next() takes one at a time and turns into MessageModel through the
 * app's own factory. Sending, read receipts and uploads are HTTP posts to the server's web base
 * URL. The JID is the local part at the school's domain. close() must be called to disconnect.
 */
package com.android.wellchat.ui.chatUI;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.lzdevstructrue.utilhttp.FileBodyModel;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.wellchat.AppSession;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.model.chatLogic.MessageFactoryDF;
import com.obtelor.android.project.readKids.utils.FileUtils;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.robolectric.RuntimeEnvironment;

/**
 * The other account, on another client: a plain XMPP connection that reads what it gets with the
 * app's own message classes, and sends and acknowledges through the web part as the app does.
 */
final class ChatPeer
{
	final String jid;
	private final AppSession session;
	private final XMPPConnection connection;
	/**
	 * Gathers only Message packets, and only from its creation after login onward.
	 */
	private final PacketCollector inbox;

	ChatPeer(AppSession session, String localPart) throws Exception
	{
		this.session = session;
		jid = localPart + "@" + session.server.school().domain;
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", session.server.xmppPort(),
				session.server.school().domain);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		connection = login(config, localPart);
		inbox = connection.createPacketCollector(new PacketTypeFilter(Message.class));
	}

	/**
	 * Smack 3.2 may read the restarted stream's XML declaration before it resets its parser when
	 * the server answers at once; such a login fails and is tried again on a new connection.
	 */
	private static XMPPConnection login(ConnectionConfiguration config, String localPart) throws Exception
	{
		// Each try uses a new connection and disconnects a failed one; the third failure is thrown
		// on.
		for (int attempt = 1;; attempt++)
		{
			XMPPConnection connection = new XMPPConnection(config);
			try
			{
				connection.connect();
				// Logs in with the password the test accounts share, as resource "peer".
				connection.login(localPart, "123456", "peer");
				return connection;
			}
			catch (XMPPException e)
			{
				AppSession.disconnect(connection);
				if (attempt == 3)
				{
					throw e;
				}
			}
		}
	}

	/** The next chat message pushed to this client, as the app would store it. */
	MessageModel next() throws Exception
	{
		// A one-slot array lets the lambda hand out the message. pollResult does not block, so
		// idleUntil keeps idling the app between polls.
		Message[] got = new Message[1];
		AppSession.idleUntil(() -> (got[0] = (Message) inbox.pollResult()) != null);
		// Converted by the app's own factory; a null result fails the test.
		MessageModel model = new MessageFactoryDF().createMessage(got[0]);
		assertNotNull(model);
		return model;
	}

	/** The file a message names, from the server's download address. */
	byte[] download(String remoteFileName) throws Exception
	{
		// The address is built with the app's helper, so it is the one the app downloads from.
		String url = ZHGUtils.getDownloadURLFromFile(RuntimeEnvironment.getApplication(), remoteFileName);
		try (InputStream in = new URL(url).openStream())
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/** Tells the server the message was read, with the form the app's SendMessageQueue posts. */
	String read(MessageModel message)
	{
		// The receipt goes back to the message's sender, carrying its message id.
		Map<String, String> form = new HashMap<String, String>();
		form.put("sender", jid);
		form.put("receiver", message.getFromJID());
		form.put("msgid", message.getMsgID());
		form.put("messagetype", "1");
		form.put("type", "98");
		return HttpUtils.getInstance().syncPost(session.server.webBaseUrl() + "sendMessage", form);
	}

	/** Sends a text message, with the form the app's SendMessageQueue posts. */
	String sendText(String to, String nickname, String body)
	{
		return HttpUtils.getInstance().syncPost(session.server.webBaseUrl() + "sendMessage",
				message(to, nickname, body, "0"));
	}

	/** Sends a text message to a group the peer is a member of. */
	String sendGroupText(String group, String nickname, String body)
	{
		// Same form as a text, but messagetype "2" marks it for the group.
		Map<String, String> form = message(group, nickname, body, "0");
		form.put("messagetype", "2");
		return HttpUtils.getInstance().syncPost(session.server.webBaseUrl() + "sendMessage", form);
	}

	/**
	 * Sends a photo as the app does: the picture and its thumbnail (name + ".png") uploaded to the
	 * upload address, then the message naming them. Returns the file's name.
	 */
	String sendPhoto(String to, String nickname, byte[] photo, byte[] thumbnail) throws Exception
	{
		// The file name comes from the app's helper; the thumbnail is uploaded under that name
		// plus ".png".
		String name = FileUtils.createFileNameForChat(to, 1);
		File dir = Files.createTempDirectory("peer").toFile();
		File media = new File(dir, name);
		File prev = new File(dir, name + ".png");
		Files.write(media.toPath(), photo);
		Files.write(prev.toPath(), thumbnail);
		Map<String, Object> files = new HashMap<String, Object>();
		files.put("prevFile", new FileBodyModel(prev, "image/*", prev.getName()));
		files.put("mediaFile", new FileBodyModel(media, "image/*", name));
		// The assertion below reads the reply once syncUploadFile returns and uses the reply as
		// its failure message.
		String[] reply = new String[1];
		HttpUtils.getInstance().syncUploadFile(session.server.webBaseUrl() + "fileUpload", files, null,
				new HttpProgressCallBack()
				{
					@Override
					public void onLoading(int progress)
					{
					}

					@Override
					public void onComplete(Exception e, String response)
					{
						reply[0] = response;
					}
				});
		assertTrue(reply[0], reply[0].contains("\"result\":\"OK\""));
		Map<String, String> form = message(to, nickname, "[图片]", "1");
		form.put("filename", name);
		// The thumbnail's size as the tests pass it, 60x85.
		form.put("width", "60");
		form.put("height", "85");
		HttpUtils.getInstance().syncPost(session.server.webBaseUrl() + "sendMessage", form);
		return name;
	}

	/** Sends a location, with the form the app's SendMessageQueue posts. */
	String sendLocation(String to, String nickname, String address, double latitude, double longitude)
	{
		Map<String, String> form = message(to, nickname, address, "5");
		form.put("latitude", String.valueOf(latitude));
		form.put("longitude", String.valueOf(longitude));
		return HttpUtils.getInstance().syncPost(session.server.webBaseUrl() + "sendMessage", form);
	}

	private Map<String, String> message(String to, String nickname, String body, String type)
	{
		// Base form: groupname empty, messagetype "1" for one-to-one, a msgid from
		// System.nanoTime() so each call gets a new one, and the caller's type ("0" text, "1"
		// photo, "5" location).
		Map<String, String> form = new HashMap<String, String>();
		form.put("sender", jid);
		form.put("nickname", nickname);
		form.put("receiver", to);
		form.put("groupname", "");
		form.put("body", body);
		form.put("messagetype", "1");
		form.put("msgid", String.valueOf(System.nanoTime()));
		form.put("type", type);
		return form;
	}

	void close()
	{
		// Disconnects through AppSession, as login does with a failed attempt.
		AppSession.disconnect(connection);
	}
}
