package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.spi.constraint.InformationConstraint;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.InformationParameter;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.common.file.CSVFileReader;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

/**
 *
 * Schema from File Action Handler.
 *
 */
public class SchemaFromFileHandler implements ParameterActionHandler {
    /** Operation Configuration */
    private OperationConfiguration conf = null;
    /** Operation Configurator */
    private Configurator configer = null;
   /** Operation Context */
    private OperationContext context = null;
    /** Salesforce Resource */
    private Resource resource = null;

    /** Updated Parameter Keys */
    private List<String> returnKeys = null;

    /** Action Parameter Response */
    private ParameterActionResponse parameterActionResponse = null;

    /** Loaded SObjectStructure from Salesforce */
    private Map<String, SObjectStructure> sObjectsMap = null;
    /** Selected SObjectStructure in case table parameter */
    private SObjectStructure sObjectStructure = null;

    /** File Encode */
    private static final String READ_ENCODE = "UTF-8";

    /** Schema Table Information Key.  */
    protected String schemaTableKey = null;

    /** Table Name Information Key.  */
    protected String tableNameKey;

    /** Schema Create Button Parameter Information Key. */
    protected String createSchemaParmKey;

    /**
     * Constructor.
     */
    public SchemaFromFileHandler() {
        this.schemaTableKey = "schema";
        this.tableNameKey = "table";
        this.createSchemaParmKey = "create_schema";
    }

    /**
     * Handles the schema-from-file action. The incoming value is the file path. The order of the
     * steps matters: the SObject is checked before it is looked up, and the file's columns are
     * checked before any parameter is changed, so a failure leaves the schema untouched.
     */
    @Override
    public ParameterActionResponse actionPerformed(Object parmeterValue, ParameterObject valueStruct,
            Configurator configer) throws Exception {

        // Each call overwrites the instance fields that the helper methods share, so calls on one
        // instance must not overlap.
        this.parameterActionResponse = new ParameterActionResponse();

        // With no path, the response carries no updated keys and no information message. The call
        // must return before createInfoParam, because returnKeys is still null here.
        if (parmeterValue == null) {
            return this.parameterActionResponse;
        }

        this.configer = configer;
        this.conf = ((OperationConfigurator) this.configer).getConfiguration();
        this.context = ((OperationConfigurator) this.configer).getContext();

        // Must exist before any createInfoParam call, since every call appends to it.
        this.returnKeys = new ArrayList<String>();

        String resourceId = conf.getValue("resource").toString();

        this.resource = context.getResource(resourceId);

        String sObjectApiName = conf.getValue(this.tableNameKey).toString();

        this.sObjectsMap = ResourceAccessUtil.getSObjectsMapFromResource(resource);

        String filePath = (String) parmeterValue;

        // The SObject map is keyed by upper-case name. This check has to come first because
        // createSObjectStructure returns null for an unknown name.
        if (!checkSObjectMap(sObjectApiName)) {
            return this.parameterActionResponse;
        }

        this.sObjectStructure = createSObjectStructure(sObjectApiName);

        // A file with no rows gives an empty list. That passes checkSchema and produces an empty
        // schema table.
        List<String> colName = readCsv(filePath);

        String[] fieldArr = new String[colName.size()];

        if (!checkSchema(colName)) {
            return this.parameterActionResponse;
        }

        // Field keys are upper case, so "Name" becomes "NAME". Column order from the file header
        // is kept.
        for (int i = 0; i < colName.size(); i++) {
            fieldArr[i] = colName.get(i).toUpperCase();
        }

        // Generate TableData of Schema
        String[][] tableData = createSchemaStructure(fieldArr);

        TableParameter schemaParameter = (TableParameter) this.configer.getParameter(schemaTableKey);
        schemaParameter.setNewValues(tableData);

        returnKeys.add(schemaParameter.getKey());

        // Set Field List (Schema Create parameter)
        ActionParameter createSchemaParameter = (ActionParameter) configer
                .getParameter(this.createSchemaParmKey);
        SalesforceConstraint cnst = (SalesforceConstraint) createSchemaParameter
                .getConstraint();
        cnst.setSObjectsMap(CommonUtil.convert(sObjectsMap));
        cnst.setSObjectStructure(this.sObjectStructure);
        cnst.setCurrentApiFields(fieldArr);
        returnKeys.add(createSchemaParameter.getKey());

        // Set Relationship (Relationship Table parameter)
        TableParameter relationshipParameter = (TableParameter) this.configer
                .getParameter("relationship");
        // Relationship mapping is updated only when this configurator has a relationship table.
        if (relationshipParameter != null) {
            setRelationshipTableParameter(relationshipParameter, fieldArr);
        }

        // Must run last. createInfoParam copies returnKeys into the response, so a key added after
        // this call would not be reported.
        createInfoParam(true, null);

        return this.parameterActionResponse;
    }

