/*
 * Runs a single query as an asynchronous query job and, when result retrieval is enabled, writes
 * every result page into one CSV file; otherwise it records the job's state as it stands right
 * after creation. The expected call order is init, then exec, then post: init reads the properties
 * and derives the table name, exec creates the job and waits for it or fetches its info, and post
 * copies the collected job fields into resultMap. The job-info fields and queryResultCount are
 * written by exec and its helpers, and read by post. Result pages are chained by a locator until
 * the API returns the NULL marker.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.async.OperationEnum;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

import jp.co.headsol.salesforce.adapter.common.BundleMessageProperties;
import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.common.file.CSVFileReader;
import jp.co.headsol.salesforce.adapter.common.file.CSVFileWriter;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.BulkQueryProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.bulk.api.rest.JobStateEnum;
import jp.co.tordadex.salesforce.bulk.api.rest.response.CreateQueryJobResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetQueryJobInfoResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetQueryJobRecordResult;

public abstract class AbstractBulkQueryBulk2Executer
    extends AbstractCollectOperationBulk2BaseExecuter {

  /**
   * Latest snapshot of the job. It is set by the polling in awaitCompletion or by the single fetch
   * in exec, and post reads its id only when it is non-null.
   */
  private GetQueryJobInfoResult queryJobInfo;

  private String queryJobId;

  private BulkQueryProperty bulkQueryProperty;

  private String soql;

  private String filePath;

  private String charset;

  private String newLineCode;

  /**
   * Number of result pages already written to the file. At 0, outputFile overwrites the file and
   * keeps the header row; post reports it as query_result_count.
   */
  private int queryResultCount;

  // 対象レコード数
  private int number_records_processed;
  // ジョブ作成時間
  private String created_date;
  // ジョブ状態
  private String state;
  // ジョブ状態詳細
  private String error_message;
  // ジョブシステム更新時間
  private String system_modstamp;
  // 総処理時間
  private String total_processing_time;

  /**
   * Locator value meaning no further result page exists. It is compared against the upper-cased
   * locator, so a returned "null" or "Null" also ends the paging loop.
   */
  private final String SFORCE_LOCATOR_NULL = "NULL";

  /**
   * The same format is used both to parse the API's timestamp strings and to format them again, so
   * the output uses exactly this pattern.
   */
  private DateFormat dateFormat = OperationUtil.getDataFormat();

  protected FileConnection fileConnection;

  public AbstractBulkQueryBulk2Executer(final OperationConfiguration config,
      final OperationContext context, final Resource resource,
      final FileConnection fileConnection)
      throws Exception {
    super(config, context, resource);
    // The operation is fixed to query here so that the job created in exec is a query job
    // regardless of the properties.
    operationEnum = OperationEnum.query;
    this.fileConnection = fileConnection;
  }

  /**
   * Must run before exec, because exec depends on soql, the file settings, the wait settings and
   * isGetBatchResult being set here. It fails early if the SOQL has no table name after FROM.
   */
  protected void init() throws Exception {

    bulkQueryProperty = new BulkQueryProperty(config, context, resource);
    logWriter.write("finfo.start.operation",
        new String[] { OperationConst.META_BULK_QUERY_LABEL() });

    soql = bulkQueryProperty.getSoql();
    filePath = bulkQueryProperty.getFile().toString();
    charset = bulkQueryProperty.getCharset();
    newLineCode = bulkQueryProperty.getNewLineCode();
    isGetBatchResult = bulkQueryProperty.isGetBatchResult();
    waitForStartWatch = bulkQueryProperty.getWaitForStartWatch();
    watchInterval = bulkQueryProperty.getWatchInterval();
    // Used only in the end-of-operation log written by post.
    tableName = analysisTableNameToSoql(soql);

    logWriter.write("debug.constraint",
        new String[] { OperationConst.LAB_SOQL(), soql });
    logWriter.write("debug.constraint",
        new String[] { OperationConst.LAB_FILE(), filePath });
    logWriter.write("debug.constraint",
        new String[] { OperationConst.LAB_GET_RESULT_DATA_BULK2(),
            String.valueOf(isGetBatchResult) });

  }

  /**
   * Creates the job and then takes one of two paths. With result retrieval on, it waits until the
   * job finishes, fails on a Failed or Aborted state, and streams every result page into the file.
   * With retrieval off, it takes one job-info snapshot without waiting.
   */
  protected void exec() throws Exception {

    // クエリジョブ実行
    queryJobId = executeQueryJob(soql);

    if (isGetBatchResult) {

      // エラー・完了待ち
      awaitCompletion();

      String message = "";
      // A Failed job surfaces the API's error message, and an Aborted job surfaces a bundled
      // message. Any other finished state leaves message empty and continues to result retrieval.
      if (this.state.equals(JobStateEnum.Failed.toString())) {
        // 処理失敗
        message = this.error_message;
      } else if (this.state.equals(JobStateEnum.Aborted.toString())) {
        // 処理取消し
        message = BundleMessageProperties
            .getBandleString("bundle.key.sfb.msg.invalid.job.state");
      }
      if (!OperationUtil.isNullOrBlank(message)) {
        throw new SalesforceAdapterIllegalStateException(message);
      }
      // クエリ結果取得
      GetQueryJobRecordResult queryJobRecordResult =
          sforce.doRetrieveQuryJobResult(queryJobId, "");

      // When the job processed zero records the file is not opened at all, so an existing file
      // keeps its previous contents and queryResultCount stays 0.
      if (queryJobRecordResult != null && number_records_processed > 0) {

        logWriter.write("debug.constraint",
            new String[] { OperationConst.LAB_FILE_CHARSET(), charset });
        logWriter.write("debug.constraint",
            new String[] { OperationConst.LAB_NEW_LINE_CODE(),
                OperationConst.SEL_NEW_LINE_CODE.get(newLineCode).toString() });
        InputStream is = null;
        try {

          // Each pass writes the current page, then follows its locator. For example, pages with
          // locators "A", "B" and "NULL" produce three outputFile calls and two further retrieval
          // calls.
          for (;;) {
            // Checked once per page, so an interruption stops paging between pages rather than in
            // the middle of writing one.
            checkInterrupted();

            logWriter.write("finest.get.query.result.job.id",
                new String[] { String.valueOf(queryResultCount + 1),
                    queryJobId });
            is = queryJobRecordResult.getQueryResultStream();

            // ファイル書き込み
            outputFile(is);

            String sforceLocator = queryJobRecordResult.getLocator();
            if (sforceLocator.toUpperCase().equals(SFORCE_LOCATOR_NULL)) {
              break;
            } else {
              // 次のクエリ結果取得
              queryJobRecordResult =
                  sforce.doRetrieveQuryJobResult(queryJobId, sforceLocator);
            }
          }
        } finally {
          if (is != null) {
            is.close();
          }
        }
      }
    } else {
      // No waiting on this path, so the recorded state and counts reflect the job at the moment it
      // was first queried, typically before it has finished.
      queryJobInfo = sforce.doRetrieveQueryJobInfo(queryJobId);

      // ジョブ情報設定
      setQueryJobInfo();
    }

  }

  /**
   * Publishes the job fields that setQueryJobInfo last stored. query_result_count is added only
   * when results were fetched.
   */
  protected void post() throws Exception {

    // Jobパラメータを出力
    if (queryJobInfo != null) {
      resultMap.put("job_id", queryJobInfo.getId());
    }
    // クエリ結果パラメータを出力
    if (isGetBatchResult) {
      resultMap.put("query_result_count", queryResultCount);
      logWriter.write("info.success.result.query",
          new String[] { String.valueOf(number_records_processed) });

    }
    resultMap.put("number_records_processed", number_records_processed);
    resultMap.put("created_date", created_date);
    resultMap.put("state", state);
    resultMap.put("state_massege", error_message);
    resultMap.put("system_modstamp", system_modstamp);
    resultMap.put("total_processing_time", total_processing_time);

    logWriter.write("finfo.end.compile.operation",
        new String[] { tableName, OperationConst.META_BULK_QUERY_LABEL() });
  }

  private void awaitCompletion() throws Exception {

    logWriter.write("finfo.wait.fot.start.watch",
        new String[] { String.valueOf(waitForStartWatch) });
    // The property is in seconds. For example, waitForStartWatch 5 gives a 5000 ms pause before
    // the first state check.
    this.sleep(waitForStartWatch * 1000);

    logWriter.write("finfo.watch.job.state",
        new String[] { String.valueOf(watchInterval) });
    long sleep = watchInterval * 1000;
    int countCheckState = 0;
    queryJobInfo = sforce.doRetrieveQueryJobInfo(queryJobId);
    // Polls until the job state reports it is finished. Each pass sleeps watchInterval seconds
    // before fetching the state again, and the log shows the state read before that sleep.
    while (!queryJobInfo.getState().isJobFinished()) {
      checkInterrupted();

      countCheckState++;

      this.sleep(sleep);
      logWriter.write("info.watch.job.state.count.for.query",
          new String[] { String.valueOf(countCheckState),
              String.valueOf(queryJobInfo.getState()) });

      queryJobInfo = sforce.doRetrieveQueryJobInfo(queryJobId);
    }

    // ジョブ情報設定
    setQueryJobInfo();
  }

  private String executeQueryJob(String soql)
      throws Exception {

    // SOQL実行
    CreateQueryJobResult queryJobResult =
        sforce.doCreateQueryJob(soql, operationEnum);
    logWriter.write("info.created.job",
        new String[] { queryJobResult.getId() });

    return queryJobResult.getId();
  }

  /**
   * Copies the current queryJobInfo into the output fields. The created and modstamp strings are
   * parsed and reformatted, so a value that does not match dateFormat raises ParseException. state
   * keeps its previous value when the API returns no state.
   */
  private void setQueryJobInfo() throws ParseException {
    // 対象レコード数設定
    number_records_processed = queryJobInfo.getNumberRecordsProcessed();
    // ジョブ作成時間
    created_date = this.dateFormat
        .format(this.dateFormat.parse(queryJobInfo.getCreatedDate()));
    // ジョブ状態
    if (queryJobInfo.getState() != null) {
      state = queryJobInfo.getState().name();
    }
    // ジョブ状態詳細
    error_message = queryJobInfo.getErrorMessage();
    // ジョブシステム更新時間
    system_modstamp = this.dateFormat
        .format(this.dateFormat.parse(queryJobInfo.getSystemModstamp()));
    // ジョブ総処理時間
    total_processing_time =
        String.valueOf(queryJobInfo.getTotalProcessingTime());
  }

  /**
   * Copies one UTF-8 CSV result page into the target file, re-encoded in the configured charset
   * and line ending. Only the first page keeps its header, so three pages of a header plus 2 rows
   * each produce a header followed by 6 rows.
   */
  private void outputFile(InputStream is) throws Exception {

    boolean append = true;

    OutputStream os = null;
    CSVFileReader csvFileReader = null;
    CSVFileWriter csvFileWriter = null;

    try {

      // The first page truncates any file left over from an earlier run; later pages append to it.
      if (queryResultCount == 0) {
        // 初回のみファイルを上書きする。
        append = false;
      }

      os = fileConnection.getOutputStream(append);

      // APIから返却された結果を読み取るためのCSVReader
      csvFileReader =
          new CSVFileReader(new InputStreamReader(is, "UTF-8"),
              ',', '"', '\0');
      csvFileWriter = new CSVFileWriter(os, charset,
          newlineConverter(newLineCode));

      // CSVファイルの内容
      String[] nextLine = null;

      // 初回以外ヘッダをスキップ
      if (queryResultCount != 0) {
        // ヘッダスキップ
        csvFileReader.readNext();
      }

      while ((nextLine = csvFileReader.readNext()) != null) {
        csvFileWriter.startRow();
        for (String colValue : nextLine) {
          csvFileWriter.column(colValue, true);
        }
        csvFileWriter.endRow();
      }

    } finally {
      if (csvFileReader != null) {
        csvFileReader.close();
      }
      if (csvFileWriter != null) {
        csvFileWriter.close();
      }
      if (os != null) {
        os.close();
      }
    }

    // Incremented only after a page was fully written, so if a page fails, the next write would
    // still be treated as the same page number.
    queryResultCount++;
  }

  /**
   * Returns the first token after the first case-insensitive FROM. For example, "SELECT Id FROM
   * Account WHERE Name = 'x'" yields "Account". A SOQL string without FROM, or ending with FROM,
   * throws.
   */
  private String analysisTableNameToSoql(final String soql)
      throws SalesforceAdapterIllegalStateException {
    String tableName = null;

    // Every character of the delimiter string is a separator: tab, space, pipe, CR and LF. A line
    // break or a tab before the table name therefore works the same as a space.
    StringTokenizer st =
        new StringTokenizer(soql, "\t|| ||\r\n");
    String strToken = null;
    boolean isFrom = false;

    while (st.hasMoreTokens()) {
      strToken = st.nextToken();
      if (!isFrom && strToken.equalsIgnoreCase("from")) {
        isFrom = true;
      } else if (isFrom && !CommonUtil.isNullOrEmptyString(strToken)) {
        tableName = strToken;
        break;
      }
    }

    if (CommonUtil.isNullOrEmptyString(tableName)) {
      throw new SalesforceAdapterIllegalStateException(
          logWriter.getMessage("error.not.table.for.soql", null));
    }

    return tableName;
  }

  private String newlineConverter(String newlineCode) {
    // Maps the selected newline option key to the actual line-ending string passed to the CSV
    // writer.
    return OperationConst.SEL_NEW_LINE_CODE_ACTUAL_VALUE.get(newlineCode);
  }

}
