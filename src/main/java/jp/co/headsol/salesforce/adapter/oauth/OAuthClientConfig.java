/*
 * Plain holder of the HTTP settings that OAuthClientHelper reads when it builds a client for an
 * OAuth request: compression, connect and read timeouts, and an optional proxy with credentials.
 */
package jp.co.headsol.salesforce.adapter.oauth;

/**
 * The connection settings of an OAuth request: compression, timeouts and proxy.
 * Timeouts are in milliseconds.
 */
public class OAuthClientConfig {

	/**
	 * False by default, so the client turns off content compression.
	 */
	private boolean compression;

	/**
	 * 600 * 1000 = 600000 ms, a ten-minute read timeout by default.
	 */
	private int readTimeout = 600 * 1000;

	/**
	 * 60 * 1000 = 60000 ms, a one-minute connect timeout by default.
	 */
	private int connectTimeout = 60 * 1000;

	private String proxyHost;

	private int proxyPort;

	private String proxyUsername;

	private String proxyPassword;

	public boolean isCompression() {
		return compression;
	}

	/**
	 * @param compression true to accept a gzip-compressed response
	 */
	public void setCompression(boolean compression) {
		this.compression = compression;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * @param readTimeout the read timeout in milliseconds
	 */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * @param connectTimeout the connect timeout in milliseconds
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	/**
	 * @param host the proxy host
	 * @param port the proxy port
	 */
	public void setProxy(String host, int port) {
		// Host and port are set together; the port is used only when the host is neither null nor
		// empty.
		this.proxyHost = host;
		this.proxyPort = port;
	}

	public String getProxyUsername() {
		return proxyUsername;
	}

	public void setProxyUsername(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}
}
