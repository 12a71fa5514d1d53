package jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * ピックリスト項目のBeanです。
 *
 */
public class PicklistBean340 {

    /** 従属対象*/
    private String controllingField;
    /** ソート*/
    private String sorted;
    /** 値*/
    private List<PicklistValueBean340> picklistValues = new ArrayList<PicklistValueBean340>();

    /**
     * ピックリストの値を追加します
     * @param picklistValues ピックリストの値Bean
     */
    public void addPicklistValues(PicklistValueBean340 picklistValues) {
        // Called by name from the parser for each picklistValues element, so values keep document
        // order.
        this.picklistValues.add(picklistValues);
    }

    /**
     * 従属対象を取得します。
     * @return controllingField
     *           取得対象 String
     */
    public String getControllingField() {
        return controllingField;
    }
    /**
     * 従属対象を設定します。
     * @param controllingField
     *            controllingField
     */
    public void setControllingField(String controllingField) {
        // Set by the parser from the element of the same name.
        this.controllingField = controllingField;
    }
    /**
     * ソートを取得します。
     * @return sorted
     *           取得対象 String
     */
    public String getSorted() {
        return sorted;
    }
    /**
     * ソートを設定します。
     * @param sorted
     *            sorted
     */
    public void setSorted(String sorted) {
        // Kept as the element text; no conversion to a boolean is made.
        this.sorted = sorted;
    }

    /**
     * ピックリストの値を取得します。
     * @return picklistValues
     *            取得対象List
     */
    public List<PicklistValueBean340> getPicklistValues() {
        return picklistValues;
    }

    /**
     * ピックリストの値を設定します。
     * @param picklistValues
     *            picklistValues
     */
    public void setPicklistValues(List<PicklistValueBean340> picklistValues) {
        // Replaces the list reference itself. The field starts as an empty list, so adds work
        // without calling this.
        this.picklistValues = picklistValues;
    }

}
