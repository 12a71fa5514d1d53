/*
 * Lists the label and value of every picklist entry that a given record type allows for a given
 * picklist field on a table, as rows of a two-column table. init reads the table, record type and
 * picklist field names, checks that all three are set and creates the table builder. exec opens
 * the builder and lets getRecordType search the describe-layout result and write rows, then throws
 * if the record type or the picklist was not found. The two flags carry the outcome of that search
 * from getRecordType back to exec, and post returns the table and the row count.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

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
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;

/**
 * <p>
 * レコードタイプ毎のPickList値をクラスです。<br>
 * </p>
 */
public class AbstractGetRecordtypepicklistvalueExecuter340 extends
        AbstractExecuter340 {

  /**
   * Source of the three input names and of the large-data flag used when the builder is created.
   */
  private GetRecordtypepicklistvalueProperty property;

  /**
   * Column names taken from a constant; its length sets the builder's column count, and exec logs
   * each name with its position.
   */
  private String[] outputSchema;

  /**
   * Set by getRecordType when a record type mapping's name matches; exec throws if it is still
   * false.
   */
  private boolean recordTypeGetFlg = false;

  /**
   * Set only when the matching record type also has a picklist with the requested name; exec
   * checks it after the record type flag.
   */
  private boolean picklistFieldGetFlg = false;

  private String recordTypeField;

  /**
   * <p>
   * コンストラクタ。
   * </p>
   *
   * @param config
   * @param context
   * @param resource
   * @throws IOException
   */
  public AbstractGetRecordtypepicklistvalueExecuter340(
          OperationConfiguration config, OperationContext context,
          Resource resource) throws IOException {
      super(config, context, resource);
  }

  /**
   * <p>
   * テーブルディスクライブ（Picklist）オペレーション初期化実装。
   * </p>
   *
   */
  @Override
  protected void init() throws Exception {

      property = new GetRecordtypepicklistvalueProperty(config, context, resource);

      outputSchema = OperationConst.COLUMN_GET_RECORDTYPEPICKLISTVALUE;

      // テーブル名取得
      super.tableName = property.getTableName();

      // レコードタイプ名
      recordTypeField = property.getRecodeType();

      // Picklist名
      super.picklistField = property.getPicklistField();

      String title = OperationConst.META_GET_RECORDTYPEPICKLISTVALUE_LABEL();

      logWriter.write("finfo.start.compile.operation", new String[]{tableName, title});
      logWriter.write("debug.constraint", new String[]{OperationConst.LAB_TABLE(), tableName});
      logWriter.write("debug.constraint", new String[]{OperationConst.LAB_RECODE_TYPE(), recordTypeField});
      logWriter.write("debug.constraint", new String[]{OperationConst.LAB_RECODE_TYPE_PICKLIST_FIELD(), picklistField});


      // 必須チェック
      this.initRequiredCheck();
      // BUILDER作成
      this.initCreateBuilder();
    }

    /**
     * ビルダーの生成
     *
     * @throws Exception
     */
    private void initCreateBuilder() throws Exception {
        // The array length follows outputSchema, but only the first two entries are set, so at
        // least two columns are needed; any further entries keep Java's default of 0.
        int[] schema = new int[outputSchema.length];

        // ラベル・値カラムの定義
        schema[0] = 9;
        schema[1] = 9;

        // Stored in the inherited builder field that exec and post use.
        builder = DataBuilderFactory.newTableDataBuilder(schema,
                property.isLargeData());
    }

    /**
     * <p>
     * テーブルディスクライブ（Picklist）オペレーション実行実装。
     * </p>
     *
     */
    @Override
    protected void exec() throws Exception {

      for (int i = 0; i < outputSchema.length; i++) {
          String param = "(" + i + ":" + outputSchema[i] + ")";
          logWriter.write("debug.constraint", new String[]{OperationConst.LAB_SCHEMA(), param});
      }

      // Construction is opened before the search because getRecordType writes rows straight into
      // the builder.
      builder.startConstruction();

      getRecordType();

      // The record type is checked first, so when neither name is found the error names the record
      // type. endConstruction is reached only when both names were found.
      if (!recordTypeGetFlg) {
          throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.does.not.exsit.to", new String[]{tableName, recordTypeField}));
      }

      if (!picklistFieldGetFlg) {
          throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.does.not.exsit.to", new String[]{tableName, picklistField}));
      }

      builder.endConstruction();
  }

  /**
   * Finds a record type mapping whose name equals recordTypeField without regard to case, then a
   * picklist in it named picklistField, and writes one row per entry. It returns after the first
   * picklist match. If a mapping matches but lacks the picklist, the search goes on through later
   * mappings, and the picklist flag stays false if none of them has it.
   */
  private void getRecordType() throws Exception {

      DescribeLayoutResult dlr = (DescribeLayoutResult)sforce.getDescribeLayout(tableName, null, null);

      // A null describe result is reported with the message for an unsupported table or operation
      // rather than a not-found message.
      if (dlr == null) {
          throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_NOT_SUPPOT_TABLE_OR_OPERATION());
      }

      RecordTypeMapping[] rtms = dlr.getRecordTypeMappings();

      // When there are no mappings, both flags stay false, so exec reports the record type as
      // missing.
      if (OperationUtil340.isNullOrBlank(rtms)) {
          return;
      }

      for (RecordTypeMapping rtm : rtms) {

          if (recordTypeField.equalsIgnoreCase(rtm.getName())) {

              recordTypeGetFlg = true;

              PicklistForRecordType[] pfrtArr = rtm.getPicklistsForRecordType();

              for (PicklistForRecordType pfrt : pfrtArr) {

                  if (picklistField.equalsIgnoreCase(pfrt.getPicklistName())) {
                      picklistFieldGetFlg = true;

                      PicklistEntry [] pEntryArr = pfrt.getPicklistValues();

                      // PICKLIST値を取得する
                      for (int row = 0; row < pEntryArr.length; row++) {

                          // Raised once per entry, so a picklist with 3 entries writes 3 rows and
                          // raises readCount by 3.
                          addReadCount();
                          builder.startRow();

                          // The debug logs use the zero-based row number and the column numbers 1
                          // for the label and 2 for the value.
                          logWriter.write("debug.value", new String[]{String.valueOf(row), String.valueOf(1), pEntryArr[row].getLabel()});
                          builder.column(pEntryArr[row].getLabel()); // PickList ラベル

                          logWriter.write("debug.value", new String[]{String.valueOf(row), String.valueOf(2), pEntryArr[row].getValue()});
                          builder.column(pEntryArr[row].getValue()); // PickList 値

                          builder.endRow();
                      }
                      return;
                  }
              }
          }
      }
  }

    /**
     * <p>
     * テーブルディスクライブ（Picklist）オペレーション実行後処理実装。
     * </p>
     */
    @Override
    protected void post() throws Exception {
      // The builder result and readCount both come from the rows that getRecordType wrote.
      resultMap.put("RESULT", builder.getResult());
      resultMap.put("read_count", readCount);

      logWriter.write("info.result.detail.read.count", new String[]{OperationConst.META_GET_RECORDTYPEPICKLISTVALUE_LABEL(), String.valueOf(readCount)});
      logWriter.write("finfo.end.operation", new String[]{OperationConst.META_GET_RECORDTYPEPICKLISTVALUE_LABEL()});
  }

  /**
   * <p>
   * オペレーションの入力チェック。
   * </p>
   *
   * @throws Exception if unknown errors occurred.
   */
  @Override
  protected void initRequiredCheck() throws Exception {
      // テーブル名が未設定の場合
      if (OperationUtil340.isNullOrBlank(this.tableName)) {
          // The checks run in the order table, record type, picklist field, so only the first
          // missing value is reported; null and blank values count alike.
          throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_TABLE()}));
      }
      // 条件のレコードタイプ名が未設定の場合
      if (OperationUtil340.isNullOrBlank(this.recordTypeField)) {
          throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_RECODE_TYPE()}));
      }
      // Picklist名が未設定の場合
      if (OperationUtil340.isNullOrBlank(this.picklistField)) {
          throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_RECODE_TYPE_PICKLIST_FIELD()}));
      }
  }
}
