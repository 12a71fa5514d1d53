/*
 * Gathers the identifiers, bundle-backed labels, defaults and limits, column names and column
 * schemas shared by the metadata operations on picklist values, record types, asynchronous results
 * and custom labels. String and number fields are fixed literals. The label methods and the two
 * choice-map builders read the message bundle on each call and build new objects each time. Each
 * OPERATION_ identifier is the same string as its Import base name. The column arrays and several
 * enum constants refer to the COLUMN_ constants, so changing one of those strings renames the
 * column everywhere it is referenced.
 */
package jp.co.tordadex.salesforce.metadata.adapter.constant;

import com.appresso.ds.common.locale.ThreadLocaleManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.BundleMessageProperties;

/**
 * 操作リソースにて使用する定数を規定するクラスです。
 */
public class OperationConst {

    /** メタデータ操作「指定テーブルのピックリスト項目の連携値を取得する。」のデータ操作ラベル */
    public static String META_GET_PICKLISTVALUE_LABEL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.meta.get.picklistvalue.label"); }
    /** メタデータ操作「指定テーブルのピックリスト項目の連携値を取得する。」のImportのデフォルトスキーマ名ベース名 */
    public static final String META_GET_PICKLISTVALUE_BASE_NAME = "get_picklistvalue";
    /** メタデータ操作「指定テーブルのピックリスト項目の連携値を取得する。」説明 */
    public static final String META_GET_PICKLISTVALUE_DESCRIPTION = "";
    /**
     * The operation identifier is the same string as the Import base name, "get_picklistvalue", so
     * renaming the base name also renames the identifier.
     */
    public static final String OPERATION_GET_PICKLISTVALUE = META_GET_PICKLISTVALUE_BASE_NAME;

    /** メタデータ操作「指定テーブルのピックリスト項目の連携値を挿入する。」のデータ操作ラベル */
    public static String META_PUT_INSERT_PICKLISTVALUE_LABEL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.meta.put.insert.picklistvalue.label"); }
    /** メタデータ操作「指定テーブルのピックリスト項目の連携値を挿入する。」のImportのデフォルトスキーマ名ベース名 */
    public static final String META_PUT_INSERT_PICKLISTVALUE_BASE_NAME = "put_insert_picklistvalue";
    /** メタデータ操作「指定テーブルのピックリスト項目の連携値を挿入する。」説明 */
    public static final String META_PUT_INSERT_PICKLISTVALUE_DESCRIPTION = "";
    /**
     * Again the identifier equals the base name, here "put_insert_picklistvalue"; the two cannot
     * differ unless this assignment is replaced by its own literal.
     */
    public static final String OPERATION_PUT_INSERT_PICKLISTVALUE = META_PUT_INSERT_PICKLISTVALUE_BASE_NAME;

    /** メタデータ操作「指定テーブルのピックリスト項目の連携値を更新する。」のデータ操作ラベル */
    public static String META_PUT_UPDATE_PICKLISTVALUE_LABEL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.meta.put.update.picklistvalue.label"); }
    /** メタデータ操作「指定テーブルのピックリスト項目の連携値を更新する。」のImportのデフォルトスキーマ名ベース名 */
    public static final String META_PUT_UPDATE_PICKLISTVALUE_BASE_NAME = "put_update_picklistvalue";
    /** メタデータ操作「指定テーブルのピックリスト項目の連携値を更新する。」説明 */
    public static final String META_PUT_UPDATE_PICKLISTVALUE_DESCRIPTION = "";
    /**
     * Identifier and base name are one string, "put_update_picklistvalue", so a change to either
     * goes through the base name.
     */
    public static final String OPERATION_PUT_UPDATE_PICKLISTVALUE = META_PUT_UPDATE_PICKLISTVALUE_BASE_NAME;

    /** メタデータ操作「指定テーブルのピックリスト項目の依存関係を更新する。」のデータ操作ラベル */
    public static String META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_LABEL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.meta.put.update.picklist.controllingfieldvalue.label"); }
    /** メタデータ操作「指定テーブルのピックリスト項目の依存関係を更新する。」のImportのデフォルトスキーマ名ベース名 */
    public static final String META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_BASE_NAME = "put_update_picklist_controllingfieldvalue";
    /** メタデータ操作「指定テーブルのピックリスト項目の依存関係を更新する。」説明 */
    public static final String META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_DESCRIPTION = "";
    /**
     * The longest identifier here, "put_update_picklist_controllingfieldvalue", is again just the
     * base name reused.
     */
    public static final String OPERATION_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE = META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_BASE_NAME;

