/*
 * Serves as the shared base for operation executers: it holds the operation inputs, the logger,
 * the metadata API manager, the counters and the per-row validation error maps used by subclasses.
 * execute runs a fixed sequence (manager setup, init, exec, post), then adds the server URL and
 * session ID to the result map. It logs any failure and turns it into an OperationException.
 * Subclasses set builder, tableName and picklistField in init, update the counters and error maps
 * while processing rows, and can call putOutputDataSaveResult, readMetadataForCustomField and
 * initRequiredCheck as shared helpers.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.soap.metadata.CustomField;
import com.sforce.soap.metadata.Metadata;
import com.sforce.soap.metadata.ReadResult;
import com.sforce.soap.metadata.SaveResult;
import com.sforce.ws.SoapFaultException;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.bean.ApiFaultBean;
import jp.co.tordadex.salesforce.metadata.api.commons.ISforceManager340;

/**
 * 各Operation処理のExecuterのAbstractクラスです。
 *
 */
public abstract class AbstractExecuter340 implements IExecuter {

	/**
	 * This is the batch size: subclasses send at most this many names in one metadata API call.
	 */
	protected final int metadataLimit = 10;

	/**
	 * Set by execute before init runs, and read by subclasses in exec.
	 */
	protected Map<String, Object> inputData;
	/**
	 * Returned by execute; subclasses add their entries in post, and execute then adds server_url
	 * and session_id.
	 */
	protected Map<String, Object> resultMap = new HashMap<String, Object>();
	protected OperationConfiguration config;
	protected OperationContext context;
	protected Resource resource;
	protected LogWriter logWriter;
	/**
	 * Neither the constructor nor execute assigns this, so it must be set before execute is
	 * called, as the assertion there expects.
	 */
	protected ISforceManager340 sforce;
	protected PropertyFile salesforceCommonProperties;
	/**
	 * tableName and picklistField are set by subclass init and feed initRequiredCheck and the full
	 * name in readMetadataForCustomField.
	 */
	protected String tableName;
	protected String picklistField;

	/** メタデータ登録・読込カウント。 */
	protected int readCount = 0;
	/** メタデータ成功数。 */
	protected int succesCount = 0;
	/** メタデータ失敗数。 */
	protected int errorCount = 0;

	/** バリデートエラー情報本文格納オブジェクト */
	protected Map<Integer, String> errorMessageMap = new LinkedHashMap<Integer, String>();
	/**
	 * Holds the status code string for the same keys as errorMessageMap, which are 1-based input
	 * row numbers. A key present means the row failed validation, and the output writers then skip
	 * the API result.
	 */
	protected Map<Integer, String> errorStatusMap = new LinkedHashMap<Integer, String>();


	/** テーブルビルダー。 */
	protected TableDataBuilder builder = null;

	/**
	 * コンストラクタ。
	 * @param config　OperationConfiguration
	 * @param context　OperationContext
	 * @param resource　Resource
	 * @throws IOException　IOException
	 */
	public AbstractExecuter340(OperationConfiguration config, OperationContext context,
			Resource resource) throws IOException {

		this.config = config;
		this.context = context;
		this.resource = resource;
		// The logger wraps the context log and is ready before execute runs, so subclass init can
		// log right away.
		this.logWriter = new LogWriter(context.log());
	}

