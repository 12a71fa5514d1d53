package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import java.io.IOException;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterResourceSetupException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.executer.IExecuter;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.ResourceProperty;
import jp.co.tordadex.salesforce.bulk.api.commons.ISforceManager;

/**
 * Salesforce Adapter Resource Abstract class.(Salesforceアダプタ固有処理を行うリソース抽象クラス)
 *
 * <pre>
 *    (1) リソースセットアップ処理(ログイン処理等)の実装
 *    (2) DESCRIBE取得関連処理の実装
 *    (3) オペレーション毎のエグゼキューター(IExecuter)生成処理
 * </pre>
 */
public abstract class AbstractSalesforceBulkAdapterResource implements Resource {

	protected ISforceManager sforce;
	protected ResourceProperty resourceProperty;
	protected PropertyFile salesforceCommonProperties;

	public AbstractSalesforceBulkAdapterResource(ResourceConfiguration rc, ResourceContext context, PropertyFile salesforceCommonProperties) throws OperationException, IOException {
		resourceProperty = new ResourceProperty(rc, salesforceCommonProperties);
		this.salesforceCommonProperties = salesforceCommonProperties;
		// createSforceManager runs from this constructor after both property fields are set, so
		// subclasses can read them. Fields declared in the subclass itself are not yet initialized
		// when it runs.
		createSforceManager(context);
	}

	protected abstract void createSforceManager(ResourceContext context) throws OperationException, IOException;

	/**
	 * オペレーション実行前のセットアップ処理.
	 * <pre>
	 * ログイン済みの場合, ログイン有効時間のチェック(再ログイン処理)を行う.
	 * <br>
	 * 以下を行う.
	 * ・共通リソースプロパティに登録された内容の設定
	 * ・ログイン処理
	 * </pre>
	 * @throws Exception
	 */
	@Override
	public void setup() throws Exception {

		// Only OperationException is rewrapped, with its cause and result. Any other exception
		// from setup propagates unchanged.
		try {

			// 共通リソースプロパティのパラメータ設定
			setupSalesforceCommonPropertiesParam();

			// ログイン処理
			// セッションIDログイン優先の場合, ログイン処理は行わない.
			if(!sforce.isSessionIdLoginPriority()) {
				// A manager that is already logged in only gets a login-time check. A fresh login
				// happens only while it is not logged in.
				if(sforce.isLogedIn()) {
					// 再ログイン処理(有効時間チェック)
					sforce.checkLoginTime();
				} else {
					// (初回)ログイン処理
					sforce.doLogin();
				}
			}

		} catch(OperationException e) {
			throw new SalesforceAdapterResourceSetupException(e.getCause(), e.getResult());
		}

	}


	/**
	 * This runs on every setup and before login, so the relogin period is already applied when
	 * checkLoginTime runs.
	 */
	private void setupSalesforceCommonPropertiesParam() {

		String tmpStr;

		// 再ログイン処理間隔(秒)の設定
		tmpStr = salesforceCommonProperties.getStringValue("bulk.relogin.period.sec");
		// A null, empty or non-integer value is ignored and the manager keeps its current period.
		// For example "1800" sets 1800 seconds.
		if (!CommonUtil.isNullOrEmptyString(tmpStr) && CommonUtil.checkIntegerType(tmpStr)) {
			sforce.setReloginPeriodSec(Integer.parseInt(tmpStr));
		}

		// 通信内容のロギングファイル出力設定
		tmpStr = salesforceCommonProperties.getStringValue("bulk.wsc.trace.message.logging.file");
		// A null or empty value leaves the trace logging file unchanged.
		if (!CommonUtil.isNullOrEmptyString(tmpStr)) {
			sforce.setTraceMessageLoggingFile(tmpStr);
		}

	}

	/**
	 * オペレーション実行後のクリーンアップ処理.
	 * <pre>
	 * ・処理なし.
	 * </pre>
	 * @throws Exception
	 */
	@Override
	public void cleanup() throws Exception {
	}

	/**
	 * After destroy, every method that uses sforce or resourceProperty throws
	 * NullPointerException. salesforceCommonProperties is kept.
	 */
	@Override
	public void destroy() throws Exception {
		// リソースの削除
		sforce = null;
		resourceProperty = null;
	}

	public void setupSforceManager(boolean isAll) throws Exception {
		sforce.setupSforceManager(isAll);
	}

	/**
	 * L is chosen by the caller's assignment, so a mismatched target type fails only at that
	 * point.
	 */
	public <L> L checkConnection() throws Exception {
		return sforce.doConnectionTest();
	}