    /** メタデータ操作「指定テーブルのピックリスト項目の連携値を削除する。」のデータ操作ラベル */
    public static String META_PUT_DELETE_PICKLISTVALUE_LABEL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.meta.put.delete.picklistvalue.label"); }
    /** メタデータ操作「指定テーブルのピックリスト項目の連携値を削除する。」のImportのデフォルトスキーマ名ベース名 */
    public static final String META_PUT_DELETE_PICKLISTVALUE_BASE_NAME = "put_delete_picklistvalue";
    /** メタデータ操作「指定テーブルのピックリスト項目の連携値を削除する。」説明 */
    public static final String META_PUT_DELETE_PICKLISTVALUE_DESCRIPTION = "";
    /**
     * The delete operation's identifier is its base name, "put_delete_picklistvalue".
     */
    public static final String OPERATION_PUT_DELETE_PICKLISTVALUE = META_PUT_DELETE_PICKLISTVALUE_BASE_NAME;

    /** メタデータ操作「レコードタイプに紐づくピックリスト値のリストを取得する。」のデータ操作ラベル */
    public static String META_GET_RECORDTYPEPICKLISTVALUE_LABEL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.meta.get.recordtypepicklistvalue.label"); }
    /** メタデータ操作「レコードタイプに紐づくピックリスト値のリストを取得する。」のImportのデフォルトスキーマ名ベース名 */
    public static final String META_GET_RECORDTYPEPICKLISTVALUE_BASE_NAME = "get_recordtypepicklistvalue";
    /** メタデータ操作「レコードタイプに紐づくピックリスト値のリストを取得する。」説明 */
    public static final String META_GET_RECORDTYPEPICKLISTVALUE_DESCRIPTION = "";
    /**
     * The record-type read operation's identifier is its base name, "get_recordtypepicklistvalue".
     */
    public static final String OPERATION_GET_RECORDTYPEPICKLISTVALUE = META_GET_RECORDTYPEPICKLISTVALUE_BASE_NAME;

    /** メタデータ操作「レコードタイプのピックリスト値を設定する。」のデータ操作ラベル */
    public static String META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_LABEL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.meta.put.update.recordtypepicklistvalue.label"); }
    /** メタデータ操作「レコードタイプのピックリスト値を設定する。」のImportのデフォルトスキーマ名ベース名 */
    public static final String META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_BASE_NAME = "put_update_recordtypepicklistvalue";
    /** メタデータ操作「レコードタイプのピックリスト値を設定する。」説明 */
    public static final String META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_DESCRIPTION = "";
    /**
     * The record-type update operation's identifier is its base name,
     * "put_update_recordtypepicklistvalue".
     */
    public static final String OPERATION_PUT_UPDATE_RECORDTYPEPICKLISTVALUE = META_PUT_UPDATE_RECORDTYPEPICKLISTVALUE_BASE_NAME;

    /** メタデータ操作「メタデータAPIの非同期処理の結果を取得する」のデータ操作ラベル */
    public static String META_GET_ASYNCRESULT_LABEL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.meta.get.asyncresult.label"); }
    /** メタデータ操作「メタデータAPIの非同期処理の結果を取得する」のImportのデフォルトスキーマ名ベース名 */
    public static final String META_GET_ASYNCRESULT_BASE_NAME = "get_asyncresult";
    /** メタデータ操作「メタデータAPIの非同期処理の結果を取得する」説明 */
    public static final String META_GET_ASYNCRESULT_DESCRIPTION = "";
    /**
     * The asynchronous-result operation's identifier is its base name, "get_asyncresult".
     */
    public static final String OPERATION_GET_ASYNCRESULT = META_GET_ASYNCRESULT_BASE_NAME;

    /** メタデータ操作「選択リスト項目の値を並べ替える。」のデータ操作ラベル */
    public static String META_SORT_PICKLISTVALUE_LABEL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.meta.sort.picklistvalue.label"); }
    /** メタデータ操作「選択リスト項目の値を並べ替える。」のImportのデフォルトスキーマ名ベース名 */
    public static final String META_SORT_PICKLISTVALUE_BASE_NAME = "sort_picklistvalue";
    /** メタデータ操作「選択リスト項目の値を並べ替える。」説明 */
    public static final String META_SORT_PICKLISTVALUE_DESCRIPTION = "";
    /**
     * The sort operation's identifier is its base name, "sort_picklistvalue". The two operations
     * declared below have label methods only, with no base name or identifier in this class.
     */
    public static final String OPERATION_SORT_PICKLISTVALUE = META_SORT_PICKLISTVALUE_BASE_NAME;

    /** Label of the metadata operation "get custom labels" (API 34.0 and later) */
    public static String META_GET_CUSTOM_LABEL_LABEL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.meta.get.custom.label.label"); }

    /** Label of the metadata operation "update picklist value translations" (API 34.0 and later) */
    public static String META_PUT_UPDATE_PICKLISTVALUE_TRANSLATION_LABEL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.meta.put.update.picklistvalue.translation.label"); }

