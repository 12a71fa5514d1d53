package jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * ピックリストの値のBeanです。
 *
 */
public class PicklistValueBean340 {

    /** フルネーム*/
    private String fullName;
    /** 色*/
    private String color;
    /** デフォルト値*/
    private String _default;
    /** メール送信許可*/
    private String allowEmail;
    /** 完了*/
    private String closed;
    /** 変換済み*/
    private String converted;
    /** ポータルへの公開*/
    private String cssExposed;
    /** 説明*/
    private String description;
    /** 予測カテゴリ*/
    private String forecastCategory;
    /** 優先*/
    private String highPriority;
    /** 確率*/
    private String probability;
    /** 逆ロール*/
    private String reverseRole;
    /** レビュー済み*/
    private String reviewed;
    /** 勝ち取った機会*/
    private String won;
    /** 制御項目の値*/
    private List<String> controllingFieldValues = new ArrayList<String>();

    /**
     * 制御項目の値を追加します
     * @param controllingFieldValues 制御項目の値
     */
    public void addControllingFieldValues(String controllingFieldValues) {
        // Called once per controllingFieldValues element with that element's text, so repeated
        // elements accumulate in order. Only the field picklist path in the parser registers this,
        // so record type values leave the list empty.
        this.controllingFieldValues.add(controllingFieldValues);
    }

    /**
     * フルネームを取得します。
     * @return fullName
     *           取得対象 String
     */
    public String getFullName() {
        // The same bean type is filled both for field picklist values and for record type values.
        return fullName;
    }
    /**
     * フルネームを設定します。
     * @param fullName
     *            fullName
     */
    public void setFullName(String fullName) {
        // The parser finds these setters from the XML element names, so renaming a property breaks
        // its mapping.
        this.fullName = fullName;
    }
    /**
     * 色を取得します。
     * @return color
     *          取得対象 String
     */
    public String getColor() {
        return color;
    }
    /**
     * Colorを設定します。
     * @param color
     *            color
     */
    public void setColor(String color) {
        // Every value, including flags and probability, is stored as the element text without
        // conversion; for example "true" or "50" stays a String.
        this.color = color;
    }
    /**
     * デフォルト値を取得します。
     * @return _default
     *            取得対象 String
     */
    public String get_default() {
        return _default;
    }
    /**
     * デフォルト値を設定します。
     * @param _default
     *            _default
     */
    public void set_default(String _default) {
        // Named _default because default is a Java keyword. The parser maps the default element to
        // this property explicitly.
        this._default = _default;
    }
    /**
     * メール送信許可を取得します。
     * @return allowEmail
     *         取得対象 String
     */
    public String getAllowEmail() {
        return allowEmail;
    }
    /**
     * メール送信許可を設定します。
     * @param allowEmail
     *            allowEmail
     */
    public void setAllowEmail(String allowEmail) {
        this.allowEmail = allowEmail;
    }
    /**
     * 完了を取得します。
     * @return closed
     *          取得対象 String
     */
    public String getClosed() {
        return closed;
    }
    /**
     * 完了を設定します。
     * @param closed
     *            closed
     */
    public void setClosed(String closed) {
        this.closed = closed;
    }
    /**
     * 変換済みを取得します。
     * @return converted
     *          取得対象 String
     */
    public String getConverted() {
        return converted;
    }
    /**
     * 変換済みを設定します。
     * @param converted
     *            converted
     */
    public void setConverted(String converted) {
        this.converted = converted;
    }
    /**
     * ポータルへの公開を取得します。
     * @return cssExposed
     *           取得対象 String
     */
    public String getCssExposed() {
        return cssExposed;
    }
    /**
     * ポータルへの公開を設定します。
     * @param cssExposed
     *            cssExposed
     */
    public void setCssExposed(String cssExposed) {
        this.cssExposed = cssExposed;
    }
    /**
     * 説明を取得します。
     * @return description
     *           取得対象 String
     */
    public String getDescription() {
        return description;
    }
    /**
     * 説明を設定します。
     * @param description
     *            description
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * 予測カテゴリを取得します。
     * @return forecastCategory
     *            取得対象 String
     */
    public String getForecastCategory() {
        return forecastCategory;
    }
    /**
     * 予測カテゴリを設定します。
     * @param forecastCategory
     *            forecastCategory
     */
    public void setForecastCategory(String forecastCategory) {
        this.forecastCategory = forecastCategory;
    }
    /**
     * 優先を取得します。
     * @return highPriority
     *          取得対象 String
     */
    public String getHighPriority() {
        return highPriority;
    }
    /**
     * 優先を設定します。
     * @param highPriority
     *            highPriority
     */
    public void setHighPriority(String highPriority) {
        this.highPriority = highPriority;
    }
    /**
     * 確率を取得します。
     * @return probability
     *           取得対象 String
     */
    public String getProbability() {
        // A value whose element is absent from the file stays null.
        return probability;
    }
    /**
     * 確率を設定します。
     * @param probability
     *            probability
     */
    public void setProbability(String probability) {
        this.probability = probability;
    }
    /**
     * 逆ロールを取得します。
     * @return reverseRole
     *           取得対象 String
     */
    public String getReverseRole() {
        return reverseRole;
    }
    /**
     * 逆ロールを設定します。
     * @param reverseRole
     *            reverseRole
     */
    public void setReverseRole(String reverseRole) {
        this.reverseRole = reverseRole;
    }
    /**
     * レビュー済みを取得します。
     * @return reviewed
     *          取得対象 String
     */
    public String getReviewed() {
        return reviewed;
    }
    /**
     * レビュー済みを設定します。
     * @param reviewed
     *            reviewed
     */
    public void setReviewed(String reviewed) {
        this.reviewed = reviewed;
    }
    /**
     * 勝ち取った機会を取得します。
     * @return won
     *           取得対象 String
     */
    public String getWon() {
        return won;
    }
    /**
     * 勝ち取った機会を設定します。
     * @param won
     *            won
     */
    public void setWon(String won) {
        this.won = won;
    }

    /**
     * 制御項目の値を取得します。
     * @return controllingFieldValues
     *            取得対象List
     */
    public List<String> getControllingFieldValues() {
        // Returns the live list. The field starts as an empty list, so adds never need the setter.
        return controllingFieldValues;
    }

    /**
     * 制御項目の値を設定します。
     * @param controllingfieldValues
     *            controllingfieldValues
     */
    public void setControllingFieldValues(List<String> controllingfieldValues) {
        // Stores the given list as is. Passing null makes a later addControllingFieldValues throw
        // NullPointerException.
        this.controllingFieldValues = controllingfieldValues;
    }
}
