/*
 * Lists the job states; isJobFinished separates terminal states from those still in progress.
 */
package jp.co.tordadex.salesforce.bulk.api.rest;

/**
 * Bulk API 2.0 ジョブの状態
 */
public enum JobStateEnum {

    /** ジョブ作成済み（データアップロード可） */
    Open,
    /** データアップロード完了 */
    UploadComplete,
    /** 処理中 */
    InProgress,
    /** 処理完了 */
    JobComplete,
    /** 処理失敗 */
    Failed,
    /** 処理取消し */
    Aborted;

    /**
     * ジョブが終了した状態か判定する
     * @return true JobComplete / Failed / Aborted
     */
    public boolean isJobFinished() {
        // Open, UploadComplete and InProgress return false.
        return this == JobComplete || this == Failed || this == Aborted;
    }
}
