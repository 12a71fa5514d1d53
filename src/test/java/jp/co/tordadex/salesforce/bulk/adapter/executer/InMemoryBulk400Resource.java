/*
 * Builds a real SalesforceBulk400AdapterResource from a fixed API 40.0 user/password configuration
 * and the two properties files, but puts Manager in its sforce field; Manager is a
 * SforceManager400 whose login and Bulk API 1.0 calls are answered in memory. Tests reach Manager
 * through manager(). Before running an operation they preset jobInfo, batchStates and
 * batchResults, and afterwards they read createdJobs, batches and stateChanges. A batch's id is
 * derived from its position in batches, which ties batch creation, the batch list and the result
 * lookup together.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.sforce.async.BatchInfo;
import com.sforce.async.BatchStateEnum;
import com.sforce.async.CSVReader;
import com.sforce.async.JobInfo;
import com.sforce.async.JobStateEnum;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk400AdapterResource;
import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.ResourceProperty;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager400;

/**
 * Test fixture: the 40.0 bulk connection as the host creates it, with the calls that would go to
 * Salesforce answered in memory. Describe results come from the manager's own cache; jobs and
 * batches are recorded.
 */
public class InMemoryBulk400Resource extends SalesforceBulk400AdapterResource {

	public InMemoryBulk400Resource() throws Exception {
		super(configuration(), new ResourceContext(), new PropertyFile(null, "salesforcecommon.properties"),
				new PropertyFile(null, "salesforceoauth.properties"));
	}

	@Override
	protected void createSforceManager(ResourceContext resContext) throws OperationException, IOException {
		// Assigning Manager here puts it in the sforce field the resource works through. The cast
		// in manager() relies on this assignment.
		sforce = new Manager(resourceProperty, new LogWriter(resContext.log()));
	}

	public Manager manager() {
		// The cast holds because createSforceManager assigns only a Manager.
		return (Manager) sforce;
	}

	/** A user/password connection of API 40.0 with every setting the connection screen stores. */
	private static ResourceConfiguration configuration() {
		// Every key the connection screen stores is set, some to empty strings, so no setting is
		// absent.
		ResourceConfiguration rc = new ResourceConfiguration();
		String[][] values = {
				{"oauth_enabled", "false"}, {"user_id", "user@example.com"}, {"password", "secret"},
				{"use_ssl", "USE_SSL_TRUE"}, {"use_sandbox", "USE_SANDBOX_FALSE"}, {"sandbox_url", ""},
				{"login_type", "login"}, {"login_url", "https://login.salesforce.com/services/Soap/u/40.0"},
				{"api_version", "40.0"}, {"timeout", "600"}, {"connection_timeout", "60"},
				{"data_compression", "DATA_COMPRESSION_FALSE"}, {"use_proxy", "USE_PROXY_FALSE"},
				{"proxy_host", ""}, {"proxy_port", ""}, {"proxy_user", ""}, {"proxy_password", ""},
				{"connect_retry_condition", "CONNECT_RETRY_CONDITION_NOTING"}, {"connect_retry_limit_count", "5"},
				{"connect_retry_wait_time", "1"}, {"connect_retry_target_all", ""},
				{"session_id_login_priority", "SESSION_ID_LOGIN_PRIORITY_FALSE"}, {"api_type", "bulk_api"},
				{"specify_name_space", "false"}, {"name_space_string", ""}, {"oauth_destination", "login"},
				{"oauth_refresh_token", ""}};
		for (String[] value : values) {
			rc.setValue(value[0], value[1]);
		}
		return rc;
	}

	/** The 40.0 manager, with login, describe and the Bulk API 1.0 calls kept in memory. */
	public static class Manager extends SforceManager400 {

		/** The jobs created, as sent. */
		public final List<JobInfo> createdJobs = new ArrayList<JobInfo>();
		/** The CSV body of each batch created, in order. */
		public final List<String> batches = new ArrayList<String>();
		/** The job state changes sent, as "jobId:state". */
		public final List<String> stateChanges = new ArrayList<String>();
		/** What getJobInfo answers; null: the created job, all its batches done. */
		public JobInfo jobInfo;
		/** The state of each batch created, by batch index; missing: Completed. */
		public final Map<Integer, BatchInfo> batchStates = new HashMap<Integer, BatchInfo>();
		/** The result CSV of each batch, by batch index. */
		public final Map<Integer, String> batchResults = new HashMap<Integer, String>();

