/*
 * Turns API faults and exceptions into OperationException objects, checks parameters and
 * column-name arrays, and builds the CSV text that is sent to Salesforce Bulk API jobs as batches.
 * Every method is static, and the class keeps no mutable state. getUseForeignKeyColumnMap builds a
 * foreign-key map from parallel arrays. createHeaderString and createRowString both read that map,
 * so header and rows must use the same map to keep their field counts aligned. Each header and row
 * ends with NEW_LINE_CODE and is ready to be appended to a batch buffer.
 */
package jp.co.tordadex.salesforce.bulk.adapter.util;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.ResourceNotFoundException;
import com.appresso.ds.common.xmlfw.table.Row;
import com.sforce.async.AsyncApiException;
import com.sforce.async.BatchInfo;
import com.sforce.async.JobInfo;
import com.sforce.ws.types.Time;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.util.bean.ApiFaultBean;
import jp.co.tordadex.salesforce.bulk.adapter.util.bean.RelationshipRowBean;
import jp.co.tordadex.salesforce.bulk.api.commons.ISforceManager;
import jp.co.tordadex.salesforce.bulk.api.rest.exception.RestApiException;

/**
 * オペレーション用のユーティリティ。<br>
 * オペレーション内処理用メソッドを集めたクラスです。
 *
 */
public class OperationUtil {
    /** 改行コード */
    public static final String NEW_LINE_CODE = "\n";

    /**
     * OperationExceptionの生成。<br>
     * ApiFaultBeanからOperationExceptionを生成します。
     *
     * @param fault Salesforce bulk api、Enterprise API、Partner APIが使用するApiFault
     * @return 生成したOperationException
     * @throws IOException IOException
     */
    public static OperationException createOperationExceptionFromApiFault(ApiFaultBean fault) throws IOException {
        // Every exception builder here fills the same three option keys (code, message, trace).
        // Here the code comes from the bean, and the wrapped cause supplies both the trace and the
        // cause of the new OperationException.
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("operation_api_exception_code", fault.getExceptionCode());
        options.put("operation_error_message", fault.getExceptionMessage());
        // If CommonUtil.getStackTrace throws an IOException, it leaves this method without any
        // fallback.
        options.put("operation_error_trace", CommonUtil.getStackTrace(fault.getCauseEx()));
        return new OperationException(fault.getCauseEx(), options);

    }

    /**
     * OperationExceptionの生成。<br>
     * AsyncApiExceptionからOperationExceptionを生成します。
     *
     * @param exception AsyncApiException
     * @return 生成したOperationException
     * @throws IOException IOException
     */
    public static OperationException createOperationExceptionFromAsyncApiException(AsyncApiException exception) throws IOException {
        Map<String, Object> options = new HashMap<String, Object>();
        // The exception code is an enum, so the option value is its constant name rather than the
        // enum itself.
        options.put("operation_api_exception_code", exception.getExceptionCode().name());
        options.put("operation_error_message", exception.getExceptionMessage());
        options.put("operation_error_trace", CommonUtil.getStackTrace(exception));
        return new OperationException(exception, options);

    }

    /**
     * OperationExceptionの生成。<br>
     * RestApiExceptionからOperationExceptionを生成します。
     *
     * @param exception RestApiException
     * @return 生成したOperationException
     * @throws IOException IOException
     */
    public static OperationException createOperationExceptionFromRestApiException(RestApiException exception) throws IOException {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("operation_api_exception_code", exception.getExceptionCode());
        options.put("operation_error_message", exception.getExceptionMessage());
        options.put("operation_error_trace", CommonUtil.getStackTrace(exception));
        return new OperationException(exception, options);

    }

    /** 対応する例外コードのない例外 */
    private static final String NONE_EXCEPTION_CODE = "";