	/**
	 * 指定オブジェクトのDESCRIBE(を用いて取得した)情報取得.
	 * @param name オブジェクト名
	 * @return SObjectStructure Salesforceオブジェクト構造
	 * @throws Exception
	 */
	public SObjectStructure getSObjectStructure(String name) throws Exception {
		return sforce.getSObjectStructure(name);
	}

	/**
	 * 指定オブジェクトのDESCRIBE(を用いて取得した)情報取得.
	 * @param names オブジェクト名リスト
	 * @return SObjectStructure[] Salesforceオブジェクト構造
	 * @throws Exception
	 */
	public SObjectStructure[] getSObjectStructures(String[] names) throws Exception {
		return sforce.getSObjectStructures(names);
	}

	public Map<String, String> getSObjectNameMap() {
		return sforce.getSObjectNameMap();
	}

	public Map<String, SObjectStructure> getSObjectsMap() throws Exception {
		return sforce.getSObjectsMap();
	}

	/**
	 * Both describe maps held by the manager are cleared together, so neither keeps entries after
	 * the other is emptied.
	 */
	public void clearTempDescribeData() {
		sforce.clearSObjectNameMap();
		sforce.clearSObjectsMap();
	}

	/**
	 * Returns the manager held by this resource itself, so changes made through it affect later
	 * setup and describe calls.
	 */
	public ISforceManager getSforceManager() {
		return sforce;
	}

	public String getApiVersion() {
		return resourceProperty.getApi_version();
	}

	public boolean getSessionIdLoginPriority() {
		return resourceProperty.isSession_id_login_priority();
	}

	public PropertyFile getSalesforceCommonProperties() {
		return salesforceCommonProperties;
	}

	public OperationException createOperationException(Exception e) throws IOException {
		return sforce.createOperationException(e);
	}

	/**
	 * ジョブ情報バッチ情報取得エグゼキューター作成.
	 * @param config
	 * @param context
	 * @return IExecuter
	 * @throws Exception
	 */
	public abstract IExecuter createGetJobAndBatchInfoExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception;

	/**
	 * バッチ実行結果取得エグゼキューター作成.
	 * @param config
	 * @param context
	 * @param resource
	 * @return IExecuter
	 * @throws Exception
	 */
	public abstract IExecuter createGetBatchResultExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception;

	/**
	 * ジョブ作成エグゼキューター作成.
	 * @param config
	 * @param context
	 * @return IExecuter
	 * @throws Exception
	 */
	public abstract IExecuter createCreateJobExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception;

	/**
	 * ジョブ更新(クローズ)エグゼキューター作成.
	 * @param config
	 * @param context
	 * @return IExecuter
	 * @throws Exception
	 */
	public abstract IExecuter createUpdateJobExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception;

	/**
	 * バッチ作成エグゼキューター作成.
	 * @param config
	 * @param context
	 * @return IExecuter
	 * @throws Exception
	 */
	public abstract IExecuter createCreateBatchExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception;

	/**
	 * 一括登録エグゼキューター作成.
	 * @param config
	 * @param context
	 * @return IExecuter
	 * @throws Exception
	 */
	public abstract IExecuter createBulkInsertExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception;

	/**
	 * 一括更新エグゼキューター作成.
	 * @param config
	 * @param context
	 * @return IExecuter
	 * @throws Exception
	 */
	public abstract IExecuter createBulkUpdateExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception;

	/**
	 * 一括削除エグゼキューター作成.
	 * @param config
	 * @param context
	 * @return IExecuter
	 * @throws Exception
	 */
	public abstract IExecuter createBulkDeleteExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception;

	/**
	 * 一括更新/登録(Upsert)エグゼキューター作成.
	 * @param config
	 * @param context
	 * @return IExecuter
	 * @throws Exception
	 */
	public abstract IExecuter createBulkUpsertExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception;

	/**
	 * セッションIDログイン実行エグゼキューター作成
	 * @param config
	 * @param context
	 * @return IExecuter
	 * @throws Exception
	 */
	public abstract IExecuter createSessionIdLoginExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception;

	/**
	 * 結果セットの取得エグゼキューター作成
	 * @param config
	 * @param context
	 * @return IExecuter
	 * @throws Exception
	 */
	public abstract IExecuter createBulkQueryExecuter(OperationConfiguration config, OperationContext context, Resource resource, FileConnection fileCon) throws Exception;
	
	public String getApiType() {
		return resourceProperty.getApi_type();
	}
	
}
