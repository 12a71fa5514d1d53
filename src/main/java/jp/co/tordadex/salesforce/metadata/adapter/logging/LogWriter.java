/*
 * Turns a message key into a log line. The template is looked up in the log-message bundle, its
 * %0%, %1%, … placeholders are filled from the arguments, and the text is sent to the
 * LoggingContext level chosen by the key's prefix. Keys starting with error, warn, info, finfo,
 * finest or debug map to those levels; a key absent from the bundle, or with any other prefix,
 * throws SalesforceAdapterIllegalStateException. Both write overloads share getMessage, and the
 * Throwable variant also passes the exception to the logger.
 */
package jp.co.tordadex.salesforce.metadata.adapter.logging;

import com.appresso.ds.common.fw.LoggingContext;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

/**
 * Salesforceリソース 独自ログクラス
 * プロパティファイルから適するログメッセージを抽出して、対応するレベルのログを出力するクラス<br>
 * ログメッセージに置換部(%?%)を含む場合は別途メッセージ対応項目を引数として与えること<br>
 * 置換部は数値(0～n)を引数リスト[0～n]と対応付ける<br>
 */
public class LogWriter {

	/** デバッグ： 取得カラム値、サービスとの連携情報等) */
	public static final String KEY_DEBUG_CONSTRAINT = "debug.constraint";

	/** デバッグ： 引数値(INPUT) */
	public static final String KEY_DEBUG_PARAM = "debug.param";

	/** デバッグ： 単一値情報(COMP) */
	public static final String KEY_DEBUG_VALUE = "debug.value";

	/** デバッグ： メソッド開始 */
	public static final String KEY_DEBUG_START_DOCUMENT = "debug.start.document";

	/** デバッグ： メソッド終了 */
	public static final String KEY_DEBUG_END_DOCUMENT = "debug.end.document";

	/** デバッグ： 個別処理結果詳細 */
	public static final String KEY_DEBUG_RESULT_DETAIL_ASYNC_ID = "debug.result.detail.async.id";
	/** デバッグ：  PicklistControllingFieldValue実行パラメータ */
	public static final String KEY_DEBUG_PICKLISTCONTROLLINGFIELDVALUE_EXEC_PARAM = "debug.picklistcontrollingfieldvalue.exec.param";
	/** デバッグ：  スキーマ(PicklistControllingFieldValue共通) */
	public static final String KEY_DEBUG_PICKLISTVALUE_SCHEMA_VALUES = "debug.picklistvalue.schema.values";
	/** デバッグ：  スキーマ  */
	public static final String KEY_DEBUG_PICKLISTVALUE_SCHEMA_CONTROLLINGFIELDVALUE = "debug.picklistvalue.schema.controllingfieldvalue";

	/** FINFO：標準出度：オペレーション準備開始 */
	public static final String KEY_FINFO_START_OPERATION = "finfo.start.operation";

	/** FINFO：標準出度：オペレーション設定開始 */
	public static final String KEY_FINFO_START_COMPILE_OPERATION = "finfo.start.compile.operation";

	/** FINFO：標準出度：オペレーション終了 */
	public static final String KEY_FINFO_END_OPERATION = "finfo.end.operation";

	/** FINFO：標準出度：オペレーション設定終了 */
	public static final String KEY_FINFO_END_COMPILE_OPERATION = "finfo.end.compile.operation";

	/** FINFO：標準出度：解析開始 */
	public static final String KEY_FINFO_GET_START = "finfo.get.start";

	/** FINFO：標準出度：結果監視状態 */
	public static final String KEY_FINFO_WATCH_STATE = "finfo.watch.state";

	/** FINFO：標準出度：オペレーション待機時間 INFO相当 */
	public static final String KEY_FINFO_WAIT_FOR_START_WATCH = "finfo.wait.for.start.watch";

	/** FINFO：標準出度：結果待機間隔 INFO相当 */
	public static final String KEY_FINFO_WATCH_COUNT_LIMIT = "finfo.watch.count.limit";

	/** FINFO：標準出度：結果待機時間 INFO相当 */
	public static final String KEY_FINFO_RETRY_COUNT_LIMIT = "finfo.retry.count.limit";

