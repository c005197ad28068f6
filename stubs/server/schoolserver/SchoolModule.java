// Stand-in for the school's server (which can't be had): the app's own IQs and presences, answered
// from the school's data. Each is picked by the namespace of its only child, wherever it is sent.
package schoolserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.core.base.handler.XMPPCoreStanzaHandler;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.protocol.StanzaHandler;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.PresenceStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.stanza.XMPPCoreStanza;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceRegistry;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceState;
import org.apache.vysper.xml.fragment.XMLElement;

/**
 * The organization tree (IQTree), the address of the group service (IQGroupService), the groups
 * of the sender (IQGroups), the avatar hash of an account and the sender's new one (AvatarIq) and
 * the presence refresh the app sends once logged in (TreeServiceBC).
 */
class SchoolModule extends DefaultModule {

	static final String TREE_NS = "http://braratia.cn/protocol/disco#info";
	static final String GROUP_SERVICE_NS = "http://chat.example/protocol/disco#items";
	static final String JOINED_ROOMS_NS = "http://chat.example/protocol/disco#joined_rooms";
	static final String AVATAR_NS = "zhg:a";
	static final String PRESENCE_REFRESH_NS = "http://braratia.cn/protocol/presence#refresh";

	private final School school;

	SchoolModule(School school) {
		this.school = school;
	}

	/** Group JIDs are group id + "@" + this. */
	static String groupService(School school) {
		return "groups." + school.domain;
	}

	@Override
	public String getName() {
		return "school";
	}

	@Override
	public String getVersion() {
		return "1";
	}

