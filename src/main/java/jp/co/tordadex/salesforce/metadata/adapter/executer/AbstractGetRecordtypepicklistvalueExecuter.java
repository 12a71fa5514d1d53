/*
 * Reads the layout description of one Salesforce object, finds the record type mapping whose name
 * matches the configured record type (ignoring case), and within it the picklist whose name
 * matches the configured field (ignoring case). Each entry of that picklist becomes one two-column
 * row of label and value. init() must run first: it loads the properties, logs them, rejects blank
 * parameters and creates the builder. exec() then fills the builder and throws if the layout, the
 * record type or the picklist cannot be found. post() publishes the table and the read count
 * through resultMap.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.soap.partner.DescribeLayoutResult;
import com.sforce.soap.partner.PicklistEntry;
import com.sforce.soap.partner.PicklistForRecordType;
import com.sforce.soap.partner.RecordTypeMapping;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.GetRecordtypepicklistvalueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

/**
 * 操作「RecordType_PicklistValueの取得」を実装するクラス
 *
 */
public class AbstractGetRecordtypepicklistvalueExecuter extends AbstractExecuter {

  /** プロパティ */
  private GetRecordtypepicklistvalueProperty property;
  /** 出力TableDataBuilder */
  protected TableDataBuilder builder = null;
  /** アウトプットスキーマ配列 */
  protected String[] outputSchema;
  /** リード件数 */
  private int readCount = 0;
  /** レコードタイプ取得判定フラグ */
  protected boolean recordTypeGetFlg = false;
  /** ピックリストフィールド取得判定フラグ */
  protected boolean picklistFieldGetFlg = false;

  /**
   * コンストラクタ
   * 
   * @param config
   *          {@link OperationConfiguration}
   * @param context
   *          {@link OperationContext}
   * @param res
   *          {@link Resource}
   * @throws IOException
   *           IO例外
   */
  public AbstractGetRecordtypepicklistvalueExecuter(OperationConfiguration config,
      OperationContext context, Resource res) throws IOException {
    super(config, context, res);
  }

  /**
   * 初期化処理<br>
   * Propertyより入力データを格納。
   */
  @Override
  protected void init() throws Exception {
    //Propertyの設定
    this.property = new GetRecordtypepicklistvalueProperty(this.config, this.context, this.resource);

    //アウトプットスキーマの設定
    this.outputSchema = OperationConst.COLUMN_GET_RECORDTYPEPICKLISTVALUE;
    //テーブル名の設定
    this.tableName = this.property.getTableName();
    //レコードタイプの設定
    this.recordType = this.property.getRecodeType();
    //ピックリストフィールドの設定
    this.picklistField = this.property.getPicklistField();
    //開始ログ出力
    this.logWriter.write("finfo.start.compile.operation",
        new String[] {this.tableName, OperationConst.META_GET_RECORDTYPEPICKLISTVALUE_LABEL()});
    //Andmemoryデバッグレベルの場合、パラメータ情報を出力。
    this.logWriter.write("debug.constraint",
        new String[] {OperationConst.LAB_TABLE(), tableName});
    this.logWriter.write("debug.constraint",
        new String[] {OperationConst.LAB_RECODE_TYPE(), recordType});
    this.logWriter.write("debug.constraint",
        new String[] {OperationConst.LAB_RECODE_TYPE_PICKLIST_FIELD(), picklistField});
    //必須チェック
    initRequiredCheck();
    //出力スキーマに従い、TableBuilderを作成。
    initCreateBuilder();

  }

  /**
   * ビルダー作成処理
   */
  private void initCreateBuilder() throws Exception {
    //出力項目数分のカラムタイプを入れる配列を作成。
    int[] columnTypes = new int[outputSchema.length];
    //ラベル名をRDBXMLのString型に指定
    columnTypes[0] = 9;
    //値をRDBXMLのString型に指定
    columnTypes[1] = 9;

    // Only indexes 0 and 1 get a type, the String code named in the comments above. The second
    // argument passes the large-data property to the factory unchanged.
    this.builder = DataBuilderFactory.newTableDataBuilder(columnTypes, property.isLargeData());
  }