	/** FINFO：標準出度：結果照会実施 */
	public static final String KEY_FINFO_TRY_CECKSTATUS = "finfo.try.ceckstatus";

	/** INFO： 結果詳細出力(横) */
	public static final String KEY_INFO_RESULT_DETAIL_COUNT = "info.result.detail.count";

	/** INFO： 結果詳細出力(件別) */
	public static final String KEY_INFO_RESULT_DETAIL_ONE_JUDGE = "info.result.detail.one.judge";

	/** INFO： 結果詳細出力(一括) */
	public static final String KEY_INFO_RESULT_DETAIL_READ_COUNT = "info.result.detail.read.count";

	/** INFO： 結果詳細(結果照会時複数) */
	public static final String KEY_INFO_WATCH_STATE_COUNT_RESULT = "info.watch.state.count.result";

	/** INFO： 結果詳細(非同期結果複数) */
	public static final String KEY_INFO_WATCH_STATE_COUNT = "info.watch.state.count";

	/** INFO： 結果詳細(結果照会一件) */
	public static final String KEY_INFO_WATCH_STATE_COUNT_RESULT_ONE = "info.watch.state.count.result_one";

	/** INFO： 結果詳細(非同期結果一件) */
	public static final String KEY_INFO_WATCH_STATE_COUNT_ONE = "info.watch.state.count.one";

	/** WARN： メタデータ接続警告 */
	public static final String KEY_WARN_CONNECTION_FAULT = "warn.connection.fault";

	/** WARN： メタデータ接続リトライ */
	public static final String KEY_WARN_CONNECTION_RETRY = "warn.connection.retry";

	/** WARN： メタデータ API警告(非同期) */
	public static final String KEY_WARN_API_FAULT_ASYNC = "warn.api.fault.async";

	/** WARN： メタデータ API警告(非同期LogOut) */
	public static final String KEY_WARN_API_FAULT_ASYNC_ONE = "warn.api.fault.async.one";

	/** WARN： メタデータ フォルト警告 */
	public static final String KEY_WARN_FAULT_MSG = "warn.fault.msg";

	/** WARN： データタイプ相違警告	*/
	public static final String KEY_WARN_DATA_TYPE = "warn.data.type";

	/** WARN： 無効な引数 */
	public static final String KEY_WARN_INVALID_REQUIRED_PARAM = "warn.invalid.required.param";

	/** WARN： 不正な引数値            */
	public static final String KEY_WARN_DOES_NOT_EXSIT_TO = "warn.does.not.exsit.to";

	/** WARN： Retriveカウント回数限界     */
	public static final String KEY_WARN_RETRIVE_RETRY_COUNT = "warn.retrive.retry.count";

	/** ERROR： メタデータ 予期せぬエラー */
	public static final String KEY_ERROR_OTHER_EXCEPTION = "error.other.exception";

	/** ERROR： SFAPI 予期せぬエラー */
	public static final String KEY_ERROR_API_FAULT = "error.api.fault";

	/** ERROR： 必須パラメータ不足    */
	public static final String KEY_ERROR_NOT_EXIST_UPDATE_COLUMN = "error.not.exist.update.column";

	/** ERROR： カラムデータ相違    		*/
	public static final String KEY_ERROR_DIFFERENCE_COLUMN_AND_DATA = "error.difference.column.and.data";

	/** ERROR： Serverの有効性欠如        		*/
	public static final String KEY_ERROR_SERVER_URL_LACK_VALIDITY = "error.server.url.lack.validity";

	/** ERROR： 個別レベルエラー     				*/
	public static final String KEY_ERROR_RESULT_DETAIL_ASYNC_MSG = "error.result.detail.async.msg";

	/** ERROR： 非ピックリスト選択エラー     			*/
	public static final String KEY_ERROR_IS_NOT_PICKLIST = "error.is.not.picklist";


	/** ERROR： 引数値エラー     				*/
	public static final String KEY_ERROR_DOES_NOT_EXSIT = "error.does.not.exsit";


