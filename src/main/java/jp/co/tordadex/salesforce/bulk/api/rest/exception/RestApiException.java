/*
 * A checked exception that keeps the error code and message as separate fields, while getMessage
 * joins them into one text.
 */
package jp.co.tordadex.salesforce.bulk.api.rest.exception;

/**
 * Salesforce REST API（Bulk API 2.0）がエラーを返した場合の例外
 */
public class RestApiException extends Exception {

    private static final long serialVersionUID = 1L;

    /** エラーコード（Salesforceの errorCode） */
    private String exceptionCode;

    /** エラーメッセージ（Salesforceの message） */
    private String exceptionMessage;

    /**
     * コンストラクタ
     * @param exceptionCode エラーコード
     * @param exceptionMessage エラーメッセージ
     */
    public RestApiException(String exceptionCode, String exceptionMessage) {
        // For example, code E and message M give the message "E : M"; a null part shows as the
        // text null.
        super(exceptionCode + " : " + exceptionMessage);
        this.exceptionCode = exceptionCode;
        this.exceptionMessage = exceptionMessage;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }
}
