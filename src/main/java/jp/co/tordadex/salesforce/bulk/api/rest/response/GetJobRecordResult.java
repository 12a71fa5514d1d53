/*
 * Wraps the CSV body holding an ingest job's successful or failed records in a CSVReader, which
 * the caller reads row by row.
 */
package jp.co.tordadex.salesforce.bulk.api.rest.response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import jp.co.tordadex.salesforce.bulk.api.rest.CSVReader;
import jp.co.tordadex.salesforce.bulk.api.rest.exception.RestApiException;

import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * インジェストジョブの成功／失敗レコード（CSV）
 */
public class GetJobRecordResult extends AbstractRestResult {

    /** レコードのCSV */
    private CSVReader csv;

    /**
     * コンストラクタ
     * @param response HTTPレスポンス
     * @throws RestApiException エラー応答の場合
     * @throws IOException 読み込みエラー
     */
    public GetJobRecordResult(CloseableHttpResponse response) throws RestApiException, IOException {
        // The whole body is read into memory and the response is closed first, so the reader works
        // from a byte array decoded as UTF-8 and holds no connection.
        csv = new CSVReader(new InputStreamReader(new ByteArrayInputStream(readBody(response)), StandardCharsets.UTF_8));
    }

    public CSVReader getCsv() {
        return csv;
    }
}
