package jp.co.tordadex.salesforce.metadata.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterResourceSetupException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.metadata.adapter.executer.IExecuter;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.ResourceProperty;
import jp.co.tordadex.salesforce.metadata.api.commons.IBaseSforceManager;

/**
 * リソースクラス.
 *
 */
public abstract class AbstractBaseSalesforceMetadataAdapterResource implements Resource {

	protected IBaseSforceManager sforce;

	protected ResourceProperty resourceProperty;

	protected PropertyFile salesforceCommonProperties;

	/** RecordTypeサポートチェック結果を保持するMap. */
	protected Map<String, Boolean> isRecordTypesOnSupportMap = new HashMap<String, Boolean>();

	/**
	 * コンストラクタ.
	 * @param configuration
	 * @param context
	 * @param salesforceCommonProperties
	 * @throws OperationException
	 * @throws IOException
	 */
	public AbstractBaseSalesforceMetadataAdapterResource(ResourceConfiguration configuration, ResourceContext context, PropertyFile salesforceCommonProperties) throws OperationException, IOException {
		// Both fields are assigned before createSforceManager is called, so a subclass can read
		// them while building the manager. Moving these assignments below that call would leave
		// them null there.
		this.resourceProperty = new ResourceProperty(configuration, salesforceCommonProperties);
		this.salesforceCommonProperties = salesforceCommonProperties;
		// This abstract method is called from the constructor, so a subclass's own field
		// initialisers have not run yet. Its implementation should use only the context and the
		// fields of this class.
		createSforceManager(context);
	}

	/**
	 * Manager生成.
	 * @param context
	 * @throws OperationException
	 * @throws IOException
	 */
	protected abstract void createSforceManager(ResourceContext context) throws OperationException, IOException;

	/* (既定の javadoc を使用しません)
	 * @see com.appresso.ds.dp.spi.Resource#setup()
	 */
	@Override
	public void setup() throws Exception {
		try {
			// Properties are applied before the login or login-time check, so the manager already
			// holds them when either one runs.
			setupSalesforceCommonPropertiesParam();

			// Salesforceにログインできているならば、ログインタイムをチェックする。
			// Salesforceにログインできていないならばログインする。
			if (sforce.isLogedIn()) {
				sforce.checkLoginTime();
			} else {
				sforce.doLogin();
			}
		} catch (OperationException oe) {
			// Only OperationException is wrapped, keeping its cause and result. Any other
			// exception propagates unchanged.
			throw new SalesforceAdapterResourceSetupException(oe.getCause(), oe.getResult());
		}
	}

	/**
	 * Copies optional tuning values from the common property file into the manager. Each value is
	 * applied only when present and non-empty; otherwise the manager keeps its own setting. The
	 * relogin period must also pass CommonUtil.checkIntegerType: "300" sets 300 seconds, while a
	 * value such as "5m" is ignored without error.
	 */
	private void setupSalesforceCommonPropertiesParam() {
		String relogin_period = salesforceCommonProperties.getStringValue("meta.relogin.period.sec");
		if (!CommonUtil.isNullOrEmptyString(relogin_period) && CommonUtil.checkIntegerType(relogin_period)) {
			sforce.setReloginPeriodSec(Integer.parseInt(relogin_period));
		}
		// The trace file path is passed on as given, without any check beyond non-empty.
		String trace_message_logging_file = salesforceCommonProperties.getStringValue("meta.wsc.trace.message.logging.file");
		if (!CommonUtil.isNullOrEmptyString(trace_message_logging_file)) {
			sforce.setTraceMessageLoggingFile(trace_message_logging_file);
		}
	}


	/* (既定の javadoc を使用しません)
	 * @see com.appresso.ds.dp.spi.Resource#cleanup()
	 */
	@Override
	public void cleanup() throws Exception {

	}

	/* (既定の javadoc を使用しません)
	 * @see com.appresso.ds.dp.spi.Resource#destroy()
	 */
	@Override
	public void destroy() throws Exception {
		// Only the manager and resource settings are released; salesforceCommonProperties and
		// isRecordTypesOnSupportMap are kept. After this, getSObjectsMap, getSforceManager users
		// and the setting getters get null or a NullPointerException.
		sforce = null;
		resourceProperty = null;
	}


	/**
	 * SObjectMapを取得する.
	 * @return SObjectMap
	 * @throws Exception
	 */
	public Map<String, SObjectStructure> getSObjectsMap() throws Exception {
		// This delegates to the manager, so it is usable only between construction and destroy.
		return sforce.getSObjectsMap();
	}


