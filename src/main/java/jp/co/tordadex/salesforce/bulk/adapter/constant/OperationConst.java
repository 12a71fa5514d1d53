/*
 * Central table of string keys, default and range values, display-label lookups and selection maps
 * for a Bulk API adapter's operations, job and batch settings, result columns and output
 * variables. Plain constants hold the internal keys and values. The upper-case methods near the
 * end fetch translated text from BundleMessageProperties on each call, so their text is not fixed
 * when the class loads. Each SEL_ map pairs an internal value (the map key) with what is shown for
 * it (the map value) in a LinkedHashMap, so iteration follows the put order.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constant;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.BundleMessageProperties;

/**
 * Every member is static, so nothing here depends on an instance.
 */
public class OperationConst {

	// -------------------------------------------------------------------------
	// operation meta
	// -------------------------------------------------------------------------
	// Bulk operation
	public final static String META_BULK_PUT_INSERT_BASE_NAME = "bulk_put_insert";
	public final static String META_BULK_PUT_INSERT_DESCRIPTION = "";
	public final static String OPERATION_BULK_PUT_INSERT = "bulk_put_insert";
	public final static String META_BULK_PUT_UPDATE_BASE_NAME = "bulk_put_update";
	public final static String META_BULK_PUT_UPDATE_DESCRIPTION = "";
	public final static String OPERATION_BULK_PUT_UPDATE = "bulk_put_update";
	/**
	 * Property key for the update operation's info element; its title comes from
	 * ELEMENT_BULK_PUT_UPDATE_INFO_TITLE(), which reads the same bundle key as the upsert and
	 * create-batch info titles, so editing that one bundle entry changes all three.
	 */
	public final static String KEY_BULK_PUT_UPDATE_INFO = "bulk_put_update_info";
	public final static String META_BULK_PUT_UPSERT_BASE_NAME = "bulk_put_upsert";
	public final static String META_BULK_PUT_UPSERT_DESCRIPTION = "";
	public final static String OPERATION_BULK_PUT_UPSERT = "bulk_put_upsert";
	public final static String KEY_BULK_PUT_UPSERT_INFO = "bulk_put_upsert_info";
	public final static String META_BULK_PUT_DELETE_BASE_NAME = "bulk_put_delete";
	public final static String META_BULK_PUT_DELETE_DESCRIPTION = "";
	public final static String OPERATION_BULK_PUT_DELETE = "bulk_put_delete";
	// Manual operation
	public final static String META_CREATE_JOB_BASE_NAME = "create_job";
	public final static String META_CREATE_JOB_DESCRIPTION = "";
	public final static String OPERATION_CREATE_JOB = "create_job";
	public final static String META_UPDATE_JOB_BASE_NAME = "update_job";
	public final static String META_UPDATE_JOB_DESCRIPTION = "";
	public final static String OPERATION_UPDATE_JOB = "update_job";
	public final static String META_CREATE_BATCH_BASE_NAME = "create_batch";
	public final static String META_CREATE_BATCH_DESCRIPTION = "";
	public final static String OPERATION_CREATE_BATCH = "create_batch";
	public final static String KEY_CREATE_BATCH_INFO = "create_batch_info";
	public final static String META_GET_BATCH_RESULT_BASE_NAME = "get_batch_result";
	public final static String META_GET_BATCH_RESULT_DESCRIPTION = "";
	public final static String OPERATION_GET_BATCH_RESULT = "get_batch_result";
	/**
	 * The constant names here drop the GET_ prefix while the string keeps it:
	 * "get_job_and_batch_info".
	 */
	public final static String META_JOB_AND_BATCH_INFO_BASE_NAME = "get_job_and_batch_info";
	public final static String META_JOB_AND_BATCH_INFO_DESCRIPTION = "";
	public final static String OPERATION_JOB_AND_BATCH_INFO = "get_job_and_batch_info";
	public final static String META_SESSION_ID_LOGIN_BASE_NAME = "session_id_login";
	public final static String META_SESSION_ID_LOGIN_DESCRIPTION = "";
	public final static String OPERATION_SESSION_ID_LOGIN = "session_id_login";
	public final static String META_BULK_QUERY_BASE_NAME = "bulk_query";
	public final static String META_BULK_QUERY_DESCRIPTION = "";
	public final static String OPERATION_BULK_QUERY = "bulk_query";

	// -------------------------------------------------------------------------
    public final static String KEY_CONNECT = "resource";
    public final static String KEY_TABLE = "table";
    public final static String KEY_SCHEMA = "schema";
    public final static String KEY_COLUMN_LABEL = "column_label";
    /**
     * Unlike most labels this is a fixed string, not a bundle lookup, so it reads "API" in every
     * locale; ELEMENT_LAB_TYPE_API below holds the same text.
     */
    public final static String LAB_COLUMN_API = "API";
    public final static String KEY_COLUMN_API = "column_api";
    public final static String KEY_COLUMN_TYPE = "column_type";

