/*
 * Consumes the response to uploading an ingest job's data and keeps nothing. Construction returns
 * normally only on a 2xx status, otherwise it throws RestApiException, and the response is closed
 * either way.
 */
package jp.co.tordadex.salesforce.bulk.api.rest.response;

import java.io.IOException;

import jp.co.tordadex.salesforce.bulk.api.rest.exception.RestApiException;

import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * インジェストジョブのデータアップロード結果
 */
public class UploadJobResult extends AbstractRestResult {

    /**
     * コンストラクタ
     * @param response HTTPレスポンス
     * @throws RestApiException エラー応答の場合
     * @throws IOException 読み込みエラー
     */
    public UploadJobResult(CloseableHttpResponse response) throws RestApiException, IOException {
        readBody(response);
    }
}
