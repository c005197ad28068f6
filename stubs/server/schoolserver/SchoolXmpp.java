// Stand-in for the school's server (which can't be had): its chat server, Apache Vysper on the
// loopback address with the school's accounts, and the app's own IQs from SchoolModule.
package schoolserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.executor.OrderedThreadPoolExecutor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.StanzaWriteInfo;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.Plain;
import org.apache.vysper.xmpp.authorization.SASLMechanism;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringExternalInboundStanzaRelay;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.modules.core.base.BaseStreamStanzaDictionary;
import org.apache.vysper.xmpp.modules.core.bind.handler.BindIQHandler;
import org.apache.vysper.xmpp.modules.core.compatibility.jabber_iq_auth.JabberIQAuthDictionary;
import org.apache.vysper.xmpp.modules.core.sasl.SASLStanzaDictionary;
import org.apache.vysper.xmpp.modules.core.session.SessionStanzaDictionary;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.AbstractOfflineStorageProvider;
import org.apache.vysper.xmpp.modules.roster.RosterModule;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.modules.servicediscovery.ServiceDiscoveryModule;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.protocol.StreamErrorCondition;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.ServerFeatures;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.components.Component;
import org.apache.vysper.xmpp.server.response.ServerErrorResponses;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceRegistry;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceState;
import org.apache.vysper.xml.fragment.XMLElement;

/**
 * Put together like Vysper's own XMPPServer, with three differences the app needs: it listens on
 * the loopback address only and the app connects without TLS (its ConnectionConfiguration has
 * SecurityMode.disabled), so a new stream goes straight to SASL PLAIN; the passwords are the
 * school's; and a login that asks for the resource of a session still open for the same account
 * ends that session with the stream error "conflict", as the app expects when its account logs in
 * on another device.
 */
class SchoolXmpp {

	/** Session attribute: the resource the client asked for when binding. */
	private static final String REQUESTED_RESOURCE = "schoolserver.requestedResource";
	/** Session attribute: the session's MINA connection. */
	private static final String CONNECTION = "schoolserver.connection";

	private final DefaultServerRuntimeContext context;
	private final OrderedThreadPoolExecutor executor = new OrderedThreadPoolExecutor();
	private final Receipts receipts = new Receipts();
	private final OfflineStore offline = new OfflineStore();
	private NioSocketAcceptor acceptor;

	SchoolXmpp(School school) {
		EntityImpl serverEntity = new EntityImpl(null, school.domain, null);
		SchoolAccounts accounts = new SchoolAccounts(school);
		OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
		storage.add(accounts);
		storage.add(new MemoryRosterManager());
		storage.add(offline);

		List<HandlerDictionary> dictionaries = new ArrayList<HandlerDictionary>();
		dictionaries.add(new BaseStreamStanzaDictionary());
		dictionaries.add(new SASLStanzaDictionary());
		dictionaries.add(new NamespaceHandlerDictionary(NamespaceURIs.URN_IETF_PARAMS_XML_NS_XMPP_BIND,
				new ResourceBindHandler()));
		dictionaries.add(new SessionStanzaDictionary());
		dictionaries.add(new JabberIQAuthDictionary());

		ResourceRegistry resources = new ResourceRegistry();
		DeliveringInternalInboundStanzaRelay internalRelay = new DeliveringInternalInboundStanzaRelay(
				serverEntity, resources, accounts, offline);
		DeliveringExternalInboundStanzaRelay externalRelay = new DeliveringExternalInboundStanzaRelay();
		StanzaRelayBroker relay = new StanzaRelayBroker();
		relay.setInternalRelay(internalRelay);
		relay.setExternalRelay(externalRelay);

		ServerFeatures features = new ServerFeatures();
		features.setAuthenticationMethods(Collections.<SASLMechanism>singletonList(new Plain()));

		context = new DefaultServerRuntimeContext(serverEntity, relay, features, dictionaries, resources);
		context.setStorageProviderRegistry(storage);
		context.addModule(new ServiceDiscoveryModule());
		context.addModule(new RosterModule());
		context.addModule(new SchoolModule(school));
		context.registerComponent(receipts);
		relay.setServerRuntimeContext(context);
		internalRelay.setServerRuntimeContext(context);
		externalRelay.setServerRuntimeContext(context);
	}

