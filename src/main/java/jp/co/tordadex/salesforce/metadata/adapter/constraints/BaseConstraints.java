/*
 * Holds the shared state and parameter builders that each operation's constraint class uses to
 * describe its settings screen. The constructor reads the selected resource name from the
 * configuration and resolves it through the context. Subclasses then set tableName, picklistField
 * or recodeType and call the create methods. Those methods fill combo box items from
 * ResourceAccessUtil only when the resource and the selections they depend on are present. Several
 * builders read the resource's API version: for 23.0, 26.0 and 29.0 the result-watch settings stay
 * active and the update type is disabled, while other versions get the reverse.
 */
package jp.co.tordadex.salesforce.metadata.adapter.constraints;

import com.appresso.ds.common.spi.constraint.ActionConstraint;
import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.constraint.NaturalNumberFillin;
import com.appresso.ds.common.spi.constraint.ResourceConstraint;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.ResourceParameter;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 * オペレーションConstraintクラスを定義する基底クラスです.<br/>
 */
public class BaseConstraints {

    /** オペレーションコンテキスト */
    protected OperationContext context = null;
    /** オペレーションコンフィグレーター */
    protected OperationConfigurator configurator;
    /** コンフィギュレーション */
    protected OperationConfiguration configuration;

    /** リソース名 */
    protected String resourceName;
    /** リソース */
    protected Resource resource;
    /** テーブル */
    protected String tableName;
    /** ピックリストフィールド */
    protected String picklistField;
    /** レコードタイプ */
    protected String recodeType;

    /**
     * コンストラクタ.<br/>
     * 
     * @param configuration コンフィギュレーション.
     * @param context オペレーションコンテキスト.
     * @throws Exception 失敗時.
     */
    public BaseConstraints(OperationConfiguration configuration, OperationContext context) throws Exception {
        // All parameters, observers and action handlers that subclasses register go onto this one
        // configurator, which getOperationConfigurator later returns.
        OperationConfigurator configurator = new OperationConfigurator(configuration, context);
        this.context = context;
        this.configurator = configurator;
        this.configuration = configuration;
        // Reset before the lookup so that a failed lookup leaves resource null; resourceName can
        // still hold a name if reading it succeeded but getResource threw.
        this.resourceName = null;
        this.resource = null;

        // Any failure here is caught and leaves resource null, including a missing "resource"
        // value whose toString throws. The builders below treat null as no resource and then offer
        // no items.
        try {
            resourceName = configuration.getValue("resource").toString();
            this.resource = this.context.getResource(resourceName);
        } catch (Exception e) {
            this.resource = null;
        }
    }

    /**
     * オペレーションのConstraint定義に必要なOperationConfiguratorを返します.<br/>
     *
     * @return OperationConfigurator
     * @throws Exception
     */
    public OperationConfigurator getOperationConfigurator() throws Exception {
        // Returns the configurator built in the constructor, with whatever the subclass has added
        // to it so far.
        return configurator;
    }

    /**
     * リソースパラメータを生成します.<br/>
     *
     * @param regex リソースの名前のRegex
     * @return リソースパラメータ
     */
    protected ResourceParameter createResourceConstraint(String regex) {
        // The regex limits which resources appear in the chooser; each subclass passes its own
        // pattern to select the adapter resources it supports.
        ResourceConstraint resourceRegex = new ResourceConstraint();
        resourceRegex.setResourceNameRegex(regex);
        resourceRegex.setLabel(OperationConst.LAB_RESOURCE());
        resourceRegex.setRequired(true);
        resourceRegex.setShortcut("O");

        // Keyed "resource", the same key the constructor reads back and that subclasses attach a
        // connection observer to.
        return new ResourceParameter("resource", resourceRegex);
    }

