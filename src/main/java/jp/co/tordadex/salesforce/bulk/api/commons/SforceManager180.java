/*
 * Connects to Salesforce through the partner SOAP API and the Bulk API, and wraps describe, job
 * and batch calls with session handling and retries. A login, either by user and password or by an
 * existing session id, builds a PartnerConnection for describe calls and a BulkConnection for job
 * and batch calls, both on the same session id. Each remote call first runs checkLoginTime. If the
 * call fails, an invalid-session fault goes to invalidSessionIdRetry and any other error goes to
 * checkRetriesError with an operation-specific retry setting, and then the method calls itself
 * again. Described objects are cached in sObjectsMap under upper-cased names, so repeated lookups
 * avoid the network.
 */
package jp.co.tordadex.salesforce.bulk.api.commons;

import com.appresso.ds.common.dp.OperationException;
import com.sforce.async.BatchInfo;
import com.sforce.async.CSVReader;
import com.sforce.async.JobInfo;
import com.sforce.async.JobStateEnum;
import com.sforce.async.BulkConnection;
import com.sforce.soap.partner.fault.v180.ApiFault;
import com.sforce.soap.partner.fault.v180.ExceptionCode;
import com.sforce.soap.partner.v180.DescribeGlobalResult;
import com.sforce.soap.partner.v180.DescribeGlobalSObjectResult;
import com.sforce.soap.partner.v180.DescribeSObjectResult;
import com.sforce.soap.partner.v180.Field;
import com.sforce.soap.partner.v180.LoginResult;
import com.sforce.soap.partner.v180.PartnerConnection;
import com.sforce.ws.ConnectorConfig;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.ResourceProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.bean.ApiFaultBean;

public class SforceManager180 extends AbstractSforceManager {

	/**
	 * Used by every describe call; replaced on each login.
	 */
	private PartnerConnection partnerConn;
	/**
	 * Used by every job and batch call; built after the partner session exists, because it reuses
	 * that session id.
	 */
	private BulkConnection restConn;

	// コンストラクタ.
	public SforceManager180(ResourceProperty rp, LogWriter logUtil) {
		super(rp, logUtil);
	}

	@Override
	public void doLogin() throws Exception {

		// Cleared first so that a failed attempt leaves the manager marked as not logged in.
		loggedIn = false;
		try {
			 loginCommonProcess();
		} catch (Exception e) {
			// The recursive doLogin below ends only when loginCommonProcess succeeds or
			// checkRetriesError throws.
			checkRetriesError(e, connect_retry_login);
			// ログインリトライ
			doLogin();
		} finally {
			attempts = 0;
		}
	}

	protected <L> L loginCommonProcess() throws Exception{

		// Logs the start only on the first attempt or when attempts equals reLoginAttempts, so a
		// retry does not repeat the message.
		if (attempts == 0 || attempts == reLoginAttempts)
			writeLog("debug.login.start", new String[] { login_url });

		// PartnerApiにloginする.
		final ConnectorConfig partnerConfig = createConnectorConfig(login_url);
		partnerConn = new PartnerConnection(partnerConfig);
		LoginResult loginResult = partnerConn.login(user_id, password);
		//パスワードの有効期限が切れている場合
		if(loginResult.isPasswordExpired()) {
			throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_SALESFORCE_USER_PASSWORD_EXPIRED());
		}

		// The session id and server URL are kept in inherited fields so the Bulk connection and
		// later session-id logins can use them.
		sessionId = loginResult.getSessionId();
		serverUrl = loginResult.getServerUrl();
		partnerConn.setSessionHeader(sessionId);

		String serviceEndPoint;
		if(use_ssl){
			serviceEndPoint = loginResult.getServerUrl();
		}
		else{
			serviceEndPoint = loginResult.getServerUrl().replaceAll("https://", "http://");
		}
		partnerConn.getConfig().setServiceEndpoint(serviceEndPoint);

		// RestApiにloginする.
		final ConnectorConfig bulkConfig = createConnectorConfig(login_url);
		bulkConfig.setSessionId(sessionId);
		String restEndpoint = createRestUrl(partnerConfig.getServiceEndpoint());
		bulkConfig.setRestEndpoint(restEndpoint);
		restConn = new BulkConnection(bulkConfig);

