/*
 * Adds picklist values to one field of a Salesforce object through the metadata API and writes a
 * result row for every input row. exec() reads the input table, maps each row to schema-named
 * strings and builds a PicklistValue. A row with a bad value is not sent; its message and status
 * are stored under its 1-based row number in errorMessageMap and errorStatusMap. Valid values are
 * sent in doCreate batches of metadataLimit, and the AsyncResults pile up in asyncResultList.
 * outputResult() then reads the input again and pairs each non-error row with the next unused
 * AsyncResult through asyncResultRow. This pairing relies on doCreate returning results in request
 * order.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.metadata.v290.AsyncRequestState;
import com.sforce.soap.metadata.v290.AsyncResult;
import com.sforce.soap.metadata.v290.ForecastCategories;
import com.sforce.soap.metadata.v290.Metadata;
import com.sforce.soap.metadata.v290.PicklistValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.BaseOperationProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

/**
 * 操作「PicklistValueの追加」を実装する抽象クラス
 *
 */
public abstract class AbstractInsertPicklistValueExecuter extends AbstractExecuter {

  /** プロパティ */
  private BaseOperationProperty property;
  /** 入力スキーマ配列 */
  private String[] inputSchema;
  /** 出力スキーマ配列 */
  private String[] outputSchema;
  /** リード件数 */
  private int readCount = 0;
  /** レスポンス件数 */
  private int asyncResultRow = 0;
  /** エラーメッセージ */
  private Map<Integer, String> errorMessageMap = new LinkedHashMap<Integer, String>();
  /** エラーステータス */
  private Map<Integer, String> errorStatusMap = new LinkedHashMap<Integer, String>();

  /** 出力TableDataBuilder */
  private TableDataBuilder builder = null;

  /**
   * コンストラクタ
   * 
   * @param config
   *          {@link OperationConfiguration}
   * @param context
   *          {@link OperationContext}
   * @param res
   *          {@link Resource}
   */
  public AbstractInsertPicklistValueExecuter(OperationConfiguration config,
      OperationContext context, Resource res) throws Exception {
    super(config, context, res);
  }

  /*
   * (非 Javadoc)
   * 
   * @see AbstractExecuter#init()
   */
  @Override
  protected void init() throws Exception {
    // 1.パラメータ取得
    // 処理対象のオペレーションのProperty情報取得。
    this.property = new BaseOperationProperty(this.config, this.context, this.resource);
    // 出入力スキーマ配列の設定
    this.inputSchema = OperationConst.COLUMN_PUT_INSERT_PICKLISTVALUE;
    // The output part is the AsyncResult columns. The builder's width is the input columns
    // followed by these.
    this.outputSchema = OperationConst.COLUMN_ASYNC_RESULT;
    // パラメータからテーブル名取得
    this.tableName = property.getTableName();
    // パラメータからピックリストフィールド名取得
    this.picklistField = property.getPicklistField();
    //開始ログ
    this.logWriter.write("finfo.start.compile.operation",
        new String[] {this.tableName, OperationConst.META_PUT_INSERT_PICKLISTVALUE_LABEL()});
    // Andmemoryデバッグレベルの場合、パラメータ情報を出力。
    this.logWriter.write("debug.constraint",
        new String[] {OperationConst.LAB_TABLE(), this.tableName});
    this.logWriter.write("debug.constraint",
        new String[] {OperationConst.LAB_PICKLIST_FIELD(), this.picklistField});

    // is_get_result取得
    isGetResult = property.isGetResult();
    // wait_for_start_watch取得
    waitForStartWatch = property.getWaitForStartWatch();
    // watch_interval取得
    watchInterval = property.getWatchInterval();

    this.logWriter.write("debug.constraint",
        new String[] {OperationConst.LAB_IS_GET_RESULT(), String.valueOf(isGetResult)});
    // The wait and interval settings are only logged when results are to be fetched afterwards.
    if (isGetResult) {
      this.logWriter.write("debug.constraint",
          new String[] {OperationConst.LAB_WAIT_FOR_START_WATCH(), waitForStartWatch});
      this.logWriter.write("debug.constraint",
          new String[] {OperationConst.LAB_WATCH_INTERVAL(), watchInterval});
    }

    // 必須項目のチェック
    super.initRequiredCheck();

    // Andmemoryデバッグレベルの場合、インプットスキーマログ出力
    int i = 0;
    for (i = 0; i < inputSchema.length; i++) {
      String sc = "(" + i + ":" + inputSchema[i] + ")";
      this.logWriter.write("debug.constraint", new String[] {OperationConst.LAB_SCHEMA(), sc});
    }
    // Created after the required check, so a missing parameter throws before any builder exists.
    initCreateBuilder();
  }