		public Manager(ResourceProperty property, LogWriter logWriter) {
			super(property, logWriter);
		}

		/** Makes the object known, as if described. */
		public void describe(SObjectStructure structure) {
			// The key is the upper-cased object name, for example ACCOUNT for Account.
			sObjectsMap.put(structure.getObjectName().toUpperCase(), structure);
		}

		@Override
		public void doLogin() {
			// Marks the manager as logged in without any request and stamps loginTime with the
			// current time.
			loggedIn = true;
			loginTime = System.currentTimeMillis();
		}

		@Override
		public JobInfo doCreateJob(JobInfo job) {
			// The job is recorded as sent. The answer is a new JobInfo whose id ends in the number
			// of jobs so far (750J00000000001 for the first). It copies the object, operation and
			// content type, and its state is Open.
			createdJobs.add(job);
			JobInfo created = new JobInfo();
			created.setId("750J0000000000" + createdJobs.size());
			created.setObject(job.getObject());
			created.setOperation(job.getOperation());
			created.setContentType(job.getContentType());
			created.setState(JobStateEnum.Open);
			return created;
		}

		@Override
		public BatchInfo doCreateBatchFromByteArray(JobInfo job, byte[] content) {
			// The body is decoded as UTF-8 so tests can compare batch CSV as text. The batch's
			// index in batches gives its id, so the first batch is 751B00000000000.
			batches.add(new String(content, StandardCharsets.UTF_8));
			BatchInfo batch = new BatchInfo();
			batch.setId(batchId(batches.size() - 1));
			batch.setJobId(job.getId());
			batch.setState(BatchStateEnum.Queued);
			batch.setCreatedDate(Calendar.getInstance());
			return batch;
		}

		@Override
		public JobInfo doUpdateJobState(String jobId, JobStateEnum state) {
			// The returned JobInfo carries only the id and the new state.
			stateChanges.add(jobId + ":" + state);
			JobInfo job = new JobInfo();
			job.setId(jobId);
			job.setState(state);
			return job;
		}

		@Override
		public JobInfo doGetJobInfo(String jobId) {
			// A preset jobInfo is returned as it is, whatever jobId is asked for.
			if (jobInfo != null) {
				return jobInfo;
			}
			// Without a preset, the job is Open and reports as many completed batches as were
			// created, so every created batch counts as done at once.
			JobInfo job = new JobInfo();
			job.setId(jobId);
			job.setState(JobStateEnum.Open);
			job.setNumberBatchesCompleted(batches.size());
			return job;
		}

		@Override
		public BatchInfo[] doGetBatchInfoList(String jobId) {
			// Listed in another order than created, as the server may.
			BatchInfo[] list = new BatchInfo[batches.size()];
			// Batch i goes into slot length-1-i, so three batches are listed as 2, 1, 0. A caller
			// must therefore match batches by id, not by position.
			for (int i = 0; i < list.length; i++) {
				BatchInfo info = batchStates.get(i);
				// A batch without a preset state is reported Completed. A preset BatchInfo from
				// batchStates has its id and job id overwritten here.
				if (info == null) {
					info = new BatchInfo();
					info.setState(BatchStateEnum.Completed);
				}
				info.setId(batchId(i));
				info.setJobId(jobId);
				list[list.length - 1 - i] = info;
			}
			return list;
		}

		@Override
		public CSVReader doGetBatchResultCSV(String jobId, String batchId) {
			// The id is matched back to its index to choose the result CSV. An id that matches no
			// created batch throws IllegalArgumentException.
			for (int i = 0; i < batches.size(); i++) {
				if (batchId(i).equals(batchId)) {
					return new CSVReader(new StringReader(batchResults.get(i)));
				}
			}
			throw new IllegalArgumentException("no batch " + batchId);
		}

		private static String batchId(int index) {
			return "751B0000000000" + index;
		}
	}
}