    /**
     * テーブルパラメータを生成します.<br/>
     *
     * @return テーブルmultiパラメータ
     * @throws Exception 失敗時
     */
    protected SimpleParameter createTableConstraint() throws Exception {
        Multi multi = new Multi();
        multi.setLabel(OperationConst.LAB_TABLE());
        multi.setShortcut("T");
        multi.setRequired(true);
        // Without a resolved resource the parameter is still required but has no items to choose
        // from.
        if (resource != null) {
            // The map's entries are turned into value/label combo items listing the objects the
            // resource exposes.
            Map<String, String> tableNamesMap = ResourceAccessUtil.getSObjectNameMapFromResource(resource);
            multi.setItems(CommonUtil.createValueAndLabelComboBoxItems(tableNamesMap));
            if (configuration.getValue("table") != null && !configuration.getValue("table").toString().equals("")) {
                try {
                    ResourceAccessUtil.getSObjectStructureFromResource(resource, configuration.getValue("table")
                        .toString());
                } catch (Exception e) {
                }
            }
        }
        return new SimpleParameter("table", multi);
    }

    /**
     * list_metadataテーブルのパラメータを生成します.<br/>
     *
     * @return list_metadataテーブルmultiパラメータ
     * @throws Exception 失敗時
     */
    protected SimpleParameter createListMetadataTableConstraint() throws Exception {
        Multi tableConstraint = new Multi();
        tableConstraint.setLabel(OperationConst.LAB_LIST_METADATA_TABLE());
        tableConstraint.setShortcut("T");
        tableConstraint.setRequired(true);
        // Items come from the resource's list_metadata table names rather than from the object
        // name map used by createTableConstraint.
        if (resource != null) {
            ResourceAccessUtil.getObjBeanMapFromResource(resource);
            tableConstraint.setItems(CommonUtil.createValueAndLabelComboBoxItems(ResourceAccessUtil
                .getListMetadataTableNamesFromResource(resource)));
        }
        return new SimpleParameter("list_metadata_table", tableConstraint);
    }

    /**
     * テーブル情報ボタンのパラメータを生成.<br/>
     * 
     * @return テーブル情報ボタンのActionParameter
     */
    protected ActionParameter createTableInfoParameter() {
        // The constraint pairs a link label with the name of a dialog class to open; the subclass
        // registers the handler under the "table_info" key.
        SalesforceConstraint salesforceConstraint =
            new SalesforceConstraint(OperationConst.LINK_LAB_TABLE_INFO(),
                "jp.co.headsol.salesforce.adapter.ui.TableInfoDialog");
        salesforceConstraint.setLabel(OperationConst.LAB_TABLE_INFO());
        salesforceConstraint.setShortcut("V");
        // Both checks are needed because resourceName can be set even when the lookup failed and
        // left resource null.
        if (OperationUtil.isNullOrBlank(resourceName) || resource == null) {
            salesforceConstraint.setEnabled(false);
        } else {
            salesforceConstraint.setEnabled(true);
        }
        return new ActionParameter("table_info", salesforceConstraint);
    }

    /**
     * すべてのテーブル情報読み込みボタンのパラメータを生成.<br/>
     *
     * @return すべてのテーブル情報読み込みボタンのActionParameter
     */
    protected ActionParameter createLoadAllDescribeSObjectActionConstraint() {
        ActionConstraint actionConstraint = new ActionConstraint();
        actionConstraint.setLabel(OperationConst.LAB_LOAD_ALL_DESCRIBE_SOBJECT());
        actionConstraint.setShortcut("L");
        // Uses the same enablement rule as the table info button, written as explicit null and
        // empty checks.
        if (resourceName == null || "".equals(resourceName) || resource == null) {
            actionConstraint.setEnabled(false);
        } else {
            actionConstraint.setEnabled(true);
        }
        return new ActionParameter("load_all_describe_sobject", actionConstraint);
    }

    /**
     * ピックリストフィールドのパラメータを生成します.<br/>
     *
     * @return ピックリストフィールドmultiパラメータ
     * @throws Exception 失敗時
     */
    protected SimpleParameter createPicklistFieldConstraint() throws Exception {
        Multi multi = new Multi();
        multi.setLabel(OperationConst.LAB_PICKLIST_FIELD());
        multi.setShortcut("P");
        multi.setRequired(true);
        // The field list depends on the table the subclass selected; with no table, or no
        // resource, the list stays empty.
        if (resource != null && this.tableName != null) {
            multi.setItems(CommonUtil.createValueAndLabelComboBoxItems(ResourceAccessUtil
                .getPicklistFieldNamesFromResource(resource, this.tableName)));
        }
        return new SimpleParameter("picklist_field", multi);
    }