	/** Listens on a free loopback port; the account check names it to the app. */
	void start() throws IOException {
		acceptor = new NioSocketAcceptor();
		DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
		chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
		// Stanzas are handled off the I/O threads, so ending another session (which waits for its
		// stream error to be flushed) can't stall the thread that flushes it.
		chain.addLast("executor", new ExecutorFilter(executor));
		acceptor.setFilterChainBuilder(chain);
		XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
			@Override
			public void sessionCreated(IoSession ioSession) throws Exception {
				super.sessionCreated(ioSession);
				((SessionContext) ioSession.getAttribute(ATTRIBUTE_VYSPER_SESSION)).putAttribute(CONNECTION,
						ioSession);
				// No TLS on the loopback link: the stream starts where Vysper puts it after
				// STARTTLS, at the SASL offer.
				((SessionStateHolder) ioSession.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER))
						.setState(SessionState.ENCRYPTED);
			}
		};
		handler.setServerRuntimeContext(context);
		acceptor.setHandler(handler);
		acceptor.setReuseAddress(true);
		acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
	}

	void stop() {
		acceptor.unbind();
		acceptor.dispose();
		executor.shutdownNow();
		context.getServerConnectorRegistry().close();
	}

	int port() {
		return acceptor.getLocalAddress().getPort();
	}

	/** The chat server's own address, the sender of what the server itself sends. */
	Entity serverEntity() {
		return context.getServerEnitity();
	}

	/**
	 * Pushes a stanza to a user of this server, as the server routes it: to every session of the
	 * bare JID that has sent its available presence, or, for a full JID, only to the session that
	 * asked for that resource when binding (or was bound to it). The XML is one stanza
	 * (message, presence or iq) with its extensions; a stanza without to gets the given JID, one
	 * without from the server's domain. A message that reaches no session is kept until the user's
	 * next available presence.
	 *
	 * @return the number of sessions it reached (0 when kept)
	 */
	public int deliver(String toBareOrFullJid, String stanzaXml) {
		return deliver(toBareOrFullJid, StanzaXml.parse(stanzaXml, toBareOrFullJid, serverEntity()));
	}

	/** Pushes a built stanza to a user; see {@link #deliver(String, String)}. */
	public int deliver(String toBareOrFullJid, Stanza stanza) {
		Entity to = EntityImpl.parseUnchecked(toBareOrFullJid);
		ResourceRegistry registry = context.getResourceRegistry();
		int reached = 0;
		for (String resource : new ArrayList<String>(registry.getBoundResources(to.getBareJID(), false))) {
			SessionContext session = registry.getSessionContext(resource);
			if (session == null || !ResourceState.isAvailable(registry.getResourceState(resource))) {
				continue;
			}
			if (to.isResourceSet() && !to.getResource().equals(resource)
					&& !to.getResource().equals(session.getAttribute(REQUESTED_RESOURCE))) {
				continue;
			}
			session.getResponseWriter().write(stanza);
			reached++;
		}
		if (reached == 0 && "message".equals(stanza.getName())) {
			offline.storeStanza(stanza);
		}
		return reached;
	}

	/** True once the user (bare JID) has sent the receipt of the pushed stanza of that id. */
	public boolean received(String bareJid, String id) {
		return receipts.received.contains(bareJid + " " + id);
	}

	/**
	 * The receipt address the app sends its receipts to (receipt. + domain, its
	 * Message_received_to): a receipt names in its x element (zhg:xmpp:received, or the old
	 * received of hilink:message:extension) the id of the request extension of what it got.
	 */
	private static class Receipts implements Component, StanzaProcessor {
		private final Set<String> received = Collections.synchronizedSet(new HashSet<String>());

		@Override
		public String getSubdomain() {
			return "receipt";
		}

		@Override
		public StanzaProcessor getStanzaProcessor() {
			return this;
		}

		@Override
		public void processStanza(ServerRuntimeContext serverRuntimeContext, SessionContext sessionContext,
				Stanza stanza, SessionStateHolder sessionStateHolder) {
			Entity from = stanza.getFrom() != null ? stanza.getFrom() : sessionContext == null ? null
					: sessionContext.getInitiatingEntity();
			if (from == null) {
				return;
			}
			for (XMLElement inner : stanza.getInnerElements()) {
				boolean receipt = ("x".equals(inner.getName()) && "zhg:xmpp:received".equals(inner.getNamespaceURI()))
						|| ("received".equals(inner.getName())
								&& "hilink:message:extension".equals(inner.getNamespaceURI()));
				if (receipt && inner.getAttributeValue("id") != null) {
					received.add(from.getBareJID().getFullQualifiedName() + " " + inner.getAttributeValue("id"));
				}
			}
		}

		@Override
		public void processTLSEstablished(SessionContext sessionContext, SessionStateHolder sessionStateHolder) {
		}
	}

	/**
	 * What comes for a user with no available session: chat messages the server routes (Vysper keeps
	 * chat and normal ones) and every message pushed by deliver, notices included. Vysper hands them
	 * on at the user's next available presence.
	 */
	private static class OfflineStore extends AbstractOfflineStorageProvider {
		private final Map<String, List<Stanza>> kept = new HashMap<String, List<Stanza>>();

		@Override
		protected synchronized void storeStanza(Stanza stanza) {
			String bareJid = stanza.getTo().getBareJID().getFullQualifiedName();
			if (!kept.containsKey(bareJid)) {
				kept.put(bareJid, new ArrayList<Stanza>());
			}
			kept.get(bareJid).add(stanza);
		}

		@Override
		public synchronized Collection<Stanza> getStanzasForBareJID(String bareJid) {
			List<Stanza> stanzas = kept.remove(bareJid);
			return stanzas == null ? Collections.<Stanza>emptyList() : stanzas;
		}
	}

	/** The chat logins are the school's accounts, by the local part of their JIDs. */
	private static class SchoolAccounts implements UserAuthorization, AccountManagement {
		private final School school;

		SchoolAccounts(School school) {
			this.school = school;
		}

		private School.Account account(Entity jid) {
			if (jid == null || !school.domain.equals(jid.getDomain())) {
				return null;
			}
			return school.byJid(jid.getNode());
		}

		@Override
		public boolean verifyCredentials(Entity jid, String passwordCleartext, Object credentials) {
			School.Account account = account(jid);
			return account != null && account.password.equals(passwordCleartext);
		}

		@Override
		public boolean verifyCredentials(String username, String passwordCleartext, Object credentials) {
			return verifyCredentials(EntityImpl.parseUnchecked(username), passwordCleartext, credentials);
		}

		@Override
		public void addUser(Entity username, String password) throws AccountCreationException {
			throw new AccountCreationException("accounts are made by the school, not over chat");
		}

		@Override
		public void changePassword(Entity username, String password) throws AccountCreationException {
			School.Account account = account(username);
			if (account == null) {
				throw new AccountCreationException("no such account: " + username);
			}
			account.password = password;
		}

		@Override
		public boolean verifyAccountExists(Entity jid) {
			return account(jid) != null;
		}
	}

	/**
	 * Binds as Vysper does (a resource id of its own), but first ends every other session of the
	 * account that asked for the same resource, with the stream error "conflict" and nothing else
	 * in it: Smack names a stream error after the last element inside it.
	 */
	private static class ResourceBindHandler extends BindIQHandler {
		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext serverRuntimeContext,
				SessionContext sessionContext) {
			String requested = requestedResource(stanza);
			if (requested != null) {
				sessionContext.putAttribute(REQUESTED_RESOURCE, requested);
				List<SessionContext> sessions = serverRuntimeContext.getResourceRegistry().getSessions(
						sessionContext.getInitiatingEntity().getBareJID());
				for (SessionContext other : new LinkedHashSet<SessionContext>(sessions)) {
					if (other != sessionContext && requested.equals(other.getAttribute(REQUESTED_RESOURCE))) {
						// Written past Vysper's writer to wait for it: ending the session first
						// would drop it unsent.
						Stanza conflict = ServerErrorResponses.getStreamError(StreamErrorCondition.CONFLICT,
								other.getXMLLang(), null, null);
						((IoSession) other.getAttribute(CONNECTION)).write(new StanzaWriteInfo(conflict, false))
								.awaitUninterruptibly(5000);
						other.endSession(SessionContext.SessionTerminationCause.STREAM_ERROR);
					}
				}
			}
			return super.handleSet(stanza, serverRuntimeContext, sessionContext);
		}

		private static String requestedResource(IQStanza stanza) {
			for (XMLElement resource : stanza.getFirstInnerElement().getInnerElementsNamed("resource")) {
				if (resource.getInnerText() != null && !resource.getInnerText().getText().trim().isEmpty()) {
					return resource.getInnerText().getText().trim();
				}
			}
			return null;
		}
	}
}