    /** 接続リソース名 */
    public static final String KEY_CONNECT = "resource";
    /** 接続リソース名 */
    public static String LAB_RESOURCE() { return BundleMessageProperties.getBandleString("bundle.key.common.value.resource"); }
    /** マスタテーブル ID */
    public static final String KEY_TABLE = "table";
    /** マスタテーブル ラベル */
    public static String LAB_TABLE() { return BundleMessageProperties.getBandleString("bundle.key.common.value.table.name"); }
    /** 取得するピックリスト項目の名前のリスト */
    public static final String KEY_PICKLIST_FIELD = "picklist_field";
    /** 取得するピックリスト項目のラベル */
    public static String LAB_PICKLIST_FIELD() { return BundleMessageProperties.getBandleString("bundle.key.sfm.value.picklist.field.name"); }
    /** スキーマ定義 */
    public static String LAB_SCHEMA() { return BundleMessageProperties.getBandleString("bundle.key.common.value.schema.definition"); }
    /** 連携値を取得するマスタテーブル ID */
    public static final String KEY_LIST_METADATA_TABLE = "list_metadata_table";
    /** 連携値を取得するマスタテーブル ラベル */
    public static String LAB_LIST_METADATA_TABLE() { return BundleMessageProperties.getBandleString("bundle.key.common.value.table.name"); }
    /** 連携値を取得する取得するピックリスト項目の名前のリスト */
    public static final String KEY_LIST_METADATA_PICKLIST_FIELD = "list_metadata_picklist_field";
    /** 連携値を取得するピックリスト項目のラベル */
    public static String LAB_LIST_METADATA_PICKLIST_FIELD() { return BundleMessageProperties.getBandleString("bundle.key.sfm.value.picklist.field.name"); }

    /** 連携値を更新するピックリスト項目の依存関係制御項目名 */
    public static final String KEY_CONTROLLE_FIELD = "controlle_field";
    /** 連携値を更新するピックリスト項目の依存関係制御項目名のラベル */
    public static String LAB_CONTROLLE_FIELD() { return BundleMessageProperties.getBandleString("bundle.key.sfm.lab.controlle.field"); }
    /** レコードタイプ */
    public static final String KEY_RECODE_TYPE = "recode_type";
    /** レコードタイプ ラベル */
    public static String LAB_RECODE_TYPE() { return BundleMessageProperties.getBandleString("bundle.key.sfm.lab.recode.type"); }
    /** レコードタイプ種別 */
    public static final String KEY_RECODE_TYPE_RETRIEVE = "recode_type_retrive";

    /** レコードタイプに紐づくピックリスト項目 */
    public static final String KEY_RECODE_TYPE_PICKLIST_FIELD = "recode_type_picklist_field";
    /** レコードタイプに紐づくピックリスト項目のラベル */
    public static String LAB_RECODE_TYPE_PICKLIST_FIELD() { return BundleMessageProperties.getBandleString("bundle.key.sfm.value.picklist.field.name"); }
    /** レコードタイプに紐づく取得種別 */
    public static final String KEY_RECODE_TYPE_PICKLIST_FIELD_RETRIEVE = "recode_type_picklist_field_retrive";

    /** Update type label */
    public static String LAB_UPDATE_TYPE() { return BundleMessageProperties.getBandleString("bundle.key.sfm.lab.update.type"); }
    /**
     * Update type choices: the key is the stored value and the value the label. Rename comes
     * first, then attribute update.
     */
    public static Map<String, String> MAP_UPDATE_TYPE() {
        // A LinkedHashMap keeps insertion order, so the choices come out rename first, then
        // attribute; a HashMap would give no set order.
        Map<String, String> map = new LinkedHashMap<String, String>();
        // The key is the value stored for the choice and stays the same in every locale. Only the
        // label beside it comes from the bundle.
        map.put("update_type_rename", BundleMessageProperties.getBandleString("bundle.key.sfm.value.update.type.rename"));
        map.put("update_type_attribute", BundleMessageProperties.getBandleString("bundle.key.sfm.value.update.type.attribute"));
        // A new map is built on each call, so a caller that changes the returned map affects no
        // other caller.
        return map;
    }

