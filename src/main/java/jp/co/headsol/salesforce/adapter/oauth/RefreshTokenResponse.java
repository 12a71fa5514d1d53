/*
 * Carries the values read from a refresh-token answer; each is the text of the element of the same
 * name, or null when the answer lacks it.
 */
package jp.co.headsol.salesforce.adapter.oauth;

/**
 * The answer of the token endpoint to a refresh-token request.
 * The property names are those of the response.
 */
public class RefreshTokenResponse {

	private String id;

	private String issued_at;

	private String scope;

	private String instance_url;

	private String signature;

	private String access_token;

	public String getId() {
		return id;
	}

	/**
	 * The setters are package-private, so only code in this package, such as OAuthClientHelper,
	 * fills the object, and others can only read it.
	 */
	void setId(String id) {
		this.id = id;
	}

	public String getIssued_at() {
		return issued_at;
	}

	void setIssued_at(String issued_at) {
		this.issued_at = issued_at;
	}

	public String getScope() {
		return scope;
	}

	void setScope(String scope) {
		this.scope = scope;
	}

	public String getInstance_url() {
		return instance_url;
	}

	void setInstance_url(String instance_url) {
		this.instance_url = instance_url;
	}

	public String getSignature() {
		return signature;
	}

	void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAccess_token() {
		return access_token;
	}

	void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
}
