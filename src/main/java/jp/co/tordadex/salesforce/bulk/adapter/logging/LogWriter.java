package jp.co.tordadex.salesforce.bulk.adapter.logging;

import com.appresso.ds.common.fw.LoggingContext;
import com.appresso.ds.common.locale.ThreadLocaleManager;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;

/**
 * ASTERIAログ出力クラス
 */
public class LogWriter {

	/**
	 * バンドルリソース名.
	 */
	private static final String BUNDLE_NAME = "salesforce_bulk_log_message";

	// ---------------------------------
	// debug.
	// ---------------------------------
	/** debug : ログメッセージキー(制約チェックログ / params : 制約名) */
	public static final String KEY_DEBUG_CONSTRAINT = "debug.constraint";
	/** debug : ログメッセージキー(パラメータログ / params : key value name) */
	public static final String KEY_DEBUG_PARAM = "debug.param";
	/** debug : ログメッセージキー(パラメータ値ログ / params : key value name) */
	public static final String KEY_DEBUG_VALUE = "debug.value";
	/** debug : ログメッセージキー(バッチデータログ(開始) / params : なし) */
	public static final String KEY_DEBUG_START_DOCUMENT = "debug.start.document";
	/** debug : ログメッセージキー(バッチデータログ(終了) / params : なし) */
	public static final String KEY_DEBUG_END_DOCUMENT = "debug.end.document";
	/**
	 * debug : ログメッセージキー(ログイン開始 / params : なし)
	 */
	public static final String KEY_DEBUG_LOGIN_START = "debug.login.start";
	/**
	 * debug : ログメッセージキー(ログイン成功 / params : なし)
	 */
	public static final String KEY_DEBUG_LOGIN_SUCCESS = "debug.login.success";
	/** debug : ログメッセージキー(OAuthログイン開始 / params : なし) **/
	public static final String KEY_DEBUG_OAUTH_LOGIN_START = "debug.oauth.login.start";
	/** debug : ログメッセージキー(OAuthログイン成功 / params : なし) **/
	public static final String KEY_DEBUG_OAUTH_LOGIN_SUCCESS = "debug.oauth.login.success";

	// ---------------------------------
	// finest.
	// ---------------------------------
	/** finest : ログメッセージキー(バッチ作成 / params : なし) **/
	public static final String KEY_FINEST_CREATED_BATCH = "finest.created.batch";
	/** finest : ログメッセージキー(バッチ結果取得 / params : リクエストCount) **/
	public static final String KEY_FINEST_GET_BATCH_RESULT_COUNT = "finest.get.batch.result.count";
	/** finest : ログメッセージキー(ジョブ処理レコード数取得(成功) / params : なし) **/
	public static final String KEY_FINEST_GET_JOB_SUCCESSFUL_RECORD_RESULTS = "finest.get.job.successful.record.results";
	/** finest : ログメッセージキー(ジョブ処理レコード数取得(失敗) / params : なし) **/
	public static final String KEY_FINEST_GET_JOB_FAILED_RECORD_RESULTS = "finest.get.job.failed.record.results";
	/** finest : ログメッセージキー(バッチ実行状態確認 / params : Batch_Info_Count) **/
	public static final String KEY_FINEST_WATCH_BATCH_STATE_COUNT = "finest.watch.batch.state.count";
	/** finest : ログメッセージキー(クエリ実行結果のバッチID取得 / params : ID) **/
	public static final String KEY_FINEST_GET_QUERY_RESULT_ID = "finest.get.query.result.id";
	/** finest : ログメッセージキー(クエリ実行結果のジョブID取得 / params : ID) **/
	public static final String KEY_FINEST_GET_QUERY_RESULT_JOB_ID = "finest.get.query.result.job.id";
	/** finest : ログメッセージキー(バッチアップロード / params : なし) **/
	public static final String KEY_FINEST_UPLOADED_JOB_DATA = "finest.uploaded.job.data";

