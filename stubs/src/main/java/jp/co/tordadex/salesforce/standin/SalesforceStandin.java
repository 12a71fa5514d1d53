/*
 * Stand-in for Salesforce (not Salesforce): a small HTTP server on 127.0.0.1 that answers the
 * calls the adapters make, from an in-memory org, for the example and the tests.
 */
package jp.co.tordadex.salesforce.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The Salesforce stand-in server.<br>
 * Binds to 127.0.0.1 only and loads its org from {@code org.xml} beside this class on the
 * classpath, or from a file given on the command line. The adapters reach it by settings alone:
 * {@code login_url=http://127.0.0.1:PORT/services/Soap/u/<ver>}; every later URL comes from the
 * login's {@code serverUrl}.
 * <pre>
 * java jp.co.tordadex.salesforce.standin.SalesforceStandin [port (0 = any free port)] [org file]
 * </pre>
 */
public class SalesforceStandin {

	/** The only address the stand-in listens on. */
	static final String HOST = "127.0.0.1";

	private static final char[] SESSION_CHARS
			= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789._".toCharArray();

	private final HttpServer server;

	private final ExecutorService executor;

	private final Org org;

	private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());

	private final SecureRandom random = new SecureRandom();

	private SalesforceStandin(HttpServer server, ExecutorService executor, Org org) {

		this.server = server;
		this.executor = executor;
		this.org = org;
		sessions.addAll(org.sessions);
	}

	/**
	 * Starts the stand-in with the org of {@code org.xml} on the classpath.
	 *
	 * @param port the port, 0 for any free port
	 * @return the running stand-in
	 * @throws IOException if the port can't be bound or the org can't be read
	 */
	public static SalesforceStandin start(int port) throws IOException {

		return start(port, null);
	}

	/**
	 * Starts the stand-in.
	 *
	 * @param port the port, 0 for any free port
	 * @param orgFile the org data file, null for {@code org.xml} on the classpath
	 * @return the running stand-in
	 * @throws IOException if the port can't be bound or the org can't be read
	 */
	public static SalesforceStandin start(int port, File orgFile) throws IOException {

		InputStream in = orgFile != null
				? new FileInputStream(orgFile)
				: SalesforceStandin.class.getResourceAsStream("org.xml");
		if (in == null) {
			throw new IOException("org.xml not found on the classpath");
		}
		Org org;
		try {
			org = Org.load(in);
		} finally {
			in.close();
		}

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
		ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "salesforce-standin");
				thread.setDaemon(true);
				return thread;
			}
		});
		SalesforceStandin standin = new SalesforceStandin(server, executor, org);
		server.createContext(PartnerHandler.PATH, new PartnerHandler(standin));
		server.createContext(OAuthHandler.PATH, new OAuthHandler(standin));
		server.createContext(AsyncHandler.PATH, new AsyncHandler(standin));
		server.createContext(Bulk2Handler.PATH, new Bulk2Handler(standin));
		server.createContext(MetadataHandler.PATH, new MetadataHandler(standin));
		server.setExecutor(executor);
		server.start();
		return standin;
	}

	/**
	 * @return the port the stand-in listens on
	 */
	public int getPort() {

		return server.getAddress().getPort();
	}

	/**
	 * @return {@code http://127.0.0.1:PORT}
	 */
	public String getBaseUrl() {

		// Plain HTTP, unlike Salesforce, whose API answers only over HTTPS.
		return "http://" + HOST + ":" + getPort();
	}

	/**
	 * Stops the stand-in.
	 */
	public void stop() {

		server.stop(0);
		executor.shutdownNow();
	}

	Org getOrg() {

		return org;
	}

	/**
	 * @return a new session id, valid until the stand-in stops
	 */
	String newSession() {

		StringBuilder sb = new StringBuilder(org.id.substring(0, 15)).append('!');
		for (int i = 0; i < 96; i++) {
			sb.append(SESSION_CHARS[random.nextInt(SESSION_CHARS.length)]);
		}
		String sessionId = sb.toString();
		sessions.add(sessionId);
		return sessionId;
	}

	boolean isSession(String sessionId) {

		return sessionId != null && sessions.contains(sessionId);
	}

	/**
	 * @return the request's body, unzipped when it comes gzip-compressed
	 */
	static InputStream body(HttpExchange exchange) throws IOException {

		InputStream in = exchange.getRequestBody();
		return "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))
				? new GZIPInputStream(in) : in;
	}

	/**
	 * @return every byte of the stream
	 */
	static byte[] readAll(InputStream in) throws IOException {

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}

	public static void main(String[] args) throws IOException {

		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		SalesforceStandin standin = start(port, args.length > 1 ? new File(args[1]) : null);
		System.out.println("Salesforce stand-in listening on " + standin.getBaseUrl());
	}
}
