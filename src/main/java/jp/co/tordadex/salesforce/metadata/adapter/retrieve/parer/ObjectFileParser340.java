/*
 * Turns a custom object metadata XML stream into an ObjectBean340 tree using Commons Digester
 * rules keyed by element path. The root maps to ObjectBean340, fields to FieldBean340 with nested
 * PicklistBean340 and PicklistValueBean340, and recordTypes to RecordTypeBean340 with
 * RecordTypePicklistValueBean340 and its values. Digester keeps a stack. addObjectCreate pushes a
 * bean when its element opens. addBeanPropertySetter copies a child element's text into the
 * same-named property of the top bean. addSetNext passes the finished bean to the named method of
 * the bean beneath it. The object's full name is not read from the XML; it is set from filePath
 * after parsing.
 */
package jp.co.tordadex.salesforce.metadata.adapter.retrieve.parer;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.FieldBean340;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean340;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.PicklistBean340;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.PicklistValueBean340;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypeBean340;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypePicklistValueBean340;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * カスタムオブジェクトのメタデータファイルをパース(XML→Bean)する処理です。
 *
 */
public class ObjectFileParser340 {

    /**
     * カスタムオブジェクトのメタデータファイルをパースします。
     * @param filePath Beanにフルネームとして設定する値
     * @param inputStream 入力ストリーム
     * @throws IOException IOErrorが発生した場合
     * @throws SAXException 構文の解析が失敗した場合
     * @return bean ObjectBean
     */
    public static ObjectBean340 parseObjectFileToBean(String filePath, InputStream inputStream) throws IOException, SAXException {
        // A new Digester per call, so rules and parse state are never shared between calls.
        Digester digester = new Digester();
        // DOCTYPE宣言(外部エンティティ)を拒否する
        try {
            // With DOCTYPE declarations disallowed, any document containing one fails to parse
            // instead of loading external content.
            digester.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Rewrapped so callers only see the SAXException and IOException declared in the
            // signature.
            throw new SAXException(e);
        }

        // Only a root element named CustomObject creates a bean; its other children are ignored
        // unless a rule below matches them.
        digester.addObjectCreate("CustomObject", ObjectBean340.class);
        digester.addBeanPropertySetter("CustomObject/label"); // ラベル

        digester.addObjectCreate("CustomObject/fields", FieldBean340.class);
        // Each fields element becomes its own FieldBean340, appended to the object in document
        // order.
        digester.addSetNext("CustomObject/fields", "addFields"); // カスタム項目を追加
        digester.addBeanPropertySetter("CustomObject/fields/fullName"); // カスタム項目のフルネーム
        digester.addBeanPropertySetter("CustomObject/fields/label"); // カスタム項目のラベル名
        digester.addBeanPropertySetter("CustomObject/fields/type"); // カスタム項目の型

        // カスタム項目のピックリスト
        digester.addObjectCreate("CustomObject/fields/picklist", PicklistBean340.class);
        // Calls setPicklist on the enclosing FieldBean340, so a field holds one picklist; a second
        // picklist element would replace the first.
        digester.addSetNext("CustomObject/fields/picklist", "setPicklist"); // カスタム項目のピックリストを設定
        digester.addBeanPropertySetter("CustomObject/fields/picklist/controllingField"); // カスタム項目のピックリストの従属対象
        digester.addBeanPropertySetter("CustomObject/fields/picklist/sorted"); // カスタム項目のピックリストのソート

        //カスタム項目のピックリストの値
        digester.addObjectCreate("CustomObject/fields/picklist/picklistValues", PicklistValueBean340.class);
        // Each picklistValues element adds one PicklistValueBean340 to the picklist, preserving
        // XML order.
        digester.addSetNext("CustomObject/fields/picklist/picklistValues", "addPicklistValues"); //カスタム項目のピックリストの値を追加
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/fullName"); // 値のフルネーム
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/color"); // 値の色
        // The XML element "default" maps to property "_default" because default is a Java keyword;
        // Digester calls set_default.
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/default", "_default"); // 値のデフォルト値
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/allowEmail"); // 値のメール送信許可
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/closed"); // 値の完了
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/converted"); // 値の変換済み
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/cssExposed"); // 値のポータルへの公開
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/description"); // 値の説明
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/forecastCategory"); // 値の予測カテゴリ
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/highPriority"); // 値の優先
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/probability"); // 値の確率
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/reverseRole"); // 値の逆ロール
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/reviewed"); // 値のレビュー済み
        digester.addBeanPropertySetter("CustomObject/fields/picklist/picklistValues/won"); // 値の勝ち取った機会
        // With zero parameters the element's body text is passed. Two controllingFieldValues
        // elements with "A" and "B" give the list [A, B].
        digester.addCallMethod("CustomObject/fields/picklist/picklistValues/controllingFieldValues", "addControllingFieldValues", 0); // 値の制御項目の値を追加

        digester.addObjectCreate("CustomObject/recordTypes", RecordTypeBean340.class);
        // Record types are added to the object in document order, the same way fields are.
        digester.addSetNext("CustomObject/recordTypes", "addRecordTypes"); // レコードタイプを追加
        digester.addBeanPropertySetter("CustomObject/recordTypes/fullName"); // レコードタイプのフルネーム
        digester.addBeanPropertySetter("CustomObject/recordTypes/label"); // レコードタイプのラベル
        digester.addBeanPropertySetter("CustomObject/recordTypes/active"); // レコードタイプのアクティブ
        digester.addBeanPropertySetter("CustomObject/recordTypes/description"); // レコードタイプの説明
        digester.addBeanPropertySetter("CustomObject/recordTypes/businessProcess"); // レコードタイプのビジネスプロセス

        // レコードタイプのピックリスト
        digester.addObjectCreate("CustomObject/recordTypes/picklistValues", RecordTypePicklistValueBean340.class);
        // Each record type's picklistValues element becomes a RecordTypePicklistValueBean340 added
        // to that record type.
        digester.addSetNext("CustomObject/recordTypes/picklistValues", "addPicklistValues"); //レコードタイプのピックリストを追加
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/picklist"); // レコードタイプのピックリストのAPI参照名

        //レコードタイプのピックリストの値
        digester.addObjectCreate("CustomObject/recordTypes/picklistValues/values", PicklistValueBean340.class);
        // Same method name as the field picklist rule. Digester calls it on whatever bean lies
        // beneath on the stack, here a RecordTypePicklistValueBean340.
        digester.addSetNext("CustomObject/recordTypes/picklistValues/values", "addPicklistValues"); //レコードタイプのピックリストの値を追加
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/fullName"); // 値のフルネーム
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/color"); // 値の色
        // Same keyword mapping to _default as for field picklist values.
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/default", "_default"); // 値のデフォルト値
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/allowEmail"); // 値のメール送信許可
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/closed"); // 値の完了
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/converted"); // 値の変換済み
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/cssExposed"); // 値のポータルへの公開
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/description"); // 値の説明
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/forecastCategory"); // 値の予測カテゴリ
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/highPriority"); // 値の優先
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/probability"); // 値の確率
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/reverseRole"); // 値の逆ロール
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/reviewed"); // 値のレビュー済み
        digester.addBeanPropertySetter("CustomObject/recordTypes/picklistValues/values/won"); // 値の勝ち取った機会

        // parse returns the bean created by the root CustomObject rule, with all nested beans
        // already attached.
        ObjectBean340 beans = (ObjectBean340) digester.parse(inputStream);
        // inputStreamはここでは閉じない
        beans.setFullName(filePath);
        // No rule reads fullName at object level, so the value passed in as filePath is the only
        // full name the bean gets.
        return beans;
    }

}
