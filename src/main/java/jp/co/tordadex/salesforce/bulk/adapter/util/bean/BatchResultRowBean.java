/*
 * Plain mutable bean with no checks; until set, success and created read false and id and error
 * null, so a row never filled looks like a failed row without an id.
 */
package jp.co.tordadex.salesforce.bulk.adapter.util.bean;

/**
 * BatchResultRowBean.
 */
public class BatchResultRowBean {

    /**
     * One result row of a batch or job: record id, success and created flags, and the error text.
     */
    private String id;
    private boolean success;
    /**
     * Independent of success; nothing here keeps the two flags consistent.
     */
    private boolean created;
    private String error;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isCreated() {
        return created;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}