    /**
     * Several KEY_ strings equal VAR_ strings further down: "batch_id" here and in VAR_BATCH_ID,
     * "job_id" in KEY_JOB_ID and VAR_JOB_ID, "concurrency_mode" in KEY_CONCURRENCY_MODE and
     * VAR_CONCURRENCY_MODE, so a lookup by string alone cannot tell which constant produced it.
     */
    public final static String KEY_BATCH_ID = "batch_id";
    /**
     * Written in camel case, unlike the snake-case keys around it, so an exact string match must
     * keep the capital I.
     */
    public final static String KEY_EXTERNAL_ID = "externalId";
    public final static String KEY_RELATIONSHIP = "relationship";
    /**
     * These four keys name the parts of one relationship definition: the base column's API name,
     * the relationship name, the related object's API name and its external key field; each has a
     * LAB_COLUMN_RELATIONSHIP_ method of the same suffix for its label.
     */
    public final static String KEY_COLUMN_RELATIONSHIP_BASE_COLUMN_API_NAME = "column_relationship_base_column_api_name";
    public final static String KEY_COLUMN_RELATIONSHIP_NAME = "column_relationship_name";
    public final static String KEY_COLUMN_RELATIONSHIP_OBJECT_API_NAME = "column_relationship_object_api_name";
    public final static String KEY_COLUMN_RELATIONSHIP_EXTERNAL_KEY_API = "column_relationship_external_key_api";
    public final static String KEY_TABLE_INFO = "table_info";
    /**
     * Holds a fully qualified class name in a ui package, not a file path; nothing in this class
     * checks it, so renaming or moving that class leaves the string pointing at the old name.
     */
    public final static String LINK_PATH_TABLE_INFO = "jp.co.headsol.salesforce.adapter.ui.TableInfoDialog";
    public final static String SCUT_TABLE_INFO = "V";
    public final static String KEY_LOAD_ALL_DESCRIBE_SOBJECT = "load_all_describe_sobject";
    public final static String KEY_CREATE_SCHEMA = "create_schema";
    public final static String LINK_PATH_CREATE_SCHEMA = "jp.co.headsol.salesforce.adapter.ui.SchemaCreateAssistant";
    public final static String KEY_JOB_ID = "job_id";
    public final static String KEY_JOB_STATE = "job_state";
    /**
     * Value side of SEL_JOB_STATE(); the texts shown for it are read from the bundle by
     * ELEMENT_LAB_JOB_STATE_COLSED() and ELEMENT_LAB_JOB_STATE_ABORTED().
     */
    public final static String ELEMENT_VAL_JOB_STATE_COLSED = "closed";
    public final static String ELEMENT_VAL_JOB_STATE_ABORTED = "aborted";
    public final static String KEY_JOB_OPERATION_TYPE = "job_operation_type";
    /**
     * Each operation type has an upper-case label and a lower-case value; SEL_JOB_OPERATION_TYPE
     * pairs them, e.g. "upsert" with "UPSERT".
     */
    public final static String ELEMENT_LAB_JOB_OPERATION_INSERT = "INSERT";
    public final static String ELEMENT_LAB_JOB_OPERATION_UPDATE = "UPDATE";
    public final static String ELEMENT_LAB_JOB_OPERATION_UPSERT = "UPSERT";
    public final static String ELEMENT_LAB_JOB_OPERATION_DELETE = "DELETE";
    public final static String ELEMENT_VAL_JOB_OPERATION_INSERT = "insert";
    public final static String ELEMENT_VAL_JOB_OPERATION_UPDATE = "update";
    public final static String ELEMENT_VAL_JOB_OPERATION_UPSERT = "upsert";
    public final static String ELEMENT_VAL_JOB_OPERATION_DELETE = "delete";
    /**
     * Built once during class initialisation as an anonymous LinkedHashMap subclass whose instance
     * initialiser does the puts, so iteration yields insert, update, upsert, delete in that order.
     * Because it is one shared static instance, a put or remove by any caller is seen by every
     * later reader.
     */
    public final static Map SEL_JOB_OPERATION_TYPE = new LinkedHashMap(){
    	{
    		put(ELEMENT_VAL_JOB_OPERATION_INSERT, ELEMENT_LAB_JOB_OPERATION_INSERT);
    		put(ELEMENT_VAL_JOB_OPERATION_UPDATE, ELEMENT_LAB_JOB_OPERATION_UPDATE);
    		put(ELEMENT_VAL_JOB_OPERATION_UPSERT, ELEMENT_LAB_JOB_OPERATION_UPSERT);
    		put(ELEMENT_VAL_JOB_OPERATION_DELETE, ELEMENT_LAB_JOB_OPERATION_DELETE);
    	}
    };
    /**
     * Chosen through SEL_AFTER_JOB_STATE(), which pairs "do_close" and "dont_close" with labels
     * read from the bundle at call time.
     */
    public final static String KEY_AFTER_JOB_STATE = "after_job_state";
    public final static String ELEMENT_VAL_AFTER_JOB_STATE_CLOSE = "do_close";
    public final static String ELEMENT_VAL_AFTER_JOB_STATE_DONT_CLOSE = "dont_close";
    public final static String KEY_REPLACE_NULL = "replace_null";
    public final static String KEY_GET_RESULT_DATA = "is_get_result";
    /**
     * The default is a string, "3", while the bounds are doubles, so a caller has to parse the
     * setting before comparing; parsed, the default 3.0 equals MIN_WAIT_FOR_START_WATCH, so it
     * passes only a check that includes the lower bound.
     */
    public final static String KEY_WAIT_FOR_START_WATCH = "wait_for_start_watch";
    public final static String DEF_WAIT_FOR_START_WATCH = "3";
    public final static double MIN_WAIT_FOR_START_WATCH = 3D;
    /**
     * 60 times 180 is 10800, and the +1 makes 10801; under a strict less-than test the largest
     * accepted whole value is therefore 10800, while an inclusive test would also admit 10801.
     */
    public final static double MAX_WAIT_FOR_START_WATCH = 60D*180D+1D;
    public final static String KEY_WATCH_INTERVAL = "watch_interval";
    /**
     * Same pattern as the wait setting: the default "10" parses to 10.0, equal to
     * MIN_WATCH_INTERVAL, and the maximum is 60*10+1 = 601, so 600 is the highest whole value
     * strictly below it.
     */
    public final static String DEF_WATCH_INTERVAL = "10";
    public final static double MIN_WATCH_INTERVAL = 10D;
    public final static double MAX_WATCH_INTERVAL = 60D*10D+1D;
    public final static String KEY_GET_ERROR_RESULT_DATA = "is_get_err_result";
    public final static String KEY_CONCURRENCY_MODE = "concurrency_mode";
    public final static String ELEMENT_VAL_CONCURRENCY_MODE_PARALLEL = "parallel";
    public final static String ELEMENT_VAL_CONCURRENCY_MODE_SERIAL = "serial";
    /**
     * The capitalised spellings are not keys of SEL_CONCURRENCY_MODE();
     * SEL_CONCURRENCY_MODE_COMPATIBILITY maps "Parallel" to "parallel" and "Serial" to "serial",
     * so a lookup with the capitalised form yields the lower-case value.
     */
    public final static String ELEMENT_VAL_CONCURRENCY_MODE_PARALLEL_COMPATIBILITY = "Parallel";
    public final static String ELEMENT_VAL_CONCURRENCY_MODE_SERIAL_COMPATIBILITY = "Serial";
    /**
     * Keyed by the capitalised strings, with the lower-case values as map values rather than
     * display labels; a get with any other text, including the lower-case form itself, returns
     * null. Like the other static maps, this single instance is shared by all readers.
     */
    public final static Map SEL_CONCURRENCY_MODE_COMPATIBILITY = new LinkedHashMap(){
    	{
    		put(ELEMENT_VAL_CONCURRENCY_MODE_PARALLEL_COMPATIBILITY, ELEMENT_VAL_CONCURRENCY_MODE_PARALLEL);
    		put(ELEMENT_VAL_CONCURRENCY_MODE_SERIAL_COMPATIBILITY, ELEMENT_VAL_CONCURRENCY_MODE_SERIAL);
    	}
    };
    public final static String KEY_HARD_DELETE_MODE = "is_hard_delete";
    /**
     * The default "2000" parses to 2000.0, inside the bounds 1.0 and 10000+1 = 10001; under a
     * strict upper test 10000 is the largest whole size accepted, and 1 is the smallest under an
     * inclusive lower test.
     */
    public final static String KEY_BULK_BATCH_SIZE = "bulk_batch_size";
    public final static String DEF_BULK_BATCH_SIZE = "2000";
    public final static double MIN_BULK_BATCH_SIZE = 1D;
    public final static double MAX_BULK_BATCH_SIZE = 10000D+1D;
    /**
     * Selects between label and API names; SEL_BULK_ELEMENT_TYPE() pairs "label" with a bundle
     * text and "api" with the fixed "API" below.
     */
    public final static String KEY_BULK_ELEMENT_TYPE = "element_type";
    public final static String ELEMENT_LAB_TYPE_API = "API";
    public final static String ELEMENT_VAL_TYPE_LABEL = "label";
    public final static String ELEMENT_VAL_TYPE_API = "api";
    public final static String KEY_LOGIN_SERVER_URL = "login_server_url";
    public final static String KEY_LOGIN_SESSION_ID = "login_session_id";
    public final static String KEY_SOQL = "soql";
    public final static String KEY_FILE = "file";
    public final static String KEY_FILE_PREVIEW = "file_preview";
    public final static String KEY_FILE_CHARSET = "file_charset";
    /**
     * The string equals the constant's own name in capitals, unlike the lower-case key strings
     * around it, so a search for either form finds it.
     */
    public final static String KEY_SCHEMA_FROM_FILE_LINK = "KEY_SCHEMA_FROM_FILE_LINK";
    public final static String KEY_SCHEMA_FROM_FILE_INFO = "KEY_SCHEMA_FROM_FILE_INFO";
    public final static String KEY_NEW_LINE_CODE = "new_line_code";
    /**
     * Labels and values differ only for CR+LF, where the label is "CR+LF" and the value "CR_LF";
     * AUTO, CR and LF use the same text for both.
     */
    public final static String ELEMENT_LAB_NEW_LINE_CODE_AUTO = "AUTO";
    public final static String ELEMENT_LAB_NEW_LINE_CODE_CR = "CR";
    public final static String ELEMENT_LAB_NEW_LINE_CODE_LF = "LF";
    public final static String ELEMENT_LAB_NEW_LINE_CODE_CR_LF = "CR+LF";
    public final static String ELEMENT_VAL_NEW_LINE_CODE_AUTO = "AUTO";
    public final static String ELEMENT_VAL_NEW_LINE_CODE_CR = "CR";
    public final static String ELEMENT_VAL_NEW_LINE_CODE_LF = "LF";
    public final static String ELEMENT_VAL_NEW_LINE_CODE_CR_LF = "CR_LF";
    /**
     * Read from the JVM's line.separator property once during class initialisation, so a later
     * change to the property is not seen; it is "\r\n" on Windows and "\n" on most other systems.
     * Not being a compile-time constant, it is set at run time, before
     * SEL_NEW_LINE_CODE_ACTUAL_VALUE, which is declared below it and copies it in.
     */
    public final static String ELEMENT_VAL_NEW_LINE_CODE_AUTO_ACTUAL_VALUE = System.getProperty("line.separator");
    public final static String ELEMENT_VAL_NEW_LINE_CODE_CR_ACTUAL_VALUE = "\r";
    public final static String ELEMENT_VAL_NEW_LINE_CODE_LF_ACTUAL_VALUE = "\n";
    public final static String ELEMENT_VAL_NEW_LINE_CODE_CR_LF_ACTUAL_VALUE = "\r\n";
    /**
     * 機能: [改行コード]選択値<br/>
     * <ul>
     * <li>key: 内部値で使用する[改行コード]<br/>
     * <li>value: UIで表示する[改行コード]<br/>
     * </ul>
     */
    public final static Map<String, String> SEL_NEW_LINE_CODE = new LinkedHashMap(){
    	{
    		// Iteration gives AUTO, CR, LF, CR_LF in this order, so a list built by walking the
    		// map shows AUTO first.
    		put(ELEMENT_VAL_NEW_LINE_CODE_AUTO, ELEMENT_LAB_NEW_LINE_CODE_AUTO);
    		put(ELEMENT_VAL_NEW_LINE_CODE_CR, ELEMENT_LAB_NEW_LINE_CODE_CR);
    		put(ELEMENT_VAL_NEW_LINE_CODE_LF, ELEMENT_LAB_NEW_LINE_CODE_LF);
    		put(ELEMENT_VAL_NEW_LINE_CODE_CR_LF, ELEMENT_LAB_NEW_LINE_CODE_CR_LF);
    	}
    };
    /**
     * 機能: [改行コード]実値<br/>
     * <ul>
     * <li>key: 内部値で使用する[改行コード]<br/>
     * <li>value: 実際に内部処理で扱う[改行コード]<br/>
     * </ul>
     */
    public final static Map<String, String> SEL_NEW_LINE_CODE_ACTUAL_VALUE = new LinkedHashMap(){
    	{
    		// Only AUTO depends on the running system: choosing "CR_LF" yields the two characters
    		// \r\n, whereas "AUTO" yields whatever line.separator held at class load.
    		put(ELEMENT_VAL_NEW_LINE_CODE_AUTO, ELEMENT_VAL_NEW_LINE_CODE_AUTO_ACTUAL_VALUE);
    		put(ELEMENT_VAL_NEW_LINE_CODE_CR, ELEMENT_VAL_NEW_LINE_CODE_CR_ACTUAL_VALUE);
    		put(ELEMENT_VAL_NEW_LINE_CODE_LF, ELEMENT_VAL_NEW_LINE_CODE_LF_ACTUAL_VALUE);
    		put(ELEMENT_VAL_NEW_LINE_CODE_CR_LF, ELEMENT_VAL_NEW_LINE_CODE_CR_LF_ACTUAL_VALUE);
    	}
    };
    /**
     * The count is a separate literal, not computed from the names below; eight
     * COLUMN_API_BATCH_RESULT_ names follow, from the input row number to the record error, and
     * adding or removing one leaves this number unchanged.
     */
    public final static int COLUMN_NUMBER_OF_BULK_BATCH_RESULT = 8;
    /**
     * The RESULT_BATCH_ and RESULT_ROW_ prefixes separate batch-level fields from per-record
     * fields; the COLUMN_LAB_BATCH_RESULT_ methods with the same suffixes give their display
     * labels.
     */
    public final static String COLUMN_API_BATCH_RESULT_ROW_NUMBER = "RESULT_inputRowNumber";
    public final static String COLUMN_API_BATCH_RESULT_BATCH_ID = "RESULT_BATCH_id";
    public final static String COLUMN_API_BATCH_RESULT_BATCH_STATE = "RESULT_BATCH_state";
    public final static String COLUMN_API_BATCH_RESULT_BATCH_STATE_MSG = "RESULT_BATCH_stateMessagge";
    public final static String COLUMN_API_BATCH_RESULT_RECORD_ID = "RESULT_ROW_id";
    public final static String COLUMN_API_BATCH_RESULT_RECORD_SUCCESS = "RESULT_ROW_success";
    public final static String COLUMN_API_BATCH_RESULT_RECORD_CREATED = "RESULT_ROW_created";
    public final static String COLUMN_API_BATCH_RESULT_RECORD_ERROR = "RESULT_ROW_error";
    /**
     * Five COLUMN_API_CREATE_BATCH_ names follow, matching this literal; their labels come from
     * the COLUMN_LAB_CREATE_BATCH_ methods.
     */
    public final static int COLUMN_NUMBER_OF_CREATED_BATCH = 5;
    public final static String COLUMN_API_CREATE_BATCH_ID = "batchId";
    public final static String COLUMN_API_CREATE_BATCH_STATE = "state";
    public final static String COLUMN_API_CREATE_BATCH_STATE_MSG = "stateMessage";
    public final static String COLUMN_API_CREATE_BATCH_CREATED_DATE = "createdDate";
    public final static String COLUMN_API_CREATE_BATCH_INPUT_RECORD_COUNT = "inputRecordCount";
    /**
     * Four COLUMN_BATCH_RESULT_ names follow, in lower case, while the BATCH_RESULT_COLUMN_
     * constants under Bulk API Logic spell the same words in upper case, so the two sets do not
     * match in a case-sensitive comparison.
     */
    public final static int COLUMN_NUMBER_OF_BATCH_RESULT = 4;
    public final static String COLUMN_BATCH_RESULT_ID = "id";
    public final static String COLUMN_BATCH_RESULT_SUCCESS = "success";
    public final static String COLUMN_BATCH_RESULT_CREATED = "created";
    public final static String COLUMN_BATCH_RESULT_ERROR = "error";
    /**
     * The ten COLUMN_BATCH_INFO_ names below split as declared: the first six, batchId through
     * stateMessage, match this count, and the last four, the three processing times and
     * systemModstamp, match COLUMN_NUMBER_OF_ADDITIONAL_BATCH_INFO, giving 10 in all.
     */
    public final static int COLUMN_NUMBER_OF_BATCH_INFO = 6;
    public final static int COLUMN_NUMBER_OF_ADDITIONAL_BATCH_INFO = 4;
    /**
     * batchId, createdDate, state and stateMessage repeat strings used by the
     * COLUMN_API_CREATE_BATCH_ constants above, so a field found by name alone may belong to
     * either set.
     */
    public final static String COLUMN_BATCH_INFO_ID = "batchId";
    public final static String COLUMN_BATCH_INFO_NUMBER_RECORDS_PROCESSED = "numberRecordsProcessed";
    public final static String COLUMN_BATCH_INFO_NUMBER_RECORDS_FAILED = "numberRecordsFailed";
    public final static String COLUMN_BATCH_INFO_CREATED_DATE = "createdDate";
    public final static String COLUMN_BATCH_INFO_STATE = "state";
    public final static String COLUMN_BATCH_INFO_STATE_MESSAGE = "stateMessage";
    public final static String COLUMN_BATCH_INFO_APEX_PROCESSING_TIME = "apexProcessingTime";
    public final static String COLUMN_BATCH_INFO_API_ACTIVE_PROCESSING_TIME = "apiActiveProcessingTime";
    public final static String COLUMN_BATCH_INFO_TOTAL_PROCESSING_TIME = "totalProcessingTime";
    public final static String COLUMN_BATCH_INFO_SYSTEM_MODSTAMP = "systemModstamp";
    /**
     * Two names follow, a query result identifier and a file path, matching this literal count.
     */
    public final static int COLUMN_NUMBER_OF_BULK_QUERY_BATCH_RESULT = 2;
    public final static String COLUMN_BATCH_QUERY_RESULT_ID = "QUERY_RESULT_Id";
    public final static String COLUMN_BATCH_QUERY_RESULT_FILEPATH = "QUERY_RESULT_FilePath";

