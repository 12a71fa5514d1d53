/*
 * Static helpers for a Salesforce metadata adapter's operation settings and result schemas.
 * setupSalesforceConstraint reads the SObject map from the configured resource and stores it in a
 * SalesforceConstraint twice: once converted, and once as JSON built from convertSObjectsMap
 * wrappers and the flexjson serializers. It then adds the selected SObject's structure in the same
 * two forms. Other methods add result columns or outputs to schema generators and OperationIO
 * objects, with columns chosen by the resource's API version. Others build label/name/type tables
 * and name arrays from an SObject's fields, read bounded retrieve-polling settings from a property
 * file, and switch a rejecting verifier on or off for a parameter. The class holds no fields, so
 * calls share no state.
 */
package jp.co.tordadex.salesforce.metadata.adapter.util;

import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.VerificationException;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.Verifier;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import flexjson.JSONSerializer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.FieldStructureWrapper;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructureWrapper;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;

public class AdapterUtil {


    /**
     * Fills the constraint in two stages. The whole SObject map, as converted data and as JSON, is
     * set once the resource is found. The selected SObject's structure is set only if a table name
     * then matches. A blank resource name, a failed or null resource lookup, a null map, a blank
     * table name or an unknown table each end the method quietly and leave the constraint's other
     * values as they were.
     */
    public static void setupSalesforceConstraint(OperationConfiguration configuration, OperationContext context, OperationConfigurator configurator, SalesforceConstraint salesforceConstraint) throws Exception {
        String resourceName  = configuration.getValue("resource").toString();

        if (OperationUtil.isNullOrBlank(resourceName)) {
            return;
        }

        Resource resource = null;

        try {
           resource = context.getResource(resourceName);
        } catch (Exception e) {
            // リソースが取得できない場合は何も設定しない
        }

        // Reached with null both when getResource returns null and when its exception was
        // swallowed above, since the catch takes any Exception, runtime ones included.
        if (resource == null) {
            return;
        }

        // The map comes from ResourceAccessUtil, and any exception it throws is not caught here
        // but passes to the caller; a null map leaves the constraint untouched.
        Map<String, SObjectStructure> sObjectsMap = ResourceAccessUtil.getSObjectsMapFromResource(resource);

        if (sObjectsMap == null) {
            return;
        }

        // The map is stored in two forms: converted through CommonUtil.convert, and on the next
        // line as JSON text serialized from convertSObjectsMap wrappers.
        salesforceConstraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
        salesforceConstraint.setSObjectsMapSerializeString(getSObjectsMapSerializeStringFromJSONSerializer(sObjectsMap));

        // Screens that choose their table from list_metadata have no "table" parameter.
        String sObjectName = configuration.getValue(configurator.getParameter("list_metadata_table") != null ? "list_metadata_table" : "table").toString();
        if (OperationUtil.isNullOrBlank(sObjectName)) {
            return;
        }

        // Lookup is by the upper-cased name, so a table parameter of "Account" is looked up as
        // "ACCOUNT"; a map keyed in any other case finds nothing, and only the map-level values
        // end up set.
        SObjectStructure sObject = sObjectsMap.get(sObjectName.toUpperCase());

        if (sObject == null) {
            return;
        }

        // Set only after the map-level values, so a run that stops early never reaches these two
        // setters.
        salesforceConstraint.setSObjectStructure(sObject);
        salesforceConstraint.setSObjectStructureSerializeString(getSObjectStructureSerializeStringFromJSONSerializer(sObject));

    }


    /**
     * メタ情報テーブルにデータを設定します。
     * @param structure
     * @return
     */
    public static String[][] createTableData (SObjectStructure structure) {

        // Builds one row per field in the order the fields map iterates, holding label, API name
        // and data type in columns 0, 1 and 2; a structure with no fields gives a zero-length
        // array.
        int objectSize = structure.getFields().size();
        String [][] objectData = new String[objectSize][3];
        Map fields = structure.getFields();
        Iterator it = fields.keySet().iterator();

        // Counts up to the map size while pulling keys from the iterator in step, so the map must
        // not change during the loop.
        for (int i = 0; i < objectSize; i++)
        {
            FieldStructure fieldStructure = (FieldStructure)fields.get(it.next());
            objectData[i][0] = fieldStructure.getLabel();
            objectData[i][1] = fieldStructure.getName();
            objectData[i][2] = fieldStructure.getDataType();
        }
        return objectData;
    }


