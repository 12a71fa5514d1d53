/*
 * Carries the text of a partner API fault's code, its message and the fault itself;
 * AbstractSforceManager.parseApiFault fills all three, and the code string is what the session and
 * retry checks compare.
 */
package jp.co.tordadex.salesforce.bulk.adapter.util.bean;

/**
 * ApiFaultBean.
 */
public class ApiFaultBean {

    /**
     * Exception code and message of a Salesforce API fault, and the fault itself as the cause.
     */
    private String exceptionCode;
    private String exceptionMessage;
    /**
     * Stored as the whole exception so its type and stack stay available beside the copied text.
     */
    private Exception causeEx;

    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public Exception getCauseEx() {
        return causeEx;
    }

    public void setCauseEx(Exception causeEx) {
        this.causeEx = causeEx;
    }

}
