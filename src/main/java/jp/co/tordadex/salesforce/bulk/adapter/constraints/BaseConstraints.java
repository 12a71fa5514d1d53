/*
 * Builds the UI parameter definitions for the Salesforce Bulk connector operations, each
 * configured from the operation's saved configuration and the selected connection resource. The
 * constructor reads the saved "resource" value once and caches the matching Resource, and almost
 * every create method that depends on the connection checks that cached field for null before
 * reading the API version, API type or SObject list from it. Many parameters also read the saved
 * "is_get_result" value and enable or disable themselves from it, and several hide themselves when
 * the resource uses Bulk API 2.0. setupHardDeleteParameter must run after the "is_hard_delete"
 * parameter has been registered on the configurator, because it looks it up there and only ever
 * switches it on.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constraints;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.spi.constraint.ActionConstraint;
import com.appresso.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.constraint.FileInputFillin;
import com.appresso.ds.common.spi.constraint.Fillin;
import com.appresso.ds.common.spi.constraint.InformationConstraint;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.constraint.MultipleLineFillin;
import com.appresso.ds.common.spi.constraint.NaturalNumberFillin;
import com.appresso.ds.common.spi.constraint.ResourceConstraint;
import com.appresso.ds.common.spi.constraint.TableConstraint;
import com.appresso.ds.common.spi.constraint.internal.FileSelectionAction;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.InformationParameter;
import com.appresso.ds.common.spi.param.ResourceParameter;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableColumn;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.extention.TableExtentionParameter;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

/**
 * 各コネクタコンストラクタの基底クラス。
 * 
 */
public class BaseConstraints {

    /**
     * Source of the named Resource and of the FileManager proxy used by the file preview.
     */
    protected OperationContext context;
    /**
     * Created in the constructor; setupHardDeleteParameter reads parameters back from this
     * instance, so they must already be registered on it.
     */
    protected OperationConfigurator configurator;
    /**
     * Saved parameter values ("resource", "table", "is_get_result", "file_charset", ...) read by
     * the create methods to decide enabled, visible and initial state; most read them with
     * getValue(...).toString().
     */
    protected OperationConfiguration configuration;
    /**
     * Name saved under the "resource" key; stays null when that value could not be read.
     */
    protected String            resourceName;
    /**
     * Connection resource for resourceName, or null when none was chosen or the lookup failed;
     * each method that reads from the resource checks this for null first.
     */
    protected Resource          resource;
    /**
     * Name filter handed to the resource selector by createResourceConstraint; it is protected, so
     * a subclass can replace it after super() returns and before that method runs.
     */
    protected String            resourceNameRegex;

    /**
     * The optional group is an underscore followed by zero or more digits, so
     * "salesforce_bulk_adapter:x_connection", "salesforce_bulk_2_adapter:x_connection" and even
     * "salesforce_bulk__adapter:x_connection" all match.
     */
    protected static final String REGEX_BULK_RESOURCE_ALL = "salesforce_bulk(_[0-9]*)?_adapter:.*_connection";
    /**
     * Requires "28" or "29", or a digit 3 to 9 plus any one character, right after
     * "salesforce_bulk_"; for example "salesforce_bulk_290_adapter:a_connection" matches, while
     * "salesforce_bulk_27_adapter:a_connection" and "salesforce_bulk_adapter:a_connection" do not.
     */
    protected static final String REGEX_BULK_RESOURCE_AFTER_280 = "salesforce_bulk_(2[8-9]|[3-9].).*_adapter:.*_connection";
    
    /**
     * コンストラクタ
     */
    public BaseConstraints(OperationConfiguration configuration, OperationContext context) throws Exception {
        // OperationConfiguratorを取得する。
        OperationConfigurator configurator = new OperationConfigurator(configuration, context);
        
        // 各種の設定値を設定する。
        this.context       = context;
        this.configurator  = configurator;
        this.configuration = configuration;
        // Both start as null so that a failure in the try block below leaves a well-defined "no
        // resource" state.
        this.resourceName  = null;
        this.resource      = null;
        
        // リソースを取得する。

        // リソースパラメータの設定値を取得する。
        // 以前選択されたリソースを対応するリソースのリソース名＋Resourceオブジェクトを取得する。
        try {
            // If reading the saved name throws, resourceName stays null; if only getResource
            // throws, resourceName keeps the name while resource is null, which is why the
            // action-button methods test both fields.
            this.resourceName = configuration.getValue("resource").toString();
            this.resource     = this.context.getResource(this.resourceName);
        } catch (Exception e) {
            this.resource     = null;
        }
        // Set after the lookup so it is always the broadest bulk-connection filter unless a
        // subclass overwrites it.
        this.resourceNameRegex = REGEX_BULK_RESOURCE_ALL;

    }
    
    /**
     * OperationConfiguratorオブジェクトを取得する。
     * @return コンストラクタで作成したOperationConfigurator。
     */
    public OperationConfigurator getOperationConfigurator() throws Exception {
        // Returns the single instance built in the constructor rather than a new one.
        return configurator;
    }
    
    /**
     * リソースパラメータを作成する。
     * 
     */
    protected ResourceParameter createResourceConstraint() {
        ResourceConstraint resourceConstraint = new ResourceConstraint();
        // Only resources whose names match resourceNameRegex are offered for selection.
        resourceConstraint.setResourceNameRegex(resourceNameRegex);

        // Resourceパラメータの設定
        resourceConstraint.setLabel(OperationConst.LAB_RESOURCE());
        // Required, so an operation cannot be saved without a connection.
        resourceConstraint.setRequired(true);
        resourceConstraint.setShortcut("O");
        
        // The key "resource" is the same key the constructor reads, so the choice made here
        // becomes the cached resource the next time the constraints are built.
        ResourceParameter resourceParameter = new ResourceParameter("resource", resourceConstraint);

        return resourceParameter;
    }