	// -------------------------------------------------------------------------
    public final static String TAB_KEY_OPTION_PROPERTIES = "tab_option_properties";
    public final static String TAB_KEY_BULK_OPERATION_PROPERTIES = "tab_bulk_operation_properties";

	// -------------------------------------------------------------------------
	// Write Variable
	// -------------------------------------------------------------------------
	// [Operation Error]
	public final static String VAR_OPERATION_API_EXCEPTION_CODE = "operation_api_exception_code";
	public final static String VAR_OPERATION_ERROR_MESSAGE = "operation_error_message";
	public final static String VAR_OPERATION_ERROR_TRACE = "operation_error_trace";
	// [Common]
	public final static String VAR_READ_COUNT = "read_count";
	public final static String VAR_RECORD_COUNT = "record_count";
	public final static String VAR_SUCCESS_COUNT = "success_count";
	public final static String VAR_ERROR_COUNT = "error_count";
	public final static String VAR_CREATED_COUNT = "created_count";
	public final static String VAR_UPDATED_COUNT = "updated_count";
	public final static String VAR_GET_RESULT_SUCCESS_COUNT = "get_result_success_count";
	public final static String VAR_GET_RESULT_ERROR_COUNT = "get_result_error_count";
	public final static String VAR_GET_RESULT_CREATED_COUNT = "get_result_created_count";
	public final static String VAR_GET_RESULT_UPDATED_COUNT = "get_result_updated_count";
	public final static String VAR_CREATED_BATCH_COUNT = "created_batch_count";
	// Job Info
	public final static String VAR_JOB_ID = "job_id";
	public final static String VAR_CONCURRENCY_MODE = "concurrency_mode";
	public final static String VAR_CONTENT_TYPE = "content_type";
	public final static String VAR_CREATED_BY_ID = "created_by_id";
	public final static String VAR_EXTERNAL_ID_FIELD_NAME = "external_id_field_name";
	public final static String VAR_NUMBER_BATCHES_COMPLETED = "number_batches_completed";
	public final static String VAR_NUMBER_BATCHES_QUEUED = "number_batches_queued";
	public final static String VAR_NUMBER_BATCHES_FAILED = "number_batches_failed";;
	public final static String VAR_NUMBER_BATCHES_IN_PROGRESS = "number_batches_in_progress";
	public final static String VAR_NUMBER_BATCHES_TOTAL = "number_batches_total";
	public final static String VAR_NUMBER_RETRIES = "number_retries";
	public final static String VAR_OBJECT = "object";
	public final static String VAR_OPERATION = "operation";
	// Batch Info
	public final static String VAR_BATCH_ID = "batch_id";
	public final static String VAR_NUMBER_RECORDS_PROCESSED = "number_records_processed";
	public final static String VAR_CREATED_DATE = "created_date";
	public final static String VAR_STATE = "state";
	public final static String VAR_STATE_MASSEGE = "state_massege";
	public final static String VAR_SYSTEM_MODSTAMP = "system_modstamp";
	public final static String VAR_NUMBER_RECORDS_FAILED = "number_records_failed";
	public final static String VAR_APEX_PROCESSING_TIME = "apex_processing_time";
	public final static String VAR_API_ACTIVE_PROCESSING_TIME = "api_active_processing_time";
	public final static String VAR_TOTAL_PROCESSING_TIME = "total_processing_time";
	// Other
	public final static String KEY_SESSION_ID = "session_id";
	public final static String KEY_SERVER_URL = "server_url";
	public final static String VAR_QUERY_RESULT_COUNT = "query_result_count";

