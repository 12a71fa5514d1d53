/*
 * Looks up one picklist field through a Metadata API retrieve and writes its values as XML. exec
 * first calls getRetrieve, which starts an asynchronous retrieve for tableName.
 * getAsyncResultIsRetrieve polls that request until it is done, and the result's zip is parsed
 * into ObjectBeans keyed by table name. The matching field and record type are then stored in the
 * fields fieldBean and record. exec reads fieldBean afterwards, so getRetrieve must run first. The
 * XML is built through xmlBuilder with one "values" element per picklist value, and readCount is
 * advanced once per value.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.soap.metadata.v230.AsyncRequestState;
import com.sforce.soap.metadata.v230.AsyncResult;
import com.sforce.soap.metadata.v230.RetrieveResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.FieldBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.PicklistValueBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.RecordTypeBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.parer.ObjectFileParser;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager230;

/**
 * Uses the v230 API types, so sforce must hold an SforceManager230.
 */
public class GetPicklistValueExecuter230 extends
        AbstractGetPicklistValueExecuter {

    /**
     * コンストラクター
     * @param configuration OperationConfiguration
     * @param context OperationContext
     * @param resource Resource
     * @throws Exception
     */
    public GetPicklistValueExecuter230(
            OperationConfiguration configuration,
            OperationContext context,
            Resource resource) throws Exception {
        super(configuration, context, resource);
        // The cast fails with ClassCastException if the resource's manager is not the v230 kind.
        this.sforce = (SforceManager230)ResourceAccessUtil.getSforceManager(resource);
    }

    /**
     * 実行メソッド
     * @throws Exception
     */
    protected void exec() throws Exception {
        // 対象のドメイン(テーブル・フィールド・レコードタイプ)が存在しない場合強制終了
        this.getRetrieve();
        // Only PICKLIST and MULTISELECTPICKLIST are accepted, compared without case, so "Picklist"
        // also passes.
        if (!("PICKLIST".equalsIgnoreCase(this.fieldBean.getType())) && !("MULTISELECTPICKLIST".equalsIgnoreCase(this.fieldBean.getType()))) {
            throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.is.not.picklist", new String[] {picklistField}));
        }
        // コントローリングフィールド名を取得
        this.controllinfFieldName = this.fieldBean.getPicklist().getControllingField();
        xmlBuilder.startDocument();

        // The root element is written even when there are no values, so a field without values
        // still yields an empty picklistValues document.
        xmlBuilder.startElement("picklistValues", null);

        List<PicklistValueBean> picklistValues = this.fieldBean.getPicklist().getPicklistValues();

        // A null list gives no "values" children, only the root element.
        if (picklistValues != null) {
            // 値情報を取得する
            for (PicklistValueBean plvb : picklistValues) {

                xmlBuilder.startElement("values", null);

                this.setXmlElementValue("fullName", plvb.getFullName());
                // Each debug entry records the row number (readCount), the column index and the
                // value written, with the columns numbered 0 to 13 in the order written.
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("0"), plvb.getFullName()});

                this.setXmlElementValue("default", plvb.get_default());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("1"), plvb.get_default()});

                this.setXmlElementValue("color", plvb.getColor());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("2"), plvb.getColor()});

                this.setXmlElementValue("allowEmail", plvb.getAllowEmail());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("3"), plvb.getAllowEmail()});

                this.setXmlElementValue("closed", plvb.getClosed());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("4"), plvb.getClosed()});

                this.setXmlElementValue("converted", plvb.getConverted());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("5"), plvb.getConverted()});

                this.setXmlElementValue("cssExposed", plvb.getCssExposed());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("6"), plvb.getCssExposed()});

                this.setXmlElementValue("description", plvb.getDescription());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("7"), plvb.getDescription()});

                this.setXmlElementValue("forecastCategory", plvb.getForecastCategory());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("8"), plvb.getForecastCategory()});

                this.setXmlElementValue("highPriority", plvb.getHighPriority());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("9"), plvb.getHighPriority()});

                this.setXmlElementValue("probability", plvb.getProbability());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("10"), plvb.getProbability()});

                this.setXmlElementValue("reverseRole", plvb.getReverseRole());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("11"), plvb.getReverseRole()});

                this.setXmlElementValue("reviewed", plvb.getReviewed());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("12"), plvb.getReviewed()});

                this.setXmlElementValue("won", plvb.getWon());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(this.readCount), String.valueOf("13"), plvb.getWon()});

                // コントロールフィールドの値に依存関係あり
                List<String> vlist = plvb.getControllingFieldValues();
                // vlist is read without a null check, so getControllingFieldValues must return a
                // list, possibly empty. Each controlling value gets its own controllingFieldValues
                // element and takes sub-index i from 0 upward, all under column 14.
                if (vlist.size() > 0) {
                    int i = 0;
                    for (String value : vlist) {
                        xmlBuilder.startElement("controllingFieldValues", null);
                        this.setXmlElementValue("fullName", value);
                        logWriter.write("debug.picklistvalue.schema.controllingfieldvalue", new String[] {String.valueOf(this.readCount), String.valueOf("14"), String.valueOf(i++), value});
                        xmlBuilder.endElement("controllingFieldValues");
                    }
                } else {
                    // With no controlling values, one controllingFieldValues element with a null
                    // fullName is still written, so every "values" element has at least one.
                    xmlBuilder.startElement("controllingFieldValues", null);
                    this.setXmlElementValue("fullName", null);
                    logWriter.write("debug.picklistvalue.schema.controllingfieldvalue", new String[] {String.valueOf(this.readCount), String.valueOf("14"), String.valueOf(0), null});
                    xmlBuilder.endElement("controllingFieldValues");
                }

                xmlBuilder.endElement("values");
                // The count advances after the value's element is closed, so every debug line for
                // one value carries the same row number.
                addReadCount();
            }
        }
        xmlBuilder.endElement("picklistValues");
        xmlBuilder.endDocument();
    }


    /**
     * Fills objBean, fieldBean and record from a fresh retrieve, throwing
     * SalesforceAdapterIllegalArgumentException for whichever of table, field or record type is
     * not found. The field is matched on full name and the record type on label, both without
     * case. The first match wins. The field and record-type lookups are skipped when their names
     * are null.
     */
    protected void getRetrieve() throws Exception {
        // 1.非同期Retrieveコール
        String asyncRequestId = ((AsyncResult)(sforce.doRetrieve(new String[] {this.tableName})))
                .getId();
        // 2.非同期Retrieveステータスチェック
        RetrieveResult result = (RetrieveResult)sforce.doCheckRetrieveStatus(this.getAsyncResultIsRetrieve(asyncRequestId));
        // 3.取得結果をParse、テーブル別にMap化
        Map<String, ObjectBean> objBeanMap = this.getObjectBeanFromRetrieveResult(result);

        // 当該テーブルを取得
        objBean = objBeanMap.get(tableName);

        // The map is keyed by the file base name, so tableName must equal it exactly. Only the
        // field and record-type lookups ignore case.
        if (objBean == null) {
            throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.does.not.exsit",new String[]{tableName}));
        }

        // 対象フィールドを取得
        if (picklistField != null) {
            // The loop breaks at the first match, so among duplicate names differing only in case,
            // the earlier entry in getFields wins.
            for (FieldBean bean : objBean.getFields()) {
                if (picklistField.equalsIgnoreCase(bean.getFullName())) {
                    fieldBean = bean;
                    break;
                }
            }
            // The check relies on fieldBean holding null before the search.
            if (fieldBean == null) {
                throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.does.not.exsit.to", new String[]{tableName,picklistField}));
            }
        }

        // 対象レコードタイプをラベルで取得
        if (recordType != null) {
            // Record types are found by label, not by full name.
            for (RecordTypeBean bean : objBean.getRecordTypes()) {
                if (recordType.equalsIgnoreCase(bean.getLabel())) {
                    record = bean;
                    break;
                }
            }
            // The error message reuses the "does not exist" text, with the table and record-type
            // label as arguments.
            if (record == null){
                throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.does.not.exsit.to", new String[]{tableName,recordType}));
            }
        }
    }

    /**
     * ZipFile解凍
     *
     * 概要：Retrieveにより取得されたZipファイルを解凍し、テーブル名別のObjectBeanのMapを取得します。<br/>
     * 解凍に当っては下記を行います。
     * １．ZipFile内、objects/配下のファイルを取得<br/>
     * ２．対象ファイル名よりテーブル名を取得<br/>
     * @param retrieve_result RetrieveResult
     * @return Map<String, ObjectBean> 当該ZipFileから生成したテーブル名別のobjectBean
     * @throws Exception
     */
    private Map<String, ObjectBean> getObjectBeanFromRetrieveResult(RetrieveResult retrieve_result)
            throws Exception {
        /**
         * １．RetrieveResultよりZipFileを取得、zipinputstream化
         * ２．zipinputstreamより各々xmlファイルを取得しparse、objectbean作成
         * ３．objectbeanをテーブル名別にMap化
         */
        String tableName = null;
        // ins is reassigned for each object file and handed to the parser. Nothing in this method
        // closes it.
        InputStream ins = null;

        // １．RetrieveResultよりZipFileを取得、zipinputstream化
        Map<String, ObjectBean> map = new HashMap<String, ObjectBean>();
        // The whole zip is already in memory as a byte array, so it is unpacked without temporary
        // files.
        ZipInputStream zins = new ZipInputStream(new ByteArrayInputStream(retrieve_result.getZipFile()));

        // Each getNextEntry call moves the stream to the next entry, and read() returns -1 at the
        // end of the current entry. This lets each file be read in turn from the same stream.
        for (ZipEntry zis = zins.getNextEntry(); zis != null; zis = zins.getNextEntry()) {
            // Whatever comes before the first "/" is dropped. For
            // "unpackaged/objects/Account.object" the rest, "objects/Account.object", starts with
            // "objects/", so the entry is kept. A name with no "/" is tested whole.
            if (zis.getName().substring(zis.getName().indexOf("/")+1).startsWith("objects/")) {
                // ２．ファイルよりテーブル名取得
                tableName = zis.getName().substring(zis.getName().lastIndexOf("/")+1, zis.getName().lastIndexOf("."));
                // ３．ZipInputStream(zis:ZipEntry)よりファイルを読み込み
                List<Integer> bytesList = new ArrayList<Integer>();
                // The entry is copied one byte at a time into a list of Integers and then into a
                // byte array, so the parser sees only this entry's bytes.
                int readByte ;
                while( (readByte = zins.read()) != -1){
                    bytesList.add(readByte);
                }
                byte[] bytes = new byte[bytesList.size()];
                for(int index = 0; index < bytesList.size(); index++){
                  bytes[index] = (byte)bytesList.get(index).intValue();
                }

                // ４．ObjectFileのParseを実施、objectBean生成
                ins = new ByteArrayInputStream(bytes);
                // The table name is the text between the last "/" and the last ".", so "Account"
                // in the example. A later entry with the same name replaces an earlier one in the
                // map.
                map.put(tableName, ObjectFileParser.parseObjectFileToBean(tableName,ins));
            }
        }

        return map;
    }

    /**
     * Retrieve版非同期コール結果状態確認
     * 概要：非同期コールの結果状態を取得します。<br/>
     * 　　　監視に当たっては下記条件内で実行し、処理完了(Completed)になるまで待ちます。<br/>
     *       条件１．監視の間隔(待ち時間),(秒)<br/>
     *       条件２．監視の回数<br/>
     *       条件３．監視回数超過時のリトライ回数<br/>
     * @param asyncResultId 非同期コール結果ID
     * @return java.lang.String 結果状態判定
     * @throws Exception
     */
    protected String getAsyncResultIsRetrieve(String asyncResultId) throws Exception {
        AsyncResult ar = null;
        boolean finished = false;

        // All four settings are read from the resource as strings in seconds or counts. The two
        // times are turned into milliseconds by multiplying by 1000.
        String wait_for_start = (String)ResourceAccessUtil.getRetrieve_wait_for_start_watch(this.resource);
        String watch_interval = (String)ResourceAccessUtil.getRetrieve_watch_interval(this.resource);
        long watch_limit = Integer.valueOf((String)ResourceAccessUtil.getRetrieve_watch_limit(this.resource)).intValue();
        long retry_limit = Integer.valueOf((String)ResourceAccessUtil.getRetrieve_retry_lmit(this.resource)).intValue();
        long wait_time = (long)(Integer.parseInt(wait_for_start) * 1000);
        // watch_count starts at 1 because the first status check counts as the first watch.
        int watch_count = 1;
        int retry_count = 0;
        String messages[] = null;

        logWriter.write("finfo.get.start", new String[] {MessageConst.WORD_FIELD()});
        logWriter.write("finfo.wait.for.start.watch", new String[] {wait_for_start});
        logWriter.write("finfo.watch.state", new String[] {watch_interval});
        logWriter.write("finfo.watch.count.limit", new String[] {String.valueOf(watch_limit)});
        logWriter.write("finfo.retry.count.limit", new String[] {String.valueOf(retry_limit)});

        // The first status check happens only after this initial wait.
        try {
            Thread.sleep(wait_time);
        } catch (InterruptedException e) {
            // 本エラーではthrowしない
        }

        logWriter.write("info.watch.state.count.one", new String[] {MessageConst.WORD_FIELD_INFORMATION(), String.valueOf(watch_count)});

        // l is the pause in milliseconds between status checks.
        long l = (long)(Integer.parseInt(watch_interval) * 1000);

        // Leaves the loop only when the request reports done or an exception is thrown. The last
        // status is then checked below.
        while (!finished) {
            ar = ((AsyncResult[])sforce.doCheckStatus(new String[] {asyncResultId}))[0];

            finished = ar.isDone();

            if (finished) {
                break;
            }

            // With retries enabled, reaching watch_limit starts over instead of failing. For
            // example, with watch_limit 3 and retry_limit 1, checks 1 to 3 run, one retry follows,
            // then checks 1 to 3 run again. The exception comes on the sixth check that is still
            // not done.
            if (retry_limit > 0) {
                if (watch_limit == watch_count) {
                    if (retry_count == retry_limit) {
                        messages = new String[] {
                                String.valueOf(retry_count) //$NON-NLS-1$
                        };
                        throw new Exception(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_CONNECTION_FAULT_RETRY(), messages));
                    }
                    // Setting watch_count to 0 makes it 1 again after the sleep below, matching
                    // the first round. The new retrieve replaces asyncResultId, so later checks
                    // poll the new request. The new request also names the tableName field.
                    watch_count = 0;
                    retry_count++;
                    logWriter.write("warn.retrive.retry.count", new String[] {String.valueOf(retry_count)});

                    // 非同期Retrieveコール
                    asyncResultId = ((AsyncResult)(sforce.doRetrieve(new String[] {tableName})))
                            .getId();
                }
            } else {
                // Without retries, the limit is a hard stop. With watch_limit 3 and retry_limit 0,
                // at most three status checks run before the exception.
                if (watch_limit == watch_count) {
                    messages = new String[] {
                            String.valueOf(watch_count) //$NON-NLS-1$
                    };
                    throw new Exception(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_CONNECTION_FAULT_WATCH(), messages));
                }
            }

            try {
                Thread.sleep(l);
            } catch (InterruptedException e) {
                // 本エラーでは何もしない
            }
            // The logged state is the one from the check before this sleep, not a new one.
            String name = ar.getState().name();
            watch_count++;
            logWriter.write("info.watch.state.count",new String[] {MessageConst.WORD_FIELD_INFORMATION(), String.valueOf(watch_count), name});
        }

        // Done is not the same as success, so a finished request in any state other than Completed
        // is turned into an exception carrying its status code and message.
        if (ar.getState() != AsyncRequestState.Completed) {
            throw new SalesforceAdapterIllegalStateException(ar.getStatusCode() + " msg: "
                    + ar.getMessage());
        }
        // Returns the id of the request that finished, which can be a retried one. getRetrieve
        // passes it to doCheckRetrieveStatus.
        return ar.getId();
    }
}