    /**
     * テーブルを作成する。
     * @return SimpleParameter
     * @throws Exception
     */
    protected SimpleParameter createTableConstraint() throws Exception {
        // テーブルパラメータの設定
        Multi tableConstraint = new Multi();
        tableConstraint.setLabel(OperationConst.LAB_TABLE());
        tableConstraint.setShortcut("T");
        tableConstraint.setRequired(true);
        
        // Without a resource the combo box gets no items but remains required, so no table can be
        // chosen until a connection is selected.
        if (resource != null) {
            // リソースからテーブルの一覧を取得し、コンボボックスにテーブル一覧をセットする。
            tableConstraint.setItems(CommonUtil.createValueAndLabelComboBoxItems(ResourceAccessUtil.getSObjectNameMapFromResource(resource)));
            
            // 設定したテーブルの表定義を現在使用しているリソースから取得する。例外は無視する。
            if (configuration.getValue("table") != null && ! configuration.getValue("table").toString().equals("")) {
                // The returned structure is not kept and any exception is swallowed, so a saved
                // table that no longer exists in the resource does not stop the parameter from
                // being built.
                try {
                    ResourceAccessUtil.getSObjectStructureFromResource(resource, configuration.getValue("table").toString());
                } catch(Exception e) {
                }
            }
        }
            
        // The "table" key is read back by the schema, external ID, create-schema and
        // schema-from-file methods.
        return new SimpleParameter("table", tableConstraint);
    }
    
    /**
     * バルクバッチ・サイズパラメータを作成する。
     * @return SimpleParameter
     * @throws Exception
     */
    protected SimpleParameter createBatchSizeParameter() throws Exception {
        // バルクバッチ・サイズパラメータの設定
        NaturalNumberFillin batchSizeFillin = new NaturalNumberFillin();
        // Range and default come from OperationConst; the field is required whenever shown.
        batchSizeFillin.setLabel(OperationConst.LAB_BULK_BATCH_SIZE());
        batchSizeFillin.setMinValue(OperationConst.MIN_BULK_BATCH_SIZE);
        batchSizeFillin.setMaxValue(OperationConst.MAX_BULK_BATCH_SIZE);
        batchSizeFillin.setInitialValue(OperationConst.DEF_BULK_BATCH_SIZE);
        batchSizeFillin.setShortcut("B");
        batchSizeFillin.setRequired(true);

        // リソース側のAPIタイプとAPIバージョンを取得する
        String apiVersion = null;
        String apiType    = null;
        // With no resource both values stay null, which falls through to the visible branch below.
        if (resource != null) {
            apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
            apiType    = (String) ResourceAccessUtil.getApiType(resource);
        }

        // APIバージョンの条件により入力項目の表示または非表示を設定する。
        if (apiVersion != null && ResourceConst.REGEX_BULK_API_VERSION_AFTER_500.matcher(apiVersion).matches()) {
            // Bulk API 2.0の場合、バルクバッチ・サイズを非表示に設定する。
            if (apiType != null && "bulk_api_2".equals(apiType)) {
                // Hidden only when the version matches the 5.0-and-later pattern and the type is
                // exactly "bulk_api_2"; a matching version with any other type, or a null version,
                // keeps the field visible.
                batchSizeFillin.setVisible(false);
            } else {
                batchSizeFillin.setVisible(true);
            }
        } else {
            // それ以外の場合、表示する。
            batchSizeFillin.setVisible(true);
        }
        // Stored under "bulk_batch_size".
        return new SimpleParameter("bulk_batch_size", batchSizeFillin);
    }

    /**
     * 「バッチ結果を取得する」パラメータを作成する。
     * @return SimpleParameter
     * @throws Exception
     */
    protected SimpleParameter createGetBatchResultSetting() throws Exception {
        // 「バッチ結果を取得する」パラメータの設定
        CheckBox isGetResultCheckBox = new CheckBox();
        // Checked by default; the other methods treat a blank "is_get_result" as checked,
        // consistent with this default.
        isGetResultCheckBox.setLabel(OperationConst.LAB_GET_RESULT_DATA());
        isGetResultCheckBox.setEnabled(true);
        isGetResultCheckBox.setChecked(true);
        isGetResultCheckBox.setShortcut("R");

        // リソース側のAPIタイプとAPIバージョンを取得する
        String apiVersion = null;
        String apiType    = null;
        if (resource != null) {
            // Same null-resource rule as the batch size: without a resource the default label is
            // kept.
            apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
            apiType    = (String) ResourceAccessUtil.getApiType(resource);
        }
        
        // APIバージョンの条件によりタイトルを設定する。
        if (apiVersion != null && ResourceConst.REGEX_BULK_API_VERSION_AFTER_500.matcher(apiVersion).matches() 
            && apiType != null && "bulk_api_2".equals(apiType)) {
            // Bulk API 2.0の場合、Bulk API 2.0用のタイトルを設定する。
                isGetResultCheckBox.setLabel(OperationConst.LAB_GET_RESULT_DATA_BULK2());
        }
        // The "is_get_result" value drives wait, watch interval, file, charset, newline,
        // error-result and file-preview parameters.
        return new SimpleParameter("is_get_result", isGetResultCheckBox);
    }

    /**
     * 「保存完了まで待つ」パラメータを作成する。
     * @return  SimpleParameter
     */
    protected SimpleParameter createWaitForStartWatchParameter() {
        // Indented one level under the get-result checkbox and never required.
        NaturalNumberFillin waitForStartWatch = new NaturalNumberFillin();    
        waitForStartWatch.setLabel(OperationConst.LAB_WAIT_FOR_START_WATCH());
        waitForStartWatch.setMinValue(OperationConst.MIN_WAIT_FOR_START_WATCH);
        waitForStartWatch.setMaxValue(OperationConst.MAX_WAIT_FOR_START_WATCH);
        waitForStartWatch.setInitialValue(OperationConst.DEF_WAIT_FOR_START_WATCH);
        waitForStartWatch.setShortcut("T");
        waitForStartWatch.setIndentDepth(1);
        waitForStartWatch.setRequired(false);
        // 「バッチ結果を取得する」チェックボックスがFALSEの場合は、
        // 「保存完了まで待つ」値のフィールドを無効化する。
        String is_get_result = configuration.getValue("is_get_result").toString();
        // Enabled when the saved value is blank or Boolean.valueOf accepts it; Boolean.valueOf is
        // true only for "true" ignoring case, so "" and "TRUE" enable the field while "false" or
        // "yes" disable it.
        if (OperationUtil.isNullOrBlank(is_get_result) || Boolean.valueOf(is_get_result)) {
            waitForStartWatch.setEnabled(true);
        } else {
            waitForStartWatch.setEnabled(false);
        }
        return new SimpleParameter("wait_for_start_watch", waitForStartWatch);
    }

