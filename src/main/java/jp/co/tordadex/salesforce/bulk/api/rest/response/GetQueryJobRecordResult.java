/*
 * Holds one page of a query job's CSV result together with the locator header that points to the
 * next page. The page bytes sit in memory behind a ByteArrayInputStream, so the stream can still
 * be read after the response is gone.
 */
package jp.co.tordadex.salesforce.bulk.api.rest.response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.tordadex.salesforce.bulk.api.rest.exception.RestApiException;

import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * クエリジョブの結果（CSVの1ページ）
 */
public class GetQueryJobRecordResult extends AbstractRestResult {

    /** 結果CSV */
    private InputStream queryResultStream;
    /** 次ページのロケーター（最終ページは "null"） */
    private String locator;

    /**
     * コンストラクタ
     * @param response HTTPレスポンス
     * @throws RestApiException エラー応答の場合
     * @throws IOException 読み込みエラー
     */
    public GetQueryJobRecordResult(CloseableHttpResponse response) throws RestApiException, IOException {
        // The page is read whole before the response is closed, so the pooled connection is freed
        // even when the caller never reads the stream.
        Header header = response.getFirstHeader("Sforce-Locator");
        // The header is read before readBody closes the response. An absent header leaves locator
        // as Java null, which is not the same as the text "null", so a check for the last page
        // must handle both.
        locator = (header == null) ? null : header.getValue();
        queryResultStream = new ByteArrayInputStream(readBody(response));
    }

    public InputStream getQueryResultStream() {
        return queryResultStream;
    }

    public String getLocator() {
        return locator;
    }
}