    // -------------------------------------------------------------------------
    // Bulk API Logic
    // -------------------------------------------------------------------------
    public final static String BULK_CSV_CHARSET = "UTF-8";
    public final static String BULK_CSV_BRANK_CHAR = "#N/A";
    /**
     * 1000 * 10000 = 10,000,000 bytes, the decimal 10 MB of the trailing note, not 10 * 1024 *
     * 1024 = 10,485,760.
     */
    public final static int BULK_MAX_BYTE_PER_BATCH = 1000*10000;   // 10MB
    /**
     * Ten times the batch limit: 100,000,000 bytes, which still fits in an int, whose maximum is
     * 2,147,483,647.
     */
    public final static int BULK2_MAX_BYTE_PER_JOB = 1000*10000*10; // 100MB
    /**
     * 10 * 10000 = 100,000, one hundredth of BULK_MAX_BYTE_PER_BATCH.
     */
    public final static int BULK2_LIMIT_USE_MULTIPERT_REQUEST = 10*10000;
    public final static String BATCH_RESULT_COLUMN_ID = "ID";
    public final static String BATCH_RESULT_COLUMN_SUCCESS = "SUCCESS";
    public final static String BATCH_RESULT_COLUMN_CREATED = "CREATED";
    public final static String BATCH_RESULT_COLUMN_ERROR = "ERROR";
    /**
     * Job result columns are the batch result names with an SF__ prefix: SF__ID, SF__CREATED and
     * SF__ERROR; changing a BATCH_RESULT_COLUMN_ value therefore changes its JOB_RESULT_COLUMN_
     * value too, and since both parts are compile-time constants the concatenation is done when
     * compiling.
     */
    public final static String JOB_RESULT_COLUMN_ID = "SF__" + BATCH_RESULT_COLUMN_ID;
    public final static String JOB_RESULT_COLUMN_CREATED = "SF__" + BATCH_RESULT_COLUMN_CREATED;
    public final static String JOB_RESULT_COLUMN_ERROR = "SF__" + BATCH_RESULT_COLUMN_ERROR;
    public final static String KEY_XML_INPUT = "xml_input";
    public final static String KEY_RESULT = "RESULT";
    /**
     * ID appears in three spellings, "ID" for the label, "Id" for the API name and "id" for the
     * type, so a case-sensitive comparison must pick the matching one.
     */
    public final static String ELEMENT_LAB_ID = "ID";
    public final static String ELEMENT_API_ID = "Id";
    public final static String ELEMENT_TYPE_ID = "id";