    /**
     * SObjectの各項目のAPI名を配列で返します。
     * @param structure
     * @return
     */
    public static String[] getSObjectApiFields(SObjectStructure structure) {
        // Names come from FieldStructure.getName, not from the map keys, in the map's iteration
        // order, which matches the row order createTableData gives for the same unchanged
        // structure.
        Map fields = structure.getFields();
        String[] fieldNames = new String[fields.size()];

        Iterator it = fields.keySet().iterator();

        for(int i = 0 ; fieldNames.length > i ; i++) {
            FieldStructure fieldStructure = (FieldStructure)fields.get(it.next());
            fieldNames[i] = fieldStructure.getName();
        }

        return fieldNames;
    }


    /**
     * The three output names are the same keys that OperationUtil's createOperationExceptionFrom
     * methods and throwResourceNotFoundException put in an OperationException's property map. The
     * same OperationIO is returned so calls can be chained.
     */
    public static OperationIO addExceptionOutputToOperationIO(OperationIO operationIO) {

        StringOutput exceptionCode = new StringOutput("operation_api_exception_code");
        StringOutput errorMessage = new StringOutput("operation_error_message");
        StringOutput errorTrace = new StringOutput("operation_error_trace");

        operationIO.addOutput(exceptionCode);
        operationIO.addOutput(errorMessage);
        operationIO.addOutput(errorTrace);

        return operationIO;
    }

    /**
     * ResourceのgetSObjectsMapメソッドをリフレクションで呼び出し、SObjectsのMapを受け取ります。
     * @param resource
     * @return SObjectsのMap
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws SecurityException
     * @throws NoSuchMethodException
     */
    @SuppressWarnings("unchecked")
    public static Map<String, SObjectStructure> getSObjectsMapFromResource(Resource resource) throws IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException {
        // The unchecked cast checks nothing about keys or values, so a map of other types only
        // fails later with a ClassCastException where entries are read; an exception thrown inside
        // getSObjectsMap arrives wrapped in InvocationTargetException.
        return (Map<String, SObjectStructure>)resource.getClass().getMethod("getSObjectsMap", new Class[]{}).invoke(resource, new Object[]{});
    }

    /**
     * Each row's column 0 is the column name and column 1 a numeric type code: 2 or 9 add a string
     * column, 7 a boolean and 10 a date. Any other code throws Exception("DataType Error"), and a
     * non-numeric code throws NumberFormatException from Integer.valueOf. Columns added for
     * earlier rows stay in the generator in both cases.
     */
    public static TableSchemaGenerator addSchemaGenerator(TableSchemaGenerator schemaGenerator, String[][] objectData) throws Exception {

        String columnName;
        for (int i = 0; i < objectData.length;i++)
        {

            columnName = objectData[i][0];
            switch (Integer.valueOf(objectData[i][1]).intValue()) {
                case 2:
                case 9:
                    schemaGenerator.addStringColumn(columnName);
                    break;
                case 7:
                    schemaGenerator.addBooleanColumn(columnName);
                    break;
                case 10:
                    schemaGenerator.addDateColumn(columnName);
                    break;
                default:
                    throw new Exception("DataType Error");
            }
        }
        return schemaGenerator;
    }

    /**
     * Adds the same six result columns, in the same order, as addResultSchemaGenerator.
     */
    public static TableSchemaGenerator addSchemaGenerator(TableSchemaGenerator schemaGenerator, String[] fieldNames) throws Exception {

        schemaGenerator.addIntColumn("RESULT_inputRowNumber");
        schemaGenerator.addBooleanColumn("RESULT_ASYNC_done");
        schemaGenerator.addStringColumn("RESULT_ASYNC_id");
        schemaGenerator.addStringColumn("RESULT_ASYNC_message");
        schemaGenerator.addStringColumn("RESULT_ASYNC_state");
        schemaGenerator.addStringColumn("RESULT_ASYNC_statusCode");

        return schemaGenerator;
    }