    /**
     * Read the CVS file.
     *
     * @param filePath File Path.
     * @return Column name list.
     * @throws Exception If error occurred.
     */
    private List<String> readCsv(String filePath) throws Exception {
        // Only the header record is read. Later rows are ignored.
        FileManager fileManager = null;
        CSVFileReader reader = null;
        InputStream stream = null;
        List<String> colName = new ArrayList<String>();

        try {
            // Obtain FileManager and open the file to read.
            fileManager = (FileManager) context.getProxy(FileManager.class);
            stream = fileManager.getInputStream(filePath);
            // The file is always decoded as UTF-8, with comma separators and double-quote quoting.
            reader = new CSVFileReader(
                    new InputStreamReader(stream, READ_ENCODE),
                    ',', '"',
                    '\0');

            String[] name = reader.readNext();
            // An empty file gives an empty list. The finally block still closes everything on this
            // early return.
            if (name == null) {
                return colName;
            } else {
                for (String s : name) {
                    colName.add(s);
                }
            }
        } finally {
            // Resources are closed in reverse order of opening: reader, stream, then file manager.
            if (reader != null) {
                reader.close();
            }

            if (stream != null) {
                stream.close();
            }

            if (fileManager != null) {
                fileManager.close();
            }
        }
        return colName;
    }

    /**
     * Check the Schema.
     *
     * @param colName Column name list.
     * @return Returns if no problems.
     */
    private boolean checkSchema(List<String> colName) {
        // Names are compared case-insensitively. Validation stops at the first bad column, and the
        // message shows the name as spelled in the file.
        TreeMap<String, ?> field = this.sObjectStructure
                .getFields();
        HashSet<String> colNameSet = new HashSet<String>();
        for (String name : colName) {
            String capitalName = name.toUpperCase();

            // Checks whether the file column names into Salesforce Field
            if (!field.containsKey(capitalName)) {
                String message = CommonUtil.getCreateMessage(OperationConst.MSG_SCHEMA_FROM_FILE_ERROR_NOT_EXISTS(),
                        new String[] { name });
                createInfoParam(false, message);
                return false;
            }
            // Check for duplicates in the column name
            if (!colNameSet.contains(capitalName)) {
                colNameSet.add(capitalName);
            } else {
                String message = CommonUtil.getCreateMessage(OperationConst.MSG_SCHEMA_FROM_FILE_ERROR_DUPLICATE(),
                        new String[] { name });
                createInfoParam(false, message);
                return false;
            }
        }
        return true;
    }

    /**
     * Create Schema Structure.
     *
     * @param arr A List of selected columns array.
     * @return Schema Structure.
     */
    private String[][] createSchemaStructure(String[] arr) {
        // The current rows of the schema table are passed along with the new field list.
        Configuration.Table schemn_tbl = conf.getTable(schemaTableKey);
        return AdapterUtil.createSchemaStructure(arr, this.sObjectStructure, schemn_tbl);
    }

    /**
     * Checks sObjectMap from sObjectStructure.
     * @param tableNm Table name (SObject API Name)
     * @return Result of check. if problem occurred then false.
     */
    protected boolean checkSObjectMap(String tableNm) {
        // tableNm must not be null. The lookup is case-insensitive through upper-casing.
        if (!this.sObjectsMap.containsKey(tableNm.toUpperCase())) {
            // Output error message when the SObject is not found.
            String message = CommonUtil.getCreateMessage(OperationConst.MSG_SCHEMA_FROM_FILE_ERROR(), null);
            createInfoParam(false, message);
            return false;
        }
        return true;
    }

    /**
     * Create SObject Structure from Map with SObject Names
     * @param tableNm Table name (SObject API Name)
     * @return SObjectStructure.
     */
    protected SObjectStructure createSObjectStructure(String tableNm) {
        // Returns null for names not in the map. Callers run checkSObjectMap first.
        return this.sObjectsMap.get(tableNm.toUpperCase());
    }

    /**
     * Create a Map with the API field name and the field of the selected columns.
     *
     * @param arr Field API name array
     * @return Map Selected fields.
     */
    private Map<String, String> createSelectedApiFieldsMap(String[] arr) {
        int len = arr.length;
        // A LinkedHashMap keeps the file's column order. Key and value are the same name.
        // Duplicates would collapse, but checkSchema has already rejected them.
        Map<String, String> selectedFieldsMap = new LinkedHashMap<String, String>();

        for (int i = 0; i < len; i++) {
            selectedFieldsMap.put(arr[i], arr[i]);
        }
        return selectedFieldsMap;
    }

