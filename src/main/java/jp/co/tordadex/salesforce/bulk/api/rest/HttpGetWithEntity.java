/*
 * A GET request that can carry a request body, since the base class accepts an entity while
 * getMethod reports GET.
 */
package jp.co.tordadex.salesforce.bulk.api.rest;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * エンティティを持てるGETリクエスト
 */
public class HttpGetWithEntity extends HttpEntityEnclosingRequestBase {

    /** HTTPメソッド名 */
    public static final String METHOD_NAME = "GET";

    /**
     * コンストラクタ
     * @param uri リクエストURI
     */
    public HttpGetWithEntity(String uri) {
        super();
        // URI.create throws IllegalArgumentException for a malformed string.
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
