/*
 * Holds the settings of an ingest job that is about to be created, each as plain text, with
 * getters and setters so the caller or a serializer can fill and read them. Nothing here checks or
 * defaults a value. Every field starts null and keeps whatever its setter was given, so the code
 * that builds the request decides which fields are set and with what text.
 */
package jp.co.tordadex.salesforce.bulk.api.rest.request;

/**
 * インジェストジョブ作成リクエスト（JSONボディ）
 */
public class CreateJobRequest {

    /** 操作種別 */
    private String operation;
    /** 対象オブジェクト */
    private String object;
    /** 改行コード */
    private String lineEnding;
    /** コンテンツ形式 */
    private String contentType;
    /** 区切り文字 */
    private String columnDelimiter;
    /** 外部IDフィールド名（upsertのみ） */
    private String externalIdFieldName;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getLineEnding() {
        return lineEnding;
    }

    public void setLineEnding(String lineEnding) {
        this.lineEnding = lineEnding;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getColumnDelimiter() {
        return columnDelimiter;
    }

    public void setColumnDelimiter(String columnDelimiter) {
        this.columnDelimiter = columnDelimiter;
    }

    public String getExternalIdFieldName() {
        return externalIdFieldName;
    }

    /**
     * Nothing ties this value to the operation: it is kept whatever operation is set, and it stays
     * null unless set.
     */
    public void setExternalIdFieldName(String externalIdFieldName) {
        this.externalIdFieldName = externalIdFieldName;
    }
}
