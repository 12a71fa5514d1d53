/*
 * Makes Salesforce OAuth 2.0 calls: it builds the browser URL of the user-agent flow and trades a
 * refresh token for a new access token. Endpoints and app settings come from the PropertyFile
 * through getProperty, which treats blank values as unset, and the HTTP settings come from
 * OAuthClientConfig. requestRefreshToken posts a form to the token endpoint with a client made for
 * that one request, parses the XML answer with DOM, and either throws with the status and the
 * error texts or copies the answer's elements into a RefreshTokenResponse.
 */
package jp.co.headsol.salesforce.adapter.oauth;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterOAuthRequestException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;

/**
 * Salesforce OAuth 2.0 requests of the adapter.
 * The endpoints and the connected app are read from salesforceoauth.properties:
 * <ul>
 * <li>oauth.client.id: the consumer key of the connected app</li>
 * <li>oauth.client.secret: the consumer secret (sent only when set)</li>
 * <li>oauth.redirect.uri: the callback URL of the connected app</li>
 * <li>oauth.login.authorize.url, oauth.login.token.url: the production endpoints</li>
 * <li>oauth.sandbox.authorize.url, oauth.sandbox.token.url: the sandbox endpoints</li>
 * </ul>
 */
public class OAuthClientHelper {

	private static final String KEY_CLIENT_ID = "oauth.client.id";

	private static final String KEY_CLIENT_SECRET = "oauth.client.secret";

	private static final String KEY_REDIRECT_URI = "oauth.redirect.uri";

	private static final String KEY_LOGIN_AUTHORIZE_URL = "oauth.login.authorize.url";

	private static final String KEY_LOGIN_TOKEN_URL = "oauth.login.token.url";

	private static final String KEY_SANDBOX_AUTHORIZE_URL = "oauth.sandbox.authorize.url";

	private static final String KEY_SANDBOX_TOKEN_URL = "oauth.sandbox.token.url";

	/**
	 * Used both for URL-encoding the authorize parameters and for the form body of the token
	 * request.
	 */
	private static final String ENCODING = "UTF-8";

	private final OAuthClientConfig config;

	/** salesforceoauth.properties; may be null */
	private final PropertyFile oauthProperties;

	/**
	 * @param config the connection settings
	 * @param oauthProperties salesforceoauth.properties
	 */
	public OAuthClientHelper(OAuthClientConfig config, PropertyFile oauthProperties) {
		this.config = config;
		this.oauthProperties = oauthProperties;
	}

	/**
	 * @param sandbox true for the sandbox, false for production
	 * @return the token endpoint, or null when it is not set
	 */
	public String getBaseTokenURL(boolean sandbox) {
		return getProperty(sandbox ? KEY_SANDBOX_TOKEN_URL : KEY_LOGIN_TOKEN_URL);
	}