	/**
	 * 本メソッドは、ADKからOperation実行時にコールされます。<br>
	 *
	 * 本メソッドでは以下を行っています。
	 * <p>
	 * <ul>
	 * <li>SforceManager類の初期化</li>
	 * <li>resultMapへのセッションIDとサーバURLのセット</li>
	 * </ul>
	 *
	 * 本メソッドはサブクラスの固有処理である{@link #init()}{@link #exec()}{@link #post()}を順に呼び出します。<br>
	 * オペレーション実行において予期せぬ例外が発生した場合は{@link #logWriter}に
	 * 出力してからOperationExceptionとして上位に投げます。<br>
	 *
	 *
	 * @param inputData
	 *            入力データ
	 * @return セッションID等
	 */
	public Map<String, Object> execute(Map<String, Object> inputData)
			throws Exception {

		// This check only takes effect when the JVM runs with assertions enabled.
		assert this.sforce != null;

		// The common properties load before the try, so a failure here skips the exception
		// conversion below.
		this.salesforceCommonProperties = (PropertyFile) ResourceAccessUtil
				.getSalesforceCommonProperties(this.resource);

		this.inputData = inputData;

		// The order is fixed: manager setup, init, exec, post. A failure in any step skips the
		// later ones, and server_url and session_id are then not added.
		try {

			// SforceManager類の初期化
			this.setupSforceManager();

			// Operation固有の初期化処理
			this.init();

			// Operationの主処理
			this.exec();

			// 後処理
			this.post();

			// 処理結果をResultMapに出力
			this.resultMap.put("server_url",
					this.sforce.getServerUrl());
			this.resultMap.put("session_id",
					this.sforce.getSessionId());

		} catch (Exception e) {

			// 発生した例外に原因があればその原因を取得する
			Exception cause = (Exception) AdapterUtil.getRootCause(e);

			// API Faultかどうか判定
			if (this.sforce.isApiFault(cause)) {

				// The fault is classified on the root cause, not the wrapper, and is rethrown as
				// an OperationException built from the parsed code and message.
				ApiFaultBean bean = this.sforce.parseApiFault(cause);

				this.logWriter
					.write("error.api.fault",
							bean.getExceptionCode().toString(), bean.getExceptionMessage());

				OperationException copy = OperationUtil340
						.createOperationExceptionFromApiFault(bean);
				throw copy;
			}  else if (cause instanceof SoapFaultException) {
				// A SOAP fault that the manager does not recognise as an API fault is logged with
				// the local part of its fault code.
				final SoapFaultException sfe = (SoapFaultException) cause;
				// 万が一SoapFaultExceptionが発生してしまった場合は、このブロックに入る。
				this.logWriter.write("error.api.fault",
						sfe.getFaultCode().getLocalPart(), sfe.getMessage());

				throw OperationUtil340
						.createOperationExceptionFromSoapFaultException(sfe);

			} else {
				// 問題切り分けの為、予期せぬ例外はログ出力してから上位へ投げる。
				this.logWriter.write(
						"error.other.exception",
						CommonUtil.getExceptionMessage(cause));

				// This test uses the original e, not the root cause: an OperationException is
				// rethrown unchanged, and anything else is wrapped by the manager.
				if (e instanceof OperationException) {
					throw e;
				} else {
					throw this.sforce.createOperationException(e);
				}
			}

		}
		return this.resultMap;
	}

	/**
	 * SforceManager類を初期化するメソッドです。
	 *
	 * @throws Exception
	 *             例外。
	 */
	private void setupSforceManager() throws Exception {
		// The manager is always set up with the retry flag on.
		boolean isInitRetry = true;
		this.sforce.setupSforceManager(isInitRetry);
	}

	/**
	 * 各オペレーションが最初に呼び出す処理です。 オペレーションごとに処理内容が異なります。
	 *
	 * @throws Exception
	 *             例外。
	 */
	protected abstract void init() throws Exception;

	/**
	 * 各オペレーションが中心で呼び出す処理であり、オペレーションごとに最も異なるメインロジックとなります。<br>
	 * {@link #init()}と{@link #post()}の間で実施します。
	 *
	 * @throws Exception
	 *             例外。
	 */
	protected abstract void exec() throws Exception;

	/**
	 * 各オペレーションが最後に呼び出す処理です。 オペレーションごとに処理内容が異なります。
	 *
	 * @throws Exception
	 *             例外。
	 */
	protected abstract void post() throws Exception;

	/**
	 * メタデータ登録・読込カウントをインクリメントします。
	 */
	protected void addReadCount() {
		this.readCount++;
	}

	/**
	 * メタデータ成功数をインクリメントします。
	 */
	protected void addSuccesCount() {
		this.succesCount++;
	}