		loggedIn = true;
		loginTime = System.currentTimeMillis();
		writeLog("debug.login.success", new String[] { restEndpoint });
		// Unchecked cast: the caller's type parameter must match LoginResult or the caller gets a
		// ClassCastException.
		return (L) loginResult;
	}

	public void doSessionIdLogin(String serverUrl, String sessionId) throws Exception {

		// Stays false unless every step below completes, including the describeGlobal check.
		sessionIdLoggedIn = false;
		// PartnerApiにloginする.
		final ConnectorConfig partnerConfig = createConnectorConfig(login_url);
		partnerConn = new PartnerConnection(partnerConfig);
		partnerConn.setSessionHeader(sessionId);
		// The given server URL serves as both auth and service endpoint, because no login call
		// supplies one here.
		partnerConn.getConfig().setAuthEndpoint(serverUrl);
		partnerConn.getConfig().setServiceEndpoint(serverUrl);

		// RestApiにloginする.
		final ConnectorConfig bulkConfig = createConnectorConfig(login_url);
		bulkConfig.setSessionId(sessionId);

		// セッションIDが有効か確認するためdescribeGlobalを呼び出す.
		getDescribeGlobal();
		this.sessionId = sessionId;
		this.serverUrl = serverUrl;

		String restUrl = createRestUrl(serverUrl);
		bulkConfig.setRestEndpoint(restUrl);
		bulkConfig.setTraceMessage(false);

		restConn = new BulkConnection(bulkConfig);

		sessionIdLoggedIn = true;

	}

	@Override
	protected void createSObjectNameMap() throws Exception {
		try {
			sObjectNameMap = getSObjectNames(getDescribeGlobal());
		}catch(Exception ex){
			// OperationException passes through unchanged; every other exception is converted by
			// createOperationException, so callers see one exception type.
			if(ex instanceof OperationException){
				throw ex;
			}else{
				throw createOperationException( ex);
			}
		}finally{
			// Retry counters are reset whether the call succeeded or failed, so the next operation
			// starts from zero.
			attempts = 0;
			reLoginAttempts = 0;
		}
	}


	@Override
	public SObjectStructure getSObjectStructure(final String sObjectName)  throws Exception {
		try {
			// The cache key is the upper-cased name, so "account" and "Account" share one entry.
			if (sObjectsMap.containsKey(sObjectName.toUpperCase())) {
				return sObjectsMap.get(sObjectName.toUpperCase());
			}


			final DescribeSObjectResult[] describeSObjects = getDescribeSObjects(new String[] {sObjectName});
			SObjectStructure result = null;
			// A missing or null describe result is not cached and the method returns null, so the
			// next lookup of that name queries again.
			if (describeSObjects.length > 0 && describeSObjects[0] != null) {
				result = getSObjectStructure(describeSObjects[0]);
				sObjectsMap.put(sObjectName.toUpperCase(), result);
			}
			return result;
		}catch(Exception ex){
			if(ex instanceof OperationException){
				throw ex;
			}else{
				throw createOperationException( ex);
			}
		}finally{
			attempts = 0;
			reLoginAttempts = 0;
		}

	}

	@Override
	public SObjectStructure[] getSObjectStructures(final String[] sObjectNames) throws Exception {
		try {
			// Names not yet cached are collected and described in groups of 100; for example, 250
			// uncached names give calls of 100, 100 and 50.
			final List<String> uncachedNames = new ArrayList<String>();
			for (final String sObjectName : sObjectNames) {
				if (!sObjectsMap.containsKey(sObjectName.toUpperCase())) {
					// A name repeated in the input before a flush is added twice and described
					// twice.
					uncachedNames.add(sObjectName);
				}

				if (uncachedNames.size() == 100) {
					final DescribeSObjectResult[] describeSObjects = getDescribeSObjects(uncachedNames.toArray(new String[] {}));
					for (final DescribeSObjectResult describeSObjectResult : describeSObjects) {
						SObjectStructure result = null;
						if (describeSObjectResult != null) {
							result = getSObjectStructure(describeSObjectResult);
							// The key comes from the returned object name, not the requested one;
							// the final lookup below finds it only if both upper-case to the same
							// string.
							sObjectsMap.put(result.getObjectName().toUpperCase(), result);
						}

					}
					uncachedNames.clear();
				}
			}

			if (uncachedNames.size() > 0) {
				final DescribeSObjectResult[] describeSObjects = getDescribeSObjects(uncachedNames.toArray(new String[] {}));
				for (final DescribeSObjectResult describeSObjectResult : describeSObjects) {
					final SObjectStructure result = getSObjectStructure(describeSObjectResult);
					sObjectsMap.put(result.getObjectName().toUpperCase(), result);
				}
			}
			SObjectStructure[] result = new SObjectStructure[sObjectNames.length];
			int i = 0;
			for (String sObjectName : sObjectNames) {
				// The output has the input's order and length; a name that could not be described
				// yields null in its slot.
				result[i] = sObjectsMap.get(sObjectName.toUpperCase());
				i++;
			}
			return result;
		}catch(Exception ex){
			if(ex instanceof OperationException){
				throw ex;
			}else{
				throw createOperationException( ex);
			}
		}finally{
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	/**
	 * describeGlobalを取得します.
	 */
	private DescribeGlobalResult getDescribeGlobal() throws Exception {
		// The recursion below has the same exit rule as in doLogin: success, or an exception from
		// the retry or re-login handling.
		checkLoginTime();
		DescribeGlobalResult result = null;
		try {
			result = partnerConn.describeGlobal();
			return result;
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_describe);
			}
			return getDescribeGlobal();
		}finally{
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	/**
	 * 全SObjectの名称を取得します。.
	 * @param describeGlobal 全SObject名称が格納されたDto.
	 * @return 取得した全SObject名.
	 */
	private Map<String, String> getSObjectNames(DescribeGlobalResult describeGlobal) {
		// Maps each API name to its label; a repeated name keeps the last label.
		Map<String, String> map = new HashMap<String, String>();
		DescribeGlobalSObjectResult[] dgsr = describeGlobal.getSobjects();
		for(DescribeGlobalSObjectResult result: dgsr){
			map.put(result.getName(),result.getLabel());
		}

		return map;
	}

	/**
	 * describeSObjectsを取得します.
	 */
	private DescribeSObjectResult[] getDescribeSObjects(String[] sObjectNames) throws Exception {
		checkLoginTime();
		DescribeSObjectResult[] result;
		try {
			result = partnerConn.describeSObjects(sObjectNames);
			return result;
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_describe);
			}
			return getDescribeSObjects(sObjectNames);
		}finally{
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	/**
	 * 引数のDescribeSObjectResultよりSObjectStructureインスタンスを生成して返します.
	 * @param dsor SObjectStructureに変換するオブジェクト
	 * @return SObjectStructure
	 */
	private SObjectStructure getSObjectStructure(DescribeSObjectResult dsor) {
		FieldStructure fs;
		Field f;
		SObjectStructure sos = null;
		Field[] fields = dsor.getFields();

		sos = new SObjectStructure();
		// 基本情報を設定する.
		sos.setObjectName(dsor.getName());
		sos.setObjactLabel(dsor.getLabel());
		sos.setActivateable(dsor.isActivateable());
		sos.setCreateable(dsor.isCreateable());
		sos.setCustom(dsor.isCustom());
		sos.setDeleteable(dsor.isDeletable());
		sos.setQueryable(dsor.isQueryable());
		sos.setReplicateable(dsor.isReplicateable());
		sos.setRetrieveable(dsor.isRetrieveable());
		sos.setSearchable(dsor.isSearchable());
		sos.setUndeleteable(dsor.isUndeletable());
		sos.setUpdateable(dsor.isUpdateable());

		// 取得したフィールド数を設定する.
		sos.setNumberOfFields(fields.length);

		// *************************フィールドの設定*************************//

		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				fs = new FieldStructure();
				f = fields[i];
				// フィールドの基本情報を設定する.
				fs.setByteLength(f.getByteLength());
				fs.setDigits(f.getDigits());
				fs.setLabel(f.getLabel());
				// フィールドの最大桁数を設定する.
				fs.setLength(f.getLength());
				fs.setName(f.getName());
				fs.setPrecision(f.getPrecision());
				fs.setReferenceTos(f.getReferenceTo());
				fs.setScale(f.getScale());

				// 型情報を変換し設定する.
				fs.setDataType(f.getType().toString().replace("_", ""));
				fs.setFieldIsAutoNumber(f.isAutoNumber());
				fs.setFieldIsCreateable(f.isCreateable());
				fs.setFieldIsCustom(f.isCustom());
				fs.setFieldIsDefaultedOnCreate(f.isDefaultedOnCreate());
				fs.setFieldIsFilterable(f.isFilterable());
				fs.setFieldIsNillable(f.isNillable());
				fs.setFieldIsRestrictedPicklist(f.isRestrictedPicklist());
				fs.setFieldIsUpdateable(f.isUpdateable());
				fs.setFieldIsExternalId(f.getExternalId());

				// リレーションシップ名を取得する.
				// 例外発生時はnullをセットしておく
				String str = null;
				// Any exception from the getter is ignored and the field keeps a null relationship
				// name, so one field cannot stop the whole conversion.
				try {
					str = f.getRelationshipName();
				} catch (Exception e) {
				}
				fs.setRelationshipName(str);

				// Fields are keyed by upper-cased name, matching the object cache's case rule.
				sos.putFields(f.getName().toUpperCase(), fs);
			}
		}

		return sos;
	}

	@Override
	public boolean isApiFault(Exception e) {

		return e instanceof ApiFault;
	}

	@Override
	public ApiFaultBean parseApiFault(Exception e) {
		// Precondition: isApiFault(e) must be true; any other exception type fails the cast with
		// ClassCastException.
		ApiFaultBean result = new ApiFaultBean();
		result.setExceptionCode(((ApiFault) e).getExceptionCode().toString());
		result.setExceptionMessage(((ApiFault) e).getExceptionMessage());
		result.setCauseEx(e);
		return result;
	}


	@Override
	protected boolean isInvalidSessionIdCode(String exceptionCode) {
		// Compares the code string as produced by parseApiFault against the INVALID_SESSION_ID
		// constant's string form.
		return ExceptionCode.INVALID_SESSION_ID.toString().equals(exceptionCode);
	}

	@Override
	public JobInfo doCreateJob(JobInfo job) throws Exception {
		checkLoginTime();
		try {
			job = restConn.createJob(job);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_create_job);
			}
			// The assignment above did not happen on failure, so the retry sends the original job
			// request again.
			return doCreateJob(job);
		}finally{
			attempts = 0;
			reLoginAttempts = 0;
		}

		return job;
	}


	@Override
	public JobInfo doUpdateJobState(String jobId,final JobStateEnum state) throws Exception {
		checkLoginTime();
		// The returned JobInfo is the one built here, holding only the id and state; the server's
		// reply from updateJob is discarded.
		JobInfo job = new JobInfo();
		try {
			job.setId(jobId);
			job.setState(state);
			restConn.updateJob(job);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_update_job_state);
			}
			// Each retry builds a fresh JobInfo from the same id and state.
			return doUpdateJobState(jobId,state);
		}finally{
			attempts = 0;
			reLoginAttempts = 0;
		}

		return job;
	}


	@Override
	public BatchInfo doCreateBatchFromByteArray(JobInfo jobReq,byte[] byteArray) throws Exception {
		checkLoginTime();
		try {
			// A new stream over the whole array is created on each attempt, so a retry sends the
			// batch from its first byte.
			return restConn.createBatchFromStream(jobReq, new ByteArrayInputStream(byteArray, 0, byteArray.length));
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_create_batch_from_stream);
			}
			return doCreateBatchFromByteArray(jobReq, byteArray);
		}finally{
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	@Override
	public JobInfo doGetJobInfo(String jobId) throws Exception {
		checkLoginTime();
		try {
			return restConn.getJobStatus(jobId);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_get_job_info);
			}
			return doGetJobInfo(jobId);
		}finally{
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	@Override
	public BatchInfo doGetBatchInfo(String jobId,String batchId) throws Exception {
		checkLoginTime();
		try {
			return restConn.getBatchInfo(jobId, batchId);
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_get_batch_info);
			}
			return doGetBatchInfo(jobId,batchId);
		}finally{
			attempts = 0;
			reLoginAttempts = 0;
		}
	}


	@Override
	public BatchInfo[] doGetBatchInfoList(String jobId) throws Exception {
		checkLoginTime();
		try {
			// Returns the bare array from the list wrapper, so callers get one BatchInfo per batch
			// in the job.
			return restConn.getBatchInfoList(jobId).getBatchInfo();
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_get_batch_info_list);
			}
			return doGetBatchInfoList(jobId);
		}finally{
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	@Override
	public CSVReader doGetBatchResultCSV(String jobId,String batchId) throws Exception {
		checkLoginTime();
		try {
			// The result stream is decoded as UTF-8; the caller reads the rows through the
			// returned reader.
			return new CSVReader(restConn.getBatchResultStream(jobId, batchId),"UTF-8");
		} catch (Exception e) {
			if (isInvalidSessionIdError(e)) {
				invalidSessionIdRetry(e);
			} else {
				checkRetriesError(e, connect_retry_get_batch_result_csv);
			}
			return doGetBatchResultCSV(jobId, batchId);
		}finally{
			attempts = 0;
			reLoginAttempts = 0;
		}
	}


}