	@Override
	protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
		dictionary.add(new NamespaceHandlerDictionary(TREE_NS, new TreeHandler()));
		dictionary.add(new NamespaceHandlerDictionary(GROUP_SERVICE_NS, new GroupServiceHandler()));
		dictionary.add(new NamespaceHandlerDictionary(JOINED_ROOMS_NS, new JoinedRoomsHandler()));
		dictionary.add(new NamespaceHandlerDictionary(AVATAR_NS, Arrays.<StanzaHandler>asList(new AvatarHandler(),
				new AvatarPublishHandler())));
		dictionary.add(new NamespaceHandlerDictionary(PRESENCE_REFRESH_NS, new PresenceRefreshHandler()));
	}

	/** The account of the session's login. */
	private School.Account sender(SessionContext sessionContext) {
		return school.byJid(sessionContext.getInitiatingEntity().getNode());
	}

	/** Full JID of the session's bound resource. */
	private static Entity fullJid(SessionContext sessionContext) {
		return new EntityImpl(sessionContext.getInitiatingEntity(), sessionContext.getServerRuntimeContext()
				.getResourceRegistry().getUniqueResourceForSession(sessionContext));
	}

	/** An IQ handler for one child element, answering get only. */
	private abstract static class GetHandler extends DefaultIQHandler {
		private final String namespace;
		private final String element;

		GetHandler(String namespace, String element) {
			this.namespace = namespace;
			this.element = element;
		}

		@Override
		protected boolean verifyNamespace(Stanza stanza) {
			return verifyInnerNamespace(stanza, namespace);
		}

		@Override
		protected boolean verifyInnerElement(Stanza stanza) {
			return verifyInnerElementWorker(stanza, element);
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext serverRuntimeContext,
				SessionContext sessionContext) {
			StanzaBuilder reply = StanzaBuilder.createDirectReply(stanza, false, IQStanzaType.RESULT);
			answer(stanza, reply, sessionContext);
			return reply.build();
		}

		/** Adds the answer's child element to the reply. */
		abstract void answer(IQStanza stanza, StanzaBuilder reply, SessionContext sessionContext);
	}

	/** The whole tree as JSON text in a tree element. */
	private class TreeHandler extends GetHandler {
		TreeHandler() {
			super(TREE_NS, "treequery");
		}

		@Override
		void answer(IQStanza stanza, StanzaBuilder reply, SessionContext sessionContext) {
			reply.startInnerElement("treequery", TREE_NS).startInnerElement("tree", TREE_NS)
					.addText(school.treeJson()).endInnerElement().endInnerElement();
		}
	}

	private class GroupServiceHandler extends GetHandler {
		GroupServiceHandler() {
			super(GROUP_SERVICE_NS, "query");
		}

		@Override
		void answer(IQStanza stanza, StanzaBuilder reply, SessionContext sessionContext) {
			reply.startInnerElement("query", GROUP_SERVICE_NS).startInnerElement("item", GROUP_SERVICE_NS)
					.addAttribute("jid", groupService(school)).addAttribute("name", "群组").endInnerElement()
					.endInnerElement();
		}
	}

	/** One item a group of the sender; type 1 where the sender owns it, else 0. */
	private class JoinedRoomsHandler extends GetHandler {
		JoinedRoomsHandler() {
			super(JOINED_ROOMS_NS, "query");
		}

		@Override
		void answer(IQStanza stanza, StanzaBuilder reply, SessionContext sessionContext) {
			reply.startInnerElement("query", JOINED_ROOMS_NS);
			String jid = sessionContext.getInitiatingEntity().getNode();
			for (School.Group group : school.groupsOf(jid)) {
				reply.startInnerElement("item", JOINED_ROOMS_NS)
						.addAttribute("jid", group.id + "@" + groupService(school))
						.addAttribute("name", group.name)
						.addAttribute("type", group.owner.equals(jid) ? "1" : "0").endInnerElement();
			}
			reply.endInnerElement();
		}
	}

	/** The hash of the avatar of the JID in j, as attribute h of an i element when there is one. */
	private class AvatarHandler extends GetHandler {
		AvatarHandler() {
			super(AVATAR_NS, "q");
		}

		@Override
		void answer(IQStanza stanza, StanzaBuilder reply, SessionContext sessionContext) {
			reply.startInnerElement("r", AVATAR_NS);
			for (XMLElement j : stanza.getFirstInnerElement().getInnerElementsNamed("j")) {
				Entity jid = EntityImpl.parseUnchecked(j.getInnerText().getText().trim());
				School.Account account = school.domain.equals(jid.getDomain()) ? school.byJid(jid.getNode())
						: null;
				if (account != null && account.avatarHash != null) {
					reply.startInnerElement("i", AVATAR_NS).addAttribute("h", account.avatarHash).endInnerElement();
				}
			}
			reply.endInnerElement();
		}
	}

	/** A set of u: the hash in h becomes the hash of the sender's avatar. */
	private class AvatarPublishHandler extends DefaultIQHandler {
		@Override
		protected boolean verifyNamespace(Stanza stanza) {
			return verifyInnerNamespace(stanza, AVATAR_NS);
		}

		@Override
		protected boolean verifyInnerElement(Stanza stanza) {
			return verifyInnerElementWorker(stanza, "u");
		}

		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext serverRuntimeContext,
				SessionContext sessionContext) {
			List<XMLElement> hash = stanza.getFirstInnerElement().getInnerElementsNamed("h");
			sender(sessionContext).avatarHash = hash.isEmpty() ? null : hash.get(0).getInnerText().getText().trim();
			return StanzaBuilder.createDirectReply(stanza, false, IQStanzaType.RESULT).build();
		}
	}

	/**
	 * Swaps presences between the sender and every other account of the school that is online:
	 * the sender's goes to them, theirs come back to the sender.
	 */
	private class PresenceRefreshHandler extends XMPPCoreStanzaHandler {
		@Override
		public String getName() {
			return "presence";
		}

		@Override
		protected boolean verifyType(Stanza stanza) {
			return PresenceStanza.isOfType(stanza);
		}

		@Override
		protected boolean verifyNamespace(Stanza stanza) {
			return stanza.getVerifier().subElementsPresentExact(1)
					&& PRESENCE_REFRESH_NS.equals(stanza.getFirstInnerElement().getNamespaceURI());
		}

		@Override
		protected Stanza executeCore(XMPPCoreStanza stanza, ServerRuntimeContext serverRuntimeContext,
				boolean isOutboundStanza, SessionContext sessionContext) {
			School.Account self = sender(sessionContext);
			Entity selfJid = fullJid(sessionContext);
			ResourceRegistry registry = serverRuntimeContext.getResourceRegistry();
			for (School.Account account : school.accounts()) {
				if (account == self) {
					continue;
				}
				Entity bare = new EntityImpl(account.jid, school.domain, null);
				for (String resource : new ArrayList<String>(registry.getBoundResources(bare, true))) {
					SessionContext other = registry.getSessionContext(resource);
					if (other == null || !ResourceState.isAvailable(registry.getResourceState(resource))) {
						continue;
					}
					Entity otherJid = new EntityImpl(bare, resource);
					other.getResponseWriter().write(
							StanzaBuilder.createPresenceStanza(selfJid, otherJid, null, null, null, null).build());
					sessionContext.getResponseWriter().write(
							StanzaBuilder.createPresenceStanza(otherJid, selfJid, null, null, null, null).build());
				}
			}
			return null;
		}
	}
}