    /**
     * Adds the row number as an int column, the done flag as a boolean column and four
     * asynchronous result values as string columns, then returns the same generator.
     */
    public static TableSchemaGenerator addResultSchemaGenerator(TableSchemaGenerator schemaGenerator) throws Exception {
        schemaGenerator.addIntColumn("RESULT_inputRowNumber");
        schemaGenerator.addBooleanColumn("RESULT_ASYNC_done");
        schemaGenerator.addStringColumn("RESULT_ASYNC_id");
        schemaGenerator.addStringColumn("RESULT_ASYNC_message");
        schemaGenerator.addStringColumn("RESULT_ASYNC_state");
        schemaGenerator.addStringColumn("RESULT_ASYNC_statusCode");
        return schemaGenerator;
    }

    /**
     * Adds the result columns of the resource's API version: the asynchronous result columns of
     * addResultSchemaGenerator for 23.0, 26.0 and 29.0 (and when the resource or its version is
     * unknown), the OperationConst.ColumnResultApi340 columns for any later version.
     */
    public static TableSchemaGenerator setupResultSchemaGenerator(OperationConfiguration configuration, OperationContext context, TableSchemaGenerator schemaGenerator) throws Exception {
        String apiVersion = null;
        Resource resource = null;
        try {
            // A missing resource parameter makes toString throw inside the try, and that is caught
            // like a failed lookup, so the version stays null and the asynchronous columns are
            // used.
            resource = context.getResource(configuration.getValue("resource").toString());
        } catch (Exception e) {
            // リソースが取得できない場合はバージョン未指定として扱う
        }
        if (resource != null) {
            // The value from ResourceAccessUtil.getApiVersion is cast to String; a null version
            // also selects the asynchronous columns below.
            apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
        }
        // Versions are compared as exact strings, so "29" or "29.00" do not match and fall through
        // to the ColumnResultApi340 columns.
        if (apiVersion == null || "23.0".equals(apiVersion) || "26.0".equals(apiVersion) || "29.0".equals(apiVersion)) {
            return addResultSchemaGenerator(schemaGenerator);
        }
        for (OperationConst.ColumnResultApi340 column : OperationConst.ColumnResultApi340.values()) {
            // Code 2 gives an int column and 7 a boolean column; every other code falls back to a
            // string column, so unlike addSchemaGenerator this loop never throws on an unknown
            // code.
            if (2 == column.getColumnType()) {
                schemaGenerator.addIntColumn(column.getColumnName());
            } else if (7 == column.getColumnType()) {
                schemaGenerator.addBooleanColumn(column.getColumnName());
            } else {
                schemaGenerator.addStringColumn(column.getColumnName());
            }
        }
        return schemaGenerator;
    }

    /**
     * Adds the outputs of the asynchronous request's result (23.0, 26.0 and 29.0): done, id,
     * message, state and status code, all as strings.
     */
    public static OperationIO setupAsyncResultCommponentGenerator(OperationIO operationIO) {
        operationIO.addOutput(new StringOutput("result_async_done"));
        operationIO.addOutput(new StringOutput("result_async_id"));
        operationIO.addOutput(new StringOutput("result_async_message"));
        operationIO.addOutput(new StringOutput("result_async_state"));
        operationIO.addOutput(new StringOutput("result_async_statusCode"));
        return operationIO;
    }

