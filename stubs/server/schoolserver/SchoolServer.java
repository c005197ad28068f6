// Stand-in for the school's server (which can't be had): starts and stops its web part and its
// chat server together, on this machine only.
package schoolserver;

import java.io.IOException;

/**
 * The web part listens on HTTP_PORT, where the app's settings look for it (newhost in
 * res/values/rkservice_strings.xml is http://127.0.0.1:18080/); the chat server takes a free port,
 * which the account check hands to the app.
 */
public class SchoolServer {

	public static final int HTTP_PORT = 18080;

	private final School school;
	private final SchoolXmpp xmpp;
	private final SchoolWeb web;

	private SchoolServer(School school) throws IOException {
		this.school = school;
		xmpp = new SchoolXmpp(school);
		web = new SchoolWeb(school, xmpp, HTTP_PORT);
		// Each area of the app registers its actions on the web part here, one line each.
		SchoolFiles.register(web, school, xmpp);
		ChatActions.register(web, school, xmpp);
		FindActions.register(web, school, xmpp);
		TimeValleyActions.register(web, school, xmpp);
		VoteActions.register(web, school, xmpp);
		ContactsActions.register(web, school, xmpp);
		NoticeActions.register(web, school, xmpp);
		MomentsActions.register(web, school, xmpp);
		MainActions.register(web, school, xmpp);
	}

	/** Serves School.sample(). */
	public static SchoolServer start() throws IOException {
		return start(School.sample());
	}

	public static SchoolServer start(School school) throws IOException {
		SchoolServer server = new SchoolServer(school);
		server.xmpp.start();
		server.web.start();
		return server;
	}

	public void stop() {
		web.stop();
		xmpp.stop();
	}

	public School school() {
		return school;
	}

	public int httpPort() {
		return web.port();
	}

	public int xmppPort() {
		return xmpp.port();
	}

	/** The web base URL the discovery page names. */
	public String webBaseUrl() {
		return web.baseUrl();
	}

	/** Serves School.sample() until the process is ended. */
	public static void main(String[] args) throws IOException {
		final SchoolServer server = start();
		System.out.println("school server: web " + server.webBaseUrl() + ", chat 127.0.0.1:" + server.xmppPort()
				+ " (domain " + server.school.domain + ")");
		for (School.Account account : server.school.accounts()) {
			System.out.println("  " + account.loginName + " / " + account.password + "  " + account.nick);
		}
		// Its listening threads keep the process running; ending it stops them.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				server.stop();
			}
		});
	}
}
