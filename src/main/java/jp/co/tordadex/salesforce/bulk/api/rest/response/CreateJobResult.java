/*
 * Parses the JSON answer to creating an ingest job and keeps the job id and the URL for uploading
 * its data. A non-2xx response throws before any field is set.
 */
package jp.co.tordadex.salesforce.bulk.api.rest.response;

import java.io.IOException;

import jp.co.tordadex.salesforce.bulk.api.rest.exception.RestApiException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.json.JSONObject;

/**
 * インジェストジョブ作成結果
 */
public class CreateJobResult extends AbstractRestResult {

    /** ジョブID */
    private String id;
    /** データアップロード先URL */
    private String contentUrl;

    /**
     * コンストラクタ
     * @param response HTTPレスポンス
     * @throws RestApiException エラー応答の場合
     * @throws IOException 読み込みエラー
     */
    public CreateJobResult(CloseableHttpResponse response) throws RestApiException, IOException {
        JSONObject json = readJson(response);
        // A missing key leaves the field null instead of throwing, so callers must check id and
        // contentUrl before using them.
        id = json.optString("id", null);
        contentUrl = json.optString("contentUrl", null);
    }

    public String getId() {
        return id;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