	// -------------------------------------------------------------------------
	// Label定義
	// -------------------------------------------------------------------------
	public static final String META_BULK_PUT_INSERT_LABEL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.meta.bulk.put.insert.label");}
	public static final String META_BULK_PUT_UPDATE_LABEL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.meta.bulk.put.update.label");}
	public static final String ELEMENT_BULK_PUT_UPDATE_INFO_TITLE() {return BundleMessageProperties.getBandleString("bundle.key.common.value.schema.definition.info");}
	public static final String META_BULK_PUT_UPSERT_LABEL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.meta.bulk.put.upsert.label");}
	public static final String ELEMENT_BULK_PUT_UPSERT_INFO_TITLE() {return BundleMessageProperties.getBandleString("bundle.key.common.value.schema.definition.info");}
	public static final String META_BULK_PUT_DELETE_LABEL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.meta.bulk.put.delete.label");}
	public static final String META_CREATE_JOB_LABEL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.meta.create.job.label");}
	public static final String META_UPDATE_JOB_LABEL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.meta.update.job.label");}
	public static final String META_CREATE_BATCH_LABEL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.meta.create.batch.label");}
	public static final String ELEMENT_CREATE_BATCH_INFO_TITLE() {return BundleMessageProperties.getBandleString("bundle.key.common.value.schema.definition.info");}
	public static final String META_GET_BATCH_RESULT_LABEL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.meta.get.batch.result.label");}
	public static final String META_JOB_AND_BATCH_INFO_LABEL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.meta.job.and.batch.info.label");}
	/**
	 * This label uses a common bundle key, not one under the sfb prefix like its neighbours.
	 */
	public static final String META_SESSION_ID_LOGIN_LABEL() {return BundleMessageProperties.getBandleString("bundle.key.common.value.session.id.login.label");}
	public static final String META_BULK_QUERY_LABEL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.meta.bulk.query.label");}
	// -------------------------------------------------------------------------
    public final static String LAB_RESOURCE() {return BundleMessageProperties.getBandleString("bundle.key.common.value.resource");}
    public final static String LAB_TABLE() {return BundleMessageProperties.getBandleString("bundle.key.common.value.table.name");}
    public final static String LAB_SCHEMA() {return BundleMessageProperties.getBandleString("bundle.key.common.value.schema.definition");}
    /**
     * Reads the same bundle key as ELEMENT_LAB_TYPE_LABEL(), so the column label field and the
     * label choice in SEL_BULK_ELEMENT_TYPE() show the same text for a given bundle.
     */
    public final static String LAB_COLUMN_LABEL() {return BundleMessageProperties.getBandleString("bundle.key.common.value.element.type.label");}
    public final static String LAB_COLUMN_TYPE() {return BundleMessageProperties.getBandleString("bundle.key.common.value.column.type");}
    public final static String LAB_BATCH_ID() {return BundleMessageProperties.getBandleString("bundle.key.sfb.value.batch.id");}
    public final static String LAB_EXTERNAL_ID() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.external.id");}
    public final static String LAB_RELATIONSHIP() {return BundleMessageProperties.getBandleString("bundle.key.common.value.relationship.definition");}
    public final static String LAB_COLUMN_RELATIONSHIP_BASE_COLUMN_API_NAME() {return BundleMessageProperties.getBandleString("bundle.key.common.value.relationship.base.column.api.name");}
    public final static String LAB_COLUMN_RELATIONSHIP_NAME() {return BundleMessageProperties.getBandleString("bundle.key.common.value.column.relationship.name");}
    public final static String LAB_COLUMN_RELATIONSHIP_OBJECT_API_NAME() {return BundleMessageProperties.getBandleString("bundle.key.common.value.object.api.name");}
    public final static String LAB_COLUMN_RELATIONSHIP_EXTERNAL_KEY_API() {return BundleMessageProperties.getBandleString("bundle.key.common.value.column.relationship.external.key.api.name");}
    public final static String LAB_TABLE_INFO() {return BundleMessageProperties.getBandleString("bundle.key.common.value.table.info");}
    /**
     * Uses the same bundle key as LAB_TABLE_INFO(), so the field caption and the link text can
     * only differ if one of the keys is changed.
     */
    public final static String LINK_LAB_TABLE_INFO() {return BundleMessageProperties.getBandleString("bundle.key.common.value.table.info");}
    public final static String LAB_LOAD_ALL_DESCRIBE_SOBJECT() {return BundleMessageProperties.getBandleString("bundle.key.common.value.load.all.table.info");}
    /**
     * Shares its key with LAB_LOAD_ALL_DESCRIBE_SOBJECT(); the success, result and error messages
     * below each have their own key.
     */
    public final static String DIALOG_TITLE_LOAD_ALL_DESCRIBE_SOBJECT() {return BundleMessageProperties.getBandleString("bundle.key.common.value.load.all.table.info");}
    public final static String DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_SUCCESS() {return BundleMessageProperties.getBandleString("bundle.key.common.dialog.msg.load.all.table.success");}
    public final static String DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_RESULT() {return BundleMessageProperties.getBandleString("bundle.key.common.dialog.msg.confirmation.table.info");}
    public final static String DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_ERROR() {return BundleMessageProperties.getBandleString("bundle.key.common.dialog.msg.load.all.table.error");}
    public final static String LAB_CREATE_SCHEMA() {return BundleMessageProperties.getBandleString("bundle.key.common.value.create.schema");}
    public final static String LINK_LAB_CREATE_SCHEMA() {return BundleMessageProperties.getBandleString("bundle.key.sfb.link.lab.create.schema");}
    public final static String LAB_JOB_ID() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.job.id");}
    public final static String LAB_JOB_STATE() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.job.state");}
    public final static String ELEMENT_LAB_JOB_STATE_COLSED() {return BundleMessageProperties.getBandleString("bundle.key.sfb.element.lab.job.state.colsed");}
    public final static String ELEMENT_LAB_JOB_STATE_ABORTED() {return BundleMessageProperties.getBandleString("bundle.key.sfb.element.lab.job.state.aborted");}
    /**
     * Returns a new LinkedHashMap on each call, closed first and aborted second, with labels
     * fetched at that moment; a caller may change its map without affecting later calls, unlike
     * the shared static maps above.
     */
    public final static Map SEL_JOB_STATE() {
    	return new LinkedHashMap(){
        	{
        		put(ELEMENT_VAL_JOB_STATE_COLSED, ELEMENT_LAB_JOB_STATE_COLSED());
        		put(ELEMENT_VAL_JOB_STATE_ABORTED, ELEMENT_LAB_JOB_STATE_ABORTED());
        	}
        };
    }
    public final static String LAB_JOB_OPERATION_TYPE() {return BundleMessageProperties.getBandleString("bundle.key.common.value.operation.type");}
    public final static String LAB_AFTER_JOB_STATE() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.after.job.state");}
    public final static String ELEMENT_LAB_AFTER_JOB_STATE_CLOSE() {return BundleMessageProperties.getBandleString("bundle.key.sfb.element.lab.after.job.state.close");}
    public final static String ELEMENT_LAB_AFETR_JOB_STATE_DONT_CLOSE() {return BundleMessageProperties.getBandleString("bundle.key.sfb.element.lab.afetr.job.state.dont.close");}
    /**
     * Same new-map-per-call pattern: "do_close" then "dont_close", each paired with its bundle
     * label at call time.
     */
    public final static Map SEL_AFTER_JOB_STATE() {
    	return new LinkedHashMap(){
        	{
        		put(ELEMENT_VAL_AFTER_JOB_STATE_CLOSE, ELEMENT_LAB_AFTER_JOB_STATE_CLOSE());
        		put(ELEMENT_VAL_AFTER_JOB_STATE_DONT_CLOSE, ELEMENT_LAB_AFETR_JOB_STATE_DONT_CLOSE());
        	}
        };
    }
    public final static String LAB_REPLACE_NULL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.replace.null");}
    public final static String LAB_GET_RESULT_DATA() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.get.result.data");}
    /**
     * A second label for the same setting under a BULK2 name, read from its own key, so the two
     * wordings can differ; LAB_WATCH_INTERVAL_BULK2() below follows the same pattern.
     */
    public final static String LAB_GET_RESULT_DATA_BULK2() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.get.result.data.bulk2");}
    public final static String LAB_WAIT_FOR_START_WATCH() {return BundleMessageProperties.getBandleString("bundle.key.common.value.wait.for.start.watch");}
    public final static String LAB_WATCH_INTERVAL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.watch.interval");}
    public final static String LAB_WATCH_INTERVAL_BULK2() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.watch.interval.bulk2");}
    public final static String LAB_GET_ERROR_RESULT_DATA() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.get.error.result.data");}
    public final static String LAB_CONCURRENCY_MODE() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.concurrency.mode");}
    public final static String ELEMENT_LAB_CONCURRENCY_MODE_PARALLEL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.element.lab.concurrency.mode.parallel");}
    public final static String ELEMENT_LAB_CONCURRENCY_MODE_SERIAL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.element.lab.concurrency.mode.serial");}
    /**
     * Keys are the lower-case values, the same ones SEL_CONCURRENCY_MODE_COMPATIBILITY returns, so
     * a capitalised input mapped through that map lands on a key of this one.
     */
    public final static Map SEL_CONCURRENCY_MODE() {
    	return new LinkedHashMap(){
        	{
        		put(ELEMENT_VAL_CONCURRENCY_MODE_PARALLEL, ELEMENT_LAB_CONCURRENCY_MODE_PARALLEL());
        		put(ELEMENT_VAL_CONCURRENCY_MODE_SERIAL, ELEMENT_LAB_CONCURRENCY_MODE_SERIAL());
        	}
        };
    }
    public final static String LAB_HARD_DELETE_MODE() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.hard.delete.mode");}
    public final static String LAB_BULK_BATCH_SIZE() {return BundleMessageProperties.getBandleString("bundle.key.common.value.batch.size");}
    public final static String LAB_BULK_ELEMENT_TYPE() {return BundleMessageProperties.getBandleString("bundle.key.common.value.element.type");}
    public final static String ELEMENT_LAB_TYPE_LABEL() {return BundleMessageProperties.getBandleString("bundle.key.common.value.element.type.label");}
    /**
     * The only selection method here that mixes a bundle text with a fixed one: "label" gets
     * translated text, "api" always gets "API".
     */
    public final static Map SEL_BULK_ELEMENT_TYPE() {
    	return new LinkedHashMap(){
        	{
        		put(ELEMENT_VAL_TYPE_LABEL, ELEMENT_LAB_TYPE_LABEL());
        		put(ELEMENT_VAL_TYPE_API, ELEMENT_LAB_TYPE_API);
        	}
        };
    }
    public final static String LAB_LOGIN_SERVER_URL() {return BundleMessageProperties.getBandleString("bundle.key.common.value.login.server.url");}
    public final static String LAB_LOGIN_SESSION_ID() {return BundleMessageProperties.getBandleString("bundle.key.common.value.login.session.id");}
    public final static String LAB_SOQL() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.soql");}
    public final static String LAB_FILE() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.file");}
    public final static String LAB_FILE_PREVIEW() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.file.preview");}
    public final static String LAB_FILE_CHARSET() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.file.charset");}
    /**
     * Texts for building a schema from a file: the link caption, a title, and error, success,
     * result, not-found and duplicate messages, each under its own key.
     */
    public final static String LAB_SCHEMA_FROM_FILE_LINK() {return BundleMessageProperties.getBandleString("bundle.key.common.value.schema.from.file.link");}
    public final static String LAB_SCHEMA_FROM_FILE() {return BundleMessageProperties.getBandleString("bundle.key.common.value.schema.from.file");}
    public final static String MSG_SCHEMA_FROM_FILE_ERROR() {return BundleMessageProperties.getBandleString("bundle.key.common.value.schema.from.file.error");}
    public final static String MSG_SCHEMA_FROM_FILE_SUCCESS() {return BundleMessageProperties.getBandleString("bundle.key.common.value.schema.from.file.success");}
    public final static String MSG_SCHEMA_FROM_FILE_RESULT() {return BundleMessageProperties.getBandleString("bundle.key.common.value.schema.from.file.result");}
    public final static String MSG_SCHEMA_FROM_FILE_ERROR_NOT_EXISTS() {return BundleMessageProperties.getBandleString("bundle.key.common.value.schema.from.file.error.not.exists");}
    public final static String MSG_SCHEMA_FROM_FILE_ERROR_DUPLICATE() {return BundleMessageProperties.getBandleString("bundle.key.common.value.schema.from.file.error.duplicate");}
    public final static String LAB_NEW_LINE_CODE() {return BundleMessageProperties.getBandleString("bundle.key.sfb.lab.new.line.code");}

