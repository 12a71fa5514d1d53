/*
 * Runs a query through a job with one query batch. When result retrieval is enabled, it waits for
 * the batch and writes all of the batch's result sets into one CSV file; otherwise it records the
 * batch info as first returned. init must run first to load the SOQL, file, concurrency,
 * close-after and watch settings. exec then creates the job and batch, waits and downloads or
 * takes one snapshot, and optionally closes the job. post copies the batch fields and counts into
 * resultMap. The batch fields and queryResultCount are shared state written during exec and read
 * in post.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.async.BatchInfo;
import com.sforce.async.BatchStateEnum;
import com.sforce.async.ConcurrencyMode;
import com.sforce.async.OperationEnum;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.StringTokenizer;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.common.file.CSVFileReader;
import jp.co.headsol.salesforce.adapter.common.file.CSVFileWriter;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.BulkQueryProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;

public abstract class AbstractBulkQueryExecuter
    extends AbstractCollectOperationBaseExecuter {

  /**
   * Latest batch snapshot. awaitCompletion replaces it on each poll, and getBatchInfo copies its
   * fields into the output values.
   */
  private BatchInfo batchInfo;

  private BulkQueryProperty bulkQueryProperty;

  private String soql;

  private String filePath;

  private String charset;

  private String newLineCode;

  /**
   * Count of result sets written to the file. At 0, the next write overwrites the file and keeps
   * the header row.
   */
  private int queryResultCount;

  // 結果取得先BatchId
  private String batchId;
  // 対象レコード数
  private int number_records_processed;
  // 対象エラー数
  private int number_records_failed;
  // バッチ作成時間
  private String created_date;
  // バッチ状態
  private String state;
  // バッチ状態詳細
  private String state_massege;
  // バッチシステム更新時間
  private String system_modstamp;
  // 総処理時間
  private String total_processing_time;
  // 演算処理時間
  private String api_active_processing_time;
  // apex 実行時間
  private String apex_processing_time;

  private DateFormat dateFormat = OperationUtil.getDataFormat();

  protected FileConnection fileConnection;

  public AbstractBulkQueryExecuter(final OperationConfiguration config,
      final OperationContext context, final Resource resource,
      final FileConnection fileConnection)
      throws Exception {
    super(config, context, resource);
    operationEnum = OperationEnum.query;
    this.fileConnection = fileConnection;
  }

  protected void init() throws Exception {

    bulkQueryProperty = new BulkQueryProperty(config, context, resource);
    logWriter.write("finfo.start.operation",
        new String[] { OperationConst.META_BULK_QUERY_LABEL() });

    soql = bulkQueryProperty.getSoql();
    filePath = bulkQueryProperty.getFile().toString();
    charset = bulkQueryProperty.getCharset();
    newLineCode = bulkQueryProperty.getNewLineCode();
    // Only the exact value "do_close" enables closing the job at the end of exec.
    isAfterJobStateClose =
        (bulkQueryProperty.getAfterJobState().equals("do_close"));
    isGetBatchResult = bulkQueryProperty.isGetBatchResult();

    // Any value other than "serial" selects Parallel.
    if (bulkQueryProperty.getConcurrencyMode().equals("serial")) {
      concurrencyMode = ConcurrencyMode.Serial;
    } else {
      concurrencyMode = ConcurrencyMode.Parallel;
    }

    waitForStartWatch = bulkQueryProperty.getWaitForStartWatch();
    watchInterval = bulkQueryProperty.getWatchInterval();
    // Derived from the FROM clause and used in the closing log line. It throws here if no table
    // name follows FROM.
    tableName = analysisTableNameToSoql(soql);

    logWriter.write("debug.constraint",
        new String[] { OperationConst.LAB_SOQL(), soql });
    logWriter.write("debug.constraint",
        new String[] { OperationConst.LAB_FILE(), filePath });
    logWriter.write("debug.constraint",
        new String[] { OperationConst.LAB_CONCURRENCY_MODE(),
            OperationConst.SEL_CONCURRENCY_MODE().get(bulkQueryProperty.getConcurrencyMode())
                .toString() });
    logWriter.write("debug.constraint",
        new String[] { OperationConst.LAB_AFTER_JOB_STATE(),
            String.valueOf(isAfterJobStateClose) });
    logWriter.write("debug.constraint",
        new String[] { OperationConst.LAB_GET_RESULT_DATA(),
            String.valueOf(isGetBatchResult) });

  }

  /**
   * Creates the job and its single query batch, then either waits and downloads the results, or
   * records the batch info once. The job is closed afterwards only when that option is set and
   * exec reaches its end without throwing.
   */
  protected void exec() throws Exception {

    // JOBを作成
    job = createJob();

    // クエリバッチを作成
    batchInfo = this.createBatch(soql);
    batchId = batchInfo.getId();

    // Waiting is also skipped when the base class counted no created batch. In that case the batch
    // info is recorded as returned at creation.
    if (isGetBatchResult && createdBatchCount != 0) {
      // エラー・完了待ち
      this.awaitCompletion();

      // Failed and NotProcessed batches abort the operation with the batch's state message. A
      // Completed batch continues to the download.
      if (state.equals(BatchStateEnum.Failed.toString())
          || state.equals(BatchStateEnum.NotProcessed.toString())) {
        throw new SalesforceAdapterIllegalStateException(state_massege);
      }
      // クエリ結果IDリスト取得
      String[] queryResultIds =
          sforce.doGetQueryResultList(job.getId(), batchId).getResult();

      // Each result ID is a separate result set of the same batch. With IDs r1 and r2 the file
      // receives r1's header and rows, then r2's rows only.
      if (queryResultIds != null && number_records_processed > 0) {
        logWriter.write("debug.constraint",
            new String[] { OperationConst.LAB_FILE_CHARSET(), charset });
        logWriter.write("debug.constraint",
            new String[] { OperationConst.LAB_NEW_LINE_CODE(),
                OperationConst.SEL_NEW_LINE_CODE.get(newLineCode).toString() });
        InputStream is = null;
        try {
          for (String resultId : queryResultIds) {
            // Checked before each result set, so an interruption takes effect between downloads.
            checkInterrupted();

            logWriter.write("finest.get.query.result.id",
                new String[] { String.valueOf(queryResultCount + 1),
                    resultId });
            is = sforce.doGetQueryResultStream(job.getId(), batchId, resultId);

            // ファイル書き込み
            outputFile(is);

          }
        } finally {
          if (is != null) {
            is.close();
          }
        }
      }
    } else {
      // Without waiting, the batch info reflects the state returned when the batch was created.
      getBatchInfo();
    }

    // ジョブクローズ
    if (isAfterJobStateClose) {
      if (job != null) {
        closeJob(job.getId());
      }
    }

  }

  /**
   * Publishes job and batch results. batch_id is written unconditionally, while job_id depends on
   * a job having been created.
   */
  protected void post() throws Exception {
    // Jobパラメータを出力
    if (job != null) {
      resultMap.put("job_id", job.getId());
    }
    // バッチパラメータを出力
    resultMap.put("batch_id", batchId);
    if (isGetBatchResult) {
      resultMap.put("query_result_count", queryResultCount);
      logWriter.write("info.success.result.query",
          new String[] { String.valueOf(number_records_processed) });

    }
    resultMap.put("number_records_processed", number_records_processed);
    resultMap.put("created_date", created_date);
    resultMap.put("state", state);
    resultMap.put("state_massege", state_massege);
    resultMap.put("system_modstamp", system_modstamp);
    resultMap.put("number_records_failed", number_records_failed);
    resultMap.put("apex_processing_time", apex_processing_time);
    resultMap.put("api_active_processing_time", api_active_processing_time);
    resultMap.put("total_processing_time", total_processing_time);

    logWriter.write("finfo.end.compile.operation",
        new String[] { tableName, OperationConst.META_BULK_QUERY_LABEL() });
  }

  protected void awaitCompletion() throws Exception {

    logWriter.write("finfo.wait.fot.start.watch",
        new String[] { String.valueOf(waitForStartWatch) });
    // The property is in seconds. For example, waitForStartWatch 3 gives a 3000 ms sleep before
    // polling starts.
    this.sleep(waitForStartWatch * 1000);

    logWriter.write("finfo.watch.batch.state",
        new String[] { String.valueOf(watchInterval) });
    long sleep = watchInterval * 1000;
    int countCheckState = 0;
    batchInfo = sforce.doGetBatchInfo(job.getId(), batchInfo.getId());
    // Polls while the batch is InProgress or Queued. Any other state, such as Completed, Failed or
    // NotProcessed, ends the loop. Each pass sleeps watchInterval seconds and logs the state read
    // before the sleep, with an empty message when none is set.
    while (batchInfo.getState() == BatchStateEnum.InProgress
        || batchInfo.getState() == BatchStateEnum.Queued) {
      checkInterrupted();

      countCheckState++;

      this.sleep(sleep);
      logWriter.write("info.watch.batch.state.count.for.query",
          new String[] { String.valueOf(countCheckState),
              String.valueOf(batchInfo.getState()),
              String.valueOf(
                  batchInfo.getStateMessage() != null ? batchInfo.getStateMessage()
                      : "") });

      batchInfo = sforce.doGetBatchInfo(job.getId(), batchInfo.getId());
    }

    // バッチ情報設定
    getBatchInfo();
  }

  /**
   * Copies the current batchInfo into the output fields, formatting the created and modstamp times
   * with dateFormat. state keeps its earlier value when batchInfo has no state.
   */
  private void getBatchInfo() {
    // 対象レコード数設定
    number_records_processed = batchInfo.getNumberRecordsProcessed();
    // バッチ作成時間
    created_date = this.dateFormat
        .format(batchInfo.getCreatedDate().getTime());
    // バッチ状態
    if (batchInfo.getState() != null) {
      state = batchInfo.getState().name();
    }
    // バッチ状態詳細
    state_massege = batchInfo.getStateMessage();
    // バッチシステム更新時間
    system_modstamp = this.dateFormat
        .format(batchInfo.getSystemModstamp().getTime());
    // 対象エラー数
    number_records_failed = batchInfo.getNumberRecordsFailed();
    // apex 実行時間
    apex_processing_time = String.valueOf(batchInfo.getApexProcessingTime());
    // 演算処理時間
    api_active_processing_time =
        String.valueOf(batchInfo.getApiActiveProcessingTime());
    // 総処理時間
    total_processing_time =
        String.valueOf(batchInfo.getTotalProcessingTime());
  }

  /**
   * Copies one UTF-8 CSV result set into the target file, using the configured charset and
   * newline. The header is kept only for the first result set, so the file has a single header
   * line.
   */
  private void outputFile(InputStream is) throws Exception {

    boolean append = true;

    OutputStream os = null;
    CSVFileReader csvFileReader = null;
    CSVFileWriter csvFileWriter = null;

    try {

      // The first result set replaces any existing file; later ones are appended.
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

    // Advanced only after a successful write, so it counts the result sets actually written.
    queryResultCount++;
  }

  /**
   * Takes the token after the first case-insensitive FROM. For example, "select Name from Contact
   * limit 10" yields "Contact". It throws when no token follows FROM.
   */
  private String analysisTableNameToSoql(final String soql)
      throws SalesforceAdapterIllegalStateException {
    String tableName = null;

    // Each character here is its own separator, so tab, space, pipe, CR and LF all split tokens,
    // and no empty tokens are produced.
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
    // Resolves the selected newline option key to the actual characters written at each row end.
    return OperationConst.SEL_NEW_LINE_CODE_ACTUAL_VALUE.get(newlineCode);
  }

}