	/**
	 * Builds the URL a user opens in a browser to authorize the connected app. After login the
	 * browser is sent to the redirect URI with the tokens, the refresh token among them, in the
	 * URL fragment (user-agent flow).
	 * @param sandbox true for the sandbox, false for production
	 * @return the URL, or "" when the authorize endpoint is not set
	 */
	public String buildAuthorizeURL(boolean sandbox) {
		String url = getProperty(sandbox ? KEY_SANDBOX_AUTHORIZE_URL : KEY_LOGIN_AUTHORIZE_URL);
		if (url == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(url);
		// The query is appended with '?' unless the endpoint already has one: an endpoint ending
		// in "/authorize" becomes "/authorize?response_type=token&client_id=...", while one
		// already holding "?display=popup" gets "&response_type=token..." instead.
		sb.append(url.indexOf('?') < 0 ? '?' : '&');
		sb.append("response_type=token");
		// A missing client id or redirect URI is sent as an empty parameter rather than failing
		// here.
		sb.append("&client_id=").append(encode(getProperty(KEY_CLIENT_ID)));
		sb.append("&redirect_uri=").append(encode(getProperty(KEY_REDIRECT_URI)));
		return sb.toString();
	}

	/**
	 * Gets a new access token with a refresh token (grant_type=refresh_token).
	 * The answer is asked for as XML.
	 * @param refreshToken the refresh token
	 * @param sandbox true for the sandbox, false for production
	 * @return the answer
	 * @throws SalesforceAdapterOAuthRequestException when the settings are missing or the request is refused
	 * @throws IOException when the endpoint cannot be reached
	 * @throws ParserConfigurationException when no XML parser is available
	 * @throws SAXException when a successful answer is not XML
	 */
	public RefreshTokenResponse requestRefreshToken(String refreshToken, boolean sandbox)
			throws SalesforceAdapterOAuthRequestException, IOException, ParserConfigurationException, SAXException {
		String tokenUrl = getBaseTokenURL(sandbox);
		// Both settings are checked before any connection is made, so a missing one fails without
		// network traffic.
		if (tokenUrl == null) {
			throw new SalesforceAdapterOAuthRequestException(
					(sandbox ? KEY_SANDBOX_TOKEN_URL : KEY_LOGIN_TOKEN_URL) + " is not set in salesforceoauth.properties.");
		}
		String clientId = getProperty(KEY_CLIENT_ID);
		if (clientId == null) {
			throw new SalesforceAdapterOAuthRequestException(KEY_CLIENT_ID + " is not set in salesforceoauth.properties.");
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("grant_type", "refresh_token"));
		params.add(new BasicNameValuePair("client_id", clientId));
		String clientSecret = getProperty(KEY_CLIENT_SECRET);
		// client_secret is left out of the form when unset, and the request then carries only the
		// client id.
		if (clientSecret != null) {
			params.add(new BasicNameValuePair("client_secret", clientSecret));
		}
		params.add(new BasicNameValuePair("refresh_token", refreshToken));

		HttpPost post = new HttpPost(tokenUrl);
		// Asks for XML, the only form parse below reads; an answer in another format on status 200
		// would fail there with SAXException.
		post.setHeader("Accept", "application/xml");
		post.setEntity(new UrlEncodedFormEntity(params, ENCODING));

		int status;
		String reason;
		byte[] body;
		// The client is built for this one request and closed together with its response in the
		// nested finally blocks, response first, so a failed call leaves no connection open.
		CloseableHttpClient client = createHttpClient();
		try {
			CloseableHttpResponse response = client.execute(post);
			try {
				status = response.getStatusLine().getStatusCode();
				reason = response.getStatusLine().getReasonPhrase();
				HttpEntity entity = response.getEntity();
				// The whole body is read before the response closes, since the entity cannot be
				// read afterwards; no entity becomes an empty array.
				body = (entity != null) ? EntityUtils.toByteArray(entity) : new byte[0];
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}

		Element root = null;
		try {
			// A parse failure with status 200, an empty body among them, is rethrown; with another
			// status root stays null, so getText below returns null and the message holds only the
			// status line, e.g. "HTTP 503 Service Unavailable".
			root = parse(body);
		} catch (SAXException e) {
			// A refused request may answer with a page that is not XML; its status is reported.
			if (status == 200) {
				throw e;
			}
		}
		String error = getText(root, "error");
		// A 200 answer that still holds an error element is refused too; status 400 with error
		// invalid_grant and a description gives "HTTP 400 Bad Request : invalid_grant : " followed
		// by the description.
		if (status != 200 || error != null) {
			StringBuilder message = new StringBuilder();
			message.append("HTTP ").append(status);
			if (reason != null) {
				message.append(' ').append(reason);
			}
			if (error != null) {
				message.append(" : ").append(error);
			}
			String description = getText(root, "error_description");
			if (description != null) {
				message.append(" : ").append(description);
			}
			throw new SalesforceAdapterOAuthRequestException(message.toString());
		}

		RefreshTokenResponse result = new RefreshTokenResponse();
		// Each missing element yields null, so a caller must check fields such as instance_url
		// before use.
		result.setId(getText(root, "id"));
		result.setIssued_at(getText(root, "issued_at"));
		result.setScope(getText(root, "scope"));
		result.setInstance_url(getText(root, "instance_url"));
		result.setSignature(getText(root, "signature"));
		result.setAccess_token(getText(root, "access_token"));
		return result;
	}

	/**
	 * Builds an HTTP client from the config: timeouts, proxy (with credentials when both user
	 * and password are set) and compression.
	 */
	private CloseableHttpClient createHttpClient() {
		HttpClientBuilder builder = HttpClientBuilder.create();
		RequestConfig.Builder requestConfig = RequestConfig.custom()
				.setConnectTimeout(config.getConnectTimeout())
				.setSocketTimeout(config.getReadTimeout());
		String proxyHost = config.getProxyHost();
		// A null or empty host means a direct connection, and the proxy credentials are then
		// ignored.
		if (proxyHost != null && proxyHost.length() > 0) {
			requestConfig.setProxy(new HttpHost(proxyHost, config.getProxyPort()));
			String user = config.getProxyUsername();
			String password = config.getProxyPassword();
			if (user != null && user.length() > 0 && password != null && password.length() > 0) {
				CredentialsProvider credentials = new BasicCredentialsProvider();
				// The credentials are scoped to the proxy's host and port, so they are not offered
				// to the token endpoint.
				credentials.setCredentials(new AuthScope(proxyHost, config.getProxyPort()),
						new UsernamePasswordCredentials(user, password));
				builder.setDefaultCredentialsProvider(credentials);
			}
		}
		if (!config.isCompression()) {
			// Without this, the client asks for and unpacks a gzip answer.
			builder.disableContentCompression();
		}
		// Both timeouts go into the default RequestConfig, so every request of this client uses
		// them; the socket timeout is the read timeout, in milliseconds.
		return builder.setDefaultRequestConfig(requestConfig.build()).build();
	}

	/**
	 * Parses the answer, refusing a DOCTYPE.
	 */
	private Element parse(byte[] body) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// An answer with a DOCTYPE fails with SAXException, so no DTD or external entity it names
		// is read; a parser that does not know this feature makes setFeature throw
		// ParserConfigurationException to the caller.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Parse errors are only thrown, not also printed.
		builder.setErrorHandler(new DefaultHandler());
		Document document = builder.parse(new ByteArrayInputStream(body));
		return document.getDocumentElement();
	}

	/**
	 * @return the text of the first element named name under root, or null when there is none
	 */
	private String getText(Element root, String name) {
		if (root == null) {
			return null;
		}
		// getElementsByTagName searches all descendants in document order, so a nested element of
		// the same name is also found if it comes first.
		NodeList nodes = root.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return null;
		}
		// getTextContent joins the text of all child nodes; an empty element gives "", not null.
		return nodes.item(0).getTextContent();
	}

	/**
	 * @return the value, or null when it is not set or empty
	 */
	private String getProperty(String key) {
		if (oauthProperties == null) {
			return null;
		}
		String value = oauthProperties.getStringValue(key);
		// Blank values count as unset and set ones are trimmed, so "  abc  " comes back as "abc".
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		return value.trim();
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, ENCODING);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			throw new IllegalStateException(e);
		}
	}
}