    /**
     * Display labels for the eight COLUMN_API_BATCH_RESULT_ names, declared in the same order as
     * those constants.
     */
    public final static String COLUMN_LAB_BATCH_RESULT_ROW_NUMBER() {return BundleMessageProperties.getBandleString("bundle.key.sfb.column.lab.batch.result.row.number");}
    public final static String COLUMN_LAB_BATCH_RESULT_BATCH_ID() {return BundleMessageProperties.getBandleString("bundle.key.sfb.column.lab.batch.result.batch.id");}
    public final static String COLUMN_LAB_BATCH_RESULT_BATCH_STATE() {return BundleMessageProperties.getBandleString("bundle.key.sfb.column.lab.batch.result.batch.state");}
    public final static String COLUMN_LAB_BATCH_RESULT_BATCH_STATE_MSG() {return BundleMessageProperties.getBandleString("bundle.key.sfb.column.lab.batch.result.batch.state.msg");}
    public final static String COLUMN_LAB_BATCH_RESULT_RECORD_ID() {return BundleMessageProperties.getBandleString("bundle.key.sfb.column.lab.batch.result.record.id");}
    public final static String COLUMN_LAB_BATCH_RESULT_RECORD_SUCCESS() {return BundleMessageProperties.getBandleString("bundle.key.sfb.column.lab.batch.result.record.success");}
    public final static String COLUMN_LAB_BATCH_RESULT_RECORD_CREATED() {return BundleMessageProperties.getBandleString("bundle.key.sfb.column.lab.batch.result.record.created");}
    public final static String COLUMN_LAB_BATCH_RESULT_RECORD_ERROR() {return BundleMessageProperties.getBandleString("bundle.key.sfb.column.lab.batch.result.record.error");}
    /**
     * Reuses the key of LAB_BATCH_ID() rather than a column-specific key like its four neighbours.
     */
    public final static String COLUMN_LAB_CREATE_BATCH_ID() {return BundleMessageProperties.getBandleString("bundle.key.sfb.value.batch.id");}
    public final static String COLUMN_LAB_CREATE_BATCH_STATE() {return BundleMessageProperties.getBandleString("bundle.key.sfb.column.lab.create.batch.state");}
    public final static String COLUMN_LAB_CREATE_BATCH_STATE_MSG() {return BundleMessageProperties.getBandleString("bundle.key.sfb.column.lab.create.batch.state.msg");}
    public final static String COLUMN_LAB_CREATE_BATCH_CREATED_DATE() {return BundleMessageProperties.getBandleString("bundle.key.sfb.column.lab.create.batch.created.date");}
    public final static String COLUMN_LAB_CREATE_BATCH_INPUT_RECORD_COUNT() {return BundleMessageProperties.getBandleString("bundle.key.sfb.column.lab.create.batch.input.record.count");}