    /**
     * list_metadataピックリストフィールドのパラメータを生成します.<br/>
     *
     * @return list_metadataピックリストフィールドmultiパラメータ
     * @throws Exception 失敗時
     */
    protected SimpleParameter createListMetadataPicklistFieldConstraint() throws Exception {
        Multi multi = new Multi();
        multi.setLabel(OperationConst.LAB_LIST_METADATA_PICKLIST_FIELD());
        multi.setShortcut("P");
        multi.setRequired(true);
        // Same dependency on resource and tableName as createPicklistFieldConstraint, but the
        // names come from the list_metadata source.
        if (resource != null && this.tableName != null) {
            multi.setItems(CommonUtil.createValueAndLabelComboBoxItems(ResourceAccessUtil
                .getListMetadataPicklistFieldNamesFromResource(resource, this.tableName)));
        }
        return new SimpleParameter("list_metadata_picklist_field", multi);
    }

    /**
     * 実行結果取得のパラメータを作成します.<br/>
     *
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    protected SimpleParameter createGetResultSetting() throws SecurityException, NoSuchMethodException,
        IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        CheckBox isGetResult = new CheckBox();
        isGetResult.setLabel(OperationConst.LAB_IS_GET_RESULT());
        isGetResult.setEnabled(true);
        isGetResult.setChecked(true);
        isGetResult.setShortcut("R");

        // apiVersion stays null when no resource was resolved, and then the checkbox stays enabled
        // and checked.
        String apiVersion = null;
        if (resource != null) {
            apiVersion = (String)ResourceAccessUtil.getApiVersion(resource);
        }
        if (apiVersion != null) {
            // Only API versions 23.0, 26.0 and 29.0 keep the option usable; for example, a
            // resource reporting "30.0" gets a disabled, unchecked box.
            if (!("23.0".equals(apiVersion) || "26.0".equals(apiVersion) || "29.0".equals(apiVersion))) {
                isGetResult.setEnabled(false);
                isGetResult.setChecked(false);
            }
        }

        return new SimpleParameter("is_get_result", isGetResult);

    }

    /**
     * 処理完了までの監視開始待機時間のパラメータを作成します.<br/>
     *
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    protected SimpleParameter createWaitForStartWatchParameter()
        throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
        InvocationTargetException {
        // The minimum, maximum and initial values all come from OperationConst, so range changes
        // belong there.
        NaturalNumberFillin waitForStartWatch = new NaturalNumberFillin();
        waitForStartWatch.setLabel(OperationConst.LAB_WAIT_FOR_START_WATCH());
        waitForStartWatch.setMinValue(OperationConst.MIN_WAIT_FOR_START_WATCH);
        waitForStartWatch.setMaxValue(OperationConst.MAX_WAIT_FOR_START_WATCH);
        waitForStartWatch.setInitialValue(OperationConst.DEF_WAIT_FOR_START_WATCH);
        waitForStartWatch.setShortcut("T");
        waitForStartWatch.setIndentDepth(1);

        String apiVersion = null;
        if (resource != null) {
            apiVersion = (String)ResourceAccessUtil.getApiVersion(resource);
        }
        // A null version is handled like a supported version here, so without a resource the
        // field's state follows only the is_get_result setting.
        if (apiVersion == null || "23.0".equals(apiVersion) || "26.0".equals(apiVersion) || "29.0".equals(apiVersion)) {
            // The field is required and enabled when is_get_result is blank or parses to true. For
            // example, "false" disables it, and so does any other text, since Boolean.valueOf
            // returns false for it.
            String isGetResult = configuration.getValue("is_get_result").toString();
            if (OperationUtil.isNullOrBlank(isGetResult) || Boolean.valueOf(isGetResult)) {
                waitForStartWatch.setRequired(true);
                waitForStartWatch.setEnabled(true);
            } else {
                waitForStartWatch.setRequired(false);
                waitForStartWatch.setEnabled(false);
            }
        } else {
            waitForStartWatch.setRequired(false);
            waitForStartWatch.setEnabled(false);
        }

        return new SimpleParameter("wait_for_start_watch", waitForStartWatch);

    }

    /**
     * 処理完了の監視間隔のパラメータを作成します.<br/>
     *
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    protected SimpleParameter createWatchIntervalParameter() throws SecurityException, NoSuchMethodException,
        IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Mirrors createWaitForStartWatchParameter with the interval constants; both follow the
        // same version and is_get_result rule, so they switch on and off together.
        NaturalNumberFillin watchInterval = new NaturalNumberFillin();
        watchInterval.setLabel(OperationConst.LAB_WATCH_INTERVAL());
        watchInterval.setMinValue(OperationConst.MIN_WATCH_INTERVAL);
        watchInterval.setMaxValue(OperationConst.MAX_WATCH_INTERVAL);
        watchInterval.setInitialValue(OperationConst.DEF_WATCH_INTERVAL);
        watchInterval.setShortcut("W");
        watchInterval.setIndentDepth(1);

        String apiVersion = null;
        if (resource != null) {
            apiVersion = (String)ResourceAccessUtil.getApiVersion(resource);
        }
        // Example: version "29.0" with is_get_result "" gives a required, enabled field, while
        // version "35.0" disables it whatever is_get_result says.
        if (apiVersion == null || "23.0".equals(apiVersion) || "26.0".equals(apiVersion) || "29.0".equals(apiVersion)) {
            String isGetResult = configuration.getValue("is_get_result").toString();
            if (OperationUtil.isNullOrBlank(isGetResult) || Boolean.valueOf(isGetResult)) {
                watchInterval.setRequired(true);
                watchInterval.setEnabled(true);
            } else {
                watchInterval.setRequired(false);
                watchInterval.setEnabled(false);
            }
        } else {
            watchInterval.setRequired(false);
            watchInterval.setEnabled(false);
        }

        return new SimpleParameter("watch_interval", watchInterval);

    }

    /**
     * 制御フィールドのパラメータを生成します.<br/>
     *
     * @return 制御フィールドmultiパラメータ
     * @throws Exception 失敗時
     */
    protected SimpleParameter createControlleFieldConstraint() throws Exception {
        Multi multi = new Multi();
        multi.setLabel(OperationConst.LAB_CONTROLLE_FIELD());
        multi.setShortcut("C");
        multi.setRequired(true);
        // Controller field names depend on the chosen picklist, so a table and a picklist field
        // must both be selected before items are loaded.
        if (resource != null && this.tableName != null && this.picklistField != null) {
            multi.setItems(CommonUtil.createValueAndLabelComboBoxItems(ResourceAccessUtil
                .getControllerNameFieldNamesFromResource(resource, this.tableName, this.picklistField)));
        }
        return new SimpleParameter("controlle_field", multi);
    }

