/*
 * Holds the settings of a query job that is about to be created, as plain text fields behind
 * getters and setters. It has the same shape as the ingest request, but a query takes the place of
 * the object and there is no external id field. No value is checked or defaulted here, and unset
 * fields stay null.
 */
package jp.co.tordadex.salesforce.bulk.api.rest.request;

/**
 * クエリジョブ作成リクエスト（JSONボディ）
 */
public class CreateQueryJobRequest {

    /** 操作種別 */
    private String operation;
    /** SOQL文 */
    private String query;
    /** 改行コード */
    private String lineEnding;
    /** コンテンツ形式 */
    private String contentType;
    /** 区切り文字 */
    private String columnDelimiter;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getQuery() {
        return query;
    }

    /**
     * The query text is stored unchanged, and nothing here checks it.
     */
    public void setQuery(String query) {
        this.query = query;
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
}
