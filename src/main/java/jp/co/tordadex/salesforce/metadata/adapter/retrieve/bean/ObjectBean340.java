package jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * オブジェクトのBeanです。
 *
 */
public class ObjectBean340 {

    /** フルネーム*/
    private String fullName;
    /** ラベル*/
    private String label;
    /** カスタム項目*/
    private List<FieldBean340> fields = new ArrayList<FieldBean340>();
    /** レコードタイプ*/
    private List<RecordTypeBean340> recordTypes = new ArrayList<RecordTypeBean340>();

    /**
     * カスタム項目を追加します
     * @param field カスタム項目Bean
     */
    public void addFields(FieldBean340 field) {
        // The parser calls this by name for each fields element, so renaming it breaks parsing.
        this.fields.add(field);
    }

    /**
     * レコードタイプを追加します
     * @param recordType レコードタイプBean
     */
    public void addRecordTypes(RecordTypeBean340 recordType) {
        // Called by name for each recordTypes element, in document order.
        this.recordTypes.add(recordType);
    }

    /**
     * フルネームを取得します。
     * @return fullName
     *         取得対象 String
     */
    public String getFullName() {
        return fullName;
    }
    /**
     * フルネームを設定します。
     * @param fullName
     *            fullName
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    /**
     * ラベルを取得します。
     * @return label
     *         取得対象 String
     */
    public String getLabel() {
        return label;
    }
    /**
     * ラベルを設定します。
     * @param label
     *            label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * カスタム項目を取得します。
     * @return fields
     *           取得対象LIST
     */
    public List<FieldBean340> getFields() {
        // Returns the live list, so changes made by the caller show up in the bean.
        return fields;
    }

    /**
     * カスタム項目を設定します。
     * @param field
     *            field
     */
    public void setFields(List<FieldBean340> field) {
        // Stores the given list itself. A null here makes a later addFields throw
        // NullPointerException.
        this.fields = field;
    }

    /**
     * レコードタイプを取得します。
     * @return recordTypes
     *           取得対象LIST
     */
    public List<RecordTypeBean340> getRecordTypes() {
        return recordTypes;
    }

    /**
     * レコードタイプを設定します。
     * @param recordType
     *            recordType
     */
    public void setRecordTypes(List<RecordTypeBean340> recordType) {
        this.recordTypes = recordType;
    }
}
