/*
 * Holds a fault's code and message as text beside the exception they came from, set and read
 * through plain accessors with no checks or defaults.
 */
package jp.co.tordadex.salesforce.metadata.adapter.util.bean;

/**
 * The parts of a Salesforce API fault that the adapter reads: the exception code as text, the
 * exception message and the fault itself.
 */
public class ApiFaultBean {

    private String exceptionCode;
    private String exceptionMessage;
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

    /**
     * The exception is kept as given, so callers can still rethrow it or read its stack trace.
     */
    public void setCauseEx(Exception causeEx) {
        this.causeEx = causeEx;
    }

}