    /**
     * 「更新監視間隔」パラメータを作成する。
     * @return  SimpleParameter
     */
    protected SimpleParameter createWatchIntervalParameter() throws Exception {
        // 「更新監視間隔」パラメータの設定
        NaturalNumberFillin watchInterval = new NaturalNumberFillin();    
        watchInterval.setLabel(OperationConst.LAB_WATCH_INTERVAL());
        watchInterval.setMinValue(OperationConst.MIN_WATCH_INTERVAL);
        watchInterval.setMaxValue(OperationConst.MAX_WATCH_INTERVAL);
        watchInterval.setInitialValue(OperationConst.DEF_WATCH_INTERVAL);
        watchInterval.setShortcut("W");
        watchInterval.setIndentDepth(1);
        // 「バッチ結果を取得する」チェックボックスがFalseの場合は
        // 「更新監視間隔」値のフィールドを無効化する。
        String is_get_result = configuration.getValue("is_get_result").toString();
        // Unlike the wait field, the interval is also required whenever it is enabled, and
        // optional when disabled.
        if (OperationUtil.isNullOrBlank(is_get_result) || Boolean.valueOf(is_get_result)) {
            watchInterval.setRequired(true);
            watchInterval.setEnabled(true);
        } else {
            watchInterval.setRequired(false);
            watchInterval.setEnabled(false);
        }
    
        // リソース側のAPIタイプとAPIバージョンを取得する
        String apiVersion = null;
        String apiType    = null;
        if (resource != null) {
            apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
            apiType    = (String) ResourceAccessUtil.getApiType(resource);
        }
        // Only the label changes for Bulk API 2.0; the field stays visible and the range is the
        // same.
        if (apiVersion != null && ResourceConst.REGEX_BULK_API_VERSION_AFTER_500.matcher(apiVersion).matches() 
            && apiType != null && "bulk_api_2".equals(apiType)) {
                watchInterval.setLabel(OperationConst.LAB_WATCH_INTERVAL_BULK2());
        }

        return new SimpleParameter("watch_interval", watchInterval);
    }


    /**
     * 「使用要素」パラメータを作成する。
     * @return  SimpleParameter
     */
    protected SimpleParameter createElementTypeConstraint() {
        Multi elementTypeCombo = new Multi();    
        elementTypeCombo.setLabel(OperationConst.LAB_BULK_ELEMENT_TYPE());
        elementTypeCombo.setShortcut("C");
        elementTypeCombo.setRequired(true);
        // Item order follows the map's key iteration order and only the first two entries are
        // used; a map with fewer than two keys makes the array access below throw
        // ArrayIndexOutOfBoundsException.
        String comboKeys[] =(String[]) OperationConst.SEL_BULK_ELEMENT_TYPE().keySet().toArray(new String[0]);
        elementTypeCombo.setItems(new com.appresso.ds.common.spi.constraint.Item[] {
            new com.appresso.ds.common.spi.constraint.Item(comboKeys[0], OperationConst.SEL_BULK_ELEMENT_TYPE().get(comboKeys[0]).toString())
            ,new com.appresso.ds.common.spi.constraint.Item(comboKeys[1], OperationConst.SEL_BULK_ELEMENT_TYPE().get(comboKeys[1]).toString())
        });
        // Preselects the entry whose key is "api".
        elementTypeCombo.setInitialValue("api");
        return new SimpleParameter("element_type", elementTypeCombo);
    }


    /**
     * 「競合モード」パラメータを作成する。
     * @return  SimpleParameter
     * @throws Exception
     */
    protected SimpleParameter createConcurrencyModeConstraint() throws Exception {
        // 「競合モード」パラメータの設定
        Multi concurrencyModeCombo = new Multi();    
        concurrencyModeCombo.setLabel(OperationConst.LAB_CONCURRENCY_MODE());
        concurrencyModeCombo.setStyle(1);
        concurrencyModeCombo.setShortcut("S");
        concurrencyModeCombo.setRequired(true);
        // Same two-key assumption as the element type combo: keys come from the map's iteration
        // order.
        String comboKeys[] =(String[]) OperationConst.SEL_CONCURRENCY_MODE().keySet().toArray(new String[0]);
        concurrencyModeCombo.setItems(new com.appresso.ds.common.spi.constraint.Item[] {
            new com.appresso.ds.common.spi.constraint.Item(comboKeys[0], OperationConst.SEL_CONCURRENCY_MODE().get(comboKeys[0]).toString())
            ,new com.appresso.ds.common.spi.constraint.Item(comboKeys[1], OperationConst.SEL_CONCURRENCY_MODE().get(comboKeys[1]).toString())
        });
        // Preselects the "parallel" key.
        concurrencyModeCombo.setInitialValue("parallel");

        // リソース側のAPIタイプとAPIバージョンを取得する
        String apiVersion = null;
        String apiType    = null;
        if (resource != null) {
            apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
            apiType    = (String) ResourceAccessUtil.getApiType(resource);
        }
        
        //  APIバージョンの条件により入力項目の表示または非表示を設定する。
        if (apiVersion != null && ResourceConst.REGEX_BULK_API_VERSION_AFTER_500.matcher(apiVersion).matches()) {
            // Bulk API 2.0の場合、競合モードを非表示に設定する。
            if (apiType != null && "bulk_api_2".equals(apiType)) {
                // Same visibility rule as the batch size: hidden only for a "bulk_api_2" resource
                // whose version matches the 5.0-and-later pattern.
                concurrencyModeCombo.setVisible(false);
            } else {
                concurrencyModeCombo.setVisible(true);
            }
        } else {
            // それ以外の場合、表示する。
            concurrencyModeCombo.setVisible(true);
        }

        return new SimpleParameter("concurrency_mode", concurrencyModeCombo);
    }