	/** ERROR： 引数値エラー     				*/
	public static final String KEY_ERROR_DOES_NOT_EXSIT_TO = "error.does.not.exsit.to";



	/** ログタイプ定数ERROR     		*/
	private static final String LOG_TYPE_ERROR = "error";

	/** ログタイプ定数WARN     		*/
	private static final String LOG_TYPE_WARN = "warn";

	/** ログタイプ定数INFO     		*/
	private static final String LOG_TYPE_INFO = "info";

	/** ログタイプ定数FINFO     		*/
	private static final String LOG_TYPE_FINFO = "finfo";

	/** ログタイプ定数FINEST     		*/
	private static final String LOG_TYPE_FINEST = "finest";

	/** ログタイプ定数DEBUG     		*/
	private static final String LOG_TYPE_DEBUG = "debug";

	/** ログプロパティ */
	private LogMessageProperties props;

	/** Logging */
	private LoggingContext log;

	/**
	 * コンストラクタ
	 * @param log LoggingContext
	 * @throws IOException IOException 予期せぬエラー
	 */
	public LogWriter(LoggingContext log) throws IOException {
		this.log = log;
		// All writers share the one LogMessageProperties instance and therefore the same bundle.
		this.props = LogMessageProperties.getInstance();
	}

	/**
	 * ログメッセージをプロパティから読み取り、ログファイルに出力する
	 * @param key メッセージキー
	 * @param replaceTo 置換指定文字列リスト
	 */
	public void write(String key,String... replaceTo) {
		// Resolves the text first, so an unknown key throws before anything is logged.
		String message = this.getMessage(key,replaceTo);
		this.writeLog(key,message);
	}

	/**
	 * ログメッセージをプロパティから読み取る
	 * @param key メッセージキー
	 * @param replaceTo 置換指定文字列リスト
	 * @return 文字列
	 */
	public String getMessage(String key,String... replaceTo){
		// Throws when the key is blank or not in the bundle.
		String baseMessage = this.getBaseLogMessage(key);
		// With no arguments the template is returned as is, and any placeholders stay in the text.
		if(replaceTo == null || replaceTo.length == 0) {
			return baseMessage;
		}

		String target = null;
		for(int i=0;i < replaceTo.length;i++) {
			// Placeholder i is the literal text "%i%". "%1%" does not match inside "%10%", so ten
			// or more arguments do not clash.
			target = "%" + i + "%";
			// A null argument is replaced in the caller's own array, so that array holds "null"
			// afterwards.
			if(replaceTo[i] == null) {
				replaceTo[i] = "null";
			}
			// Replacements are applied in index order. If argument 0 contains "%1%", that text is
			// itself replaced on the next pass: with arguments {"%1%", "x"}, the template "%0%"
			// becomes "x". The argument is escaped because replaceAll gives backslash and dollar a
			// special meaning in the replacement.
			baseMessage = baseMessage.replaceAll(target, this.replaceEscapeSequence(replaceTo[i]));
		}

		return baseMessage;
	}

	/**
	 * キーのプレフィクスにより、ログタイプを変更して出力
	 * @param key ログタイプ
	 * @param message メッセージ
	 */
	private void writeLog(String key, String message) {
		// Prefix tests use plain startsWith in this order. "finfo" and "finest" keys do not start
		// with "info", so they reach their own branches.
		if(key.startsWith(LOG_TYPE_ERROR)) {
			this.log.error(message);
		} else if(key.startsWith(LOG_TYPE_WARN)) {
			this.log.warn(message);
		} else if(key.startsWith(LOG_TYPE_INFO)) {
			this.log.info(message);
		} else if(key.startsWith(LOG_TYPE_FINFO)) {
			this.log.finfo(message);
		} else if(key.startsWith(LOG_TYPE_FINEST)) {
			this.log.finest(message);
		} else if(key.startsWith(LOG_TYPE_DEBUG)) {
			this.log.debug(message);
		} else {
			// getBaseLogMessage has already confirmed the key exists, so this branch is reached
			// only for bundle keys with an unlisted prefix.
			throw new SalesforceAdapterIllegalStateException(CommonUtil.getCreateMessage(
					MessageConst.MSG_INVALID_KEY_LOG_TYPE(), new String[]{key}));
		}
	}

