/*
 * Returns the values of one picklist field as allowed for one record type, one row per value. It
 * uses the Partner API's describeLayout rather than a metadata retrieve. exec walks the
 * record-type mappings of tableName and looks for the one whose name matches recordType. Within
 * that mapping it finds the picklist named picklistField, and each entry is written through
 * builder as a row with two columns, label then value. The two found-flags turn a missing record
 * type or field into an argument exception, with the record type checked first.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.soap.partner.v230.DescribeLayoutResult;
import com.sforce.soap.partner.v230.PicklistEntry;
import com.sforce.soap.partner.v230.PicklistForRecordType;
import com.sforce.soap.partner.v230.RecordTypeMapping;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager230;

/**
 * GetRecordtypepicklistvalueExecuter
 *
 * salesforce.com
 * レコードタイプ別のピックリスト値を取得し、行還元データを生成する。
 */
public class GetRecordtypepicklistvalueExecuter230 extends AbstractGetRecordtypepicklistvalueExecuter {

    /**
     * コンストラクター
     * @param configuration OperationConfiguration
     * @param context OperationContext
     * @param resource Resource
     * @throws Exception
     */
    public GetRecordtypepicklistvalueExecuter230(
            OperationConfiguration configuration,
            OperationContext context, Resource resource) throws Exception {
        super(configuration, context, resource);
        // The cast needs the resource to hold a v230 manager.
        this.sforce = (SforceManager230)ResourceAccessUtil.getSforceManager(resource);
    }

    /**
     * 実行メソッド
     * @throws Exception
     */
    protected void exec() throws Exception {

        // 引数のログ出力
        for (int i = 0; i < outputSchema.length; i++) {
            // Each output schema entry is logged as "(index:name)" before any call is made.
            String arg = "(" + i + ":" + outputSchema[i] + ")";
            logWriter.write("debug.constraint", new String[] {OperationConst.LAB_SCHEMA(), arg});
        }

        //Partner API
        this.builder.startConstruction();

        // The null argument means no record type ids are passed in the describeLayout request. A
        // null result is reported as an unsupported table or operation.
        DescribeLayoutResult result = (DescribeLayoutResult)sforce.getDescribeLayout(tableName, null);
        // テーブルが存在しない
        if (result == null) {
            throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_NOT_SUPPOT_TABLE_OR_OPERATION());
        }
        RecordTypeMapping[] typeMappings = result.getRecordTypeMappings();
        // When the mappings are null or blank by OperationUtil, no flag is set, so the record-type
        // error below is thrown.
        if (!OperationUtil.isNullOrBlank(typeMappings)) {
            // The label lets the inner match leave both loops at once.
            loop:for (RecordTypeMapping typeMapping : typeMappings) {
                // レコードタイプが存在する
                if (recordType.equalsIgnoreCase(typeMapping.getName())) {
                    // The flag is set on the name match, before the field search, so the two error
                    // cases can be told apart.
                    recordTypeGetFlg = true;
                    PicklistForRecordType[] picklistForRecordTypes = typeMapping.getPicklistsForRecordType();
                    for (PicklistForRecordType picklistForRecordType : picklistForRecordTypes) {
                        // ピックリストフィールドが存在する
                        if (picklistField.equalsIgnoreCase(picklistForRecordType.getPicklistName())) {
                            // Only the first mapping and picklist that match take part. An empty
                            // picklistEntrys array still counts as found and yields no rows.
                            picklistFieldGetFlg = true;
                            PicklistEntry[] picklistEntrys = picklistForRecordType.getPicklistValues();
                            for (int i = 0; i < picklistEntrys.length; i++) {
                                addReadCount();
                                this.builder.startRow();
                                // The logged columns are numbered from 1, with label as 1 and
                                // value as 2, and i is the entry's position.
                                logWriter.write("debug.value"
                                        , new String[] {String.valueOf(i), String.valueOf(0 + 1)
                                            , picklistEntrys[i].getLabel()});
                                // 行還元
                                this.builder.column(picklistEntrys[i].getLabel());
                                logWriter.write("debug.value"
                                        , new String[] {String.valueOf(i), String.valueOf(1 + 1)
                                            , picklistEntrys[i].getValue()});
                                // 行還元
                                this.builder.column(picklistEntrys[i].getValue());
                                this.builder.endRow();
                            }
                            // Ends both loops once the field's rows are written. A mapping whose
                            // name matches but lacks the field lets the search go on to the next
                            // mapping.
                            break loop;
                        }
                    }
                }
            }
        }
        // The record-type error comes before the field error, because the field can only be found
        // inside a matching record type.
        if (!recordTypeGetFlg) {
            throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.does.not.exsit.to", new String[]{tableName,recordType}));
        }
        if (!picklistFieldGetFlg) {
            throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.does.not.exsit.to", new String[]{tableName,picklistField}));
        }

        // Not reached when either error is thrown, so the construction begun above is closed only
        // on success.
        this.builder.endConstruction();
    }

}