  /**
   * ビルダー作成処理
   */
  private void initCreateBuilder() throws Exception {
    // 出力項目数分のカラムタイプを入れる配列を作成。
    int[] columnTypes = new int[inputSchema.length + outputSchema.length];
    // 入力スキーマに対するStringの分、タイプを設定。
    for (int i = 0; i < inputSchema.length; i++) {
      // Every input column is typed as a String, since each input value is written back verbatim
      // ahead of the result columns.
      columnTypes[i] = 9;
    }
    // AsyncResultの出力スキーマに対するタイプを設定する。
    int j = 0;
    // These six types, in order, match the six columns putOutputData appends after the input
    // values: row number, Done, Id, Message, State and StatusCode.
    columnTypes[inputSchema.length + j++] = 2;
    columnTypes[inputSchema.length + j++] = 7;
    columnTypes[inputSchema.length + j++] = 9;
    columnTypes[inputSchema.length + j++] = 9;
    columnTypes[inputSchema.length + j++] = 9;
    columnTypes[inputSchema.length + j++] = 9;

    this.builder = DataBuilderFactory.newTableDataBuilder(columnTypes, property.isLargeData());
  }

  /*
   * (非 Javadoc)
   * 
   * @see AbstractExecuter#exec()
   */
  @Override
  protected void exec() throws Exception {
    // 2.入力データ取得
    Object mainData = inputData.get("main_data");
    // Declared outside the try so that the finally block can close it even when parsing or a
    // service call fails.
    TableRowIterator rowIterator = null;
    // 1回のdoCreateで登録を行うためのリスト
    ArrayList<Metadata> onceList = new ArrayList<Metadata>();
    // 3.入力データのリストをテーブル行データのオブジェクトに入れ替える
    Row row = null;
    Column column;
    // 10件毎にデータ登録する
    int onceCount = 0;
    // Construction is ended only after the try block succeeds; an exception leaves the builder
    // unfinished.
    this.builder.startConstruction();
    try {
      rowIterator = DataParserFactory.newTableRowIterator(mainData);
      // 一行のデータを処理する。
      while (rowIterator.hasNext()) {
        // リードカウントインクリメント
        addReadCount();
        // 行データの取得。
        row = rowIterator.next();
        // 行スキーマとデータ列数チェック
        OperationUtil.checkSchemaAndDataColumnCount(inputSchema, row, readCount, this.logWriter);
        // 行のデータ取得
        Map<String, Object> inputValueMap = new LinkedHashMap<String, Object>();
        Column[] cpcolumns = new Column[row.getColumnCount()];
        // Column i is stored under inputSchema[i]. The column-count check just above is what keeps
        // this index inside the schema array.
        for (int i = 0; i < row.getColumnCount(); i++) {
          // 指定した行のI番目のカラムの取得
          column = row.getColumn(i);
          // カラムの生成
          Column cloumnbox = new Column(column.getType());
          // データをクローン
          cloumnbox.setData(column.getData());
          // 作成したカラムを入れて、行にセット
          cpcolumns[i] = cloumnbox;
          // カラムからについて文字列型にする。
          String val = column.getStringValue();
          // マッピング
          inputValueMap.put(inputSchema[i], val);
          //リードの測定ログ
          this.logWriter.write("debug.param",
              new String[] {String.valueOf(readCount), String.valueOf(i), val});
        }

        // ********************サービスをコール************************************
        //picklistの作成
        Metadata picklist = createMetadataPicklistValue(inputValueMap);
        // A null means the row was rejected and its error already recorded. It joins no batch and
        // therefore gets no AsyncResult, which is what the pairing in outputResult expects.
        if (null != picklist) {
          // 登録リストに入れる
          onceList.add(picklist);
          onceCount++;
        }
        // 10件の場合
        if (onceCount == metadataLimit) {
          // With a limit of 10 and 23 valid rows, this sends two batches of 10, and the remaining
          // 3 go out after the loop.
          outputAsyncResultList(onceList);
          // リストやカウントを初期化
          onceList = new ArrayList<Metadata>();
          onceCount = 0;
        }
      } // 入力分ループ終了

      // 残りのデータがあればもう一度doCreateをコール
      if (0 < onceList.size()) {
        outputAsyncResultList(onceList);
      }

      // resultに出力判定
      if (isGetResult && asyncResultList.size() > 0) {
        // result出力
        outputResult(mainData, super.getAsyncResults(outputLogFromAsyncResultId(asyncResultList.toArray(new AsyncResult[0]))));
      } else {
        // Reached when result fetching is off or nothing was sent. The results returned by
        // doCreate are tallied and written out as they are, with no follow-up status request.
        countUp(asyncResultList.toArray(new AsyncResult[0]));
        outputResult(mainData, asyncResultList.toArray(new AsyncResult[0]));
      }
    } catch (Exception e) {
      // 例外はそのままスロー
      throw e;
    } finally {
      // Closes the input iterator whether the loop finished or threw.
      if (rowIterator != null) {
        rowIterator.close();
      }
    }
    // TableBuilder出力終了
    this.builder.endConstruction();
  }

