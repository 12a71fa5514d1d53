/*
 * Holds three mutable string values describing one relationship row: a base column API name, an
 * external key API name and a relationship name. Each is read and written through plain accessors,
 * with no validation and null until set.
 */
package jp.co.tordadex.salesforce.bulk.adapter.util.bean;

/**
 * RelationshipRowBeaner.
 */
public class RelationshipRowBean {

    private String baseColumnApiName;
    private String externalKeyApi;
    private String relationshipName;

    public String getBaseColumnApiName() {
        return baseColumnApiName;
    }

    public void setBaseColumnApiName(String baseColumnApiName) {
        this.baseColumnApiName = baseColumnApiName;
    }

    public String getExternalKeyApi() {
        return externalKeyApi;
    }

    public void setExternalKeyApi(String externalKeyApi) {
        this.externalKeyApi = externalKeyApi;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }
        
}