    /**
     * Builds a wrapper copy for serialization. Scalar properties are copied one by one, each field
     * goes through convertFieldStructure, and both child relationship maps are copied entry by
     * entry. Null input gives null. A null fields map or relationship map is skipped, so the
     * wrapper holds no entries of that kind.
     */
    public static SObjectStructureWrapper convertSObjectStructure(SObjectStructure data) {

        SObjectStructureWrapper wrapper = null;

        if(data != null) {
            wrapper = new SObjectStructureWrapper();
            wrapper.setObjectName(data.getObjectName());
            wrapper.setObjactLabel(data.getObjactLabel());
            wrapper.setNumberOfFields(data.getNumberOfFields());
            wrapper.setActivateable(data.isActivateable());
            wrapper.setCreateable(data.isCreateable());
            wrapper.setCustom(data.isCustom());
            wrapper.setDeleteable(data.isDeleteable());
            wrapper.setQueryable(data.isQueryable());
            wrapper.setReplicateable(data.isReplicateable());
            wrapper.setRetrieveable(data.isRetrieveable());
            wrapper.setSearchable(data.isSearchable());
            wrapper.setUndeleteable(data.isUndeleteable());
            wrapper.setUpdateable(data.isUpdateable());

            Map fields = data.getFields();

            if(fields != null) {
                Iterator itr = fields.keySet().iterator();
                // Counts to the size while advancing the iterator, which visits each key once; the
                // map must not be modified during the copy.
                for(int i = 0 ,len = fields.size(); i < len; i++){
                    FieldStructure fieldStructure = (FieldStructure)fields.get((String)itr.next());
                    wrapper.putFields(convertFieldStructure(fieldStructure));
                }
            }

            // Keys and values are cast to String, so a relationship map holding other types fails
            // here with ClassCastException.
            Map childRelationshipObjectNames = data.getChildRelationshipObjectNames();
            if(childRelationshipObjectNames != null) {
                Iterator itr = childRelationshipObjectNames.keySet().iterator();
                for(int i = 0 ,len = childRelationshipObjectNames.size(); i < len; i++){
                    String key = (String)itr.next();
                    String value = (String)childRelationshipObjectNames.get(key);
                    wrapper.putChildRelationshipObjectName(key, value);
                }
            }

            Map childRelationshipNames = data.getChildRelationshipNames();
            if(childRelationshipNames != null) {
                Iterator itr = childRelationshipNames.keySet().iterator();
                for(int i = 0 ,len = childRelationshipNames.size(); i < len; i++){
                    String key = (String)itr.next();
                    String value = (String)childRelationshipNames.get(key);
                    wrapper.putChildRelationshipName(key, value);
                }
            }
        }
        return wrapper;
    }

    /**
     * Copies only the picklist and multi-select picklist fields, through
     * convertFieldStructureIsPicklist. Unlike convertSObjectStructure, it leaves out both child
     * relationship maps.
     */
    public static SObjectStructureWrapper convertSObjectStructureIsPicklist(SObjectStructure data) {

        SObjectStructureWrapper wrapper = null;

        if(data != null) {
            wrapper = new SObjectStructureWrapper();
            wrapper.setObjectName(data.getObjectName());
            wrapper.setObjactLabel(data.getObjactLabel());
            wrapper.setNumberOfFields(data.getNumberOfFields());
            wrapper.setActivateable(data.isActivateable());
            wrapper.setCreateable(data.isCreateable());
            wrapper.setCustom(data.isCustom());
            wrapper.setDeleteable(data.isDeleteable());
            wrapper.setQueryable(data.isQueryable());
            wrapper.setReplicateable(data.isReplicateable());
            wrapper.setRetrieveable(data.isRetrieveable());
            wrapper.setSearchable(data.isSearchable());
            wrapper.setUndeleteable(data.isUndeleteable());
            wrapper.setUpdateable(data.isUpdateable());

            Map fields = data.getFields();

            if(fields != null) {
                Iterator itr = fields.keySet().iterator();
                for(int i = 0 ,len = fields.size(); i < len; i++){
                    FieldStructure fieldStructure = (FieldStructure)fields.get((String)itr.next());
                    FieldStructureWrapper fieldWrapper = convertFieldStructureIsPicklist(fieldStructure);
                    // Non-picklist fields come back as null and are dropped, so the numberOfFields
                    // value copied above can exceed the number of fields the wrapper actually
                    // holds.
                    if(fieldWrapper != null) {
                        wrapper.putFields(fieldWrapper);
                    }
                }
            }
        }
        return wrapper;
    }