    public final static String TAB_LAB_OPTION_PROPERTIES() {return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.option.properties");}
    public final static String TAB_LAB_BULK_OPERATION_PROPERTIES() {return BundleMessageProperties.getBandleString("bundle.key.sfb.tab.lab.bulk.operation.properties");}

	// -------------------------------------------------------------------------
	// メッセージ
	// -------------------------------------------------------------------------
	public static final String MSG_INVALID_RELATIONSHIP_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.relationship.external.key.field");}
	public static final String MSG_INVALID_OPERATION_TYPE_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.operation.type.param");}
	public static final String MSG_INVALID_CONCURRENCY_MODE_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.sfb.msg.invalid.concurrency.mode.param");}
	public static final String MSG_INVALID_JOB_STATE_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.sfb.msg.invalid.job.state.param");}
	public static final String MSG_INVALID_SCHEMA_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.schema.definition.param");}
	public static final String MSG_INVALID_TABLE_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.table.name.param");}
	public static final String MSG_INVALID_JOB_ID_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.sfb.msg.invalid.job.id.param");}
	public static final String MSG_INVALID_BATCH_ID_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.sfb.msg.invalid.batch.id.param");}
	public static final String MSG_INVALID_EXTERNAL_ID_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.sfb.msg.invalid.external.id.param");}
	public static final String MSG_INVALID_RELATIONSHIP_OBJECT_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.sfb.msg.invalid.relationship.object");}

	public static final String MSG_DO_OVERRIDE_TO_THIS_METHOD() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.do.override.to.this.method");}
	public static final String MSG_SALESFORCE_USER_PASSWORD_EXPIRED() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.salesforce.user.password.expired");}
	public static final String MSG_REQUIRED_CONNECT_RETRY_TARGET() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.required.connect.retry.target");}
	public static final String MSG_INVALID_REQUIRED_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.required.param");}
	public static final String MSG_INVALID_NUMERIC_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.numeric.param");}
	public static final String MSG_INVALID_INTEGER_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.integer.value");}
	public static final String MSG_INVALID_RENGE_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.renge.param");}
	public static final String MSG_INVALID_PARAM() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.param");}
	public static final String MSG_INVALID_KEY_LOG_TYPE() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.key.log.type");}
	public static final String MSG_INVALID_KEY_LOG_MSG() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.key.log.msg");}
	public static final String MSG_DISCORD_PARAM_WITH_FILE() {return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.discord.param.with.file");}

	/**
	 * Read from a key under the sf prefix, unlike the sfb and common keys used by most methods
	 * here.
	 */
	public static final String MSG_RANGE_VALUE_IS() {return BundleMessageProperties.getBandleString("bundle.key.sf.msg.range.value.is");}

	public static final String MSG_API180_RESOURCE_UNSUPPORTED() {return BundleMessageProperties.getBandleString("bundle.key.sf.msg.api180.resource.unsupported");}
	public static final String MSG_API230_RESOURCE_UNSUPPORTED() {return BundleMessageProperties.getBandleString("bundle.key.sf.msg.api230.resource.unsupported");}
	public static final String MSG_API260_RESOURCE_UNSUPPORTED() {return BundleMessageProperties.getBandleString("bundle.key.sf.msg.api260.resource.unsupported");}

	/**
	 * Its key uses an sfg prefix, which appears nowhere else in this class.
	 */
	public static final String MSG_BULK_API_WARNING_ERROR() {return BundleMessageProperties.getBandleString("bundle.key.sfg.msg.bulk.api.warning.error");}
}