    /**
     * 「ジョブ完了後」パラメータを作成する。
     * @return SimpleParameter
     * @throws Exception
     */
    protected SimpleParameter createAfterJobStateParameter() throws Exception {
        // 「ジョブ完了後」パラメータの設定
        Multi afterJobStateCombo = new Multi();    
        afterJobStateCombo.setLabel(OperationConst.LAB_AFTER_JOB_STATE());
        afterJobStateCombo.setStyle(1);
        // Not marked required, unlike the other combo boxes here.
        afterJobStateCombo.setShortcut("C");
        String comboKeys[] =(String[]) OperationConst.SEL_AFTER_JOB_STATE().keySet().toArray(new String[0]);
        afterJobStateCombo.setItems(new com.appresso.ds.common.spi.constraint.Item[] {
            new com.appresso.ds.common.spi.constraint.Item(comboKeys[0], OperationConst.SEL_AFTER_JOB_STATE().get(comboKeys[0]).toString())
            ,new com.appresso.ds.common.spi.constraint.Item(comboKeys[1], OperationConst.SEL_AFTER_JOB_STATE().get(comboKeys[1]).toString())
        });
        // Preselects the "do_close" key.
        afterJobStateCombo.setInitialValue("do_close");

        // リソース側のAPIタイプとAPIバージョンを取得する
        String apiVersion = null;
        String apiType    = null;
        if (resource != null) {
            apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
            apiType    = (String) ResourceAccessUtil.getApiType(resource);
        }
        
        //  APIバージョンの条件により入力項目の表示または非表示を設定する。
        if (apiVersion != null && ResourceConst.REGEX_BULK_API_VERSION_AFTER_500.matcher(apiVersion).matches()) {
            // Bulk API 2.0の場合、ジョブ完了後を非表示に設定する。
            if (apiType != null && "bulk_api_2".equals(apiType)) {
                // Hidden under the same Bulk API 2.0 condition as the batch size and concurrency
                // mode.
                afterJobStateCombo.setVisible(false);
            } else {
                afterJobStateCombo.setVisible(true);
            }
        } else {
            // それ以外の場合、表示する。
            afterJobStateCombo.setVisible(true);
        }
        
        return new SimpleParameter("after_job_state", afterJobStateCombo);
    
    }

    /**
     * スキーマパラメータを作成する。
     * @return  TableParameter
     */
    protected TableParameter createSchemaParameter() {
        // テーブルパラメータの設定
        TableConstraint table = new TableConstraint();
        table.setLabel(OperationConst.LAB_SCHEMA());
        // Without edit buttons and with all three column fields read-only, rows cannot be added or
        // typed in this table.
        table.setDisplayEditButtons(false);
        table.setRequired(true);
        
        // テーブル各列の入力フィールドの設定
        Fillin columnLabelFillin = new Fillin();
        columnLabelFillin.setEditable(false);
        columnLabelFillin.setLabel(OperationConst.LAB_COLUMN_LABEL());
        Fillin columnApiFillin = new Fillin();
        columnApiFillin.setEditable(false);
        // The middle column's label is the literal "API" rather than a looked-up message.
        columnApiFillin.setLabel("API");
        Fillin columnTypeFillin = new Fillin();
        columnTypeFillin.setEditable(false);
        columnTypeFillin.setLabel(OperationConst.LAB_COLUMN_TYPE());

        // テーブル各列の設定（上記までの入力フィールドを利用）
        TableColumn columnLabel = new TableColumn("column_label", columnLabelFillin);
        TableColumn columnApi   = new TableColumn("column_api", columnApiFillin);
        TableColumn columnType  = new TableColumn("column_type", columnTypeFillin);

        // テーブルパラメータの生成
        TableExtentionParameter schema = new TableExtentionParameter("schema", table);
        // Takes the saved table name as text; the table parameter itself is created by
        // createTableConstraint under the same "table" key.
        schema.setSelectedTableName(configuration.getValue("table").toString());
        // Columns are added in label, API name, type order, which is the display order.
        schema.addColumn(columnLabel);  // テーブルのラベル物理名
        schema.addColumn(columnApi);    // テーブルのAPI物理名
        schema.addColumn(columnType);   // テーブルのAPI型
        
        return schema;
    }

    /**
     * テーブル情報表示ボタンパラメータを作成する。
     * @return  ActionParameter
     */
    protected ActionParameter createTableInfoParameter() {
        // テーブル情報表示ボタンの設定
        SalesforceConstraint tableInfoConstraint = new SalesforceConstraint(OperationConst.LINK_LAB_TABLE_INFO(), 
                "jp.co.headsol.salesforce.adapter.ui.TableInfoDialog");
        // テーブル情報表示ボタンのラベルの設定
        tableInfoConstraint.setLabel(OperationConst.LAB_TABLE_INFO());
        // ショートカットの設定
        tableInfoConstraint.setShortcut("V");
        
        // リソース名とリソースがNullの場合は、「テーブル情報を表示」ボタンを無効化する。
        if (resourceName == null || "".equals(resourceName) || resource == null) {
            // Disabled when the name is null or empty, or when the resource lookup failed even
            // though a name was saved.
            tableInfoConstraint.setEnabled(false);
        } else {
            // リソースがNullでない場合は「テーブル情報を表示」ボタンを有効化する。
            tableInfoConstraint.setEnabled(true);
        }

        // 「テーブル情報を表示」ボタンパラメータを生成
        return new ActionParameter("table_info", tableInfoConstraint);
    }

    /**
     * 全SObjectの表定義リンクパラメータを作成する。
     * @return  ActionParameter
     */
    protected ActionParameter createLoadAllDescribeSObjectActionConstraint() {
        // Plain action link, unlike the table-info button which names a dialog class.
        ActionConstraint loadAllDescribeSObjectConstraint = new ActionConstraint();
        // 全SObjectの表定義リンクの設定
        loadAllDescribeSObjectConstraint.setLabel(OperationConst.LAB_LOAD_ALL_DESCRIBE_SOBJECT());
        loadAllDescribeSObjectConstraint.setShortcut("L");

        // リソース名とリソースがNullの場合は、「全テーブルを読み込む」リンクを無効化する。
        if (resourceName == null || "".equals(resourceName) || resource == null) {
            // Uses the same name-and-resource test as the table-info button.
            loadAllDescribeSObjectConstraint.setEnabled(false);
        } else {
            // リソースがNullでない場合は「全テーブルを読み込む」リンクを有効化する。
            loadAllDescribeSObjectConstraint.setEnabled(true);
        }

        // 全SObjectの表定義パラメータを生成
        return new ActionParameter("load_all_describe_sobject", loadAllDescribeSObjectConstraint);
    }