    /**
     * OperationExceptionの生成。<br>
     * ApiFaultBean以外の例外から、OperationExceptionを生成します。
     *
     * @param e 例外
     * @return 生成したOperationException
     * @throws IOException IOException
     */
    public static OperationException createOperationExceptionFromException(Exception e) throws IOException {
        Map<String, Object> options = new HashMap<String, Object>();
        // A generic exception carries no API exception code, so the code option is set to the
        // class's empty-code constant.
        options.put("operation_api_exception_code", NONE_EXCEPTION_CODE);
        // A null or empty message falls back to toString, so the message option holds at least the
        // exception's class name, e.g. an NPE with no message gives
        // "java.lang.NullPointerException".
        String message = ((e.getMessage() == null) || (e.getMessage().equals("")) ? e.toString() : e.getMessage());
        options.put("operation_error_message", message);
        options.put("operation_error_trace", CommonUtil.getStackTrace(e));
        return new OperationException(e, options);

    }

    /**
     * パラメータの数値チェック。<br>
     * パラメータが数値で使用できる範囲内かチェックします。<br>
     * 不正な場合は、SalesforceAdapterIllegalArgumentExceptionを投げます。
     *
     * @param name パラメータ名
     * @param str 数値文字列
     * @param low 値の下限
     * @param up 値の上限
     * @return 数値文字列を変換した数値
     */
    public static int checkNumericParameter(String name, String str, double low, double up) {
        int value;

        // Null or empty input is reported as a missing required parameter before any parsing is
        // tried.
        if (str == null || "".equals(str)) {
            throw new SalesforceAdapterIllegalArgumentException(
                    CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] {name}));
        }
        try {
            // parseInt accepts only a plain int, so text such as "1.5", " 3" or a value beyond the
            // int range gets the numeric-parameter message instead.
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            throw new SalesforceAdapterIllegalArgumentException(
                    CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_NUMERIC_PARAM(), new String[] {name, str}));
        }
        // The allowed range includes low and excludes up, compared as doubles. With low 1 and up
        // 100, "1" and "99" pass, while "0" and "100" are rejected.
        if (value < low || up - 1 < value) {
            throw new SalesforceAdapterIllegalArgumentException(
                    CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_RENGE_PARAM(), new String[] {name, str}));
        }

        return value;
    }

    /**
     * Base64型のカラムを探す。<br>
     * データタイプがBase64のカラム名を取得します。<br>
     * 見つからなかった場合はnullを返します。
     *
     * @param columns カラム名配列
     * @param dataTypes データタイプ配列
     * @return Base64型のカラム名
     */
    public static String getBase64ColumnNameFromSchema(String[] columns, String[] dataTypes) {
        // columns and dataTypes are parallel arrays, and the first type equal to BASE64 (ignoring
        // case) picks the column at the same index. Any later Base64 columns are ignored.
        int base64Idx = -1;
        for (int i = 0; i < dataTypes.length; i++) {
            if (dataTypes[i].toUpperCase().equals("BASE64")) {
                base64Idx = i;
                break;
            }
        }
        if (base64Idx < 0) {
            return null;
        }
        return columns[base64Idx];
    }

    /**
     * Bulk API用日付けフォーマットを生成します。<br>
     *
     * @return 指定パターンのSimpleDateFormat
     */
    public static DateFormat getDataFormat() {
        // The Z pattern letter writes a numeric offset of the default zone, such as +0900.
        // dateFormatForBulkString instead writes GMT time with a literal Z. A new formatter is
        // created on each call, so callers never share a SimpleDateFormat instance.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    /**
     * Bulk APIの日時文字列への変換。<br>
     * Bulk APIが受付可能な日時に日付をフォーマットします。
     *
     * @param date 日付
     * @param dataType データタイプ
     * @return フォーマット後の日時文字列
     */
    public static String dateFormatForBulkString(Date date, String dataType) {
        Date dt = date;
        // A DATE value is rebuilt at noon local time on the same calendar day before it is
        // converted to GMT. With a UTC+9 default zone, noon becomes 03:00 GMT on the same day.
        // Midnight would fall on the previous day, so noon keeps the date part stable for offsets
        // up to about 11 hours either way.
        if (dataType.toUpperCase().equals("DATE")) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(date);

            // Bulk API、Bulk Query用フォーマットに変換（指定日の12時）
            //(DateType,年,月（0で起算）,日にち,時刻（24時間制）,分,秒)
            GregorianCalendar calendario = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), 12, 0, 0);
            dt = calendario.getTime();
        }
        // The literal 'Z' suffix is correct only because the next line switches the formatter to
        // GMT. Without that line, local time would be labelled as UTC.
        DateFormat bulkFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        bulkFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return bulkFormatter.format(dt);
    }

    /**
     * ジョブへのバッチ作成。<br>
     * Salesforce Bulk JobにByteArrayOutputStreamをBatchとして追加します。<br>
     *
     * @param sforceManager ISforceManager
     * @param jobInfo 作成済みのJobInfo
     * @param bin ジョブに追加するByteArrayOutputStream
     * @return 作成したBatchInfo
     * @throws Exception Exception
     */
    public static BatchInfo createBatch(ISforceManager sforceManager, JobInfo jobInfo, ByteArrayOutputStream bin) throws Exception {
        // The bytes are copied first and the stream is reset afterwards, so the caller can reuse
        // the same buffer for the next batch. Resetting first would send an empty batch.
        byte[] batchBtyes = bin.toByteArray();
        bin.reset();
        return sforceManager.doCreateBatchFromByteArray(jobInfo, batchBtyes);
    }

    /**
     * ジョブへのバッチ作成。<br>
     * Salesforce Bulk JobにStringをBatchとして追加します。<br>
     *
     * @param sforceManager ISforceManager
     * @param jobInfo 作成済みのJobInfo
     * @param values ジョブに追加するString
     * @return 作成したBatchInfo
     * @throws Exception Exception
     */
    public static BatchInfo createBatch(ISforceManager sforceManager, JobInfo jobInfo, String values) throws Exception {
        // The string is encoded as UTF-8 explicitly, so the batch bytes do not depend on the
        // platform's default charset.
        return sforceManager.doCreateBatchFromByteArray(jobInfo, values.getBytes("UTF-8"));
    }

    /**
     * Idカラムが含まれているかの判定。<br>
     * 指定されたカラム名配列にIdカラムが含まれているかを判定します。<br>
     * 見つかった場合はtrueを、見つからない場合はfalseを返します。<br>
     *
     * @param columns カラム名配列
     * @return Idカラムの有無
     */
    public static boolean isExistsIdInSchema(String[] columns) {
        // The match is exact and case-sensitive, so "ID" or "id" does not count here, unlike
        // isExistsColumnInSchema.
        boolean hasId = false;
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equals("Id")) {
                hasId = true;
                break;
            }
        }
        return hasId;
    }

    /**
     * カラムが含まれているかの判定。<br>
     * 指定されたカラム名配列に指定されたカラムが含まれているかを判定します。<br>
     * 見つかった場合はtrueを、見つからない場合はfalseを返します。<br>
     *
     * @param columns カラム名配列
     * @param check 存在判定対象のカラム名
     * @return カラムの有無
     */
    public static boolean isExistsColumnInSchema(String[] columns, String check) {
        boolean hasFind = false;
        for (int i = 0; i < columns.length; i++) {
            // Both sides are upper-cased, so the lookup ignores case, e.g. "name" matches "Name".
            if (columns[i].toUpperCase().equals(check.toUpperCase())) {
                hasFind = true;
                break;
            }
        }
        return hasFind;
    }

    /**
     * Idカラムのみかの判定。<br>
     * 指定されたカラム名配列が、Idカラムのみで構成されているかを判定します。<br>
     * Idカラムのみの場合はtrueを、Idカラム以外が存在する場合はfalseを返します。<br>
     *
     * @param columns カラム名配列
     * @return Idカラムのみかどうか
     */
    public static boolean isOnlyIdInSchema(String[] columns) {
        boolean isIdOnly = false;
        // This is true only for a one-element array holding exactly "Id". An empty array or
        // ["Id","Name"] gives false.
        if (columns.length == 1 && columns[0].equals("Id")) {
            isIdOnly = true;
        }
        return isIdOnly;
    }

    /**
     * null可否判定。<br>
     * 指定されたオブジェクトに値が入っているかを判定します。<br>
     * nullや空文字列の場合はtrueを返します。<br>
     *
     * @param obj 判定対象オブジェクト
     * @return nullもしくは空文字列かどうか
     */
    public static boolean isNullOrBlank(Object obj) {
        if (obj == null) {
            return true;
        }
        // For String input, equals("") catches the empty string directly.
        if (obj.equals("")) {
            return true;
        }
        // For other objects, an empty toString result also counts as blank, e.g. an empty
        // StringBuilder.
        if (obj.toString().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 外部キーを利用し、参照関係にあるカラムを探す。<br>
     * 外部キーを利用して、参照関係にあるカラムをMapにします。<br>
     *
     * @param columns カラム名配列
     * @param rels カラムに対する外部キー配列
     * @param relNames カラムに対する外部キーのリレーション名配列
     * @return ベースカラムに対する外部キーの情報が入ったMap
     */
    public static Map<String, RelationshipRowBean> getUseForeignKeyColumnMap(String[] columns, String[] rels, String[] relNames) {
        // The map is keyed by base column name. columns, rels and relNames are read at the same
        // index, and only columns with a non-empty rel get an entry. With duplicate column names,
        // the later entry replaces the earlier one.
        Map<String, RelationshipRowBean> fkRowMap = new HashMap<String, RelationshipRowBean>();

        // A null column array yields an empty map, and then no column is treated as a foreign key.
        if (columns == null) {
            return fkRowMap;
        }
        for (int i = 0; i < columns.length; i++) {
            String col = columns[i];
            String relation = rels[i];
            if (relation != null && relation.length() > 0) {
                RelationshipRowBean rowSet = new RelationshipRowBean();
                rowSet.setBaseColumnApiName(col);
                rowSet.setExternalKeyApi(relation);
                rowSet.setRelationshipName(relNames[i]);
                fkRowMap.put(col, rowSet);
            }
        }

        return fkRowMap;
    }

    /**
     * CSVヘッダ行文字列の生成。<br>
     * 外部キーカラムを含む、CSVヘッダに利用する文字列を作成します。<br>
     * カラムの独自Apiの対応と、外部キーを利用した場合のカラム名の変換を行います。<br>
     *
     * @param columns カラム名配列
     * @param fkColumnMap カラムに対する外部キーの情報が入ったMap
     * @param termFkColumns 外部キーを利用したラベル/期間での参照時に、カラムの情報
     * @return CSVヘッダ行文字列
     */
    public static String createHeaderString(String[] columns, Map<String, RelationshipRowBean> fkColumnMap,
            List<String> termFkColumns) {
        // A comma goes between names but not before the first. A foreign-key column expands to two
        // names, so the header can hold more fields than columns.length.
        StringBuilder buf = new StringBuilder();
        boolean afterFirst = false;
        for (String column : columns) {
            if (afterFirst) {
                buf.append(',');
            } else {
                afterFirst = true;
            }
            buf.append(getHeaderColumnString(column, fkColumnMap, termFkColumns));
        }
        buf.append(NEW_LINE_CODE);
        return buf.toString();
    }

    /**
     * CSVヘッダカラム文字列の生成。<br>
     * 外部キーカラムを含む、CSVヘッダカラムに利用する文字列を作成します。<br>
     * カラムの独自Apiの対応と、外部キーを利用した場合のカラム名の変換を行います。<br>
     *
     * @param col カラム名
     * @param fkColumnMap カラムに対する外部キーの情報が入ったMap
     * @param termFkColumns 外部キーを利用したラベル/期間での参照時に、カラムの情報
     * @return 生成したカラム名
     */
    public static String getHeaderColumnString(String col, Map<String, RelationshipRowBean> fkColumnMap,
            List<String> termFkColumns) {
        String result = col;
        // ':' becomes '.' before the map lookup, so the foreign-key map must be keyed with the
        // dotted form.
        String replaceCol = replaceColumn(col);
        result = replaceCol;

        RelationshipRowBean fkRow = fkColumnMap.get(replaceCol);
        if (fkRow != null) {
            String relation = fkRow.getExternalKeyApi();
            // The join part is taken from the first '.' onward, so the relation must contain a
            // '.'. For example, rel "Account.ExtId__c" with relationship name "Account__r" gives
            // "Account__r.ExtId__c".
            String relationJoinColumn = relation.substring(relation.indexOf("."));
            String relationName = fkRow.getRelationshipName();
            String fkCol = replaceColumn(relationName + relationJoinColumn);
            // For columns listed in termFkColumns, the object part before the first '.' is added
            // with a ':' prefix. The example above then becomes "Account:Account__r.ExtId__c".
            if (termFkColumns != null && termFkColumns.size() > 0 && termFkColumns.contains(replaceCol)) {
                relation = fkRow.getExternalKeyApi();
                relationName = relation.substring(0, relation.indexOf("."));
                fkCol = relationName + ":" + fkCol;
            }
            // The header gets the relationship field first and the base column second.
            // createRowString fills these two slots with the value first and then an empty field.
            result = fkCol + "," + replaceCol;
        }

        return result;
    }

    /**
     * カラム名の外部キーの置換。<br>
     * カラム名が含む":"を、Salesforceの外部キー用の文字"."に置き換えます。
     *
     * @param col カラム名
     * @return 置換済みのカラム名
     */
    private static String replaceColumn(String col) {
        return col.replace(':', '.');
    }

    /**
     * Rowをもとにした、CSV 1行分の文字列の作成。<br>
     * Rowもとにした、CSV 1行分の文字列を作成します。<br>
     * CSV仕様が含むダブルクォーテーションによるカラムのくくりと、ダブルクォーテーションのエスケープ処理を行います。<br>
     *
     * @param row 処理対象のRow
     * @param columns カラム名配列
     * @param dataTypes データタイプ配列
     * @param rows CSVの行数、エラーメッセージ用
     * @param writer LogWriter
     * @param fkColumnMap カラムに対する外部キーの情報が入ったMap
     * @param returnNoData NoDataの可否
     * @param isTimeToStr TIME型のフィールドを時間文字列に変換するか否か
     * @return CSV 1行分の文字列
     * @throws Exception Exeption
     */
    public static String createRowString(Row row, String[] columns, String[] dataTypes, int rows, LogWriter writer,
            Map<String, RelationshipRowBean> fkColumnMap, boolean returnNoData, boolean isTimeToStr) throws Exception {
        // A row whose column count differs from the schema is rejected. The message carries the
        // schema count, the row number and the row's count.
        if (columns.length != row.getColumnCount()) {
            throw new SalesforceAdapterIllegalStateException(writer.getMessage("error.difference.column.and.data",
                    new String[] {String.valueOf(columns.length), String.valueOf(rows), String.valueOf(row.getColumnCount())}));
        }
        StringBuilder buf = new StringBuilder();
        boolean afterFirst = false;
        // 0件のデータの場合は、#N/Aを格納
        if (row.getColumnCount() == 1 && (row.getColumn(0).getStringValue() == null
                || OperationUtil.isNullOrBlank(row.getColumn(0).getStringValue().trim()))) {
            // A single-column row that is null or blank after trim is written as #N/A even when
            // returnNoData is false. For a foreign-key column, a comma first leaves the
            // relationship slot empty.
            String paramStr = row.getColumn(0).getStringValue();
            writer.write("debug.param", new String[] {String.valueOf(rows), String.valueOf(0), paramStr});
            if (fkColumnMap.containsKey(columns[0])) {
                buf.append(",");
            }
            buf.append("#N/A");
        } else {

            // Each column's field is appended in schema order, with a comma between fields. A
            // foreign-key column contributes one extra field, matching the header's two names.
            for (int i = 0; i < columns.length; i++) {
                if (afterFirst) {
                    buf.append(',');
                } else {
                    afterFirst = true;
                }

                String col = row.getColumn(i).getStringValue();
                writer.write("debug.param", new String[] {String.valueOf(rows), String.valueOf(i), col});
                if (!OperationUtil.isNullOrBlank(col)) {
                    String type = dataTypes[i];
                    // A literal #N/A is written unquoted. For a foreign-key column the leading
                    // comma leaves the relationship field empty and places #N/A in the base column
                    // field.
                    if (col.equals("#N/A")) {
                        if (fkColumnMap.containsKey(columns[i])) {
                            buf.append(",");
                        }
                        buf.append("#N/A");
                    } else if (type.toUpperCase().equals("DATE") || type.toUpperCase().equals("DATETIME")) { // NOI18N
                        Date date = null;
                        // If CommonUtil.convertDateType returns null, the original text is written
                        // instead, quoted and with its double quotes doubled.
                        date = (Date) CommonUtil.convertDateType(col);

                        buf.append('"');
                        if (date != null) {
                            buf.append(dateFormatForBulkString(date, type));
                            buf.append('"');
                        } else {
                            buf.append(col.replace("\"", "\"\""));
                            buf.append('"');
                        }

                    } else if (type.toUpperCase().equals("TIME") && isTimeToStr) {
                        // TIME values are converted only when isTimeToStr is set. Otherwise they
                        // go through the generic quoted branch below.
                        Time time = convertTimeType(col);

                        buf.append('"');
                        if (time != null) {
                            buf.append(time.toString());
                            buf.append('"');
                        } else {
                            buf.append(col.replace("\"", "\"\""));
                            buf.append('"');
                        }
                    } else {
                        buf.append('"');
                        // Embedded double quotes are doubled for CSV, so a"b is written as "a""b".
                        buf.append(col.replace("\"", "\"\""));
                        buf.append('"');
                        // For a foreign-key column the value lands in the relationship field, and
                        // the trailing comma leaves the base column field empty.
                        if (fkColumnMap.containsKey(columns[i])) {
                            buf.append(',');
                        }
                    }

                } else {
                    // Rowがnullだったときの処理。
                    if (fkColumnMap.containsKey(columns[i])) {
                        // A blank foreign-key value still needs its extra comma so the row keeps
                        // the header's field count.
                        buf.append(",");
                    }
                    // With returnNoData, a blank value becomes #N/A. Otherwise the field stays
                    // empty.
                    if (returnNoData) {
                        buf.append("#N/A");
                    }
                }
            }
        }
        // Each row ends with "\n", the same terminator as the header, so rows can be concatenated
        // directly after it.
        buf.append(NEW_LINE_CODE);
        return buf.toString();
    }

    /**
     * リソースNotFoundExceptionの投げラッパー。<br>
     * リソースNotFoundExceptionの投げラッパーです。
     *
     * @param message 例外メッセージ
     * @throws OperationException OperationException
     */
    public static void throwResourceNotFoundException(String message) throws OperationException {
        // The exception is thrown and caught right here, so its stack trace is filled in at this
        // point before it is wrapped. This method always ends by throwing an OperationException.
        try {
            throw new ResourceNotFoundException(message);
        } catch (ResourceNotFoundException e) {
            Map<String, Object> options = new HashMap<String, Object>();
            options.put("operation_api_exception_code", "");
            options.put("operation_error_message", e.getMessage());
            // If CommonUtil.getStackTrace fails with an IOException, the exception is swallowed
            // and the trace key is left out of the options. The OperationException is still
            // thrown.
            try {
                options.put("operation_error_trace", CommonUtil.getStackTrace(e));
            } catch (IOException e1) {
            }
            throw new OperationException(e, options);

        }
    }

    /**
     * TIME型フィールドの変換。<br>
     * TIME型フィールドをString型から com.sforce.ws.types.Time に変換して返します。<br>
     *
     * @param column 処理対象のカラム名
     * @return Time型に変換したカラムデータ
     */
    public static Time convertTimeType(Object column) {
        // The text is zero-padded by CommonUtil.timeZeroPadding before parsing, and column must be
        // non-null because toString is called on it.
        String arg = CommonUtil.timeZeroPadding(column.toString());
        try {
            // If the Time constructor throws IllegalArgumentException or
            // StringIndexOutOfBoundsException, the method returns null. createRowString then
            // writes the raw text instead of a converted time.
            return new Time(arg);
        } catch (IllegalArgumentException e) { // ISOTime以外はreturn null
            return null;
        } catch (StringIndexOutOfBoundsException e) {
            return null;
        }
    }

}