	// ---------------------------------
	// finfo.
	// ---------------------------------
	/**
	 * finfo : ログメッセージキー(Operation開始メッセージ(パース用定型文) / params : なし)
	 */
	public static final String KEY_FINFO_START_OPERATION = "finfo.start.operation";
	/**
	 * finfo : ログメッセージキー(Compile開始メッセージ(パース用定型文) / params : なし)
	 */
	public static final String KEY_FINFO_START_COMPILE_OPERATION = "finfo.start.compile.operation";
	/**
	 * finfo : ログメッセージキー(Operation終了メッセージ(パース用定型文) / params : なし)
	 */
	public static final String KEY_FINFO_END_OPERATION = "finfo.end.operation";
	/**
	 * finfo : ログメッセージキー(Compile終了メッセージ(パース用定型文) / params : なし)
	 */
	public static final String KEY_FINFO_END_COMPILE_OPERATION = "finfo.end.compile.operation";
	/**
	 * finfo : ログメッセージキー(バッチ作成終了メッセージ / params : なし)
	 */
	public static final String KEY_FINFO_END_CREATE_BATCH_OPERATION = "finfo.end.create.batch.operation";
	/** finfo : ログメッセージキー(ジョブクローズ / params : jobID) **/
	public static final String KEY_FINFO_CLOSED_JOB = "finfo.closed.job";
	/** finfo : ログメッセージキー(バッチステータス / params : ApexJob.id) **/
	public static final String KEY_FINFO_WATCH_BATCH_STATE = "finfo.watch.batch.state";
	/** finfo : ログメッセージキー(ジョブステータス / params : ApexJob.id) **/
	public static final String KEY_FINFO_WATCH_JOB_STATE = "finfo.watch.job.state";
	/** finfo : ログメッセージキー(バッチ結果 / params : ApexJob.id) **/
	public static final String KEY_FINFO_GET_BATCH_RESULT = "finfo.get.batch.result";
	/** finfo : ログメッセージキー(結果取得 / params : ApexJob.id) **/
	public static final String KEY_FINFO_GET_JOB_RESULT = "finfo.get.job.result";
	/** finfo : ログメッセージキー(バッチ作成処理開始 / params : なし) **/
	public static final String KEY_FINFO_START_CREATE_BATCH = "finfo.start.create.batch";
	/** finfo : ログメッセージキー(バッチステータス確認・結果取得処理開始 / params : なし) **/
	public static final String KEY_FINFO_GET_JOB_INFO = "finfo.get.job.info";
	/** finfo : ログメッセージキー(バッチ起動待ち / params : なし) **/
	public static final String KEY_FINFO_WAIT_FOT_START_WATCH = "finfo.wait.fot.start.watch";