    /**
     * レコードタイプのパラメータを生成します.<br/>
     *
     * @return レコードタイプmultiパラメータ
     * @throws Exception 失敗時
     */
    protected SimpleParameter createRecodeTypeConstraint() throws Exception {
        Multi multi = new Multi();
        multi.setLabel(OperationConst.LAB_RECODE_TYPE());
        multi.setShortcut("R");
        multi.setRequired(true);
        if (resource != null && this.tableName != null) {
            // Record types come back as a plain list and are built with createSimpleComboBoxItems,
            // unlike the value/label maps used for fields.
            multi.setItems(CommonUtil.createSimpleComboBoxItems(ResourceAccessUtil.getRecordTypesFromResource(resource,
                this.tableName)));
        }
        return new SimpleParameter("recode_type", multi);
    }

    /**
     * レコードタイプピックリストフィールドのパラメータを生成します.<br/>
     *
     * @return レコードタイプピックリストフィールドmultiパラメータ
     * @throws Exception 失敗時
     */
    protected SimpleParameter createPicklistFieldRecodeTypeConstraint() throws Exception {
        Multi multi = new Multi();
        multi.setLabel(OperationConst.LAB_RECODE_TYPE_PICKLIST_FIELD());
        multi.setShortcut("P");
        multi.setRequired(true);
        // Needs the record type as well as the table, since the picklist fields are looked up per
        // record type.
        if (resource != null && this.tableName != null && this.recodeType != null) {
            multi.setItems(CommonUtil.createValueAndLabelComboBoxItems(ResourceAccessUtil
                .getRecordTypePicklistFieldNamesFromResource(resource, this.tableName, this.recodeType)));
        }
        return new SimpleParameter("recode_type_picklist_field", multi);
    }