    /**
     * Copies the same property list as convertFieldStructureIsPicklist, which only adds a data
     * type filter; null input gives null.
     */
    public static FieldStructureWrapper convertFieldStructure(FieldStructure data) {

        FieldStructureWrapper wrapper = null;

        if(data != null) {
            wrapper = new FieldStructureWrapper();
            wrapper.setByteLength(data.getByteLength());
            wrapper.setDigits(data.getDigits());
            wrapper.setLabel(data.getLabel());
            wrapper.setLength(data.getLength());
            wrapper.setName(data.getName());
            wrapper.setPrecision(data.getPrecision());
            wrapper.setReferenceTos(data.getReferenceTos());
            wrapper.setScale(data.getScale());
            wrapper.setDataType(data.getDataType());
            wrapper.setFieldIsAutoNumber(data.isFieldIsAutoNumber());
            wrapper.setFieldIsCreateable(data.isFieldIsCreateable());
            wrapper.setFieldIsCustom(data.isFieldIsCustom());
            wrapper.setFieldIsDefaultedOnCreate(data.isFieldIsDefaultedOnCreate());
            wrapper.setFieldIsFilterable(data.isFieldIsFilterable());
            wrapper.setFieldIsNillable(data.isFieldIsNillable());
            wrapper.setFieldIsRestrictedPicklist(data.isFieldIsRestrictedPicklist());
            wrapper.setFieldIsUpdateable(data.isFieldIsUpdateable());
            wrapper.setFieldIsExternalId(data.isFieldIsExternalId());
            wrapper.setRelationshipName(data.getRelationshipName());
        }
        return wrapper;
    }

    public static FieldStructureWrapper convertFieldStructureIsPicklist(FieldStructure data) {

        FieldStructureWrapper wrapper = null;

        // Types are compared ignoring case, so "picklist" and "MultiPickList" both pass; a null
        // data type matches neither, and any other type or null data returns null.
        if(data != null && ("PICKLIST".equalsIgnoreCase(data.getDataType()) ||
                "MULTIPICKLIST".equalsIgnoreCase(data.getDataType()))) {
            wrapper = new FieldStructureWrapper();
            wrapper.setByteLength(data.getByteLength());
            wrapper.setDigits(data.getDigits());
            wrapper.setLabel(data.getLabel());
            wrapper.setLength(data.getLength());
            wrapper.setName(data.getName());
            wrapper.setPrecision(data.getPrecision());
            wrapper.setReferenceTos(data.getReferenceTos());
            wrapper.setScale(data.getScale());
            wrapper.setDataType(data.getDataType());
            wrapper.setFieldIsAutoNumber(data.isFieldIsAutoNumber());
            wrapper.setFieldIsCreateable(data.isFieldIsCreateable());
            wrapper.setFieldIsCustom(data.isFieldIsCustom());
            wrapper.setFieldIsDefaultedOnCreate(data.isFieldIsDefaultedOnCreate());
            wrapper.setFieldIsFilterable(data.isFieldIsFilterable());
            wrapper.setFieldIsNillable(data.isFieldIsNillable());
            wrapper.setFieldIsRestrictedPicklist(data.isFieldIsRestrictedPicklist());
            wrapper.setFieldIsUpdateable(data.isFieldIsUpdateable());
            wrapper.setFieldIsExternalId(data.isFieldIsExternalId());
            wrapper.setRelationshipName(data.getRelationshipName());
        }
        return wrapper;
    }

    /**
     * Gives null for a null map but an empty list for an empty one. Entries with a null value are
     * skipped, so the list can be shorter than the map. List order follows the map's key
     * iteration.
     */
    public static List<SObjectStructureWrapper> convertSObjectsMap(Map<String, SObjectStructure> data) {
        List<SObjectStructureWrapper> wrapperList = new ArrayList<>();
        if(data != null) {
            Iterator itr = data.keySet().iterator();
            for(int i = 0,len = data.size(); i < len; i++){
                SObjectStructure structure = data.get((String)itr.next());
                if(structure != null) {
                    wrapperList.add(convertSObjectStructure(structure));
                }
            }
        }else{
            return null;
        }
        return wrapperList;
    }


