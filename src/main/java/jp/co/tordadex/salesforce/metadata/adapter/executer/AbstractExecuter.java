/*
 * Provides the base for the metadata operations: execute runs a subclass's init, exec and post in
 * that order over the shared fields, returns resultMap, and logs any failure by its fault type
 * before rethrowing it. Subclasses collect submit results in asyncResultList. getAsyncResults can
 * then poll them in groups of ten until each is done, replacing that list with the final results
 * and tallying them into the success, error and in-progress counters. getRetrieve runs a retrieve
 * for tableName under its own wait, watch and retry limits and resolves the object, field and
 * record type beans from it.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.soap.metadata.v290.AsyncRequestState;
import com.sforce.soap.metadata.v290.AsyncResult;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.ws.SoapFaultException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.FieldBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypeBean;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.ISforceManager;

public abstract class AbstractExecuter implements IExecuter {
	protected Map<String, Object> inputData;
	protected Map<String, Object> resultMap = new HashMap<String, Object>();
	protected OperationConfiguration config;
	protected OperationContext context;
	protected Resource resource;

	protected LogWriter logWriter;
	/**
	 * This class does not set sforce; server_url and session_id are added to the result only if a
	 * subclass has set it.
	 */
	protected ISforceManager sforce;
	protected PropertyFile salesforceCommonProperties;

	/**
	 * Holds the submit results collected by subclasses; getAsyncResults replaces it with the
	 * polled results.
	 */
	protected List<AsyncResult> asyncResultList;

	protected ObjectBean objBean = null;
	protected FieldBean fieldBean = null;
	protected RecordTypeBean record = null;

	/**
	 * Holds the ids waiting to be polled; getAsyncResults and getAsyncResult share this list, and
	 * it is cleared after each poll.
	 */
	protected List<String> idList = new ArrayList<String>();
	/**
	 * Maximum number of metadata items sent in one create, update or delete call.
	 */
	protected final int metadataLimit = 10;

	protected String tableName;
	protected String picklistField;
	protected String recordType;

	protected boolean isGetResult;
	protected String waitForStartWatch;
	protected String watchInterval;
	/**
	 * 1-based number of the first result in the next polled group; it is used only to log ranges
	 * such as 1 to 10, then 11 to 20.
	 */
	protected int startResultCount = 1;

	protected int succesCount = 0;
	protected int inprogressCount = 0;
	protected int errorCount = 0;

	public AbstractExecuter(OperationConfiguration config, OperationContext context, Resource resource)
			throws IOException {
		super();
		this.asyncResultList = new ArrayList<AsyncResult>();
		this.config = config;
		this.context = context;
		this.resource = resource;
		this.logWriter = new LogWriter(context.log());
	}

	public Map<String, Object> execute(Map<String, Object> inputData) throws Exception {

		this.salesforceCommonProperties = (PropertyFile) ResourceAccessUtil.getSalesforceCommonProperties(this.resource);
		this.inputData = inputData;

		try {

			this.init();
			this.exec();
			this.post();

			if (this.sforce != null) {
				this.resultMap.put("server_url", this.sforce.getServerUrl());
				this.resultMap.put("session_id", this.sforce.getSessionId());
			}
		} catch (OperationException oe) {
			Exception ex = (Exception) oe.getCause();
			if (ex instanceof ApiFault) {
				this.logWriter.write("error.api.fault",
						new String[] { ((ApiFault) ex).getExceptionCode().toString(),
								((ApiFault) ex).getExceptionMessage() });
			} else if (ex instanceof SoapFaultException) {
				this.logWriter.write("error.api.fault",
						new String[] { ((SoapFaultException) ex).getFaultCode().getLocalPart(),
								((SoapFaultException) ex).getMessage() });
			} else {
				this.logWriter.write("error.other.exception", new String[] { ex.getMessage() });
			}
			throw oe;
		} catch (Exception e) {
			// Other failures are reduced by AdapterUtil.getRootCause, then logged and converted by
			// OperationUtil to match their fault type.
			final Exception ex = (Exception) AdapterUtil.getRootCause(e);
			if (ex instanceof ApiFault) {
				this.logWriter.write("error.api.fault",
						new String[] { ((ApiFault) ex).getExceptionCode().toString(),
								((ApiFault) ex).getExceptionMessage() });
				throw OperationUtil.createOperationExceptionFromApiFault((ApiFault) ex);
			} else if (ex instanceof SoapFaultException) {
				this.logWriter.write("error.api.fault",
						new String[] { ((SoapFaultException) ex).getFaultCode().getLocalPart(),
								((SoapFaultException) ex).getMessage() });
				throw OperationUtil.createOperationExceptionFromSoapFaultException((SoapFaultException) ex);
			} else {
				this.logWriter.write("error.other.exception", new String[] { CommonUtil.getExceptionMessage(ex) });
				throw OperationUtil.createOperationExceptionFromException(ex);
			}
		}
		return resultMap;
	}

	protected abstract void init() throws Exception;

	protected abstract void exec() throws Exception;

	protected abstract void post() throws Exception;

	/**
	 * Queues ids in idList and polls each full group of ten, then polls any remainder after the
	 * loop; for example, 23 ids are polled as 10, 10 and 3. The list is emptied first, so the
	 * returned array holds only polled results, in polling order.
	 */
	protected AsyncResult[] getAsyncResults(String[] outputAsyncIds) throws Exception {
		logWriter.write("finfo.get.start", new String[] { MessageConst.WORD_RESULT() });
		logWriter.write("finfo.wait.for.start.watch", new String[] { waitForStartWatch });
		logWriter.write("finfo.watch.state", new String[] { watchInterval });

		this.asyncResultList = new ArrayList<AsyncResult>();

		try {
			for (int i = 0; i < outputAsyncIds.length; i++) {
				this.idList.add(outputAsyncIds[i]);

				if (this.idList.size() % 10 == 0) {
					this.getAsyncResult();
				}
			}
			// まだ10件分に達しておらず、待機することなくループが終わっている場合
			if (0 < this.idList.size()) {
				this.getAsyncResult();
			}

		} catch (Exception e) {
			throw new Exception(e);
		}

		return asyncResultList.toArray(new AsyncResult[] {});
	}

	/**
	 * Waits waitForStartWatch seconds, then checks every queued id each watchInterval seconds
	 * until all are done. Each finished group is appended to asyncResultList and counted, and
	 * idList is cleared so the next group starts empty.
	 */
	protected void getAsyncResult() throws Exception {
		int watchCount = 1;
		int getCount = 0;
		boolean done = false;
		String state = null;
		AsyncResult result = null;
		AsyncResult[] resultGrop = null;
		String[] idArray = idList.toArray(new String[] {});
		getCount = idArray.length;

		// Both settings are whole seconds; parseInt rejects anything else, which is why
		// initRequiredCheck validates them when isGetResult is set.
		long sleepMillis = Integer.parseInt(this.waitForStartWatch) * 1000;

		try {
			Thread.sleep(sleepMillis);
		} catch (InterruptedException ignore) {
		}

		logWriter.write("info.watch.state.count.result_one",
				new String[] { String.valueOf(startResultCount),
						String.valueOf(startResultCount + getCount - 1), String.valueOf(watchCount) });

		sleepMillis = Integer.parseInt(this.watchInterval) * 1000;

		while (!done) {
			resultGrop = sforce.doCheckStatus(idArray);
			for (int i = 0; i < resultGrop.length; i++) {
				result = resultGrop[i];
				// done ends true only if the loop passes every result; a break leaves it false,
				// with result holding the first unfinished entry, whose state is logged.
				done = result.isDone();
				if (!done) {
					break;
				}
			}

			if (!done) {
				try {
					Thread.sleep(sleepMillis);
				} catch (InterruptedException ignore) {
				}
				state = result.getState().name();
				watchCount++;
				logWriter.write("info.watch.state.count.result",
						new String[] { String.valueOf(startResultCount),
								String.valueOf(startResultCount + getCount - 1), String.valueOf(watchCount), state });

			}
		}

		// Moves the log range forward; for example, the next group is numbered from 11 after a
		// group of ten.
		startResultCount += getCount;
		for (int i = 0; i < resultGrop.length; i++) {
			asyncResultList.add(resultGrop[i]);
		}
		countUp(resultGrop);
		idList.clear();
	}

	/**
	 * Polls one retrieve until it is done, using the retrieve limits from the resource. With a
	 * positive retry limit, reaching the watch limit starts a new retrieve for tableName and
	 * restarts the count. With watch limit 3 and retry limit 1 it checks three times, retries,
	 * checks three more times, then throws. Without a positive retry limit, reaching the watch
	 * limit throws. A done state other than Completed throws; otherwise the last retrieve's id is
	 * returned.
	 */
	protected String getAsyncResultIsRetrieve(String asyncId) throws Exception {
		String num = (String) ResourceAccessUtil.getRetrieve_wait_for_start_watch(this.resource);
		String interval = (String) ResourceAccessUtil.getRetrieve_watch_interval(this.resource);
		long watchCountLimit = Integer.valueOf((String) ResourceAccessUtil.getRetrieve_watch_limit(this.resource))
				.intValue();
		long retryCountLimit = Integer.valueOf((String) ResourceAccessUtil.getRetrieve_retry_lmit(this.resource))
				.intValue();

		int watchCount = 1;
		int retryCount = 0;
		AsyncResult result = null;
		boolean done = false;

		long sleepMillis = Integer.parseInt(num) * 1000;

		logWriter.write("finfo.get.start", new String[] { MessageConst.WORD_FIELD() });
		logWriter.write("finfo.wait.for.start.watch", new String[] { num });
		logWriter.write("finfo.watch.state", new String[] { interval });
		logWriter.write("finfo.watch.count.limit", new String[] { String.valueOf(watchCountLimit) });
		logWriter.write("finfo.retry.count.limit", new String[] { String.valueOf(retryCountLimit) });

		try {
			Thread.sleep(sleepMillis);
		} catch (InterruptedException ignore) {
		}
		logWriter.write("info.watch.state.count.one",
				new String[] { MessageConst.WORD_FIELD_INFORMATION(), String.valueOf(watchCount) });

		sleepMillis = Integer.parseInt(interval) * 1000;

		while (!done) {
			// Re-read each round because a retry replaces asyncId with the new retrieve's id.
			String checkAsyncID = asyncId;

			result = ((AsyncResult[]) sforce.doCheckStatus(new String[] { checkAsyncID }))[0];

			done = result.isDone();
			if (done) {
				break;
			}

			if (0 < retryCountLimit) {
				if (watchCountLimit == watchCount) {
					if (retryCount == retryCountLimit) {
						throw new Exception(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_CONNECTION_FAULT_RETRY(),
								new String[] { String.valueOf(retryCount) }));
					}
					// Set to 0 so the increment after the sleep makes the new retrieve's first
					// check number 1.
					watchCount = 0;

					retryCount++;

					logWriter.write("warn.retrive.retry.count", new String[] { String.valueOf(retryCount) });

					asyncId = ((AsyncResult) sforce.doRetrieve(new String[] { tableName })).getId();
				}
			} else {
				if (watchCountLimit == watchCount) {
					throw new Exception(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_CONNECTION_FAULT_WATCH(),
							new String[] { String.valueOf(watchCount) }));
				}
			}

			try {
				Thread.sleep(sleepMillis);
			} catch (InterruptedException ignore) {
			}
			String state = result.getState().name();
			watchCount++;
			logWriter.write("info.watch.state.count",
					new String[] { MessageConst.WORD_FIELD_INFORMATION(), String.valueOf(watchCount), state });
		}

		if (result.getState() != AsyncRequestState.Completed) {
			throw new SalesforceAdapterIllegalStateException(result.getStatusCode() + " msg: " + result.getMessage());
		}

		return result.getId();

	}

	/**
	 * Returns the ids in the same order as the results and logs each one with its 1-based
	 * position.
	 */
	protected String[] outputLogFromAsyncResultId(AsyncResult[] inputAsyncResults) throws Exception {
		String id = null;
		String[] outputAsyncResultIds = new String[inputAsyncResults.length];
		for (int i = 0; i < inputAsyncResults.length; i++) {
			id = inputAsyncResults[i].getId();
			outputAsyncResultIds[i] = id;
			logWriter.write("debug.result.detail.async.id", new String[] { String.valueOf(i + 1), id });
		}
		return outputAsyncResultIds;
	}

	protected void addSuccesCount() {
		succesCount++;
	}

	protected void addErrorCount() {
		errorCount++;
	}

	protected void addInprogressCount() {
		inprogressCount++;
	}

	/**
	 * Any state other than Completed or Error, including a missing state, counts as in progress.
	 */
	protected void countUp(AsyncResult[] asyncResults) {
		for (AsyncResult asyncResult : asyncResults) {
			if (AsyncRequestState.Completed.equals(asyncResult.getState())) {
				addSuccesCount();
			} else if (AsyncRequestState.Error.equals(asyncResult.getState())) {
				addErrorCount();
			} else {
				addInprogressCount();
			}
		}
	}

	/**
	 * Table and picklist field are always required; the wait settings are range-checked as numbers
	 * only when isGetResult is set.
	 */
	protected void initRequiredCheck() throws Exception {
		if (OperationUtil.isNullOrBlank(this.tableName)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
					MessageConst.MSG_INVALID_REQUIRED_PARAM(),
					new String[] { OperationConst.LAB_TABLE() }));
		}
		if (OperationUtil.isNullOrBlank(this.picklistField)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
					MessageConst.MSG_INVALID_REQUIRED_PARAM(),
					new String[] { OperationConst.LAB_PICKLIST_FIELD() }));
		}

		if (this.isGetResult) {
			OperationUtil.checkNumericParameter(OperationConst.LAB_WAIT_FOR_START_WATCH(),
					String.valueOf(this.waitForStartWatch), OperationConst.MIN_WAIT_FOR_START_WATCH, OperationConst.MAX_WAIT_FOR_START_WATCH);
			OperationUtil.checkNumericParameter(OperationConst.LAB_WATCH_INTERVAL(), String.valueOf(this.watchInterval),
					OperationConst.MIN_WATCH_INTERVAL, OperationConst.MAX_WATCH_INTERVAL);
		}
	}

	/**
	 * Uses the id returned from polling rather than retrieveId, because a retry may have replaced
	 * the retrieve. The field is matched by full name and the record type by label, both ignoring
	 * case; each lookup runs only when its name is set and throws when nothing matches.
	 */
	protected void getRetrieve() throws Exception {
		String retrieveId = ((AsyncResult) sforce.doRetrieve(new String[] { this.tableName })).getId();
		
		String asyncId = this.getAsyncResultIsRetrieve(retrieveId);

		objBean = OperationUtil.getObjectBeanFromRetrieveResult(sforce.doCheckRetrieveStatus(asyncId))
				.get(this.tableName);


		if (objBean == null) {
			throw new SalesforceAdapterIllegalArgumentException(
					this.logWriter.getMessage("error.does.not.exsit", new String[] { this.tableName }));
		}


		if (this.picklistField != null) {
			for (FieldBean fieldBean : objBean.getFields()) {
				if (this.picklistField.equalsIgnoreCase(fieldBean.getFullName())) {
					this.fieldBean = fieldBean;
					break;
				}
			}

			if (this.fieldBean == null) {
				throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.does.not.exsit.to",
						new String[] { this.tableName, this.picklistField }));
			}

		}


		if (this.recordType != null) {
			for (RecordTypeBean recordBean : objBean.getRecordTypes()) {
				if (this.recordType.equalsIgnoreCase(recordBean.getLabel())) {
					this.record = recordBean;
					break;
				}
			}

			if (this.record == null) {
				throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.does.not.exsit.to",
						new String[] { this.tableName, this.recordType }));
			}

		}

	}

}