  /**
   * Sends the whole batch in one doCreate call and appends the results in returned order. A null
   * element aborts the operation, but batches sent before it have already gone to the service.
   */
  private void outputAsyncResultList(List<Metadata> pickList) throws Exception{
      // 登録処理結果の格納（AsyncResult）
      AsyncResult[] asyncResults = sforce.doCreate(pickList.toArray(new Metadata[0]));
      for (int i = 0; i < asyncResults.length; i++) {
        // サービスコール後の結果がnull場合
        if (OperationUtil.isNullOrBlank(asyncResults[i])) {
          throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_ASYNC_RESULT_ISNULL());
        }
        // addResult
        asyncResultList.add(asyncResults[i]);
      }
  }

  /*
   * (非 Javadoc)
   * 
   * @see AbstractExecuter#post()
   */
  @Override
  protected void post() throws Exception {
    //結果の設定
    this.resultMap.put("RESULT", this.builder.getResult());
    // insert_count, error_count and inprogress_count come from counters shared with the base
    // class; errorCount also grows for each row rejected locally.
    this.resultMap.put("read_count", readCount);
    this.resultMap.put("insert_count", succesCount);
    this.resultMap.put("error_count", errorCount);
    this.resultMap.put("inprogress_count", inprogressCount);
    // 操作の処理件数の出力。
    this.logWriter.write("info.result.detail.count", new String[] {
        OperationConst.META_PUT_INSERT_PICKLISTVALUE_LABEL(), String.valueOf(readCount),
        String.valueOf(succesCount), String.valueOf(errorCount), String.valueOf(inprogressCount)});
    this.logWriter.write("finfo.end.operation",
        new String[] {OperationConst.META_PUT_INSERT_PICKLISTVALUE_LABEL()});
  }

  /**
   * リードカウントインクリメント
   */
  private void addReadCount(){
    // readCount is both the running row number and the key under which createMetadataPicklistValue
    // records a rejected row.
    readCount ++;
  }

  /**
   * PicklistValue作成処理
   *
   * @param inputValueMap
   *          入力値リスト
   * @throws Exception
   *           例外
   */
  @SuppressWarnings("deprecation")
  private Metadata createMetadataPicklistValue(Map<String, Object> inputValueMap) throws Exception {
    // Validates one row and builds its PicklistValue. Fields are checked in a fixed order and the
    // first bad one logs a warning, records its message and status under the current readCount,
    // and returns null, which discards everything set so far.
    PicklistValue picklist = null;
    // The prefix is object and field; for table Account, field Industry and input fullName Retail,
    // the full name becomes Account.Industry.Retail.
    String setFullName = tableName + "." + picklistField;
    // The casts hold because every map value comes from getStringValue in exec().
    String fullName = (String)inputValueMap.get("fullName");
    String color = (String)inputValueMap.get("color");
    String description = (String)inputValueMap.get("description");
    String reverseRole = (String)inputValueMap.get("reverseRole");
    Object isDefault = inputValueMap.get("default");
    Object allowEmail = inputValueMap.get("allowEmail");
    Object closed = inputValueMap.get("closed");
    Object converted = inputValueMap.get("converted");
    Object cssExposed = inputValueMap.get("cssExposed");
    Object highPriority = inputValueMap.get("highPriority");
    Object reviewed = inputValueMap.get("reviewed");
    Object won = inputValueMap.get("won");
    Object forecastCategory = inputValueMap.get("forecastCategory");
    Object probability = inputValueMap.get("probability");

    picklist = new PicklistValue();
    // A blank fullName rejects the row with the required-field status, and none of the other
    // values are examined.
    if(!OperationUtil.isNullOrBlank(fullName)) {
      picklist.setFullName(setFullName + "." + fullName);
      if(!OperationUtil.isNullOrBlank(color)) {
        picklist.setColor(color);
      }
      if(!OperationUtil.isNullOrBlank(description)) {
        picklist.setDescription(description);
      }
      if(!OperationUtil.isNullOrBlank(reverseRole)) {
        picklist.setReverseRole(reverseRole);
      }
      if(!OperationUtil.isNullOrBlank(forecastCategory)) {
        try {
          // valueOf accepts only the exact name of an enum constant. Any other text throws and is
          // turned into an enumeration-mismatch rejection.
          picklist.setForecastCategory(ForecastCategories.valueOf(forecastCategory.toString()));
        } catch(Exception e) {
          this.logWriter.write("warn.does.not.exsit.to", new String[]{"forecastCategory", forecastCategory.toString()});
          this.errorMessageMap.put(this.readCount, this.logWriter.getMessage("warn.does.not.exsit.to", new String[]{"forecastCategory", forecastCategory.toString()}));
          this.errorStatusMap.put(this.readCount, "SALESFORCE_ADAPTER_ENUMERATED_TYPE_NOT_MATCH");
          return null;
        }
      }
      if(!OperationUtil.isNullOrBlank(probability)) {
        // The value must pass the integer-string test before checkNumericParameter converts it and
        // sets the probability.
        if (!OperationUtil.isIntValueString((String)probability)) {
          this.logWriter.write("warn.data.type", new String[]{"Int", probability.toString()});
          this.errorMessageMap.put(this.readCount, this.logWriter.getMessage("warn.data.type", new String[]{"Int", probability.toString()}));
          this.errorStatusMap.put(this.readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
          return null;
        } else {
          picklist.setProbability(OperationUtil.checkNumericParameter("probability", (String)probability));
        }
      }
      if(!OperationUtil.isNullOrBlank(isDefault)) {
        // A null from convertBooleanType counts as unconvertible. The same rule is used for each
        // Boolean field below: default, allowEmail, closed, converted, cssExposed, highPriority,
        // reviewed and won.
        if(null == CommonUtil.convertBooleanType(isDefault)) {
          this.logWriter.write("warn.data.type", new String[]{"Boolean", isDefault.toString()});
          this.errorMessageMap.put(this.readCount, this.logWriter.getMessage("warn.data.type", new String[]{"Boolean", isDefault.toString()}));
          this.errorStatusMap.put(this.readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
          return null;
        } else {
          picklist.setDefault((Boolean)CommonUtil.convertBooleanType(isDefault));
        }
      }
      if(!OperationUtil.isNullOrBlank(allowEmail)) {
        if(null == CommonUtil.convertBooleanType(allowEmail)) {
          this.logWriter.write("warn.data.type", new String[]{"Boolean", allowEmail.toString()});
          this.errorMessageMap.put(this.readCount, this.logWriter.getMessage("warn.data.type", new String[]{"Boolean", allowEmail.toString()}));
          this.errorStatusMap.put(this.readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
          return null;
        } else {
          picklist.setAllowEmail((Boolean)CommonUtil.convertBooleanType(allowEmail));
        }
      }
      if(!OperationUtil.isNullOrBlank(closed)) {
        if(null == CommonUtil.convertBooleanType(closed)) {
          this.logWriter.write("warn.data.type", new String[]{"Boolean", closed.toString()});
          this.errorMessageMap.put(this.readCount, this.logWriter.getMessage("warn.data.type", new String[]{"Boolean", closed.toString()}));
          this.errorStatusMap.put(this.readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
          return null;
        } else {
          picklist.setClosed((Boolean)CommonUtil.convertBooleanType(closed));
        }
      }
      if(!OperationUtil.isNullOrBlank(converted)) {
        if(null == CommonUtil.convertBooleanType(converted)) {
          this.logWriter.write("warn.data.type", new String[]{"Boolean", converted.toString()});
          this.errorMessageMap.put(this.readCount, this.logWriter.getMessage("warn.data.type", new String[]{"Boolean", converted.toString()}));
          this.errorStatusMap.put(this.readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
          return null;
        } else {
          picklist.setConverted((Boolean)CommonUtil.convertBooleanType(converted));
        }
      }
      if(!OperationUtil.isNullOrBlank(cssExposed)) {
        if(null == CommonUtil.convertBooleanType(cssExposed)) {
          this.logWriter.write("warn.data.type", new String[]{"Boolean", cssExposed.toString()});
          this.errorMessageMap.put(this.readCount, this.logWriter.getMessage("warn.data.type", new String[]{"Boolean", cssExposed.toString()}));
          this.errorStatusMap.put(this.readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
          return null;
        } else {
          picklist.setCssExposed((Boolean)CommonUtil.convertBooleanType(cssExposed));
        }
      }
      if(!OperationUtil.isNullOrBlank(highPriority)) {
        if(null == CommonUtil.convertBooleanType(highPriority)) {
          this.logWriter.write("warn.data.type", new String[]{"Boolean", highPriority.toString()});
          this.errorMessageMap.put(this.readCount, this.logWriter.getMessage("warn.data.type", new String[]{"Boolean", highPriority.toString()}));
          this.errorStatusMap.put(this.readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
          return null;
        } else {
          picklist.setHighPriority((Boolean)CommonUtil.convertBooleanType(highPriority));
        }
      }
      if(!OperationUtil.isNullOrBlank(reviewed)) {
        if(null == CommonUtil.convertBooleanType(reviewed)) {
          this.logWriter.write("warn.data.type", new String[]{"Boolean", reviewed.toString()});
          this.errorMessageMap.put(this.readCount, this.logWriter.getMessage("warn.data.type", new String[]{"Boolean", reviewed.toString()}));
          this.errorStatusMap.put(this.readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
          return null;
        } else {
          picklist.setReviewed((Boolean)CommonUtil.convertBooleanType(reviewed));
        }
      }
      if(!OperationUtil.isNullOrBlank(won)) {
        if(null == CommonUtil.convertBooleanType(won)) {
          this.logWriter.write("warn.data.type", new String[]{"Boolean", won.toString()});
          this.errorMessageMap.put(this.readCount, this.logWriter.getMessage("warn.data.type", new String[]{"Boolean", won.toString()}));
          this.errorStatusMap.put(this.readCount, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
          return null;
        } else {
          picklist.setWon((Boolean)CommonUtil.convertBooleanType(won));
        }
      }
    } else {
        // Rejected rows carry SALESFORCE_ADAPTER_REQUIRED_FIELD, which putOutputData later writes
        // as the row's StatusCode.
        this.logWriter.write("warn.invalid.required.param", new String[] {"fullName"});
        this.errorMessageMap.put(this.readCount, this.logWriter.getMessage("warn.invalid.required.param", new String[]{"fullName"}));
        this.errorStatusMap.put(this.readCount, "SALESFORCE_ADAPTER_REQUIRED_FIELD");
        return null;
      }

    return picklist;
  }

  /**
   * 戻りデータの出力
   *
   * @param mainData
   *          入力データ
   * @param updateResult
   *          戻り値のAsyncResult[]
   * @throws Exception
   *           ロジック
   */
  protected void outputResult(Object mainData, AsyncResult[] updateResult) throws Exception {
    // Reads mainData a second time from the start, so the input must support a second pass.
    TableRowIterator rowIterator = null;
    Row row = null;
    int resultCnt = 0;
    try {
      // 3.入力データのリストを回す
      rowIterator = DataParserFactory.newTableRowIterator(mainData);
      // 一行のデータを処理する。
      while (rowIterator.hasNext()) {
        // resultCnt counts from 1 like readCount, so error map keys line up with rows. For
        // example, if row 2 of 3 was rejected, row 1 uses result 0, row 2 is written from the
        // error maps, and row 3 uses result 1.
        resultCnt++;
        // 行データの取得。
        row = rowIterator.next();

        //エラーでない行の場合
        if (!this.errorMessageMap.containsKey(resultCnt)) {
          // 返却されたAsyncResultからエラーチェック
          if (updateResult[asyncResultRow].getState().equals(AsyncRequestState.Error)) {
            // エラーログ出力。
            this.logWriter.write("warn.api.fault.async",
                new String[] {String.valueOf(resultCnt), updateResult[asyncResultRow].getId(), updateResult[asyncResultRow].getState().toString(),
                    updateResult[asyncResultRow].getStatusCode().toString(), updateResult[asyncResultRow].getMessage()});
          }
          // AsyncResultの値をアウトプットにセットする。
          putOutputData(row, resultCnt, updateResult[asyncResultRow]);
        //エラー出力
        } else {
          // エラーログ出力。
          this.logWriter.write("warn.fault.msg",
              new String[] {String.valueOf(resultCnt), this.errorMessageMap.get(resultCnt)});
          // エラー情報をアウトプットにセットする。
          putOutputData(row, resultCnt, null);
        }
      }
    } catch (Exception e) {
      // 例外はそのままスロー
      throw e;
    } finally {
      // Closes this second iterator on every exit path, matching exec().
      if (rowIterator != null) {
        rowIterator.close();
      }
    }
  }

  /**
   * 戻りデータの出力.
   *
   * @param row
   *          入力データ行
   * @param resultCnt
   *          行番号
   * @param asyncResult
   *          対応するAsyncResult（エラー行はnull）
   * @throws Exception
   *           ロジック
   */
  protected void putOutputData(Row row, int resultCnt, AsyncResult asyncResult) throws Exception {
    // カラム出力開始
    this.builder.startRow();
    // 入力データから入力列の値をセット
    for (Object value : row.getColumnValues()) {
      // Input values are copied first so each output row starts with the original columns. Error
      // rows then get null Done and Id, the stored message, the literal State "Error" and the
      // stored status code.
      this.builder.column((value));
    }

    //行数のセット
    this.builder.column(resultCnt);

    //エラー件数分はエラー情報をセット
    if (!this.errorMessageMap.containsKey(resultCnt)) {
      // カラムDoneの出力
      this.builder.column(asyncResult.getDone());
      //カラムIdの出力
      this.builder.column(asyncResult.getId());
      //カラムMessageの出力
      this.builder.column(asyncResult.getMessage());
      //State
      if (OperationUtil.isNullOrBlank(asyncResult.getState())) {
        // A missing State is written as null instead of calling name() on it; StatusCode below is
        // handled the same way.
        this.builder.column(null);
      } else {
        this.builder.column(asyncResult.getState().name());
      }
      //StatusCode
      if (OperationUtil.isNullOrBlank(asyncResult.getStatusCode())) {
        this.builder.column(null);
      } else {
        this.builder.column(asyncResult.getStatusCode().name());
      }

      //レスポンス件数のインクリメント
      asyncResultRow++;
    //ターゲットオペレーションのコール操作を行っていないため、NULLをセット
    } else {
      // カラムDoneの出力
      this.builder.column(null);
      //カラムIdの出力
      this.builder.column(null);
      //カラムMessageの出力
      this.builder.column(this.errorMessageMap.get(resultCnt));
      //State
      this.builder.column("Error");
      //StatusCode
      this.builder.column(this.errorStatusMap.get(resultCnt));

      //エラー件数インクリメント
      errorCount++;
    }

    // カラム出力終了
    this.builder.endRow();
  }
}