	/**
	 * メタデータ失敗数をインクリメントします。
	 */
	protected void addErrorCount() {
		this.errorCount++;
	}


	/**
	 * オペレーション実行結果をADK側へ渡すための処理用メソッドです。
	 *
	 * @param inputRowData
	 *            元データ
	 * @param rowNumber
	 *            現在処理中のレコードナンバー
	 * @param result
	 *            結果オブジェクト
	 * @throws Exception
	 *             例外
	 */
	protected void putOutputDataSaveResult(final Object[] inputRowData,
			final int rowNumber, SaveResult result) throws Exception {

		// The layout is the input values, the row number, then four result columns; it must match
		// the column types the subclass gave the builder.
		this.builder.startRow();

		// 元データを退避
		for (Object columnData : inputRowData) {
			this.builder.column(columnData);
		}

		// リクエスト番号
		this.builder.column(rowNumber);

		// バリデーションエラーがある場合は登録成功であっても結果のみ返す
		if (!this.errorMessageMap.containsKey(rowNumber)) {

			// result is read only for rows without a validation error, so it must be non-null for
			// those rows.
			this.builder.column(result.getSuccess());
			this.builder.column(result.getFullName());

			// Errorオブジェクトを配列にセット
			com.sforce.soap.metadata.Error[] error = result.getErrors();

			// エラーメッセージを改行区切りで連結
			StringBuilder errorMessage = new StringBuilder();
			for (int i = 0; i < error.length; i++) {

				errorMessage.append(error[i].getMessage());

				if (i != error.length - 1) {
					errorMessage.append(System.getProperty("line.separator"));
				}
			}

			this.builder.column(errorMessage.toString());
			// 問題切り分けの為、ステータスコードもerrorMessage処理と同様に対応する。

			StringBuilder sb = new StringBuilder();

			// ステータスコードをカンマ区切りで連結
			for (int i = 0; i < error.length; i++) {

				sb.append(error[i].getStatusCode());

				if (i != error.length - 1) {
					sb.append(",");
				}
			}
			this.builder.column(sb.toString());

		} else {

			// エラー内容を出力
			this.builder.column(null);
			this.builder.column(null);
			this.builder.column(this.errorMessageMap.get(rowNumber));
			this.builder.column(this.errorStatusMap.get(rowNumber));
		}

		this.builder.endRow();
	}

	/**
	 * カスタム項目情報のメタデータを取得します。 カスタム項目情報には各種情報(ラベル名、パラメタ名、属性など)が含まれます。
	 *
	 * @return CustomField カスタム項目のメタデータ
	 * @throws Exception
	 *             例外。
	 */
	protected CustomField readMetadataForCustomField() throws Exception {

		CustomField customField = null;

		// The full name is "Table.Field", for example "Account.Industry".
		String fullName = this.tableName + "."
				+ this.picklistField;
		String[] readTarget = new String[] { fullName };

		ReadResult readResult = (ReadResult) this.sforce
				.doReadMetadata(CustomField.class.getSimpleName(), readTarget);
		Metadata[] records = readResult.getRecords();

		// Only one name is requested, so only records[0] is examined; a null record means the
		// field was not found, and the error names the field.
		if (records[0] != null) {
			customField = (CustomField) records[0];
		} else {
			// 読み込み対象が取得できなかった場合、例外を投げる
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(
							MessageConst.MSG_NOT_GET_EXIST_FIELD(), this.picklistField));
		}

		return customField;
	}

	/**
	 * 必須チェックを行います。
	 *
	 * @throws Exception
	 *             例外。
	 */
	protected void initRequiredCheck() throws Exception {

		// The table is checked first, so when both values are blank the message names the table.
		if (OperationUtil340.isNullOrBlank(this.tableName)) {
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(
							MessageConst.MSG_INVALID_REQUIRED_PARAM(), OperationConst.LAB_TABLE()));
		}

		if (OperationUtil340.isNullOrBlank(this.picklistField)) {
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(
							MessageConst.MSG_INVALID_REQUIRED_PARAM(), OperationConst.LAB_PICKLIST_FIELD()));
		}
	}
}