	// ---------------------------------
	// INFO
	// ---------------------------------
	/**
	 * info : ログメッセージキー(created job XXXXXX (XX) / params : JobID, (Job.display_name))
	 */
	public static final String KEY_INFO_CREATED_JOB_MULTIPART = "info.created.job.multipart";
	/**
	 * info : ログメッセージキー(created job XXXXXX / params : JobID)
	 */
	public static final String KEY_INFO_CREATED_JOB = "info.created.job";
	/** info : ログメッセージキー(ジョブ更新成功 / params : Job.id) **/
	public static final String KEY_INFO_SUCCESS_UPDATEJOB = "info.success.updatejob";
	/** info : ログメッセージキー(ジョブ作成成功 / params : JobID) **/
	public static final String KEY_INFO_SUCCESS_CREATEJOB = "info.success.createjob";
	/** info : ログメッセージキー(Operationログ取得成功 / params : なし) **/
	public static final String KEY_INFO_SUCCESS_GET_OPERATION = "info.success.get.operation";
	/** info : ログメッセージキー(クエリ実行完了 / params : なし) **/
	public static final String KEY_INFO_SUCCESS_RESULT_QUERY = "info.success.result.query";
	/** info : ログメッセージキー(バッチ実行未完了 / params : なし) **/
	public static final String KEY_INFO_NOT_COMPILETED = "info.not.compileted";
	/** info : ログメッセージキー(バッチ作成完了 / params : なし) **/
	public static final String KEY_INFO_SUCCESS_CREATE_BATCH = "info.success.create.batch";
	/** info : ログメッセージキー(ジョブ作成完了 / params : なし) **/
	public static final String KEY_INFO_SUCCESS_CREATE_JOB = "info.success.create.job";
	/** info : ログメッセージキー(バッチ結果： Detailの件数 / params : Dailの件数) **/
	public static final String KEY_INFO_BATCH_RESULT_DETAIL_COUNT = "info.batch.result.detail.count";
	/** info : ログメッセージキー(バッチ結果： 成功数 : 失敗数 / params : 成功数, 失敗数) **/
	public static final String KEY_INFO_BATCH_RESULT_UPSERT_COUNT = "info.batch.result.upsert.count";
	/** info : ログメッセージキー(バッチ実行状態確認 / params : Batch_Info_ID) **/
	public static final String KEY_INFO_WATCH_BATCH_STATE_COUNT = "info.watch.batch.state.count";
	/** info : ログメッセージキー(バッチ実行状態確認 / params : Batch_Info_ID) **/
	public static final String KEY_INFO_WATCH_BATCH_STATE_COUNT_FOR_QUERY = "info.watch.batch.state.count.for.query";
	/** info : ログメッセージキー(バッチジョブ実行状態確認 / params : なし) **/
	public static final String KEY_INFO_WATCH_JOB_STATE_COUNT_FOR_QUERY = "info.watch.job.state.count.for.query";
	/** Bulk2.0 validJSONResult get new job: job id / params: JobID **/
	public static final String KEY_INFO_WATCH_JOB_COUNT = "info.watch.job.count";
	/**
	 * info : ログメッセージキー(ログイン開始 / params : なし)
	 */
	public static final String KEY_INFO_LOGIN_START = "info.login.start";
	/**
	 * info : ログメッセージキー(ログイン成功 / params : なし)
	 */
	public static final String KEY_INFO_LOGIN_SUCCESS = "info.login.success";
	/** info : ログメッセージキー(OAuthログイン開始 / params : なし) **/
	public static final String KEY_INFO_OAUTH_LOGIN_START = "info.oauth.login.start";
	/** info : ログメッセージキー(OAuthログイン成功 / params : なし) **/
	public static final String KEY_INFO_OAUTH_LOGIN_SUCCESS = "info.oauth.login.success";
	/**
	 * info : ログメッセージキー(セッションIDログイン開始 / params : なし)
	 */
	public static final String KEY_INFO_SESSIONID_LOGIN_START = "info.sessionid.login.start";

	// ---------------------------------
	// warn
	// ---------------------------------
	/** warn : ログメッセージキー(レコード結果の取得に障害発生 / params : jobID) **/
	public static final String KEY_WARN_RECORD_RESULT_FAULT = "warn.record.result.fault";
	/** warn : ログメッセージキー(Abortしたバッチ / params : ApexJob.id) **/
	public static final String KEY_WARN_ABORTED_JOB = "warn.aborted.job";
	/** warn : ログメッセージキー(通信異常によるリトライ (呼び出し回数) / params : Count) **/
	public static final String KEY_WARN_CONNECTION_RETRY = "warn.connection.retry";
	/** warn : ログメッセージキー(通信異常開始 / params : なし) **/
	public static final String KEY_WARN_CONNECTION_FAULT = "warn.connection.fault";