    /**
     * SObjectStructureのMapをJSONSerializerを使い、JsonをSerializeします。
     * @param SObjectStructureMap
     * @return
     */
    public static String getSObjectsMapSerializeStringFromJSONSerializer(Map<String, SObjectStructure> SObjectStructureMap) {

        //シリアライズ
        JSONSerializer jsonSerializer = new JSONSerializer();
        // Names the nested paths to serialize along with the wrapper's default output: field
        // reference targets and both child relationship maps.
        jsonSerializer.include(
                "fields.referenceTos"
                ,"childRelationshipObjectNames"
                ,"childRelationshipNames"
        );
        return jsonSerializer.serialize(AdapterUtil.convertSObjectsMap(SObjectStructureMap));
    }

    /**
     * SObjectStructureをJSONSerializerを使い、JsonをSerializeします。
     * @param sObjectStructure
     * @return
     */
    public static String getSObjectStructureSerializeStringFromJSONSerializer(SObjectStructure sObjectStructure) {

        //シリアライズ
        JSONSerializer jsonSerializer = new JSONSerializer();
        // Uses the same include paths as the map serializer, so a single structure serializes with
        // the same shape as each entry of the map's JSON.
        jsonSerializer.include(
                "fields.referenceTos"
                ,"childRelationshipObjectNames"
                ,"childRelationshipNames"
        );
        return jsonSerializer.serialize(AdapterUtil.convertSObjectStructure(sObjectStructure));
    }


    /**
     * ルート原因例外を返します。
     *
     * @param e
     * @return
     */
    public static Throwable getRootCause(Exception e) {

        // Follows getCause until it returns null and returns the last throwable reached; an
        // exception with no cause comes back itself. For A caused by B caused by C, the result is
        // C.
        Throwable t = e.getCause();
        if (t == null) {
            return e;
        }

        boolean isLoop = false;
        while (!isLoop) {
            Throwable tc = t.getCause();
            if (tc == null) {
                isLoop = true;
            } else {
                t = tc;
            }
        }

        return t;
    }