    /**
     * Handling of Relationship Mapping.
     * @param relationshipParameter Relationshp Parameter Information.
     * @param fieldArr An array of fields name which depend on a column type.
     * @throws SecurityException
     * @throws IllegalArgumentException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @SuppressWarnings("rawtypes")
    private void setRelationshipTableParameter(
            TableParameter relationshipParameter, String[] fieldArr)
            throws SecurityException, IllegalArgumentException,
            NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        // Maps each base column API name to the raw strings in columns 2 and 3 of its row. Only
        // rows with a non-empty external key are included. If two rows share a base column, the
        // later row wins.
        Map<String, String[]> relationshipExternaLKey = new HashMap<String, String[]>();
        Configuration.Table relationRef = conf
                .getTable("relationship");
        for (int i = 0; i < relationRef.getRowCount(); i++) {
            String externalKey = relationRef.getValue(i,
                    "column_relationship_external_key_api").toString();

            if (externalKey.length() > 0) {
                relationshipExternaLKey
                        .put(relationRef
                                .getValue(i,
                                        "column_relationship_base_column_api_name")
                                .toString(),
                                new String[] { relationRef.getRawString(i, 2),
                                        relationRef.getRawString(i, 3) });
            }
        }

        // createSelectedApiFieldsMap is built twice from the same array, so both calls receive
        // equal maps.
        String[][] relationshipTableData = AdapterUtil.createRelationshipTableData(
                sObjectStructure, createSelectedApiFieldsMap(fieldArr),
                this.sObjectsMap, relationshipExternaLKey);

        String[] relationshipObjectName = AdapterUtil.createRelationshipObjectNames(
                sObjectStructure, createSelectedApiFieldsMap(fieldArr),
                this.sObjectsMap);

        // The table is enabled and its selection items are set before the rows are replaced, so
        // the new rows meet the new item lists.
        relationshipParameter.getConstraint().setEnabled(true);
        relationshipParameter.getColumn("column_relationship_object_api_name")
                .getConstraint()
                .setItems(AdapterUtil.createRelationshipObjectNameItems(relationshipObjectName, this.sObjectsMap));
        relationshipParameter.getColumn("column_relationship_external_key_api")
                .getConstraint()
                .setItems(AdapterUtil.createRelationshipExternalKeyItems(relationshipObjectName, this.sObjectsMap));

        // Reset TableParameter to Change ColumnType
        relationshipParameter.setNewValues(new String[0][]);
        // Writing the rows after the empty reset applies the new column types to them.
        relationshipParameter.setNewValues(relationshipTableData);
        returnKeys.add("relationship");
    }

    /**
     * Creates information parameter. and set response info object.
     *
     * @param isSucc Task in the phase return true if finished successfully, otherwise return false.
     * @param errMessage Message displayed when an error occurs.
     */
    protected void createInfoParam(boolean isSucc, String errMessage) {
        StringBuffer titBuf = new StringBuffer();
        StringBuffer msgBuf = new StringBuffer();
        InformationParameter infoParameter = (InformationParameter) this.configer.getParameter("KEY_SCHEMA_FROM_FILE_INFO");
        InformationConstraint constraint = infoParameter.getConstraint();

        // Set Window Information
        titBuf.append(OperationConst.LAB_SCHEMA_FROM_FILE());
        titBuf.append(OperationConst.MSG_SCHEMA_FROM_FILE_RESULT());

        msgBuf.append(OperationConst.LAB_SCHEMA_FROM_FILE());

        // On failure, the error text goes on its own line below the generic failure message. On
        // success, errMessage is not used.
        if (isSucc) {
            // Set Type With normal (type = 0)
            constraint.setType(0);
            // Set Message
            msgBuf.append(OperationConst.MSG_SCHEMA_FROM_FILE_SUCCESS());
        } else {
            // Set Type = fail (type = 1)
            constraint.setType(1);
            // Set Message
            msgBuf.append(OperationConst.MSG_SCHEMA_FROM_FILE_ERROR());
            msgBuf.append("\n");
            msgBuf.append(errMessage);
        }

        // Set Information Parameter
        constraint.setVisible(true);
        constraint.setTitle(titBuf.toString());
        constraint.setMessage(msgBuf.toString());

        // The key is appended on every call. A second call would repeat it in the reported keys.
        returnKeys.add(infoParameter.getKey());

        // Set returned key values.
        String[] returns = returnKeys.toArray(new String[0]);

        // Replaces any keys set earlier on this response with the current list.
        this.parameterActionResponse.setUpdatedParameterKeys(returns);
    }

}