    /**
     * スキーマ作成ボタンパラメータを作成する。
     * @return  ActionParameter
     */
    protected ActionParameter createCreateSchemaParameter() throws Exception {
        // スキーマ作成ボタンパラメータの設定
        SalesforceConstraint createSchemaConstraint = new SalesforceConstraint(OperationConst.LINK_LAB_CREATE_SCHEMA(), 
            "jp.co.headsol.salesforce.adapter.ui.SchemaCreateAssistant");
        // The constraint names the assistant class that the button opens.
        createSchemaConstraint.setLabel(OperationConst.LAB_CREATE_SCHEMA());
        createSchemaConstraint.setShortcut("E");
        // テーブルが設定されていない、もしくは現在選択しているリソースがNULLだった場合は無効、それ以外なら有効にする
        if (configuration.getValue("table") != null && ! configuration.getValue("table").toString().equals("") && resource != null) {
            // 現在使用しているリソースを取得し、選択されたテーブルが存在するか確認する。
            Map<String, SObjectStructure> existenceTableMap = ResourceAccessUtil.getSObjectsMapFromResource(resource);
            // The configured name is upper-cased before the lookup, so "Account" is looked up as
            // "ACCOUNT"; the map is therefore expected to be keyed by upper-case names.
            if (existenceTableMap.containsKey(configuration.getValue("table").toString().toUpperCase())) {
                createSchemaConstraint.setEnabled(true);
            } else {
                createSchemaConstraint.setEnabled(false);
            }
        } else {
            // Reached when no table is saved, the table name is empty, or there is no resource.
            createSchemaConstraint.setEnabled(false);
        }
        // スキーマから作成リンクのパラメータを生成
        return new ActionParameter("create_schema", createSchemaConstraint);
    }

    /**
     * リレーションシップパラメータを作成する。
     * @return  TableParameter
     */
    protected TableParameter createRelationshipParameter() {
        // リレーションシップテーブルパラメータの設定
        TableConstraint relationshipTable = new TableConstraint();
        relationshipTable.setLabel(OperationConst.LAB_RELATIONSHIP());
        relationshipTable.setDisplayEditButtons(false);
        relationshipTable.setRequired(false);
        // The whole relationship table starts disabled and optional.
        relationshipTable.setEnabled(false);
        
        // 列のパラメータ設定
        // リレーションシップ列
        Fillin relationshipBaseColumnApiNameFilin = new Fillin();
        relationshipBaseColumnApiNameFilin.setEditable(false);
        relationshipBaseColumnApiNameFilin.setLabel(OperationConst.LAB_COLUMN_RELATIONSHIP_BASE_COLUMN_API_NAME());
        Fillin relationshipColumnNameFilin = new Fillin();
        relationshipColumnNameFilin.setEditable(false);
        relationshipColumnNameFilin.setLabel(OperationConst.LAB_COLUMN_RELATIONSHIP_NAME());
        Multi relationshipObjectApiNameCombo = new Multi();
        // The object and external-key columns are editable combo boxes, unlike the two read-only
        // text columns.
        relationshipObjectApiNameCombo.setEditable(true);
        relationshipObjectApiNameCombo.setStyle(2);
        relationshipObjectApiNameCombo.setLabel(OperationConst.LAB_COLUMN_RELATIONSHIP_OBJECT_API_NAME());
        Multi relationshipExternalKeyApiCombo = new Multi();
        relationshipExternalKeyApiCombo.setEditable(true);
        relationshipExternalKeyApiCombo.setStyle(2);
        relationshipExternalKeyApiCombo.setLabel(OperationConst.LAB_COLUMN_RELATIONSHIP_EXTERNAL_KEY_API());

        // 列のパラメータ生成
        TableColumn relationshipBaseColumnApiName = new TableColumn("column_relationship_base_column_api_name", relationshipBaseColumnApiNameFilin);
        TableColumn relationshipColumnName = new TableColumn("column_relationship_name", relationshipColumnNameFilin);
        TableColumn relationshipObjectApiName = new TableColumn("column_relationship_object_api_name", relationshipObjectApiNameCombo);
        TableColumn relationshipExternalKeyApi = new TableColumn("column_relationship_external_key_api", relationshipExternalKeyApiCombo);

        // パラメータの生成
        TableParameter relationshipParameter = new TableParameter("relationship", relationshipTable);
        // Column order here is base column API name, relationship name, object API name, external
        // key.
        relationshipParameter.addColumn(relationshipBaseColumnApiName);
        relationshipParameter.addColumn(relationshipColumnName);
        relationshipParameter.addColumn(relationshipObjectApiName);
        relationshipParameter.addColumn(relationshipExternalKeyApi);
        
        return relationshipParameter;
    }

    /**
     * nullを置換するパラメータを作成する。
     * @return  SimpleParameter
     */
    protected SimpleParameter createReplaceNullParameter() {
        // 「空欄をnullデータに置換」パラメータの設定
        CheckBox replaceNullCheckBox = new CheckBox();
        // Checked and enabled by default.
        replaceNullCheckBox.setLabel(OperationConst.LAB_REPLACE_NULL());
        replaceNullCheckBox.setShortcut("A");
        replaceNullCheckBox.setRequired(true);
        replaceNullCheckBox.setEnabled(true);
        replaceNullCheckBox.setChecked(true);
        return new SimpleParameter("replace_null", replaceNullCheckBox);
    }

    /**
     * 外部参照キーパラメータ
     * @return  SimpleParameter
     * @throws Exception
     */
    protected SimpleParameter createExternalIdParameter() throws Exception {
        // 「外部キー」パラメータの設定
        Multi externalIdCombo = new Multi();
        externalIdCombo.setLabel(OperationConst.LAB_EXTERNAL_ID());
        externalIdCombo.setShortcut("X");
        externalIdCombo.setRequired(true);
        // Items are filled only when both a resource and a non-empty table name exist; otherwise
        // the required combo stays empty.
        if(this.resource != null){
            String tableName = configuration.getValue("table").toString();
            if(tableName != null && tableName.length() > 0){
                // 表定義を取得する。
                SObjectStructure objStructure = null;
                try {
                    // Any failure while reading the SObject map is swallowed and leaves
                    // objStructure null, so the combo ends up with no items rather than an error.
                    objStructure = ResourceAccessUtil.getSObjectsMapFromResource(resource).get(tableName.toUpperCase());
                } catch (Exception e) {
                    // 何もしない。
                }
                if(objStructure != null){
                    // 表定義の属性ラベル名と参照キーをコンボボックスにセットする。
                    externalIdCombo.setItems(AdapterUtil.createExternalIdList(objStructure));
                }
            }
        }
        return new SimpleParameter("externalId", externalIdCombo);
    }
    
