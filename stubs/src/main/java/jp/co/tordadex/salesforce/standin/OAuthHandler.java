/*
 * Stand-in for Salesforce (not Salesforce): the OAuth 2.0 token endpoint of the stand-in server.
 */
package jp.co.tordadex.salesforce.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import com.sforce.ws.parser.XmlOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * {@code POST /services/oauth2/token}, the refresh-token grant: {@code grant_type=refresh_token},
 * {@code client_id}, {@code client_secret} (optional) and {@code refresh_token}, form-encoded.
 * The refresh tokens are those of the org's data file; each grant opens a new session of the
 * stand-in, valid for its SOAP APIs, and answers it as {@code access_token} with
 * {@code instance_url} the stand-in's base URL.<br>
 * The answer is XML ({@code <OAuth>...</OAuth>}) when the {@code Accept} header asks for XML or
 * {@code format=xml} is given, else JSON; a refused grant is HTTP 400 with {@code error} and
 * {@code error_description}.
 */
final class OAuthHandler implements HttpHandler {

	static final String PATH = "/services/oauth2/token";

	private final SalesforceStandin standin;

	OAuthHandler(SalesforceStandin standin) {

		this.standin = standin;
	}

	public void handle(HttpExchange exchange) throws IOException {

		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod())) {
			params.putAll(form(new String(SalesforceStandin.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		}
		String accept = exchange.getRequestHeaders().getFirst("Accept");
		boolean xml = "xml".equals(params.get("format")) || (accept != null && accept.contains("xml"));

		int status = 200;
		Map<String, String> answer;
		try {
			answer = grant(params);
		} catch (Refusal refusal) {
			status = 400;
			answer = new LinkedHashMap<String, String>();
			answer.put("error", refusal.error);
			answer.put("error_description", refusal.getMessage());
		}

		byte[] body = xml ? xml(answer) : new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (xml ? "application/xml" : "application/json") + ";charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * @return the fields of the answer, in Salesforce's order
	 */
	private Map<String, String> grant(Map<String, String> params) throws Refusal {

		// Only the refresh-token grant is answered. Salesforce also takes grants such as
		// authorization_code, password and the JWT bearer flow, which here get
		// unsupported_grant_type.
		if (!"refresh_token".equals(params.get("grant_type"))) {
			throw new Refusal("unsupported_grant_type", "grant type not supported");
		}
		Org org = standin.getOrg();
		String[] token = org.refreshTokens.get(params.get("refresh_token"));
		if (token == null) {
			throw new Refusal("invalid_grant", "expired access/refresh token");
		}
		if (!token[0].equals(params.get("client_id"))) {
			throw new Refusal("invalid_client_id", "client identifier invalid");
		}
		String secret = params.get("client_secret");
		if (secret != null && !token[1].equals(secret)) {
			throw new Refusal("invalid_client", "invalid client credentials");
		}

		String id = standin.getBaseUrl() + "/id/" + org.id + "/" + org.user.id;
		String issuedAt = String.valueOf(System.currentTimeMillis());
		Map<String, String> answer = new LinkedHashMap<String, String>();
		answer.put("access_token", standin.newSession());
		answer.put("signature", sign(token[1], id + issuedAt));
		answer.put("scope", token[2]);
		answer.put("instance_url", standin.getBaseUrl());
		answer.put("id", id);
		answer.put("token_type", "Bearer");
		answer.put("issued_at", issuedAt);
		return answer;
	}

	/** Base64 of the HMAC-SHA256 of the text with the client secret. */
	private static String sign(String secret, String text) {

		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] xml(Map<String, String> answer) throws IOException {

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		XmlOutputStream out = new XmlOutputStream(buffer, false);
		out.startDocument();
		out.writeStartTag("", "OAuth");
		for (Map.Entry<String, String> field : answer.entrySet()) {
			out.writeStringElement("", field.getKey(), field.getValue());
		}
		out.writeEndTag("", "OAuth");
		out.endDocument();
		out.close();
		return buffer.toByteArray();
	}

	private static Map<String, String> form(String text) throws IOException {

		Map<String, String> params = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	/**
	 * A refused grant: the OAuth error code and its description.
	 */
	private static final class Refusal extends Exception {

		private static final long serialVersionUID = 1L;

		final String error;

		Refusal(String error, String description) {

			super(description);
			this.error = error;
		}
	}
}