  @Override
  protected void exec() throws Exception {
    // The same index serves the schema log loop here and the picklist entry loop further down;
    // each loop resets it to 0 before use.
    int i = 0;
    //（Andmemoryデバッグレベル時のみ）アウトプットスキーマログ出力
    for (i = 0; i < outputSchema.length; i++) {
      // For index 0 the logged text is "(0:" followed by the first schema name and ")".
      String sc = "(" + i + ":" + outputSchema[i] + ")";
      this.logWriter.write("debug.constraint", new String[] {OperationConst.LAB_SCHEMA(), sc});
    }

    //TableBuilder出力開始
    this.builder.startConstruction();

    //DescribeLayoutの取得
    DescribeLayoutResult result = sforce.getDescribeLayout(tableName, null);
    //取得できない場合は例外をスロー
    if (result == null) {
      // A null layout result means the object cannot be described, so the operation stops before
      // any row is written.
      throw new SalesforceAdapterIllegalArgumentException(
          MessageConst.MSG_INVALID_NOT_SUPPOT_TABLE_OR_OPERATION());
    }

    //DescribeLayout内のRecordTypeMappingsでループ
    RecordTypeMapping[] recordTypeMappings = result.getRecordTypeMappings();
    // A null or empty mapping array skips the search entirely, so recordTypeGetFlg stays false and
    // the record-type check below throws.
    if (!OperationUtil.isNullOrBlank(recordTypeMappings)) {
      // The label lets the inner match leave both loops at once, so only the first matching
      // picklist under the first matching record type is written. If a record type matches but
      // holds no such picklist, the search goes on to later mappings.
      mappingLoop:
      for (RecordTypeMapping rtm : recordTypeMappings) {
        //RecordTypeNameと画面入力のレコードタイプが等しい場合
        if (this.recordType.equalsIgnoreCase(rtm.getName())) {
          //レコードタイプ存在フラグON
          this.recordTypeGetFlg = true;
          //該当のレコードタイプのPicklistsForRecordTypeでループし
          //対象のピックリストを取得
          for(PicklistForRecordType pft : rtm.getPicklistsForRecordType()) {
            // initRequiredCheck has already rejected a null or blank picklistField, so calling
            // equalsIgnoreCase on it cannot fail on null.
            if (this.picklistField.equalsIgnoreCase(pft.getPicklistName())) {
              //ピックリストフィールド存在フラグON
              this.picklistFieldGetFlg = true;
              //取得したピックリストに含まれるピックリスト値を取得
              PicklistEntry[] picklistEntrys = pft.getPicklistValues();
              // Each entry produces one row and one read count. A matched picklist with no entries
              // still sets both flags, so the result is an empty table rather than an error.
              for (i = 0; i < picklistEntrys.length; i++) {
                //リードカウントインクリメント
                addReadCount();
                //カラム出力開始
                this.builder.startRow();
                // Logs the entry index, column number 1 and the label. The second log below does
                // the same for column 2 and the value.
                this.logWriter.write("debug.value", new String[] {String.valueOf(i), String.valueOf(1), picklistEntrys[i].getLabel()});
                //カラム１(ラベル値)の出力
                this.builder.column(picklistEntrys[i].getLabel());
                this.logWriter.write("debug.value", new String[] {String.valueOf(i), String.valueOf(2), picklistEntrys[i].getValue()});
                //カラム２(値)の出力
                this.builder.column(picklistEntrys[i].getValue());
                //カラム出力終了
                this.builder.endRow();
              }
              //ループを抜ける
              break mappingLoop;
            }
          }
        }
      }
    }

    //レコードタイプが存在しない場合
    if (!this.recordTypeGetFlg) {
      //例外をスロー
      throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.does.not.exsit.to", new String[]{this.tableName, this.recordType}));
    }

    //ピックリストフィールドが存在しない場合
    if (!this.picklistFieldGetFlg) {
      //例外をスロー
      throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.does.not.exsit.to", new String[]{this.tableName, this.picklistField}));
    }

    //TableBuilder出力終了
    this.builder.endConstruction();
  }


  /**
   * Reads the builder result, so it expects exec() to have reached endConstruction.
   */
  @Override
  protected void post() throws Exception {
    //結果の設定
    this.resultMap.put("RESULT", this.builder.getResult());
    //リード件数の設定
    this.resultMap.put("read_count", readCount);
    //処理終了ログ出力
    this.logWriter.write("info.result.detail.read.count",
        new String[] {OperationConst.META_GET_RECORDTYPEPICKLISTVALUE_LABEL(), String.valueOf(readCount)});
    this.logWriter.write("finfo.end.operation", new String[] {OperationConst.META_GET_RECORDTYPEPICKLISTVALUE_LABEL()});
  }


  /**
   * Checks run in the order table, record type, picklist field, and the first blank one throws.
   * Because init() calls this before initCreateBuilder(), a failed check leaves the builder null.
   */
  @Override
  protected void initRequiredCheck() throws Exception {
    //テーブル名が空の場合
    if (OperationUtil.isNullOrBlank(tableName)) {
      //例外をスロー
      throw new SalesforceAdapterIllegalArgumentException(
          CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[] {OperationConst.LAB_TABLE()}));
    }

    //レコードタイプが空の場合
    if (OperationUtil.isNullOrBlank(recordType)) {
      //例外をスロー
      throw new SalesforceAdapterIllegalArgumentException(
          CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[] {OperationConst.LAB_RECODE_TYPE()}));
    }

    //ピックリストフィールドが空の場合
    if (OperationUtil.isNullOrBlank(picklistField)) {
      //例外をスロー
      throw new SalesforceAdapterIllegalArgumentException(
          CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[] {OperationConst.LAB_RECODE_TYPE_PICKLIST_FIELD()}));
    }
  }

  /**
   * リードカウントインクリメント
   */
  protected void addReadCount(){
    // Counts the picklist entries written as rows, and post() reports this number as read_count.
    readCount ++;
  }
}
