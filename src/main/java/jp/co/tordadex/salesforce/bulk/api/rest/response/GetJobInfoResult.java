/*
 * Parses the JSON status of an ingest job into its id, state, record counts and error message. The
 * whole response is read and closed in the constructor, so afterwards the object holds only plain
 * values. Every field except state is optional: absent strings become null and absent counts
 * become 0.
 */
package jp.co.tordadex.salesforce.bulk.api.rest.response;

import java.io.IOException;

import jp.co.tordadex.salesforce.bulk.api.rest.JobStateEnum;
import jp.co.tordadex.salesforce.bulk.api.rest.exception.RestApiException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.json.JSONObject;

/**
 * インジェストジョブの情報
 */
public class GetJobInfoResult extends AbstractRestResult {

    /** ジョブID */
    private String id;
    /** ジョブ状態 */
    private JobStateEnum state;
    /** 処理レコード数 */
    private int numberRecordsProcessed;
    /** 失敗レコード数 */
    private int numberRecordsFailed;
    /** エラーメッセージ */
    private String errorMessage;

    /**
     * コンストラクタ
     * @param response HTTPレスポンス
     * @throws RestApiException エラー応答の場合
     * @throws IOException 読み込みエラー
     */
    public GetJobInfoResult(CloseableHttpResponse response) throws RestApiException, IOException {
        JSONObject json = readJson(response);
        id = json.optString("id", null);
        // Unlike the other fields, state is required: a missing key throws JSONException, and a
        // value with no matching JobStateEnum constant throws IllegalArgumentException, since
        // valueOf matches the exact name.
        state = JobStateEnum.valueOf(json.getString("state"));
        // optInt yields 0 for a missing or non-numeric count, so a 0 cannot tell an absent value
        // apart from no records.
        numberRecordsProcessed = json.optInt("numberRecordsProcessed");
        numberRecordsFailed = json.optInt("numberRecordsFailed");
        errorMessage = json.optString("errorMessage", null);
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

    public int getNumberRecordsFailed() {
        return numberRecordsFailed;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
