/*
 * Parses the JSON status of a query job into its id, state, processed record count, creation and
 * modification stamps, error message and total processing time. All parsing happens in the
 * constructor after the response has been read and closed. A non-2xx status throws
 * RestApiException before any field is set. The date stamps are kept as the raw text from the JSON
 * and are never parsed.
 */
package jp.co.tordadex.salesforce.bulk.api.rest.response;

import java.io.IOException;

import jp.co.tordadex.salesforce.bulk.api.rest.JobStateEnum;
import jp.co.tordadex.salesforce.bulk.api.rest.exception.RestApiException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.json.JSONObject;

/**
 * クエリジョブの情報
 */
public class GetQueryJobInfoResult extends AbstractRestResult {

    /** ジョブID */
    private String id;
    /** ジョブ状態 */
    private JobStateEnum state;
    /** 処理レコード数 */
    private int numberRecordsProcessed;
    /** 作成日時 */
    private String createdDate;
    /** 更新日時 */
    private String systemModstamp;
    /** エラーメッセージ */
    private String errorMessage;
    /** 総処理時間（ミリ秒） */
    private long totalProcessingTime;

    /**
     * コンストラクタ
     * @param response HTTPレスポンス
     * @throws RestApiException エラー応答の場合
     * @throws IOException 読み込みエラー
     */
    public GetQueryJobInfoResult(CloseableHttpResponse response) throws RestApiException, IOException {
        JSONObject json = readJson(response);
        id = json.optString("id", null);
        // state is the one required field: a missing key throws JSONException, and an unknown name
        // throws IllegalArgumentException from valueOf.
        state = JobStateEnum.valueOf(json.getString("state"));
        numberRecordsProcessed = json.optInt("numberRecordsProcessed");
        createdDate = json.optString("createdDate", null);
        systemModstamp = json.optString("systemModstamp", null);
        errorMessage = json.optString("errorMessage", null);
        // optLong gives 0 when the key is missing or is not a number, which looks the same as a
        // job that took no time.
        totalProcessingTime = json.optLong("totalProcessingTime");
    }

    public String getId() {
        return id;
    }

    public JobStateEnum getState() {
        return state;
    }

    public int getNumberRecordsProcessed() {
        return numberRecordsProcessed;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getSystemModstamp() {
        return systemModstamp;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getTotalProcessingTime() {
        return totalProcessingTime;
    }
}
