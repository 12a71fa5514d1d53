/*
 * Carries the single state value that is sent as the JSON body to change an ingest job's state.
 */
package jp.co.tordadex.salesforce.bulk.api.rest.request;

/**
 * インジェストジョブ状態更新リクエスト（JSONボディ）
 */
public class CloseJobRequest {

    /** ジョブ状態 */
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