    /**
     * 「ジョブID」パラメータを作成する。
     */
    protected SimpleParameter createJobIdConstraint() {
        // ジョブIDパラメータの設定
        Fillin jobIdFillin = new Fillin();
        jobIdFillin.setLabel(OperationConst.LAB_JOB_ID());
        jobIdFillin.setShortcut("J");
        // Required free-text field; the value is not validated here.
        jobIdFillin.setRequired(true);
        jobIdFillin.setEnabled(true);

        return new SimpleParameter("job_id", jobIdFillin);
    }

    /**
     * SimpleParameterのジョブ操作タイプを作成する。
     * @return  SimpleParameter
     */
    protected SimpleParameter createOperationConstraint() {
        // ジョブ操作タイプパラメータの設定
        Multi jobOperationIdCombo = new Multi();
        jobOperationIdCombo.setLabel(OperationConst.LAB_JOB_OPERATION_TYPE());
        jobOperationIdCombo.setShortcut("P");
        jobOperationIdCombo.setRequired(true);
        jobOperationIdCombo.setEnabled(true);
        // SEL_JOB_OPERATION_TYPE is read as a field, not through a method like the other selection
        // maps; its first four keys in iteration order become the items, and fewer than four
        // throws.
        String comboKeys[] =(String[]) OperationConst.SEL_JOB_OPERATION_TYPE.keySet().toArray(new String[0]);
        jobOperationIdCombo.setItems(new Item[] {
            new Item(comboKeys[0], OperationConst.SEL_JOB_OPERATION_TYPE.get(comboKeys[0]).toString())
            ,new Item(comboKeys[1], OperationConst.SEL_JOB_OPERATION_TYPE.get(comboKeys[1]).toString())
            ,new Item(comboKeys[2], OperationConst.SEL_JOB_OPERATION_TYPE.get(comboKeys[2]).toString())
            ,new Item(comboKeys[3], OperationConst.SEL_JOB_OPERATION_TYPE.get(comboKeys[3]).toString())
        });

        // Stored under "job_operation_type", which setupHardDeleteParameter checks for the
        // "delete" value.
        return new SimpleParameter("job_operation_type", jobOperationIdCombo);
    }

    /**
     * SimpleParameterのバッチIDを作成する。
     * @return  SimpleParameter
     */
    protected SimpleParameter createBatchIdConstraint() {    
        // バッチIDパラメータの設定
        Fillin batchIdFillin = new Fillin();
        batchIdFillin.setLabel(OperationConst.LAB_BATCH_ID());
        batchIdFillin.setShortcut("B");
        // Required free-text field with no initial value.
        batchIdFillin.setRequired(true);

        return new SimpleParameter("batch_id", batchIdFillin);
    }
    
    /**
     * ログインURLパラメータを作成する。
     * @return SimpleParameter
     */
    protected SimpleParameter createServerUrlConstraint() {
        // サーバURLパラメータ
        Fillin serverUrlFillin = new Fillin();
        serverUrlFillin.setLabel(OperationConst.LAB_LOGIN_SERVER_URL());
        serverUrlFillin.setShortcut("U");
        serverUrlFillin.setRequired(true);
        // Starts empty but is required, so a value must be entered.
        serverUrlFillin.setInitialValue("");
        return new SimpleParameter("login_server_url", serverUrlFillin);
    }

    /**
     * セッションIDパラメータを作成する。
     * @return SimpleParameter
     */
    protected SimpleParameter createSessionIdConstraint() {
        // セッションIDパラメータ
        Fillin sessionIdFillin = new Fillin();
        sessionIdFillin.setLabel(OperationConst.LAB_LOGIN_SESSION_ID());
        sessionIdFillin.setShortcut("S");
        sessionIdFillin.setRequired(true);
        // Same pattern as the login URL: empty initial value, required.
        sessionIdFillin.setInitialValue("");
        return new SimpleParameter("login_session_id", sessionIdFillin);
    }
    
    /**
     * ジョブの状態を設定するコンボボックスを表示するパラメータを作成する。
     * @return SimpleParameter
     */
    protected SimpleParameter createJobStateConstraint() {
        // ジョブ状態パラメータの設定
        Multi jobStateCombo = new Multi();
        jobStateCombo.setLabel(OperationConst.LAB_JOB_STATE());
        jobStateCombo.setShortcut("C");
        jobStateCombo.setRequired(true);
        jobStateCombo.setEnabled(true);
        // Uses the first two keys in the map's iteration order.
        String comboKeys[] =(String[]) OperationConst.SEL_JOB_STATE().keySet().toArray(new String[0]);
        jobStateCombo.setItems(new Item[] {
            new Item(comboKeys[0], OperationConst.SEL_JOB_STATE().get(comboKeys[0]).toString())
            ,new Item(comboKeys[1], OperationConst.SEL_JOB_STATE().get(comboKeys[1]).toString())
        });
        // Preselects the "closed" key.
        jobStateCombo.setInitialValue("closed");
        
        return new SimpleParameter("job_state", jobStateCombo);
    }

    /**
     * SimpleParameterの完全削除モードパラメータを作成する。
     * @return SimpleParameter
     */
    protected SimpleParameter createHardDeleteParameter() {
        // 完全削除モードパラメータの設定
        CheckBox hardDeleteCheckBox = new CheckBox();
        hardDeleteCheckBox.setLabel(OperationConst.LAB_HARD_DELETE_MODE());
        hardDeleteCheckBox.setShortcut("H");
        // Starts disabled; only setupHardDeleteParameter can enable it.
        hardDeleteCheckBox.setEnabled(false);
        
        return new SimpleParameter("is_hard_delete", hardDeleteCheckBox);
    }