	/**
	 * ログメッセージをプロパティから読み取り、ログファイルに出力する
	 * @param key メッセージキー
	 * @param replaceTo 置換指定文字列リスト
	 * @param e Throwable
	 */
	public void write(String key,String[] replaceTo, Throwable e) {
		// replaceTo may be null here; getMessage then returns the bare template.
		String message = this.getMessage(key,replaceTo);
		this.writeLog(key,message,e);
	}

	/**
	 * キーのプレフィクスにより、ログタイプを変更して出力
	 * @param key ログタイプ
	 * @param message メッセージ
	 * @param e Throwable
	 */
	private void writeLog(String key, String message, Throwable e) {
		if(key.startsWith(LOG_TYPE_ERROR)) {
			this.log.error(message, e);
		} else if(key.startsWith(LOG_TYPE_WARN)) {
			this.log.warn(message, e);
		} else if(key.startsWith(LOG_TYPE_INFO)) {
			this.log.info(message, e);
		} else if(key.startsWith(LOG_TYPE_FINFO)) {
			this.log.finfo(message, e);
		} else if(key.startsWith(LOG_TYPE_FINEST)) {
			this.log.finest(message, e);
		} else if(key.startsWith(LOG_TYPE_DEBUG)) {
			this.log.debug(message, e);
		} else {
			throw new SalesforceAdapterIllegalStateException(CommonUtil.getCreateMessage(
					MessageConst.MSG_INVALID_KEY_LOG_TYPE(), new String[]{key}));
		}
	}

	/**
	 * ログメッセージをプロパティから読み取る
	 * @param key メッセージキー
	 * @return 文字列
	 */
	private String getBaseLogMessage(String key) {
		// A blank key, or one missing from the bundle, is rejected with the key named in the
		// message, before getString is called.
		if(OperationUtil.isNullOrBlank(key)
				|| !props.getBundleResourceBundle().containsKey(key)) {
			throw new SalesforceAdapterIllegalStateException(CommonUtil.getCreateMessage(
					MessageConst.MSG_INVALID_KEY_LOG_MSG(), new String[]{key}));
		}
		return props.getBundleResourceBundle().getString(key);
	}

	/**
	 * 正規表現の特殊文字にエスケープを付与する
	 * @param s 文字列
	 * @return 文字列
	 */
	private String replaceEscapeSequence(String s) {
		// Puts a backslash before each flagged character, so "a$1" becomes "a\$1" and is inserted
		// literally by replaceAll. Null input is not handled here; getMessage turns nulls into
		// "null" before calling this.
		char[] src = s.toCharArray();
		StringBuilder dst = new StringBuilder();
		for(int i=0;i<src.length;i++) {
			if(this.isEscapeSequence(src[i])) {
				dst.append("\\");
			}
			dst.append(src[i]);
		}
		return dst.toString();
	}

	/**
	 * 文字のエスケープ判定.  trueの場合はエスケープする
	 * @param c 文字
	 * @return ブール値
	 */
	private boolean isEscapeSequence(char c) {
		// Flags regex metacharacters and '-'. In a replacement string a backslash makes the next
		// character literal, so escaping characters other than backslash and dollar changes
		// nothing in the output.
		boolean isEscape = false;
		switch(c) {
		case '\\':
			isEscape = true;
			break;
		case '$':
			isEscape = true;
			break;
		case '^':
			isEscape = true;
			break;
		case '[':
			isEscape = true;
			break;
		case ']':
			isEscape = true;
			break;
		case '.':
			isEscape = true;
			break;
		case '?':
			isEscape = true;
			break;
		case '|':
			isEscape = true;
			break;
		case '*':
			isEscape = true;
			break;
		case '+':
			isEscape = true;
			break;
		case '(':
			isEscape = true;
			break;
		case ')':
			isEscape = true;
			break;
		case '{':
			isEscape = true;
			break;
		case '}':
			isEscape = true;
			break;
		case '-':
			isEscape = true;
			break;
		default :
		}
		return isEscape;
	}
}