	// ---------------------------------
	// error
	// ---------------------------------
	/** error : ログメッセージキー(Tableと操作対象のジョブが不一致 / params : なし)) **/
	public static final String KEY_ERROR_NOTMATCH_TABLE_WITH_JOB = "error.notmatch.table.with.job";
	/** error : ログメッセージキー(OpenされていないJob / params : なし)) **/
	public static final String KEY_ERROR_JOB_STATE_NOT_OPEN = "error.job.state.not.open";
	/** error : ログメッセージキー(ジョブアップロード対応外のデータ形式 / params : なし)) **/
	public static final String KEY_ERROR_JOB_CONTENT_NOT_CSV = "error.job.content.not.csv";
	/** error : ログメッセージキー(スキーマがカラムがIDだけではない / params : なし)) **/
	public static final String KEY_ERROR_SCHEMA_NOT_ONLY_ID = "error.schema.not.only.id";
	/** error : ログメッセージキー(更新対象にExternalIDは含まれていない / params : なし)) **/
	public static final String KEY_ERROR_NOT_EXIST_UPDATE_COLUMN = "error.not.exist.update.column";
	/** error : ログメッセージキー(指定カラムと実DAtaの数が異なる / params : なし)) **/
	public static final String KEY_ERROR_DIFFERENCE_COLUMN_AND_DATA = "error.difference.column.and.data";
	/** error : ログメッセージキー(リクエストカウントと結果カウントが異なる / params : なし)) **/
	public static final String KEY_ERROR_DIFFERENCE_BATCH_COUNT = "error.difference.batch.count";
	/** error : ログメッセージキー(バッチ結果からバッチ取得できず / params : なし)) **/
	public static final String KEY_ERROR_CANNOT_GET_BATCHINFO = "error.cannot.get.batchInfo";
	/** error : ログメッセージキー(接続先サーバURLの妥当性が不足 / params : なし)) **/
	public static final String KEY_ERROR_SERVER_URL_LACK_VALIDITY = "error.server.url.lack.validity";
	/** error : ログメッセージキー(視聴者は、既にログインしているから、セッションIDを持つことはできません / params : なし)) **/
	public static final String KEY_ERROR_HAS_NOT_SESSIONID_LOGGEDIN = "error.has.not.sessionid.loggedin";
	/** error : ログメッセージキー(sessionIDログイン優先フラグ設定値が不正です / params : なし)) **/
	public static final String KEY_ERROR_SESSIONID_LOGIN_PRIORITY_FALSE = "error.sessionid.login.priority.false";
	/** error : ログメッセージキー(スキーマにBase64が含まれている / params : なし)) **/
	public static final String KEY_ERROR_SCHEMA_EXIST_BASE64 = "error.schema.exist.base64";
	/** error : ログメッセージキー(Upsert対象のスキーマにIDが含まれている / params : なし)) **/
	public static final String KEY_ERROR_SCHEMA_NOT_EXIST_ID = "error.schema.not.exist.id";
	/** error : ログメッセージキー(Upsert対象のスキーマにExternalIDが含まれていない / params : なし)) **/
	public static final String KEY_ERROR_SCHEMA_NOT_EXIST_EXTERNALID = "error.schema.not.exist.externalid";
	/** error : ログメッセージキー(APIエラーが発生 / params : なし)) **/
	public static final String KEY_ERROR_API_FAULT = "error.api.fault";
	/** error : ログメッセージキー(その他のExceptionが発生 / params : なし)) **/
	public static final String KEY_ERROR_OTHER_EXCEPTION = "error.other.exception";
	/** error : ログメッセージキー(SOQL実行対象のテーブルが特定できない / params : なし)) **/
	public static final String KEY_ERROR_NOT_TABLE_FOR_SOQL = "error.not.table.for.soql";

	/**
	 * Each key's text prefix picks its log level in writeLog. A key constant that starts with none
	 * of these prefixes makes every write call throw. "finfo" and "finest" are separate prefixes
	 * because neither string starts with "info".
	 */
	private static final String LOG_TYPE_ERROR  = "error";
	private static final String LOG_TYPE_WARN   = "warn";
	private static final String LOG_TYPE_INFO   = "info";
	private static final String LOG_TYPE_FINFO  = "finfo";
	private static final String LOG_TYPE_FINEST = "finest";
	private static final String LOG_TYPE_DEBUG  = "debug";