    /**
     * レコードタイプのパラメータを生成します.<br/>
     *
     * @return レコードタイプmultiパラメータ
     * @throws Exception 失敗時
     */
    protected SimpleParameter createRecodeTypeForRetrieveConstraint() throws Exception {
        Multi multi = new Multi();
        multi.setLabel(OperationConst.LAB_RECODE_TYPE());
        multi.setShortcut("R");
        multi.setRequired(true);
        // Stored under "recode_type_retrive", a key separate from "recode_type", so both
        // parameters can exist with their own values.
        if (resource != null && this.tableName != null) {
            multi.setItems(CommonUtil.createSimpleComboBoxItems(ResourceAccessUtil
                .getRecordTypeForRetrieveFromResource(resource, this.tableName)));
        }
        return new SimpleParameter("recode_type_retrive", multi);
    }

    /**
     * レコードタイプピックリストフィールドのパラメータを生成します.<br/>
     *
     * @return レコードタイプピックリストフィールドmultiパラメータ
     * @throws Exception 失敗時
     */
    protected SimpleParameter createPicklistFieldRecodeTypeForRetrieveConstraint() throws Exception {
        Multi multi = new Multi();
        multi.setLabel(OperationConst.LAB_RECODE_TYPE_PICKLIST_FIELD());
        multi.setShortcut("P");
        multi.setRequired(true);
        // Uses the retrieve lookup for the given table and record type and is keyed apart from
        // "recode_type_picklist_field".
        if (resource != null && this.tableName != null && this.recodeType != null) {
            multi.setItems(CommonUtil.createValueAndLabelComboBoxItems(ResourceAccessUtil
                .getRecordTypePicklistForRetrieveFromResource(resource, this.tableName, this.recodeType)));
        }
        return new SimpleParameter("recode_type_picklist_field_retrive", multi);
    }

    /**
     * 更新タイプmultiパラメータを作成します.<br/>
     *
     * @throws Exception
     */
    protected SimpleParameter createUpdateTypeConstraint() throws Exception {
        Multi multi = new Multi();
        multi.setStyle(1);
        multi.setLabel(OperationConst.LAB_UPDATE_TYPE());
        multi.setShortcut("Y");
        // Only the first two keys of the map, in its key set order, become items; the map must
        // hold at least two entries or the indexing below throws.
        Map<String, String> map = OperationConst.MAP_UPDATE_TYPE();
        String[] keys;
        {
            Set<String> keySet = map.keySet();
            keys = keySet.toArray(new String[0]);
        }
        List<Item> updateTypeArray = new ArrayList<Item>();
        // Each item is built from a key and the string mapped to it.
        updateTypeArray.add(new Item(keys[0], map.get(keys[0]).toString()));
        updateTypeArray.add(new Item(keys[1], map.get(keys[1]).toString()));

        multi.setItems(new Item[] {updateTypeArray.get(0), updateTypeArray.get(1),});
        String apiVersion = null;
        if (resource != null) {
            apiVersion = (String)ResourceAccessUtil.getApiVersion(resource);
        }
        // Reverse of the watch settings: the update type is disabled when the version is null,
        // 23.0, 26.0 or 29.0, and required only for other versions such as "30.0".
        if (apiVersion == null || "23.0".equals(apiVersion) || "26.0".equals(apiVersion) || "29.0".equals(apiVersion)) {
            multi.setRequired(false);
            multi.setEnabled(false);
        } else {
            multi.setRequired(true);
            multi.setEnabled(true);
        }
        return new SimpleParameter("update_type", multi);
    }
}
