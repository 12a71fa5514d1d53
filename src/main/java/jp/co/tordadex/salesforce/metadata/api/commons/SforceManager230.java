/*
 * Delegates Salesforce SOAP calls for API 23.0: it logs in through the partner API, then builds a
 * metadata connection on the same session, and runs describe, metadata create/update/delete,
 * listing, retrieve and layout calls through those two connections. Each remote call first runs
 * checkLoginTime. On failure it either treats the error as an expired session (session fields are
 * cleared, then invalidSessionIdRetry) or hands it to checkRetriesError with an operation-specific
 * retry setting, and then calls itself again; every such method resets attempts and
 * reLoginAttempts in finally. Describe results become SObjectStructure beans cached in sObjectsMap
 * under upper-cased names. createObjectBeanMap chains a retrieve of the listed custom objects,
 * status polling and a final retrieve-status call, then unzips the object files into ObjectBean
 * instances.
 */
package jp.co.tordadex.salesforce.metadata.api.commons;

import com.appresso.ds.common.dp.OperationException;
import com.sforce.soap.metadata.v230.AsyncRequestState;
import com.sforce.soap.metadata.v230.AsyncResult;
import com.sforce.soap.metadata.v230.FileProperties;
import com.sforce.soap.metadata.v230.ListMetadataQuery;
import com.sforce.soap.metadata.v230.Metadata;
import com.sforce.soap.metadata.v230.MetadataConnection;
import com.sforce.soap.metadata.v230.PackageTypeMembers;
import com.sforce.soap.metadata.v230.RetrieveRequest;
import com.sforce.soap.metadata.v230.RetrieveResult;
import com.sforce.soap.metadata.v230.UpdateMetadata;
import com.sforce.soap.partner.fault.v230.ApiFault;
import com.sforce.soap.partner.fault.v230.ExceptionCode;
import com.sforce.soap.partner.v230.DescribeGlobalResult;
import com.sforce.soap.partner.v230.DescribeGlobalSObjectResult;
import com.sforce.soap.partner.v230.DescribeLayoutResult;
import com.sforce.soap.partner.v230.DescribeSObjectResult;
import com.sforce.soap.partner.v230.Field;
import com.sforce.soap.partner.v230.LoginResult;
import com.sforce.soap.partner.v230.PartnerConnection;
import com.sforce.ws.ConnectorConfig;
import com.sforce.ws.SoapFaultException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.ResourceProperty;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.parer.ObjectFileParser;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.bean.ApiFaultBean;

/**
 * SOAP サービスのOperation をデリゲートするクラス（APIバージョン23.0用）.
 *
 */
public class SforceManager230 extends AbstractSforceManager {

	/** パーターコネクション */
	private PartnerConnection partnerConn;

	/** メタコネクション */
	private MetadataConnection metadataConnection;

	/**
	 * コンストラクタ
	 *
	 * @param property プロパティ
	 * @param writer ライター
	 */
	public SforceManager230(ResourceProperty property, LogWriter writer) {
		// apiVersion is assigned only after super(...) returns. Later it is parsed with
		// Double.valueOf for listMetadata and for the retrieve request.
		super(property, writer);
		apiVersion = "23.0";
	}

	/**
	 * ログイン共通処理
	 *
	 * @param <L> ログイン情報Bean
	 * @return ログイン情報Bean
	 * @throws Exception 例外
	 */
	@SuppressWarnings("unchecked")
	protected <L> L loginCommonProcess() throws Exception {

		//----------------------
		// ログイン処理開始ログ
		//----------------------
		if (attempts == 0 || attempts == reLoginAttempts)
			writeLog("debug.login.start", new String[]{login_url});

		//-------------------
		// パーターログイン
		//-------------------
		ConnectorConfig config = createConnectorConfig(login_url);
		// A new partner connection replaces the previous one on every login, so a re-login never
		// reuses the old connection object.
		this.partnerConn = new PartnerConnection(config);
		// A failed login throws out of this method; only a successful result goes on to the
		// password-expiry check.
		LoginResult result = partnerConn.login(user_id, password);

		// パスワード有効期限確認
		if (result.isPasswordExpired())
			throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_SALESFORCE_USER_PASSWORD_EXPIRED());

		// セッションＩＤ、サーバーＵＲＬ退避
		sessionId = result.getSessionId();
		// sessionId and serverUrl stay in the inherited fields until isInvalidSessionIdError
		// blanks them.
		serverUrl = result.getServerUrl();

		// ep becomes the endpoint of both connections, so use_ssl=false moves partner and metadata
		// traffic to the http form of the server URL.
		String ep = "";
		if (use_ssl) {
			// サーバーＵＲＬ設定
			ep = result.getServerUrl();
		} else {
			// サーバーＵＲＬ(httpに変更した値) 設定
			ep = CommonUtil.replaceHttpsUrlToHttp(result.getServerUrl());
		}

		// セッション設定
		partnerConn.setSessionHeader(sessionId);
		// + サーバーＵＲＬ設定
		partnerConn.getConfig().setServiceEndpoint(ep);