    /**
     * 完全削除モードパラメータの使用可否の設定を行う。
     * @throws Exception
     */
    protected void setupHardDeleteParameter() throws Exception {
        // Without a resource the version cannot be read, so the checkbox stays disabled.
        if (resource == null) {
            return;
        }
        
        // リソースからAPIバージョンを取得する。
        String apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
        
        // 以前の完全削除モードパラメータを取得する。
        SimpleParameter isHardelete = (SimpleParameter) configurator.getParameter("is_hard_delete");
        
        // Exact string comparison: "18.0" keeps the option disabled, while a value written as "18"
        // would not match and falls through to the enabling checks.
        if ("18.0".equals(apiVersion)) {
            // APIバージョン18の場合は完全削除モードは指定不可のままにする。
        } else {
            // An operation without a job operation type parameter always gets hard delete enabled;
            // with one, only the saved value "delete" enables it, so "insert" leaves it disabled.
            if (configurator.getParameter("job_operation_type") == null) {
                // ジョブ操作タイプのパラメータが存在しない場合は、
                // 完全削除モードパラメータの設定を指定可能にする。
                isHardelete.getConstraint().setEnabled(true);
            } else if (configuration.getValue("job_operation_type").toString().equals("delete")) {
                // 既に選択されているジョブ操作タイプパラメータの値が
                // 削除の場合は、完全削除モードの設定を指定可能にする。
                isHardelete.getConstraint().setEnabled(true);
            }
        }
    }

    /**
     * SOQLパラメータを作成する。
     * @return SimpleParameter
     */
    protected SimpleParameter createSOQLParameter() {
        MultipleLineFillin soql = new MultipleLineFillin();    
        soql.setLabel(OperationConst.LAB_SOQL());
        soql.setRequired(true);
        // Four visible rows with the label placed by position code 1.
        soql.setRows(4);
        soql.setLabelPosition(1);
        soql.setShortcut("Q");
        return new SimpleParameter("soql", soql);
    }

    /**
     * ファイルパラメータを作成する。
     * @return SimpleParameter
     */
    protected SimpleParameter createFileParameter() {
        // 「ファイル」パラメータの設定
        FileInputFillin fileInput = new FileInputFillin();
        fileInput.setLabel(OperationConst.LAB_FILE());
        fileInput.setShortcut("D");
        // Limits selection to CSV files in the file chooser.
        fileInput.setFileExtensions(new String[] {"CSV"});
        fileInput.setFileDescription("CSV File (*.csv)");
        fileInput.setFileSelectionMode(1);
        // 「ファイル」パラメータの「バッチ結果を取得する」チェックボックスがTrueの場合
        // 「ファイル」パラメータのフィールドを有効化する。
        String is_get_result = configuration.getValue("is_get_result").toString();
        // Enabled and required together when results are fetched (blank or "true"), and both off
        // otherwise.
        if (OperationUtil.isNullOrBlank(is_get_result) || Boolean.valueOf(is_get_result)) {
            fileInput.setEnabled(true);
            fileInput.setRequired(true);
        } else {
            fileInput.setEnabled(false);
            fileInput.setRequired(false);
        }
        
        return new SimpleParameter("file", fileInput);
    }

    /**
     * ファイルレビューパラメータを作成する。
     * オペレーションアクションリンク制約クラス。
     */
    protected ActionParameter createFileReviewActionConstraint(String file_param) {
        // ファイルレビューパラメータの設定
        TextPreviewerConstraint fileReviewConstraint = new TextPreviewerConstraint();
        
        // The parameter named by file_param is read as the file path, so one method serves
        // different file fields.
        fileReviewConstraint.setLabel(OperationConst.LAB_FILE_PREVIEW());
        fileReviewConstraint.setShortcut("P");
        // Uses the value's own toBoolean rather than the blank-or-Boolean.valueOf test the other
        // methods use.
        boolean isGetResult = configuration.getValue("is_get_result").toBoolean();
        String fileCharset = configuration.getValue("file_charset").toString();
        
        Configuration.Value filePath = configuration.getValue(file_param);
        // Requires a non-blank path and get-result on; otherwise the preview is disabled outright.
        if (OperationUtil.isNullOrBlank(filePath) == false && isGetResult) {
            try {
                FileManager fm =(FileManager)
                        this.context.getProxy(FileManager.class);
                // When the file is not readable, this method neither enables the preview nor sets
                // a path, leaving its enabled state as the constraint had it.
                if (fm.canRead(filePath.toString())) {
                    fileReviewConstraint.setEnabled(true);
                    fileReviewConstraint.setFilePath(filePath.toString());
                    // The preview uses the charset saved under "file_charset", which may be empty
                    // if it was never set.
                    fileReviewConstraint.setCurrentCharset(fileCharset);
                }
            } catch (Exception e) {
                // ファイルの読み込みで例外が発生した場合はファイルレビューボタンを無効にする。
                fileReviewConstraint.setEnabled(false);
            }
        } else {
            // 「ファイルパス」パラメータが空、または、「バッチ結果を取得する」がFalseの場合は無効にする。
            fileReviewConstraint.setEnabled(false);
        }
        
        return new ActionParameter("file_preview", fileReviewConstraint);
    }

    /**
     * ファイルの文字コードパラメータを作成する。
     * @return SimpleParameter
     */
    protected SimpleParameter createFileCharsetParameter() {
        // ファイルの文字コードパラメータの設定
        CharsetNameFillinMulti charsetNameFillinMulti = new CharsetNameFillinMulti();
        String is_get_result = configuration.getValue("is_get_result").toString();

        charsetNameFillinMulti.setLabel(OperationConst.LAB_FILE_CHARSET());
        // Defaults to UTF-8.
        charsetNameFillinMulti.setInitialValue("UTF-8");
        charsetNameFillinMulti.setShortcut("E");
        // Enabled and required only while results are fetched, like the file parameter.
        if (OperationUtil.isNullOrBlank(is_get_result) || Boolean.valueOf(is_get_result)) {
            charsetNameFillinMulti.setEnabled(true);
            charsetNameFillinMulti.setRequired(true);
        }else{
            // 「ファイルの文字コード」パラメータの「バッチ結果を取得する」チェックボックスがFALSEの場合
            // 「ファイルの文字コード」パラメータのフィールドを無効化する。
            charsetNameFillinMulti.setEnabled(false);
            charsetNameFillinMulti.setRequired(false);
        }

        return new SimpleParameter("file_charset", charsetNameFillinMulti);
    }