	/**
	 * ログオブジェクト
	 */
	private LoggingContext log;

	/**
	 * コンストラクタ
	 * @param log ログオブジェクト
	 * @throws IOException
	 */
	public LogWriter(LoggingContext log) throws IOException {
		this.log = log;
	}

	/**
	 * ログを出力する.
	 * @param key ログキー
	 * @param params ログパラメータ
	 */
	public void write(String key, String[] params) {
		// The message is built before the level check, so a key with an unknown prefix fails only
		// after the bundle lookup and substitution have run.
		String message = getMessage(key,params);
		writeLog(key, message);
	}

	/**
	 * ログに出力するメッセージを取得します.
	 * @param key ログキー
	 * @param params ログパラメータ
	 */
	public String getMessage(String key, String params[]) {
		// Placeholders are "%0%", "%1%" and so on, matching the array index. The trailing "%"
		// stops "%1%" from matching inside "%10%". For example, "closed job %0%" with {"750x"}
		// gives "closed job 750x". When params is null or empty, the bundle text comes back with
		// any placeholders left in place.
		String baseMessage = getBaseLogMessage(key);
		String returnMessage = baseMessage;
		if (params != null && params.length != 0) {
			for(int i = 0; i< params.length; i++) {
				String holder = "%" + i + "%";
				// A null element is written back into the caller's array as the text "null", so
				// the caller sees its own array changed after the call.
				if (params[i] == null) {
					params[i] = "null";
				}
				// replaceAll reads the holder as a regex and the value as a Matcher replacement
				// string. The value is escaped first so that '$' or '\' inside it is not taken as
				// a group reference or an escape.
				returnMessage = returnMessage.replaceAll(holder, replaceEscapeSequence(params[i]));
			}
		}
		return returnMessage;
	}