		//-------------------
		// メタログイン
		//-------------------
		ConnectorConfig mconfig = createConnectorConfig(login_url);
		// The metadata config starts from login_url but its service and REST endpoints are
		// overwritten with a URL derived from ep. It reuses the partner session id, so no second
		// login call is made.
		String metaUrl = createMetaUrl(ep);
		// + サーバーＵＲＬ設定
		mconfig.setServiceEndpoint(metaUrl);
		// + Restエンドポイント設定
		mconfig.setRestEndpoint(metaUrl);
		// + SessionId 設定
		mconfig.setSessionId(sessionId);
		// メタコネクション生成
		metadataConnection = new MetadataConnection(mconfig);

		//----------------------
		// ログイン処理成功ログ
		//----------------------
		loggedIn = true;
		// loginTime is set to the current millis here and set back to 0 when an invalid-session
		// fault is detected.
		loginTime = System.currentTimeMillis();
		writeLog("debug.login.success", new String[]{metaUrl});
		// The unchecked cast hands back the partner LoginResult, so callers must bind L to
		// LoginResult.
		return (L)result;
	}

	/**
	 * SobjectNameのDescribeを取得する
	 *
	 * @param objectName オブジェクト名
	 * @throws Exception 例外
	 * @return DescribeSObjectResult 詳細情報
	 */
	private DescribeSObjectResult[] getDescribeSObjects(String[] objectName) throws Exception {
		// The login check runs again on each recursive retry, because the retry re-enters this
		// method from the top.
		checkLoginTime();

		DescribeSObjectResult[] describeSObjectRes = null;
		try {
			describeSObjectRes = partnerConn.describeSObjects(objectName);
		} catch (Exception e) {
			//----------------------
			// セッションIDエラー
			//----------------------
			if(isInvalidSessionIdError(e) == true) {
				// Once either handler returns normally, the recursive call below repeats the
				// describe. The loop ends only on success or when a handler throws.
				invalidSessionIdRetry(e);
			} else { // セッションIDエラー以外
				checkRetriesError(e, connect_retry_describe);
			}
			return getDescribeSObjects(objectName);
		} finally {
			//初期化
			attempts = 0;
			// Recursive retries unwind innermost first, so the counters are reset by each nested
			// call and once more by the outermost one.
			reLoginAttempts = 0;
		}
		return describeSObjectRes;
	}

	/**
	 * SobjectNameのSObjectStructureを取得する
	 *
	 * @param objectName オブジェクト名
	 * @throws Exception 例外
	 * @return SObjectStructure SOject構造
	 */
	@Override
	public SObjectStructure getSObjectStructure(String objectName) throws Exception {
		SObjectStructure sObjectStructure = null;
		// The cache key is the upper-cased name, so "account" and "Account" share one entry.
		try {
			//キャッシュから取得
			if (sObjectsMap.containsKey(objectName.toUpperCase()))
				return sObjectsMap.get(objectName.toUpperCase());
			else {
				DescribeSObjectResult[] describeSObjectList
					= getDescribeSObjects(new String[]{objectName});

				// An empty array or a null first element leaves the result null and caches
				// nothing, so the next call for that name describes it again.
				if (describeSObjectList.length > 0 && describeSObjectList[0] != null) {
					sObjectStructure = getSObjectStructure(describeSObjectList[0]);
					// キャッシュに格納
					sObjectsMap.put(objectName.toUpperCase(), sObjectStructure);
				}
			}
		} catch(Exception e) {
			// An OperationException passes through unchanged; any other exception is wrapped by
			// createOperationException.
			if (e instanceof OperationException)
				throw e;
			throw createOperationException(e);
		} finally {
			//初期化
			attempts = 0;
			reLoginAttempts = 0;
		}
		return sObjectStructure;
	}

	/**
	 * SobjectNameのSObjectStructureを取得する
	 *
	 * @param objectNames オブジェクト名
	 * @throws Exception 例外
	 * @return SObjectStructure SOject構造
	 */
	public SObjectStructure[] getSObjectStructures(String[] objectNames) throws Exception {
		try {
			// Only names missing from the cache are collected. A name repeated in the input while
			// still uncached is added once per occurrence.
			List<String> cacheList = new ArrayList<String>();
			//100件を超える場合は、100件ずつ取得する対応
			for (String objectName : objectNames) {
				if (!sObjectsMap.containsKey(objectName.toUpperCase()))
					cacheList.add(objectName);

				// Uncached names go out in batches of 100, plus one final partial batch; 250
				// uncached names give describe calls of 100, 100 and 50.
				if (cacheList.size() == 100) {
					DescribeSObjectResult[] describeSObjectList
						= getDescribeSObjects(cacheList.toArray(new String[0]));

					for (DescribeSObjectResult describeSObject : describeSObjectList) {
						SObjectStructure sObjectStructure = null;
						if (describeSObject != null) {
							// Null entries in a full batch are skipped. Results are cached under
							// the name the server returns, upper-cased, not under the requested
							// spelling.
							sObjectStructure = getSObjectStructure(describeSObject);
							// キャッシュに格納
							sObjectsMap.put(sObjectStructure.getObjectName().toUpperCase(), sObjectStructure);
						}
					}
					cacheList.clear();
				}
			}

			// Any names left after the last full batch of 100 are described here in one call.
			if (cacheList.size() > 0) {
				DescribeSObjectResult[] describeSObjectList
					= getDescribeSObjects(cacheList.toArray(new String[0]));

				for (DescribeSObjectResult describeSObject : describeSObjectList) {
					SObjectStructure sObjectStructure = getSObjectStructure(describeSObject);
					// キャッシュに格納
					sObjectsMap.put(sObjectStructure.getObjectName().toUpperCase(), sObjectStructure);
				}
			}

			// The output keeps the input order and is read back from the cache. A name the
			// describe did not return under the same spelling, ignoring case, gives a null slot.
			SObjectStructure[] sObjectStructures = new SObjectStructure[objectNames.length];
			int index = 0;
			for (String objectName : objectNames) {
				sObjectStructures[index] = sObjectsMap.get(objectName.toUpperCase());
				index++;
			}
			return sObjectStructures;
		} catch (Exception e) {
			if (e instanceof OperationException)
				throw e;
			throw createOperationException(e);
		} finally {
			//初期化
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	/**
	 * DescribeSObjectResultのSObjectStructureを取得する
	 * @param describeSObject DescribeSObjectResult
	 * @return SObjectStructure SOject構造
	 */
	private SObjectStructure getSObjectStructure(DescribeSObjectResult describeSObject) {

		SObjectStructure sObjectStructure = null;
		// m_fields.length is read below before the null/blank check, so the field count comes from
		// this array as returned.
		Field[] m_fields = describeSObject.getFields();
		sObjectStructure = new SObjectStructure();
		sObjectStructure.setObjectName(describeSObject.getName());
		sObjectStructure.setObjactLabel(describeSObject.getLabel());
		sObjectStructure.setActivateable(describeSObject.isActivateable());
		sObjectStructure.setCreateable(describeSObject.isCreateable());
		sObjectStructure.setCustom(describeSObject.isCustom());
		sObjectStructure.setDeleteable(describeSObject.isDeletable());
		sObjectStructure.setQueryable(describeSObject.isQueryable());
		sObjectStructure.setReplicateable(describeSObject.isReplicateable());
		sObjectStructure.setRetrieveable(describeSObject.isRetrieveable());
		sObjectStructure.setSearchable(describeSObject.isSearchable());
		sObjectStructure.setUndeleteable(describeSObject.isUndeletable());
		sObjectStructure.setUpdateable(describeSObject.isUpdateable());
		sObjectStructure.setNumberOfFields(m_fields.length);

		if (!OperationUtil.isNullOrBlank(m_fields)) {
			for (Field m_field : m_fields) {
				FieldStructure fieldStructure = new FieldStructure();
				fieldStructure.setByteLength(m_field.getByteLength());
				fieldStructure.setDigits(m_field.getDigits());
				fieldStructure.setLabel(m_field.getLabel());
				fieldStructure.setLength(m_field.getLength());
				fieldStructure.setName(m_field.getName());
				fieldStructure.setPrecision(m_field.getPrecision());
				fieldStructure.setReferenceTos(m_field.getReferenceTo());
				fieldStructure.setScale(m_field.getScale());
				// Every underscore is stripped from the enum's string form before it is stored as
				// the data type.
				fieldStructure.setDataType(m_field.getType().toString().replace("_", ""));
				fieldStructure.setFieldIsAutoNumber(m_field.isAutoNumber());
				fieldStructure.setFieldIsCreateable(m_field.isCreateable());
				fieldStructure.setFieldIsCustom(m_field.isCustom());
				fieldStructure.setFieldIsDefaultedOnCreate(m_field.isDefaultedOnCreate());
				fieldStructure.setFieldIsFilterable(m_field.isFilterable());
				fieldStructure.setFieldIsNillable(m_field.isNillable());
				fieldStructure.setFieldIsRestrictedPicklist(m_field.isRestrictedPicklist());
				fieldStructure.setFieldIsUpdateable(m_field.isUpdateable());
				// The external-id flag comes from getExternalId, not from an is-prefixed getter
				// like the other flags.
				fieldStructure.setFieldIsExternalId(m_field.getExternalId());

				// Fields are keyed by upper-cased name, matching how objects are keyed in
				// sObjectsMap.
				sObjectStructure.putFields(m_field.getName().toUpperCase(), fieldStructure);
			}
		}
		return sObjectStructure;
	}

	/**
	 * Sobject名のマップを生成しセットする
	 *
	 * @throws Exception
	 */
	protected void createSObjectNameMap() throws Exception {
		try {
			// The global describe result is reduced straight to a name-to-label map and stored in
			// the inherited sObjectNameMap.
			sObjectNameMap = getSObjectNames230(getDescribeGloba230());
		} catch (Exception e) {
			if (e instanceof OperationException)
				throw e;
			throw createOperationException(e);
		} finally {
			//初期化
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	/**
	 * グローバルオブジェクトのDescribeを取得
	 *
	 * @return グローバルDescribe結果
	 * @throws Exception エラーが発生した場合
	 */
	protected DescribeGlobalResult getDescribeGloba230() throws Exception {
		//セッションID有効期限チェック
		checkLoginTime();

		DescribeGlobalResult describeGlobalRes = null;
		try {
			describeGlobalRes = partnerConn.describeGlobal();
		} catch (Exception e) {
			//----------------------
			// セッションIDエラー
			//----------------------
			if(isInvalidSessionIdError(e) == true) {
				invalidSessionIdRetry(e);
			} else { // セッションIDエラー以外
				checkRetriesError(e, connect_retry_describe);
			}
			// Same recursive retry as the other calls: after the session or retry handler returns,
			// describeGlobal is attempted again.
			return getDescribeGloba230();
		} finally {
			//初期化
			attempts = 0;
			reLoginAttempts = 0;
		}
		return describeGlobalRes;
	}

	/**
	 * グローバルオブジェクトからオブジェクト名マップを取得
	 *
	 * @param describeGlobalRes グローバルDescribe結果
	 * @return オブジェクト名とラベルのマップ
	 */
	protected Map<String, String> getSObjectNames230(DescribeGlobalResult describeGlobalRes) {

		Map<String, String> m_sObjetcNames = new HashMap<String, String>();

		// Name maps to label. If a name repeats, the later label overwrites the earlier one.
		for(DescribeGlobalSObjectResult globalSObjectRes : describeGlobalRes.getSobjects()){
			m_sObjetcNames.put(globalSObjectRes.getName(),globalSObjectRes.getLabel());
		}

		return m_sObjetcNames;
	}

	/**
	 * セッションID無効エラー判定
	 *
	 * @param e 例外
	 * @return セッションID無効エラーの場合true、それ以外false
	 * @throws Exception 例外
	 */
	private boolean isInvalidSessionIdError(Exception e) throws Exception {
		boolean isInvalidSessionId = false;
		String causeName = null;
		String causeMessage = null;

		// Two fault shapes are recognised. For ApiFault the exception-code enum is compared
		// directly; for SoapFaultException the local part of the fault code is compared with the
		// enum's string form.
		if (e instanceof ApiFault) {
			ApiFault apiFault = (ApiFault)e;
			if (ExceptionCode.INVALID_SESSION_ID.equals
					(apiFault.getExceptionCode())) {
				isInvalidSessionId = true;
				causeName = apiFault.getClass().getName();
				causeMessage = apiFault.getExceptionCode().toString() + ": " + apiFault.getExceptionMessage();
			}
		} else if(e instanceof SoapFaultException) {
			SoapFaultException sfe = (SoapFaultException)e;
			if (ExceptionCode.INVALID_SESSION_ID.toString().equals(
					sfe.getFaultCode().getLocalPart())) {
				isInvalidSessionId = true;
				causeName = sfe.getClass().getName();
				causeMessage =
					sfe.getFaultCode().getLocalPart() + ": " + sfe.getMessage();
			}
		}

		if (isInvalidSessionId) {
			// Detection has side effects: login time, session id and server URL are blanked and
			// loggedIn is cleared. The method also logs a warning, before the caller runs
			// invalidSessionIdRetry.
			loginTime = 0;
			sessionId = "";
			serverUrl = "";
			loggedIn = false;
			writeLog("warn.connection.fault", new String[]{causeName, causeMessage});
		}

		return isInvalidSessionId;
	}

	/**
	 * サポートしてないオブジェクトを取得エラー判定
	 *
	 * @param e 例外
	 * @param sobjectType Sobjectタイプ
	 * @return サポートしてないオブジェクトを取得エラーの場合true、それ以外false
	 * @throws Exception 例外
	 */
	private boolean isInvalidSobjectTypeNotSupportError(Exception e, String sobjectType) throws Exception {
		boolean isInvalid = false;

		if (isApiFault(e)) {
			ApiFaultBean faultBean = parseApiFault(e);
			// Only an INVALID_TYPE fault whose message matches exactly counts. For sobjectType
			// "Foo" the message must equal "sObject type 'Foo' is not supported in
			// describeLayout."
			if (ExceptionCode.INVALID_TYPE.toString().equals
					(faultBean.getExceptionCode())
					&& ("sObject type '" + sobjectType + "' is not supported in describeLayout.")
						.equals(faultBean.getExceptionMessage())) {
				isInvalid = true;
			}
		}

		return isInvalid;
	}

	/**
	 * describeLayoutをサポートしてないエラー判定
	 *
	 * @param e 例外
	 * @return describeLayoutをサポートしてないエラーの場合true、それ以外false
	 * @throws Exception 例外
	 */
	private boolean isInvalidOperationNotSupportError(Exception e) throws Exception {
		boolean isInvalid = false;

		if (isApiFault(e)) {
			ApiFaultBean faultBean = parseApiFault(e);
			// Requires INVALID_OPERATION with the exact, case-sensitive message "operation not
			// supported".
			if (ExceptionCode.INVALID_OPERATION.toString().equals
					(faultBean.getExceptionCode())
					&& "operation not supported".equals(faultBean.getExceptionMessage())) {
				isInvalid = true;
			}
		}

		return isInvalid;
	}

	/**
	 * 更新する
	 *
	 * @param <A> 更新結果
	 * @param <U> 更新内容
	 * @param updateList 更新Bean
	 * @return 更新結果
	 * @throws Exception 例外
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <A, U> A[] doUpdate(U[] updateList) throws Exception {
		AsyncResult[] asyncRetResult = null;
		checkLoginTime();

		try {
			// The generic array is cast to UpdateMetadata[] before the metadata update call.
			asyncRetResult = metadataConnection.update((UpdateMetadata[])updateList);
		} catch (Exception e) {
			//----------------------
			// セッションIDエラー
			//----------------------
			if(isInvalidSessionIdError(e) == true) {
				invalidSessionIdRetry(e);
			} else { // セッションIDエラー以外
				checkRetriesError(e, connect_retry_update);
			}
			// The retry resends the same update array after the session or retry handler returns.
			return (A[])doUpdate((UpdateMetadata[])updateList);
		} finally {
			//初期化
			attempts = 0;
			reLoginAttempts = 0;
		}
		return (A[])asyncRetResult;
	}

	/**
	 * 作成する
	 *
	 * @param <A> 作成結果
	 * @param <M> 作成内容
	 * @param createList 作成Bean
	 * @return 作成結果
	 * @throws Exception 例外
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <A, M> A[] doCreate(M[] createList) throws Exception {
		AsyncResult[] asyncRetResult = null;
		checkLoginTime();

		try {
			// Create, check-status and delete follow the update pattern, each with its own retry
			// setting: connect_retry_create, connect_retry_check_status and connect_retry_delete.
			asyncRetResult = metadataConnection.create((Metadata[])createList);
		} catch (Exception e) {
			//----------------------
			// セッションIDエラー
			//----------------------
			if(isInvalidSessionIdError(e) == true) {
				invalidSessionIdRetry(e);
			} else { // セッションIDエラー以外
				checkRetriesError(e, connect_retry_create);
			}
			return (A[])doCreate((Metadata[])createList);
		} finally {
			//初期化
			attempts = 0;
			reLoginAttempts = 0;
		}
		return (A[])asyncRetResult;
	}

	/**
	 * CheckStatusする
	 *
	 * @param <A> 検索結果
	 * @param asyncId 非同期ID
	 * @return 検索結果
	 * @throws Exception 例外
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <A> A[] doCheckStatus(String[] asyncId) throws Exception {
		AsyncResult[] asyncRetResult = null;
		checkLoginTime();

		try {
			asyncRetResult = metadataConnection.checkStatus(asyncId);
		} catch (Exception e) {
			//----------------------
			// セッションIDエラー
			//----------------------
			if(isInvalidSessionIdError(e) == true) {
				invalidSessionIdRetry(e);
			} else { // セッションIDエラー以外
				checkRetriesError(e, connect_retry_check_status);
			}
			return (A[])doCheckStatus(asyncId);
		} finally {
			//初期化
			attempts = 0;
			reLoginAttempts = 0;
		}
		return (A[])asyncRetResult;
	}

	/**
	 * 削除する
	 *
	 * @param <A> 削除結果
	 * @param <M> 削除内容
	 * @param deleteList 削除Bean
	 * @return 削除結果
	 * @throws Exception 例外
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <A, M> A[] doDelete(M[] deleteList) throws Exception {
		AsyncResult[] asyncRetResult = null;
		checkLoginTime();

		try {
			asyncRetResult = metadataConnection.delete((Metadata[])deleteList);
		} catch (Exception e) {
			//----------------------
			// セッションIDエラー
			//----------------------
			if(isInvalidSessionIdError(e) == true) {
				invalidSessionIdRetry(e);
			} else { // セッションIDエラー以外
				checkRetriesError(e, connect_retry_delete);
			}
			return (A[])doDelete((Metadata[])deleteList);
		} finally {
			//初期化
			attempts = 0;
			reLoginAttempts = 0;
		}
		return (A[])asyncRetResult;
	}

	/**
	 * リストメタデータを生成する
	 *
	 * @throws Exception 例外
	 */
	protected void createListMetadataObjects() throws Exception {
		checkLoginTime();

		ListMetadataQuery query = new ListMetadataQuery();
		// Only CustomObject metadata is listed.
		query.setType("CustomObject");

		try {
			// The query is sent with apiVersion as a double, 23.0.
			FileProperties[] fileProperties = metadataConnection.listMetadata(new ListMetadataQuery[] { query }, Double.valueOf(apiVersion));

			List<String> listMetadataObjects2 = new ArrayList<String>();
			for (FileProperties property :fileProperties) {
				listMetadataObjects2.add(property.getFullName());
			}
			// Full names are sorted ignoring case before being stored as listMetadataObjects, the
			// array that createObjectBeanMap retrieves.
			listMetadataObjects = CommonUtil.sortIgnorecaseList(listMetadataObjects2).toArray(new String[0]);
		} catch(Exception e) {
			//----------------------
			// セッションIDエラー
			//----------------------
			if(isInvalidSessionIdError(e) == true) {
				invalidSessionIdRetry(e);
			} else { // セッションIDエラー以外
				checkRetriesError(e, connect_retry_list_metadata);
			}
			// The recursive call refills listMetadataObjects itself, which is why nothing is
			// returned here.
			createListMetadataObjects();
		} finally {
			//初期化
			attempts = 0;
			reLoginAttempts = 0;
		}
	}

	/**
	 * Retrieveする
	 *
	 * @param <A> Retrieve結果
	 * @param retrieveObjects Retrieve対象
	 * @return Retrieve結果
	 * @throws Exception 例外
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <A> A doRetrieve(String[] retrieveObjects) throws Exception {
		checkLoginTime();
		AsyncResult retrieveResult = null;

		RetrieveRequest retrieveRequest = new RetrieveRequest();
		retrieveRequest.setApiVersion(Double.valueOf(apiVersion));
		// The request is unpackaged: it names its members directly instead of pointing at a
		// package.
		setUnpackaged(retrieveRequest, retrieveObjects);

		try {
			// Retrieve is asynchronous; the AsyncResult carries the id that doCheckStatus and
			// doCheckRetrieveStatus poll.
			retrieveResult = metadataConnection.retrieve(retrieveRequest);
		} catch (Exception e) {
			//----------------------
			// セッションIDエラー
			//----------------------
			if(isInvalidSessionIdError(e) == true) {
				invalidSessionIdRetry(e);
			} else { // セッションIDエラー以外
				checkRetriesError(e, connect_retry_retrieve);
			}
			return (A)doRetrieve(retrieveObjects);
		} finally {
			//初期化
			attempts = 0;
			reLoginAttempts = 0;
		}
		return (A)retrieveResult;
	}

	/**
	 * Retrieve実行ステータス確認する
	 *
	 * @param <R> Retrieve結果
	 * @param asyncId Async ID
	 * @return Retrieve結果
	 * @throws Exception 例外
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <R> R doCheckRetrieveStatus(String asyncId) throws Exception {
		checkLoginTime();
		RetrieveResult result = null;

		try {
			// The RetrieveResult returned here carries the zip that
			// getObjectBeanFromRetrieveResult unpacks.
			result = metadataConnection.checkRetrieveStatus(asyncId);
		} catch(Exception e) {
			//----------------------
			// セッションIDエラー
			//----------------------
			if(isInvalidSessionIdError(e) == true) {
				invalidSessionIdRetry(e);
			} else { // セッションIDエラー以外
				checkRetriesError(e, connect_retry_check_retrieve_status);
			}
			return (R)doCheckRetrieveStatus(asyncId);
		} finally {
			//初期化
			attempts = 0;
			reLoginAttempts = 0;
		}
		return (R)result;
	}

	/**
	 * RetrieveRequestにpackageの内容を設定する
	 *
	 * @param retrieveRequest RetrieveRequest
	 * @param retrieveTypes タイプ
	 */
	private void setUnpackaged(RetrieveRequest retrieveRequest, String[] retrieveTypes) {
		// The package holds a single type entry, CustomObject, whose members are exactly the given
		// names.
		com.sforce.soap.metadata.v230.Package pack = new com.sforce.soap.metadata.v230.Package();
		PackageTypeMembers packageType = new PackageTypeMembers();
		packageType.setName("CustomObject");
		packageType.setMembers(retrieveTypes);

		pack.setTypes(new PackageTypeMembers[] {packageType});
		retrieveRequest.setUnpackaged(pack);
	}

	/**
	 * describeLayoutする
	 *
	 * @param <D> レイアウト結果
	 * @param sobjectType Sobjectタイプ
	 * @param recordTypeIds レコードタイプID
	 * @return describeLayout結果
	 * @throws Exception 例外
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <D> D getDescribeLayout(String sobjectType, String[] recordTypeIds) throws Exception {
		checkLoginTime();
		DescribeLayoutResult describeLayoutRet = null;
		try {
			// If the object or the operation has no layout support, null is returned at once with
			// no retry.
			describeLayoutRet = partnerConn.describeLayout(sobjectType, recordTypeIds);
		} catch(Exception e) {
			//----------------------
			// オブジェクトを取得対象外エラー
			//----------------------
			if(isInvalidSobjectTypeNotSupportError(e, sobjectType) ||
			isInvalidOperationNotSupportError(e)) {
				// The two support checks run before the session check, so such faults never clear
				// session state.
				return null;
			} else if (isInvalidSessionIdError(e) == true) {
				//----------------------
				// セッションIDエラー
				//----------------------
				invalidSessionIdRetry(e);
			} else {
				//----------------------
				// その他エラー
				//----------------------
				checkRetriesError(e, connect_retry_describe);
			}
			return (D)getDescribeLayout(sobjectType, recordTypeIds);
		} finally {
			//初期化
			attempts = 0;
			reLoginAttempts = 0;
		}
		return (D)describeLayoutRet;
	}

	/**
	 * RecordTypeをサポートしているか
	 *
	 * @param sobjectType Sobjectタイプ
	 * @param recordTypeIds レコードタイプID
	 * @return 結果
	 * @throws Exception 例外
	 */
	@Override
	public boolean isRecordTypesOnSupport(String sobjectType, String[] recordTypeIds) throws Exception {
		checkLoginTime();
		boolean ret = true;
		try {
			// The layout result is discarded; only whether the call throws one of the two support
			// faults decides the answer.
			partnerConn.describeLayout(sobjectType, recordTypeIds);
		} catch(Exception e) {
			//----------------------
			// オブジェクトを取得対象外エラー
			//----------------------
			if(isInvalidSobjectTypeNotSupportError(e, sobjectType) ||
			isInvalidOperationNotSupportError(e)) {
				// false means describeLayout is unsupported for this object or operation; a normal
				// return gives true.
				return false;
			} else if (isInvalidSessionIdError(e) == true) {
				//----------------------
				// セッションIDエラー
				//----------------------
				invalidSessionIdRetry(e);
			} else {
				//----------------------
				// その他エラー
				//----------------------
				checkRetriesError(e, connect_retry_describe);
			}
			return isRecordTypesOnSupport(sobjectType, recordTypeIds);
		} finally {
			//初期化
			attempts = 0;
			reLoginAttempts = 0;
		}
		return ret;
	}

	/**
	 * 接続リトライエラー判定
	 *
	 * @param e 例外
	 * @return 接続リトライエラーの場合true、それ以外false
	 */
	public boolean isRetriesError(Exception e) {
		boolean isRetries = false;
		// Class and message matching use the root cause, while the exception-code checks further
		// down use e itself.
		Exception lastException = (Exception)AdapterUtil.getRootCause(e);
		// Configured class names are compared with the fully qualified name, exactly and
		// case-sensitively.
		String className = lastException.getClass().getName();
		String msg = null;
		// When the root cause has no message, its toString() is matched instead.
		if (lastException.getMessage() != null)
			msg = lastException.getMessage();
		else
			msg = lastException.toString();

		//----------------------
		// 接続リトライ有りの場合
		//----------------------
		if (isExistConnectRetryTarget) {
			//----------------------
			// 全てがリトライ対象の場合
			//----------------------
			if (connect_retry_target_all)
				isRetries = true;
			//----------------------
			// 個別設定の場合
			//----------------------
			else {
				//クラス名およびエラーメッセージ判定
				for (String[] connect_retry : connect_retry_target_class_msg) {
					// Each entry is a class/message pair, both trimmed. An entry with both parts
					// empty matches nothing.
					String retryClassName = connect_retry[0].trim();
					String retryMsg = connect_retry[1].trim();

					if (!"".equals(retryClassName) && "".equals(retryMsg)) {
						//----------------------
						// 該当クラス設定の場合
						//----------------------
						if (className.equals(retryClassName)) {
							isRetries = true;
							break;
						}
					} else if ("".equals(retryClassName) && !"".equals(retryMsg)) {
						//----------------------
						// メッセージ設定の場合
						//----------------------
						if (msg.toLowerCase().indexOf(retryMsg.toLowerCase()) > -1) {
							isRetries = true;
							break;
						}
					} else if (!"".equals(retryClassName) && !"".equals(retryMsg)) {
						//----------------------
						// クラス名およびメッセージ同時設定の場合
						//----------------------
						if (className.equals(retryClassName) && msg.toLowerCase().indexOf(retryMsg.toLowerCase()) > -1) {
							isRetries = true;
							break;
						}
					}
				}

				//リトライ対象設定の場合
				if (!isRetries) {
					//ApiFaultの場合
					if (e instanceof ApiFault) {
						// Error codes are checked only when no class/message entry matched; codes
						// compare case-insensitively after trimming.
						String eCode = ((ApiFault)e).getExceptionCode().toString();
						//リトライ対象となるエラーコードの場合
						for (String eCodeTarget : connect_retry_target_exception_code) {
							if (eCode.toLowerCase().equals(eCodeTarget.trim().toLowerCase())) {
								isRetries = true;
								break;
							}
						}
					}
					//SoapFaultExceptionの場合
					if (e instanceof SoapFaultException) {
						String eCode = ((SoapFaultException)e).getFaultCode().getLocalPart();
						//リトライ対象となるエラーコードの場合
						for (String eCodeTarget : connect_retry_target_exception_code) {
							if (eCode.toLowerCase().equals(eCodeTarget.trim().toLowerCase())) {
								isRetries = true;
								break;
							}
						}
					}
				}
			}
		//----------------------
		// 接続リトライが無い場合
		//----------------------
		} else {
			//ApiFaultの場合
			if (e instanceof ApiFault) {
				// Without retry configuration, only SERVER_UNAVAILABLE or a message containing
				// "connection reset", in any case, is retried.
				String eCode = ((ApiFault)e).getExceptionCode().toString();

				//リトライ対象となるエラーコードの場合
				if ("SERVER_UNAVAILABLE".equals(eCode))
					isRetries = true;
			}
			if (!isRetries && msg != null) {
				if (msg.toLowerCase().indexOf("connection reset") > -1)
					isRetries = true;
			}
		}

		return isRetries;
	}

	/**
	 * ObjectBeanのマップを生成し、セットする
	 *
	 * @param propFile プロパティ
	 * @throws Exception
	 */
	protected void createObjectBeanMap(PropertyFile propFile) throws Exception {
		// Every custom object from listMetadataObjects is retrieved in one asynchronous request.
		AsyncResult retrieveRet = (AsyncResult)doRetrieve(getListMetadataObjects());
		//検索中のIDが存在しない場合
		if (OperationUtil.isNullOrBlank(retrieveRet))
			return;

		Map salesforceCommonProperties = AdapterUtil.getSalesforceCommonProperties(propFile);

		boolean meta_designer_get_retry = Boolean.valueOf((String)salesforceCommonProperties.get("meta.designer.get.retrieve.retry"));
		// Wait and interval settings are in seconds and become milliseconds; "5" gives 5000.
		long wait = Integer.valueOf(((String)salesforceCommonProperties.get("meta.designer.get.retrieve.wait.for.start.watch"))).intValue() * 1000;
		long watch_limit = Integer.valueOf(((String)salesforceCommonProperties.get("meta.designer.get.retrieve.watch.count.limit"))).intValue();
		long retry_limit = Integer.valueOf(((String)salesforceCommonProperties.get("meta.designer.get.retrieve.retry.count.limit"))).intValue();
		long retry_cnt = 0;
		//RETRIEVE実行後、監視開始まで待機する。
		try {
			Thread.sleep(wait);
		} catch (InterruptedException e) {}
		// The first status check counts as watch 1.
		long watch_cnt = 1;

		boolean isDone = false;
		AsyncResult asyncRet = null;
		String id = retrieveRet.getId();
		//非同期コールとしてRETRIEVEを実行するための処理
		long interval = Integer.valueOf((String)salesforceCommonProperties.get("meta.designer.get.retrieve.watch.interval")).intValue() * 1000;
		while(!isDone) {
			// Polls the current request. A null or blank first element ends the method with
			// objBeanMap left unchanged.
			AsyncResult[] asyncRetRet = (AsyncResult[])doCheckStatus(new String[]{id});
			if (OperationUtil.isNullOrBlank(asyncRetRet[0]))
				return;

			asyncRet = asyncRetRet[0];
			isDone = asyncRet.isDone();
			if (isDone)
				break;

			//リトライ処理有の場合
			if (meta_designer_get_retry) {
				//設定リトライ回数に達した場合
				if (watch_limit == watch_cnt) {
					//リトライ回数が設定値以上の場合
					if (retry_cnt == retry_limit)
						return;
					else {
						// Reset to 0 because the increment after the sleep brings it to 1 for the
						// new request. With watch limit 3 and retry limit 2, each request gets 3
						// checks, there are at most 2 re-retrieves, and the method returns after
						// the third request's checks run out.
						watch_cnt = 0;
						retry_cnt++;
						//REQUESTの再開
						retrieveRet = (AsyncResult)doRetrieve(getListMetadataObjects());
						//検索中のIDが存在しない場合
						if (OperationUtil.isNullOrBlank(retrieveRet))
							return;

						// Later polls follow the restarted request's id, not the first one.
						id = retrieveRet.getId();
					}
				}
			}
			//リトライ処理無の場合は設定リトライ回数に達した場合は中断
			else if (watch_limit == watch_cnt)
				return;

			//リトライ中に停止しないように、Sleepする
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {}
			watch_cnt++;
		}

		//正常の場合
		if (asyncRet.getState() != AsyncRequestState.Completed)
			return;

		// A finished request that did not reach Completed has already returned above, so only a
		// completed retrieve is fetched here.
		RetrieveResult retrieveRes = null;
		retrieveRes = (RetrieveResult)doCheckRetrieveStatus(id);
		//リトライ結果が存在しない場合
		if (OperationUtil.isNullOrBlank(retrieveRes))
			return;

		// objBeanMap is replaced only when the whole chain succeeds; every early return keeps the
		// previous map.
		objBeanMap = getObjectBeanFromRetrieveResult(retrieveRes);
	}

	/**
	 * RetrieveResultからObjectBeanを取得し、マップにセットする
	 *
	 * @param res RetrieveResult
	 * @return ObjectBeanのマップ
	 * @throws Exception
	 */
	private static Map<String, ObjectBean> getObjectBeanFromRetrieveResult(RetrieveResult res) throws Exception {
		ZipInputStream inStream = null;
		ByteArrayInputStream objInStream = null;

		Map<String, ObjectBean> retMap = new HashMap<String, ObjectBean>();

		inStream = new ZipInputStream(new ByteArrayInputStream(res.getZipFile()));
		ZipEntry zipEntry = inStream.getNextEntry();
		while(zipEntry != null) {
			// The text after the first "/" must start with "objects/";
			// "unpackaged/objects/Account.object" qualifies, while a package.xml entry does not.
			if (zipEntry.getName().substring(zipEntry.getName().indexOf("/") + 1).startsWith("objects/")) {
				// The object name lies between the last "/" and the last ".";
				// "unpackaged/objects/Account__c.object" gives "Account__c".
				String objName = zipEntry.getName().substring(zipEntry.getName().lastIndexOf("/") + 1, zipEntry.getName().lastIndexOf("."));
				int b;
				List<Integer> byteList = new ArrayList<Integer>();
				// ZipInputStream.read returns -1 at the end of the current entry, so this loop
				// collects exactly that entry's bytes.
				while((b = inStream.read()) != -1)
					byteList.add(Integer.valueOf(b));

				byte[] buf = new byte[byteList.size()];
				for(int i = 0; i < byteList.size(); i++)
					buf[i] = byteList.get(i).byteValue();

				objInStream = new ByteArrayInputStream(buf);
				// Beans are keyed by the name taken from the file name; a later entry with the
				// same name overwrites an earlier one.
				retMap.put(objName, ObjectFileParser.parseObjectFileToBean(objName, objInStream));
			}
			zipEntry = inStream.getNextEntry();
		}

		return retMap;
	}

	/**
	 * ランタイム例外がApiFaultか判定
	 * @param e ランタイム例外
	 * @return ApiFaultならtrue、それ以外false
	 */
	public boolean isApiFault(Exception e) {
		// True exactly when e is an ApiFault instance.
		ApiFault wkApiFault = null;
		if (e instanceof ApiFault)
			wkApiFault = (ApiFault)e;

		return wkApiFault != null;
	}

	/**
	 * ApiFaultを解析し、エラー情報をBeanに設定し、返却する
	 * <br/>(注意事項)<br/>
	 *  <li/>ApiFalutで発生したエラーかどうかは予め確認すること
	 *
	 * @param e ApiFault
	 * @return ApiFault解析情報
	 */
	public ApiFaultBean parseApiFault(Exception e) {
		ApiFaultBean wkRet = new ApiFaultBean();
		// The unconditional cast throws ClassCastException for anything that is not an ApiFault,
		// so callers check isApiFault first.
		ApiFault wkApiFault = (ApiFault)e;

		//エラー内容格納
		wkRet.setExceptionCode(wkApiFault.getExceptionCode().toString());
		wkRet.setExceptionMessage(wkApiFault.getExceptionMessage());
		wkRet.setCauseEx(e);

		return wkRet;
	}
}