    /**
     * ファイルからスキーマを作成するリンクパラメータを作成する。
     * @return ActionParameter
     * @throws Exception
     */
    protected ActionParameter createSchemaFromFileParameter() throws Exception {
        // ファイル選択リンクパラメータの設定
        FileSelectionAction fileSelectionAction = new FileSelectionAction();
        fileSelectionAction.setLabel(OperationConst.LAB_SCHEMA_FROM_FILE_LINK());
        fileSelectionAction.setShortcut("S");
        fileSelectionAction.setExtensions(new String[] {"CSV"});
        // Same CSV filter as the file input.
        fileSelectionAction.setDescription("CSV File (*.csv)");
        // テーブルが設定されていない、もしくは現在選択しているリソースがNULLだった場合は無効、それ以外なら有効にする
        if (! OperationUtil.isNullOrBlank(configuration.getValue("table")) && resource != null) {
            // 現在使用しているリソースを取得し、選択されたテーブルが存在するか確認する。
            Map<String, SObjectStructure> existenceTableMap = ResourceAccessUtil.getSObjectsMapFromResource(resource);
            // Same upper-case table lookup as createCreateSchemaParameter, so both links are
            // enabled under the same conditions.
            if (existenceTableMap.containsKey(configuration.getValue("table").toString().toUpperCase())) {
                fileSelectionAction.setEnabled(true);
            } else {
                fileSelectionAction.setEnabled(false);
            }
        } else {
            fileSelectionAction.setEnabled(false);
        }
        fileSelectionAction.setButtonType(0);
        // Stored under a constant-style key rather than a lower-case name like the other
        // parameters.
        return new ActionParameter("KEY_SCHEMA_FROM_FILE_LINK", fileSelectionAction);
    }

    /**
     * SchemaFromFileInformationオブジェクト。
     * スキーマ作成できない場合に表示するメッセージを管理する。
     */
    protected InformationParameter createSchemaFromFileInformation(){
        InformationConstraint informationConstraint = new InformationConstraint("", null);
        informationConstraint.setMessage("");
        // メッセージのタイプを指定
        informationConstraint.setType(0);
        // Starts hidden with an empty message; something else must set the text and visibility
        // when a schema cannot be built.
        informationConstraint.setVisible(false);
        return new InformationParameter("KEY_SCHEMA_FROM_FILE_INFO", informationConstraint);
    }
    
    /**
     * 改行コードパラメータを作成する。
     * @return SimpleParameter
     */
    protected SimpleParameter createNewlineParameter() {
        // 改行コードパラメータの設定
        Multi newlineCombo = new Multi();
        String is_get_result = configuration.getValue("is_get_result").toString();

        newlineCombo.setLabel(OperationConst.LAB_NEW_LINE_CODE());
        // Raw Map cast; its first four keys in iteration order become the items, each label cast
        // to String.
        Map comboMap =(Map) OperationConst.SEL_NEW_LINE_CODE;
        String comboKeys[] =(String[]) comboMap.keySet().toArray(new String[0]);
        newlineCombo.setItems(new com.appresso.ds.common.spi.constraint.Item[] {
                        new com.appresso.ds.common.spi.constraint.Item(comboKeys[0], ((String)comboMap.get(comboKeys[0])).toString())
                        ,new com.appresso.ds.common.spi.constraint.Item(comboKeys[1], ((String)comboMap.get(comboKeys[1])).toString())
                        ,new com.appresso.ds.common.spi.constraint.Item(comboKeys[2], ((String)comboMap.get(comboKeys[2])).toString())
                        ,new com.appresso.ds.common.spi.constraint.Item(comboKeys[3], ((String)comboMap.get(comboKeys[3])).toString())
        });
        // Preselects the "AUTO" key.
        newlineCombo.setInitialValue("AUTO");
        newlineCombo.setShortcut("L");
        // Enabled and required only while results are fetched, as with the file and charset
        // parameters.
        if (OperationUtil.isNullOrBlank(is_get_result) || Boolean.valueOf(is_get_result)) {
            newlineCombo.setEnabled(true);
            newlineCombo.setRequired(true);
        } else {
            // 「新しい行コード」パラメータの「バッチ結果を取得する」チェックボックスがFalseの場合
            // 「新しい行コード」パラメータのフィールドを無効化する。
            newlineCombo.setEnabled(false);
            newlineCombo.setRequired(false);
        }
        
        return new SimpleParameter("new_line_code", newlineCombo);
    }

    /**
     * エラー結果を取得するパラメータを作成する。
     * @return SimpleParameter
     * @throws Exception
     */
    protected SimpleParameter createGetBatchErrorResultSetting() throws Exception {
        // 「バッチ結果を取得する」チェックボックスの値を取得。
        String is_get_result = configuration.getValue("is_get_result").toString();
        
        // With no resource the version stays null and the checkbox is disabled below.
        String apiVersion = null;
        if (resource != null) {
            apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
        }
        
        // 「エラー結果を取得する」パラメータの設定
        CheckBox isGetErrResultCheckBox = new CheckBox();
        isGetErrResultCheckBox.setLabel(OperationConst.LAB_GET_ERROR_RESULT_DATA());
        isGetErrResultCheckBox.setShortcut("E");
        // Unchecked by default and indented under the get-result checkbox.
        isGetErrResultCheckBox.setChecked(false);
        isGetErrResultCheckBox.setIndentDepth(1);
        isGetErrResultCheckBox.setVisible(true);
        // Enabled only when the version matches the 4.3-and-later pattern and results are fetched;
        // for example a matching version with "is_get_result" "false" is disabled, and so is any
        // version with no resource.
        if (apiVersion != null && ResourceConst.REGEX_BULK_API_VERSION_AFTER_430.matcher(apiVersion).matches()) {
            if (OperationUtil.isNullOrBlank(is_get_result) || Boolean.valueOf(is_get_result)) {
                isGetErrResultCheckBox.setEnabled(true);
            } else {
                isGetErrResultCheckBox.setEnabled(false);
            }
        } else {
            isGetErrResultCheckBox.setEnabled(false);
        }

        // Stored under "is_get_err_result".
        return new SimpleParameter("is_get_err_result", isGetErrResultCheckBox);
    }

}