	/**
	 * Salesforceとの通信を担うマネージャを取得する.
	 * @return baseSforceManager
	 */
	public IBaseSforceManager getSforceManager() {
		return sforce;
	}

	/**
	 * Converts an exception into the OperationException of this connection's manager.
	 * @param e exception
	 * @return OperationException
	 * @throws IOException
	 */
	public OperationException createOperationException(Exception e) throws IOException {
		return sforce.createOperationException(e);
	}

	/**
	 * Salesforceのapiバージョンを取得する.
	 * @return api_version
	 */
	public String getApiVersion() {
		return resourceProperty.getApi_version();
	}
	/**
	 * SalesforceMetadataAdpter共通のプロパティファイルを取得する
	 * @return
	 */
	public PropertyFile getSalesforceCommonProperties() {
		return salesforceCommonProperties;
	}

	/**
	 * 監視開始までの待ち時間を取得する.
	 * @return retrieve_wait_for_start_watch
	 */
	public String getRetrieve_wait_for_start_watch() {
		// The retrieve settings are returned as the raw strings held by ResourceProperty, and
		// callers do the parsing. Their ranges are checked in
		// AbstractBaseConnectionTestHandler.propertyCheck.
		return resourceProperty.getRetrieve_wait_for_start_watch();
	}
	/**
	 * 監視間隔を取得する.
	 * @return retrieve_watch_interval
	 */
	public String getRetrieve_watch_interval() {
		return resourceProperty.getRetrieve_watch_interval();
	}
	/**
	 * 監視回数の上限を取得する.
	 * @return retrieve_watch_limit
	 */
	public String getRetrieve_watch_limit() {
		return resourceProperty.getRetrieve_watch_limit();
	}
	/**
	 * リトライ回数の上限を取得する.
	 * @return retrieve_retry_lmit
	 */
	public String getRetrieve_retry_lmit() {
		return resourceProperty.getRetrieve_retry_lmit();
	}

	/**
	 * UpdatePicklistValueExecuterを生成して返す.継承先のResourceクラスで実装される.
	 * @param conf
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public abstract IExecuter createUpdatePicklistValueExecuter(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception;

	/**
	 * InsertPicklistValueExecuterを生成して返す.継承先のResourceクラスで実装される.
	 * @param conf
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public abstract IExecuter createInsertPicklistValueExecuter(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception;

	/**
	 * GetPicklistValueExecuterを生成して返す.継承先のResourceクラスで実装される.
	 * @param conf
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public abstract IExecuter createGetPicklistValueExecuter(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception;

	/**
	 * DeletePicklistValueExecuterを生成して返す.継承先のResourceクラスで実装される.
	 * @param conf
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public abstract IExecuter createDeletePicklistValueExecuter(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception;

	/**
	 * GetAsyncresultExecuterを生成して返す.継承先のResourceクラスで実装される.
	 * @param conf
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public abstract IExecuter createGetAsyncresultExecuter(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception;

	/**
	 * UpdatePicklistControllingfieldvalueExecuterを生成して返す.継承先のResourceクラスで実装される.
	 * @param conf
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public abstract IExecuter createUpdatePicklistControllingfieldvalueExecuter(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception;

	/**
	 * GetRecordtypepicklistvalueExecuterを生成して返す.継承先のResourceクラスで実装される.
	 * @param conf
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public abstract IExecuter createGetRecordtypepicklistvalueExecuter(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception;

	/**
	 * UpdateRecordtypepicklistvalueExecuterを生成して返す.継承先のResourceクラスで実装される.
	 * @param conf
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public abstract IExecuter createUpdateRecordtypepicklistvalueExecuter(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception;

	/**
	 * SortPicklistValueExecuterを生成して返す.継承先のResourceクラスで実装される.
	 * @param conf
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public abstract IExecuter createSortPicklistValueExecuter(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception;

	/**
	 * GetCustomLabelExecuterを生成して返す.継承先のResourceクラスで実装される.
	 * @param conf
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public abstract IExecuter createGetCustomLabelExecuter(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception;

	/**
	 * UpdatePicklistValueTranslationExecuterを生成して返す.継承先のResourceクラスで実装される.
	 * @param conf
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public abstract IExecuter createUpdatePicklistValueTranslationExecuter(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception;

}