    /**
     * Reads a retry flag and four polling numbers and returns them as strings under the same keys
     * they were read from. Each number must parse as an int and fall in its range, minimum
     * inclusive and maximum exclusive; otherwise the OperationConst default is kept. A missing key
     * yields null, which isIntValueString rejects, so it also keeps the default.
     */
    public static Map<String, String> getSalesforceCommonProperties(PropertyFile propertyFile) {

        Map<String, String> salesforceProperties = new HashMap<String, String>();

        //propertyFileから設定値を読み込み、格納
        String retrieveRetry = propertyFile.getStringValue("meta.designer.get.retrieve.retry");
        // Retry defaults to true when the key is missing or blank; any other value than "true" in
        // any case turns it off, so "yes" gives false.
        boolean isRetrieveRetry = true;
        if (!OperationUtil.isNullOrBlank(retrieveRetry)) {
            isRetrieveRetry = Boolean.valueOf(retrieveRetry);
        }
        salesforceProperties.put("meta.designer.get.retrieve.retry", String.valueOf(isRetrieveRetry));

        int waitForStartWatchValue = OperationConst.INITIAL_VALUE_RETRIEVE_DESIGNER_WAIT_FOR_START_WATCH;
        int waitStartMin = 3;
        int waitStartMax = 3601;
        String WaitForWatchStr = propertyFile.getStringValue("meta.designer.get.retrieve.wait.for.start.watch");
        // isIntValueString rejects surrounding spaces and values past the int range, so " 10"
        // keeps the default.
        if(OperationUtil.isIntValueString(WaitForWatchStr)){
            int WaitForWatchTemp = Integer.valueOf(WaitForWatchStr).intValue();
            // Accepted range is 3 to 3600: "3600" is used, while "2" or "3601" keep the default.
            if(WaitForWatchTemp >= waitStartMin && waitStartMax > WaitForWatchTemp){
              waitForStartWatchValue = WaitForWatchTemp;
            }
        }
        salesforceProperties.put("meta.designer.get.retrieve.wait.for.start.watch", String.valueOf(waitForStartWatchValue));

        int interval = OperationConst.INITIAL_VALUE_RETRIEVE_DESIGNER_WATCH_INTERVAL;
        int intervalMin = 3;
        int intervalMax = 3601;
        String intervalStr = propertyFile.getStringValue("meta.designer.get.retrieve.watch.interval");
        if(OperationUtil.isIntValueString(intervalStr)){
            int intervalTemp = Integer.valueOf(intervalStr).intValue();
            // Same 3 to 3600 range as the start wait.
            if(intervalTemp >= intervalMin && intervalMax > intervalTemp){
              interval = intervalTemp;
            }
         }
        salesforceProperties.put("meta.designer.get.retrieve.watch.interval", String.valueOf(interval));

        int watchCountLimitValue = OperationConst.INITIAL_VALUE_RETRIEVE_DESIGNER_WATCH_COUNT_LIMIT;
        int watchCountLimitMin = 1;
        int watchCountLimitMax = 601;
        String watchCountLimit = propertyFile.getStringValue("meta.designer.get.retrieve.watch.count.limit");
        if(OperationUtil.isIntValueString(watchCountLimit)){
            int watchCountLimitTmp = Integer.valueOf(watchCountLimit).intValue();
            // Accepted range is 1 to 600, so "0" keeps the default.
            if(watchCountLimitTmp >= watchCountLimitMin && watchCountLimitMax > watchCountLimitTmp){
                watchCountLimitValue = watchCountLimitTmp;
            }
        }
        salesforceProperties.put("meta.designer.get.retrieve.watch.count.limit", String.valueOf(watchCountLimitValue));

        int retryCountLimitValue = OperationConst.INITIAL_VALUE_RETRIEVE_DESIGNER_RETRY_COUNT_LIMIT;
        int retryCountLimitMinValue = 0;
        int retryCountLimitMaxValue = 61;
        String retryCountLimitStr = propertyFile.getStringValue("meta.designer.get.retrieve.retry.count.limit");
        if(OperationUtil.isIntValueString(retryCountLimitStr)){
            int retryCountLimitTmp = Integer.valueOf(retryCountLimitStr).intValue();
            // Accepted range is 0 to 60; zero is allowed here, unlike the other limits, and "61"
            // keeps the default.
            if(retryCountLimitTmp >= retryCountLimitMinValue && retryCountLimitMaxValue > retryCountLimitTmp){
                retryCountLimitValue = retryCountLimitTmp;
            }
        }
        salesforceProperties.put("meta.designer.get.retrieve.retry.count.limit", String.valueOf(retryCountLimitValue));
        return salesforceProperties;
    }

    /**
     * For an unsupported parameter, attaches a verifier that rejects every value; for a supported
     * one, removes the verifier. The name goes into modifiedParams only when the verifier actually
     * changes, so repeating a call with the same flag adds nothing. The target must exist and be a
     * SimpleParameter, or the cast or the next call fails.
     */
    public static void setupSimpleParamVerifier(List<String> modifiedParams, Configurator configr, String targetParamName, boolean isParamSupot) {
        SimpleParameter si = (SimpleParameter) configr.getParameter(targetParamName);

        if(!isParamSupot){
            // A parameter that already has a verifier of any kind keeps it; only one without a
            // verifier gets the rejecting one.
            if (OperationUtil.isNullOrBlank(si.getVerifier())) {
                si.setVerifier(new Verifier() {
                    @Override
                    public void verify(String paramName, Configurator configurator) throws Exception {
                        // Fails for every check, whatever paramName or configurator hold, with the
                        // unsupported table or operation message.
                        throw new VerificationException(MessageConst.MSG_INVALID_NOT_SUPPOT_TABLE_OR_OPERATION());
                    }
                });
                modifiedParams.add(targetParamName);
            }
        }else{
            // Clears any verifier present, not only one installed by the branch above.
            if (!OperationUtil.isNullOrBlank(si.getVerifier())) {
                si.setVerifier(null);
                modifiedParams.add(targetParamName);
            }
        }
    }
}