	/**
	 * LoggingContextの対応したログレベルで出力を行います.
	 * @param key
	 * @param message
	 */
	private void writeLog(String key, String message){
		// The checks run in the order error, warn, info, finfo, finest, debug, and the first
		// prefix that matches wins.
		if (key.startsWith(LOG_TYPE_ERROR)) {
			log.error(message);
		} else if(key.startsWith(LOG_TYPE_WARN)) {
			log.warn(message);
		} else if(key.startsWith(LOG_TYPE_INFO)) {
			log.info(message);
		} else if(key.startsWith(LOG_TYPE_FINFO)) {
			log.finfo(message);
		} else if(key.startsWith(LOG_TYPE_FINEST)) {
			log.finest(message);
		} else if(key.startsWith(LOG_TYPE_DEBUG)) {
			// Only the debug level is guarded here. For the other levels, LoggingContext alone
			// decides whether anything is emitted.
			if (log.isDebugEnabled()) {
				log.debug(message);
			}
		} else {
			// An unknown prefix is an internal state error, not a logging failure. The exception
			// message names the offending key.
			throw new SalesforceAdapterIllegalStateException(
					CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_KEY_LOG_TYPE(), new String[]{key}));
		}
	}

	/**
	 * ログ例外とともに出力する.
	 * @param key
	 * @param params
	 * @param throwable
	 */
	public void write(String key, String[] params, Throwable throwable) {
		String message = getMessage(key,params);
		writeLog(key, message, throwable);

	}

	/**
	 * LoggingContextの対応したログレベルで出力を行います.
	 * @param key
	 * @param message
	 * @param throwable
	 */
	private void writeLog(String key, String message, Throwable throwable) {
		// This follows the same prefix-to-level rules as the two-argument writeLog, and the
		// throwable is passed along at every level. The two methods must be kept in step when a
		// level is added.
		if (key.startsWith(LOG_TYPE_ERROR)) {
			log.error(message, throwable);
		} else if(key.startsWith(LOG_TYPE_WARN)) {
			log.warn(message, throwable);
		} else if(key.startsWith(LOG_TYPE_INFO)) {
			log.info(message, throwable);
		} else if(key.startsWith(LOG_TYPE_FINFO)) {
			log.finfo(message, throwable);
		} else if(key.startsWith(LOG_TYPE_FINEST)) {
			log.finest(message, throwable);
		} else if(key.startsWith(LOG_TYPE_DEBUG)) {
			if (log.isDebugEnabled()) {
				log.debug(message, throwable);
			}
		} else {
			throw new SalesforceAdapterIllegalStateException(
					CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_KEY_LOG_TYPE(), new String[]{key}));
		}
	}

	/**
	 * リソースバンドルからログ文字列を取得します.
	 * 見つからない場合はキーを"!"で囲んだ文字列を返します.
	 * @param key ログキー
	 * @return ログ文字列
	 */
	private String getBaseLogMessage(String key) {
		String returnString = null;
		// getBundle sits inside the try as well. A missing bundle therefore also throws
		// MissingResourceException and falls back to the marked key, just as a missing key does.
		try {
			ResourceBundle bundle = getResourceBundle();
			returnString = bundle.getString(key);
		} catch(MissingResourceException ex){
			// The fallback wraps the key in "!", e.g. "!debug.param!". This keeps a missing entry
			// visible in the log, and the write still goes ahead. The level is still chosen from
			// the key itself, not from this text.
			StringBuilder sb = new StringBuilder();
			sb.append("!");
			sb.append(key);
			sb.append("!");
			returnString = sb.toString();
		}
		return returnString;
	}

	/**
	 * リソースバンドルを取得します.
	 * @return リソースバンドル
	 */
	private static ResourceBundle getResourceBundle() {
		// The bundle is looked up on every call with the current thread's locale from
		// ThreadLocaleManager. Callers on different threads can therefore get messages in
		// different languages. ResourceBundle caches loaded bundles itself.
		return ResourceBundle.getBundle(BUNDLE_NAME, ThreadLocaleManager.get());
	}

	/**
	 * 文字列からエスケープシーケンスが必要な文字列をエスケープ文字を付与して返す.
	 * このメソッド内ではエスケープが必要な文字が出現した場合の動作（どのようにエスケープ文字を前に付与するか）のみを
	 * 行います.
	 * @param target 対象文字列
	 * @return エスケープ文字付きの対象文字列
	 */
	private String replaceEscapeSequence(String target) {
		// target is never null here, because getMessage has already replaced null elements with
		// "null".
		char[] targetChar = target.toCharArray();
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < targetChar.length; i++) {
			if (isEscapeSequence(targetChar[i])) {
				// In a Matcher replacement, a backslash makes the next character literal. So
				// "a$1\b" becomes "a\$1\\b", which is inserted as the plain text "a$1\b".
				result.append("\\");
			}
			result.append(targetChar[i]);
		}
		return result.toString();
	}

	/**
	 * 渡された文字がメタ文字かどうかを判定します.
	 * @param target 対象文字
	 * @return メタ文字であればtrueを返します
	 */
	private boolean isEscapeSequence(char target) {
		boolean result = false;
		// The set is the regex metacharacters plus '-'. In a replacement string only '\' and '$'
		// are special. Escaping the others does no harm, because a backslash before any character
		// simply yields that character.
		switch (target) {
        case '('  :
        	result = true;
        	break;
        case ')'  :
        	result = true;
        	break;
        case '['  :
        	result = true;
        	break;
        case ']'  :
        	result = true;
        	break;
        case '{'  :
        	result = true;
        	break;
        case '}'  :
        	result = true;
        	break;
        case '\\' :
        	result = true;
            break;
        case '^'  :
        	result = true;
            break;
        case '$'  :
        	result = true;
        	break;
        case '|'  :
        	result = true;
            break;
        case '.'  :
        	result = true;
            break;
        case '*'  :
        	result = true;
            break;
        case '+'  :
        	result = true;
            break;
        case '?'  :
        	result = true;
            break;
        case '-'  :
        	result = true;
            break;
        default :
        	break;
		}
		return result;
	}

}
