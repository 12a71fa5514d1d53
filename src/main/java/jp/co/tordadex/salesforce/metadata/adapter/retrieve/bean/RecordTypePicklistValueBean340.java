/*
 * Holds one picklist entry of a record type: the picklist's API name and the values that record
 * type may use. ObjectFileParser340 fills it when reading recordTypes/picklistValues elements.
 */
package jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * ピックリストのBeanです。
 *
 */
public class RecordTypePicklistValueBean340 {

    /** ピックリストのAPI参照名*/
    private String picklist;
    /** レコードタイプの利用できるピックリストの値*/
    private List<PicklistValueBean340> picklistValues = new ArrayList<PicklistValueBean340>();

    /**
     * ピックリストの値を追加します
     * @param picklistValues ピックリストの値Bean
     */
    public void addPicklistValues(PicklistValueBean340 picklistValues) {
        // Appends in XML document order, one bean per values element.
        this.picklistValues.add(picklistValues);
    }

    /**
     * ピックリストのAPI参照名を取得します。
     * @return picklist
     *           取得対象 String
     */
    public String getPicklist() {
        return picklist;
    }
    /**
     * ピックリストのAPI参照名を設定します。
     * @param picklist
     *            picklist
     */
    public void setPicklist(String picklist) {
        this.picklist = picklist;
    }

    /**
     * レコードタイプの利用できるピックリストの値を取得します。
     * @return picklistValues
     *            取得対象List
     */
    public List<PicklistValueBean340> getPicklistValues() {
        return picklistValues;
    }

    /**
     * レコードタイプの利用できるピックリストの値を設定します。
     * @param picklistValues
     *            picklistValues
     */
    public void setPicklistValues(List<PicklistValueBean340> picklistValues) {
        // Replaces the whole list. Later addPicklistValues calls add to the list given here.
        this.picklistValues = picklistValues;
    }
}