    /** Translation language label */
    public static String LAB_TRANSLATION_LANG() { return BundleMessageProperties.getBandleString("bundle.key.sfm.lab.translation.lang"); }
    /** Salesforce language codes offered as translation language */
    private static final String[] TRANSLATION_LANGS = {
        "zh_CN", "zh_TW", "da", "nl_NL", "en_US", "fi", "fr", "de", "it", "ja"
        , "ko", "no", "pt_BR", "ru", "es", "es_MX", "sv", "th"
        };
    /**
     * Translation language choices: the key is the Salesforce language code, the value its name
     * in the current thread's locale.
     */
    public static Map<String, String> MAP_TRANSLATION_LANG() {
        // Entries follow the order of TRANSLATION_LANGS, 18 in all from zh_CN to th, because a
        // LinkedHashMap keeps insertion order.
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String lang : TRANSLATION_LANGS) {
            // Splitting on the underscore gives one part for a bare language such as "ja", and two
            // parts for a language with a country, such as "pt_BR" giving "pt" and "BR".
            String[] parts = lang.split("_");
            // One part builds a language-only Locale and two parts a language-and-country Locale.
            // Any parts past the second would be ignored, but no listed code has more than two.
            Locale locale = (parts.length == 1) ? new Locale(parts[0]) : new Locale(parts[0], parts[1]);
            // The key stays the Salesforce code while the value is the Locale's display name. With
            // an English thread locale, "pt_BR" shows as "Portuguese (Brazil)" and "ja" as
            // "Japanese".
            map.put(lang, locale.getDisplayName(ThreadLocaleManager.get()));
        }
        // The map is rebuilt on every call, so a change of thread locale shows in the labels from
        // the next call on.
        return map;
    }

    /** 処理結果のピックリスト定義カラム名 */
    public static final String COLUMN_PICKLIST_VALUES = "picklistValues";
    /** 処理結果のピックリスト定義カラム名 */
    public static final String COLUMN_VALUES = "values";
    /** 処理結果のピックリスト値カラム名 */
    public static final String COLUMN_VALUE = "value";
    /** 連携値更新・挿入の連携値一覧のラベル */
    public static final String COLUMN_LABEL = "label";
    /** 連携値更新・挿入、ピックリスト項目の依存関係の更新のID */
    public static final String COLUMN_ID = "id";

    /** 連携値更新のピックリスト項目の依存関係のキー */
    public static final String COLUMN_CONTROLL_VALUE_NAME = "controllValueName";
    /** 連携値更新・挿入のデフォルトメール送信可否 */
    public static final String COLUMN_ALLOW_EMAIL = "allowEmail";
    /** 連携値更新・挿入の完了 */
    public static final String COLUMN_CLOSED = "closed";
    /** 連携値更新・挿入の色 */
    public static final String COLUMN_COLOR = "color";
    /** 連携値更新・挿入の変換済み */
    public static final String COLUMN_CONVERTED = "converted";
    /** 連携値更新・挿入のスタイルシートによる色 */
    public static final String COLUMN_CSSEXPOSED = "cssExposed";
    /** 連携値更新・挿入のデフォルト状態 */
    public static final String COLUMN_DEFAULT = "default";
    /** 連携値更新・挿入の説明 */
    public static final String COLUMN_DESCRIPTION = "description";
    /** 連携値更新・挿入の予測カテゴリ */
    public static final String COLUMN_FORECAST_CATEGORY = "forecastCategory";
    /** 連携値更新・挿入のフルネーム */
    public static final String COLUMN_FULL_NAME = "fullName";
    /** 連携値更新・挿入の優先度が高い */
    public static final String COLUMN_HIGH_PRIORITY = "highPriority";
    /** 連携値更新・挿入の確度 */
    public static final String COLUMN_PROBABILITY = "probability";
    /** 連携値更新・挿入の逆ロール */
    public static final String COLUMN_REVERSE_ROLE = "reverseRole";
    /** 連携値更新・挿入の見直し済み */
    public static final String COLUMN_REVIEWED = "reviewed";
    /** 連携値更新・挿入の獲得済み */
    public static final String COLUMN_WON = "won";
    /** ピックリスト項目の依存関係カラム */
    public static final String COLUMN_CONTROLLING_FIELD_VALUES = "controllingFieldValues";
    /** 連携値更新の現在の名前 */
    public static final String COLUMN_CURRENT_NAME = "currentName";

    /** 生成されるカラム設定 */
    public static final String[] COLUMN_PUT_UPDATE_PICKLISTVALUE = {
        COLUMN_CURRENT_NAME
        , COLUMN_FULL_NAME
        , COLUMN_DEFAULT
        , COLUMN_COLOR
        , COLUMN_ALLOW_EMAIL
        , COLUMN_CLOSED
        , COLUMN_CONVERTED
        , COLUMN_CSSEXPOSED
        , COLUMN_DESCRIPTION
        , COLUMN_FORECAST_CATEGORY
        , COLUMN_HIGH_PRIORITY
        , COLUMN_PROBABILITY
        , COLUMN_REVERSE_ROLE
        , COLUMN_REVIEWED
        , COLUMN_WON
        };

    /** 生成されるカラム設定 */
    public static final String[] COLUMN_PUT_INSERT_PICKLISTVALUE = {
        COLUMN_FULL_NAME
        , COLUMN_DEFAULT
        , COLUMN_COLOR
        , COLUMN_ALLOW_EMAIL
        , COLUMN_CLOSED
        , COLUMN_CONVERTED
        , COLUMN_CSSEXPOSED
        , COLUMN_DESCRIPTION
        , COLUMN_FORECAST_CATEGORY
        , COLUMN_HIGH_PRIORITY
        , COLUMN_PROBABILITY
        , COLUMN_REVERSE_ROLE
        , COLUMN_REVIEWED
        , COLUMN_WON
        };

    /** 生成されるカラム設定 */
    public static final String[] COLUMN_PUT_DELETE_PICKLISTVALUE = {
        COLUMN_VALUES
        };

    /** 生成されるカラム設定 */
    public static final String[] COLUMN_GET_ASYNCRESULT = {
        COLUMN_ID
        };

    /** ピックリスト項目の依存関係更新のカラム設定 */
    public static final String[] COLUMN_PUT_CONTROLLER_FILED_NAME = {
    	COLUMN_FULL_NAME
    	, COLUMN_CONTROLL_VALUE_NAME
    	};
    /** ピックリストソートのカラム*/
	public final static String[] COLUMN_SORT_PICKLISTVALUE_FILED_NAME = {
		COLUMN_FULL_NAME
	};
    /** 連携値更新のパラメータ設定 */
    public static final String[] COLUMN_PUT_UPDATE_RECORDTYPEPICKLISTVALUE = {
        COLUMN_VALUE
        };

    /** マスタテーブル詳細・リレーションシップ表示 ラベル */
    public static String LAB_TABLE_INFO() { return BundleMessageProperties.getBandleString("bundle.key.common.value.table.info"); }
    /** マスタテーブル詳細・リレーションシップ表示 ID */
    public static final String KEY_TABLE_INFO = "table_info";
    /** マスタテーブル詳細・リレーションシップ表示 リンクラベル */
    public static String LINK_LAB_TABLE_INFO() { return BundleMessageProperties.getBandleString("bundle.key.common.value.table.info"); }
    /** マスタテーブル詳細・リレーションシップ表示 リンクパス */
    public static final String LINK_PATH_TABLE_INFO = "jp.co.headsol.salesforce.adapter.ui.TableInfoDialog";
    /** マスタテーブル詳細・リレーションシップ設定ショートカットキー */
    public static final String SCUT_TABLE_INFO = "V";

    /** テーブルデータ全再取得ラベル*/
    public static String LAB_LOAD_ALL_DESCRIBE_SOBJECT() { return BundleMessageProperties.getBandleString("bundle.key.common.value.load.all.table.info"); }

    /** テーブルデータ全再取得ID */
    public static final String KEY_LOAD_ALL_DESCRIBE_SOBJECT = "load_all_describe_sobject";

    /** テーブルデータ再取得のダイアログタイトル */
    public static String DIALOG_TITLE_LOAD_ALL_DESCRIBE_SOBJECT() { return BundleMessageProperties.getBandleString("bundle.key.common.value.load.all.table.info"); }
    /** テーブルデータ再取得の成功ダイアログ */
    public static String DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_SUCCESS() { return BundleMessageProperties.getBandleString("bundle.key.common.dialog.msg.load.all.table.success"); }
    /** テーブルデータ再取得のダイアログ構成 */
    public static String DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_RESULT() { return BundleMessageProperties.getBandleString("bundle.key.common.dialog.msg.confirmation.table.info"); }
    /** テーブルデータ再取得の失敗ダイアログ */
    public static String DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_ERROR() { return BundleMessageProperties.getBandleString("bundle.key.common.dialog.msg.load.all.table.error"); }

    /** 処理結果取得ID */
    public static final String KEY_IS_GET_RESULT = "is_get_result";
    /** 処理結果取得ラベル */
    public static String LAB_IS_GET_RESULT() { return BundleMessageProperties.getBandleString("bundle.key.sfm.lab.is.get.result"); }
    /** 待機起動時間ID */
    public static final String KEY_WAIT_FOR_START_WATCH = "wait_for_start_watch";
    /** 待機起動時間ラベル */
    public static String LAB_WAIT_FOR_START_WATCH() { return BundleMessageProperties.getBandleString("bundle.key.common.value.wait.for.start.watch"); }
    /** 待機起動時間デフォルト値 */
    public static final String DEF_WAIT_FOR_START_WATCH = "3";
    /** 待機起動時間最小値 */
    public static final double MIN_WAIT_FOR_START_WATCH = 3;
    /** 待機起動時間最大値 */
    public static final double MAX_WAIT_FOR_START_WATCH = 3601;

    /** 待機間隔ID */
    public static final String KEY_WATCH_INTERVAL = "watch_interval";
    /** 待機間隔ラベル */
    public static String LAB_WATCH_INTERVAL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.lab.watch.interval"); }
    /** 待機間隔デフォルト値 */
    public static final String DEF_WATCH_INTERVAL = "10";
    /** 待機間隔最小値 */
    public static final double MIN_WATCH_INTERVAL = 3;
    /** 待機間隔最大値 */
    public static final double MAX_WATCH_INTERVAL = 3601;

    /** 非同期メタデータ操作の出力項目 */
    public static final String COLUMN_RESULT_INPUT_ROW_NUMBER = "RESULT_inputRowNumber";
    /**
     * These five RESULT_ASYNC_ names follow the row-number column in COLUMN_ASYNC_RESULT, in this
     * same order: done, id, message, state, statusCode.
     */
    public static final String COLUMN_ASYNC_RESULT_DONE = "RESULT_ASYNC_done";
    public static final String COLUMN_ASYNC_RESULT_ID = "RESULT_ASYNC_id";
    public static final String COLUMN_ASYNC_RESULT_MESSAGE = "RESULT_ASYNC_message";
    public static final String COLUMN_ASYNC_RESULT_STATE = "RESULT_ASYNC_state";
    /**
     * The statusCode suffix keeps its camel case inside the column name, as do the other suffixes
     * after the upper-case prefix.
     */
    public static final String COLUMN_ASYNC_RESULT_STATUS_CODE = "RESULT_ASYNC_statusCode";

    /** 非同期メタデータ操作の出力カラム */
    public static final String[] COLUMN_ASYNC_RESULT = {
        COLUMN_RESULT_INPUT_ROW_NUMBER
        , COLUMN_ASYNC_RESULT_DONE
        , COLUMN_ASYNC_RESULT_ID
        , COLUMN_ASYNC_RESULT_MESSAGE
        , COLUMN_ASYNC_RESULT_STATE
        , COLUMN_ASYNC_RESULT_STATUS_CODE
        };

    /** レコードタイプに紐づくピックリスト値のリスト */
    public static final String[] COLUMN_GET_RECORDTYPEPICKLISTVALUE = {
        COLUMN_LABEL
        , COLUMN_VALUE
        };

    /** メタデータAPI同時実行上限 */
    public static final int EXEC_METADATA_LIMIT = 10;

    /** オプションプロパティ ラベル */
    public static String TAB_LAB_OPTION_PROPERTIES() { return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.option.properties"); }
    /** オプションプロパティ ID */
    public static final String TAB_KEY_OPTION_PROPERTIES = "tab_option_properties";

    /**
     * 参考値共通データ型
     */
    /** 参考値共通データ型 選択リスト */
    public static final String FIELD_DATATYPE_PICKLIST = "PICKLIST";
    /** 参考値共通データ型 選択リスト(複数選択) */
    public static final String FIELD_DATATYPE_MULTISELECTPICKLIST = "MULTISELECTPICKLIST";
    /** 参考値共通データ型 選択リスト(複数選択) */
    public static final String FIELD_DATATYPE_MULTIPICKLIST = "MULTIPICKLIST";


    /**
     * 定数（変数）
     */
    /** 戻り値：松「接続リソースコネクタ内で返るエラーコードを取得。」 */
    public static final String VAR_OPERATION_API_EXCEPTION_CODE = "operation_api_exception_code";
    /** 戻り値：松「接続リソースコネクタ内で返るエラーメッセージを取得。」 */
    public static final String VAR_OPERATION_ERROR_MESSAGE = "operation_error_message";
    /** 戻り値：松「接続リソースコネクタ内で返るエラートレースを取得。」 */
    public static final String VAR_OPERATION_ERROR_TRACE = "operation_error_trace";

    /** 戻り値：「読取件数」 */
    public static final String VAR_READ_COUNT = "read_count";
    /** 戻り値：「処理中件数」 */
    public static final String VAR_INPROGRESS_COUNT = "inprogress_count";
    /** 戻り値：「エラー件数」 */
    public static final String VAR_ERROR_COUNT = "error_count";
    /** 戻り値：「追加件数」 */
    public static final String VAR_INSERT_COUNT = "insert_count";
    /** 戻り値：「更新件数」 */
    public static final String VAR_UPDATE_COUNT = "update_count";
    /** 戻り値：「削除件数」 */
    public static final String VAR_DELETE_COUNT = "delete_count";
    /** 戻り値：「成功件数」 */
    public static final String VAR_SUCCES_COUNT = "succes_count";

    /** 同期メタデータAPIの出力項目 */
    public static final String VAR_CONTROLLING_FIELD = "controlling_field";
    /**
     * These are variable names matching the five RESULT_ASYNC_ columns: the same suffixes behind a
     * lowercase result_async_ prefix.
     */
    public static final String VAR_ASYNC_RESULT_DONE = "result_async_done";
    public static final String VAR_ASYNC_RESULT_ID = "result_async_id";
    public static final String VAR_ASYNC_RESULT_MESSAGE = "result_async_message";
    public static final String VAR_ASYNC_RESULT_STATE = "result_async_state";
    /**
     * This is the only VAR_ name in the class that holds a capital letter, taken from the
     * statusCode suffix.
     */
    public static final String VAR_ASYNC_RESULT_STATUS_CODE = "result_async_statusCode";

    /** SessionID */
    public static final String KEY_SESSION_ID = "session_id";
    /** 接続先URL */
    public static final String KEY_SERVER_URL = "server_url";

    /** メタデータAPI接続リソースID正規表現 */
    public static final String REGEX_METADATA_RESOURCE_ALL = "salesforce_metadata(_[0-9]*)?_adapter:.*_connection";

    /** (設計者用)リトライ実行フラグの初期値 */
    public static final boolean INITIAL_VALUE_RETRIEVE_IS_DESIGNER_RETRY = true;
    /** (設計者用)非同期処理の初回起動待機時間の初期値 */
    public static final int INITIAL_VALUE_RETRIEVE_DESIGNER_WAIT_FOR_START_WATCH = 10;
    /** (設計者用)非同期処理の起動確認間隔時間の初期値 */
    public static final int INITIAL_VALUE_RETRIEVE_DESIGNER_WATCH_INTERVAL = 5;
    /** (設計者用)非同期処理の起動確認回数の初期値 */
    public static final int INITIAL_VALUE_RETRIEVE_DESIGNER_WATCH_COUNT_LIMIT = 10;
    /** (設計者用)非同期処理の失敗時リトライ回数の初期値 */
    public static final int INITIAL_VALUE_RETRIEVE_DESIGNER_RETRY_COUNT_LIMIT = 2;

    /** XML形式の入力データを入力 */
    public static final String KEY_XML_INPUT = "xml_input";

    /** 結果分岐用のキー */
    public static final String KEY_RESULT = "RESULT";

    /**
     * RESULT columns that the API 34.0 executers append to each row after its input columns: the
     * input row number, then success, full name, messages and status codes of the SaveResult or
     * DeleteResult. The column type is 2 (int), 7 (boolean) or 9 (string).
     */
    public enum ColumnResultApi340 {
        /**
         * Reuses COLUMN_RESULT_INPUT_ROW_NUMBER, so this column has the same name,
         * RESULT_inputRowNumber, as the first column of COLUMN_ASYNC_RESULT. Its type code 2
         * appears nowhere else in the enums of this class.
         */
        INPUT_ROW_NUMBER(COLUMN_RESULT_INPUT_ROW_NUMBER, 2),
        /**
         * The other four names carry a RESULT_API_ prefix, which keeps them apart from the
         * RESULT_ASYNC_ columns of the asynchronous operations.
         */
        SUCCESS("RESULT_API_success", 7),
        FULL_NAME("RESULT_API_fullName", 9),
        MESSAGES("RESULT_API_messages", 9),
        /**
         * The semicolon ends the constant list. The constants are created once, when the enum is
         * first used, and values() returns them in this declaration order.
         */
        STATUS_CODES("RESULT_API_statusCodes", 9);

        /**
         * Both fields are final and set only by the constructor, so each constant's name and type
         * never change after the enum is initialised.
         */
        private final String columnName;
        private final int columnType;

        /**
         * Enum constructors run only for the constant declarations above; the private modifier
         * restates what the language already enforces.
         */
        private ColumnResultApi340(String columnName, int columnType) {
            this.columnName = columnName;
            this.columnType = columnType;
        }

        /**
         * Returns the name given to the constructor, for example "RESULT_API_success" for SUCCESS.
         */
        public String getColumnName() {
            return columnName;
        }

        /**
         * Returns the type code, for example 9 for MESSAGES; the code is a plain int with no check
         * on its range.
         */
        public int getColumnType() {
            return columnType;
        }
    }

    /** Input column of "get custom labels": the full name of the custom label */
    public enum GetCustomLabelInputSchema {
        /**
         * The input name reuses COLUMN_FULL_NAME, "fullName", the same name as the FULL_NAME
         * output column. This enum alone among those here carries no type code.
         */
        CUSTOM_LABEL_NAME(COLUMN_FULL_NAME);

        /**
         * Set once by the constructor. With no type field, this enum gives callers only a column
         * name.
         */
        private final String columnName;

        private GetCustomLabelInputSchema(String columnName) {
            this.columnName = columnName;
        }

        /**
         * Returns "fullName" for its single constant.
         */
        public String getColumnName() {
            return columnName;
        }
    }

    /** RESULT columns of "get custom labels", in output order; protected is boolean (7) */
    public enum GetCustomLabelOutputSchema {
        /**
         * The fullName and value columns refer to COLUMN_ constants while the other four are
         * literals, so renaming COLUMN_FULL_NAME or COLUMN_VALUE also renames these output
         * columns.
         */
        FULL_NAME(COLUMN_FULL_NAME, 9),
        /**
         * Categories, language and shortDescription are literal names that change only here.
         */
        CATEGORIES("categories", 9),
        LANGUAGE("language", 9),
        PROTECTED("protected", 7),
        SHORT_DESCRIPTION("shortDescription", 9),
        /**
         * This name matches the value column of COLUMN_GET_RECORDTYPEPICKLISTVALUE and
         * COLUMN_PUT_UPDATE_RECORDTYPEPICKLISTVALUE, since all three use COLUMN_VALUE.
         */
        VALUE(COLUMN_VALUE, 9);

        /**
         * Name and type follow the same final-field pattern as ColumnResultApi340.
         */
        private final String columnName;
        private final int columnType;

        /**
         * Runs once for each of the six constants, in declaration order.
         */
        private GetCustomLabelOutputSchema(String columnName, int columnType) {
            this.columnName = columnName;
            this.columnType = columnType;
        }

        public String getColumnName() {
            return columnName;
        }

        /**
         * Returns 7 for PROTECTED and 9 for each of the other five constants.
         */
        public int getColumnType() {
            return columnType;
        }
    }

    /** Input columns of "update picklist value translations": master label and its translation */
    public enum PutInsertPicklistvalueTranslationInputSchema {
        /**
         * Both names are literals rather than COLUMN_ constants, so they change only here.
         */
        MASTER_LABEL("masterLabel", 9),
        /**
         * Both columns are declared as strings (9).
         */
        TRANSLATION("translation", 9);

        private final String columnName;
        private final int columnType;

        /**
         * Runs once for each of the two constants, storing name and type unchanged.
         */
        private PutInsertPicklistvalueTranslationInputSchema(String columnName, int columnType) {
            this.columnName = columnName;
            this.columnType = columnType;
        }

        public String getColumnName() {
            return columnName;
        }

        /**
         * Returns 9 for both constants.
         */
        public int getColumnType() {
            return columnType;
        }
    }

    /** Input columns of "update picklist values" by rename (API 34.0): current and new full name */
    public enum PutUpdatePicklistvalueOperationTypeRenameInputSchema {
        /**
         * CURRENT_NAME reuses COLUMN_CURRENT_NAME, the first entry of
         * COLUMN_PUT_UPDATE_PICKLISTVALUE. This schema holds only 2 of that array's 15 columns,
         * the current and new full name.
         */
        CURRENT_NAME(COLUMN_CURRENT_NAME, 9),
        /**
         * The new name uses the same fullName column as the attribute schema and the insert
         * columns.
         */
        FULL_NAME(COLUMN_FULL_NAME, 9);

        private final String columnName;
        private final int columnType;

        /**
         * Runs once for each of the two constants, storing name and type unchanged.
         */
        private PutUpdatePicklistvalueOperationTypeRenameInputSchema(String columnName, int columnType) {
            this.columnName = columnName;
            this.columnType = columnType;
        }

        public String getColumnName() {
            return columnName;
        }

        /**
         * Returns 9 for both constants.
         */
        public int getColumnType() {
            return columnType;
        }
    }

    /**
     * Input columns of "update picklist values" by attribute (API 34.0): the same 14 columns, in
     * the same order, as COLUMN_PUT_INSERT_PICKLISTVALUE.
     */
    public enum PutUpdatePicklistvalueOperationTypeAttributeInputSchema {
        /**
         * Each of the 14 constants has type 9, including default, closed, won and probability, so
         * every attribute is declared as a string column.
         */
        FULL_NAME(COLUMN_FULL_NAME, 9),
        DEFAULT(COLUMN_DEFAULT, 9),
        COLOR(COLUMN_COLOR, 9),
        /**
         * The constant names ALLOW_EMAIL and CSS_EXPOSED add underscores, while their column names
         * stay allowEmail and cssExposed from the COLUMN_ constants.
         */
        ALLOW_EMAIL(COLUMN_ALLOW_EMAIL, 9),
        CLOSED(COLUMN_CLOSED, 9),
        CONVERTED(COLUMN_CONVERTED, 9),
        CSS_EXPOSED(COLUMN_CSSEXPOSED, 9),
        DESCRIPTION(COLUMN_DESCRIPTION, 9),
        FORECAST_CATEGORY(COLUMN_FORECAST_CATEGORY, 9),
        HIGH_PRIORITY(COLUMN_HIGH_PRIORITY, 9),
        /**
         * Probability is declared as a string column (9), like every other attribute here.
         */
        PROBABILITY(COLUMN_PROBABILITY, 9),
        REVERSE_ROLE(COLUMN_REVERSE_ROLE, 9),
        REVIEWED(COLUMN_REVIEWED, 9),
        /**
         * currentName is absent here. Apart from the update array, it appears only in the rename
         * schema.
         */
        WON(COLUMN_WON, 9);

        /**
         * Both fields are final and set only by the constructor, as in the other enums of this
         * class.
         */
        private final String columnName;
        private final int columnType;

        /**
         * Runs once for each of the 14 constants, in declaration order.
         */
        private PutUpdatePicklistvalueOperationTypeAttributeInputSchema(String columnName, int columnType) {
            this.columnName = columnName;
            this.columnType = columnType;
        }

        /**
         * Returns the COLUMN_ constant's text, for example "cssExposed" for CSS_EXPOSED.
         */
        public String getColumnName() {
            return columnName;
        }

        /**
         * Returns 9 for every constant of this enum.
         */
        public int getColumnType() {
            return columnType;
        }
    }



}
