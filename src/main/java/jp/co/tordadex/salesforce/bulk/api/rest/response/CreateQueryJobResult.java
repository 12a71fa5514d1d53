/*
 * Parses the JSON answer to creating a query job and keeps only its id, which is null when the key
 * is absent. A non-2xx response makes the constructor throw RestApiException instead.
 */
package jp.co.tordadex.salesforce.bulk.api.rest.response;

import java.io.IOException;

import jp.co.tordadex.salesforce.bulk.api.rest.exception.RestApiException;

import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * クエリジョブ作成結果
 */
public class CreateQueryJobResult extends AbstractRestResult {

    /** ジョブID */
    private String id;

    /**
     * コンストラクタ
     * @param response HTTPレスポンス
     * @throws RestApiException エラー応答の場合
     * @throws IOException 読み込みエラー
     */
    public CreateQueryJobResult(CloseableHttpResponse response) throws RestApiException, IOException {
        id = readJson(response).optString("id", null);
    }

    public String getId() {
        return id;
    }
}
