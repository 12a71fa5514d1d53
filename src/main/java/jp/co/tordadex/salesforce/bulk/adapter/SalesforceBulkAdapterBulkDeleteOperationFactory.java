/*
 * Registers bulk delete with the host as a put-data operation and describes its shape.
 * Configuration checks come from BulkDeleteConstraints, and runs are done by
 * SalesforceBulkAdapterBulkDeleteOperation. createOperationIO declares one XML input, several
 * scalar outputs, message and exception outputs, and a RESULT XML output. Both XML schemas are
 * generated from the same "schema" table and "element_type" value, so they change together when
 * either setting changes.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLInput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.PutDataOperationFactory;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constraints.BulkDeleteConstraints;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;

public class SalesforceBulkAdapterBulkDeleteOperationFactory extends PutDataOperationFactory {

    @Override
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration paramOperationConfiguration, OperationContext paramOperationContext)
            throws Exception {
        // A new BulkDeleteConstraints is built for each call and only its configurator is
        // returned.
        return new BulkDeleteConstraints(paramOperationConfiguration, paramOperationContext).getOperationConfigurator();
    }

    @Override
    public OperationIO createOperationIO(
            OperationConfiguration paramOperationConfiguration, OperationContext paramOperationContext)
            throws Exception {
        OperationIO io = new OperationIO();
        XMLInput input = IOConstraint.createXmlInputConstraint();
        // The input document's schema is generated from the current configuration at the time the
        // IO is created.
        input.setSchema(createXmlSchema(paramOperationConfiguration));
        io.addInput(input);

        // Job id plus counts of records read, batches created and result successes and errors;
        // these names are the output keys downstream steps refer to, so renaming one changes that
        // contract.
        StringOutput outputJobId = new StringOutput("job_id");
        IntegerOutput readCount = new IntegerOutput("read_count");
        IntegerOutput createdBatchCount = new IntegerOutput("created_batch_count");
        IntegerOutput successCount = new IntegerOutput("get_result_success_count");
        IntegerOutput errorCount = new IntegerOutput("get_result_error_count");
        io.addOutput(outputJobId);
        io.addOutput(readCount);
        io.addOutput(createdBatchCount);
        io.addOutput(successCount);
        io.addOutput(errorCount);

        // The server URL and session id of the run are exposed as plain string outputs.
        StringOutput outputSFServerUrl = new StringOutput("server_url");
        StringOutput outputSFSessionId = new StringOutput("session_id");
        io.addOutput(outputSFServerUrl);
        io.addOutput(outputSFSessionId);

        StringOutput outputMessageCategory = IOConstraint.createMessageCategoryConstraint();
        StringOutput outputMessageCode = IOConstraint.createMessageCodeConstraint();
        StringOutput outputMessageLevel = IOConstraint.createMessageLevelConstraint();
        io.addOutput(outputMessageCategory);
        io.addOutput(outputMessageCode);
        io.addOutput(outputMessageLevel);
        // AdapterUtil returns the OperationIO used from here on. RESULT is added to that returned
        // object, and that object, not io, is what the method returns.
        OperationIO exIo = AdapterUtil.addExceptionOutputToOperationIO(io);

        XMLOutput ret = new XMLOutput("RESULT");
        // RESULT uses the wider output schema, the input columns plus batch-result fields, unlike
        // the input port.
        ret.setSchema(createOutputXmlSchema(paramOperationConfiguration));
        exIo.addOutput(ret);

        return exIo;
    }

    @Override
    public Operation createOperation(
            OperationConfiguration paramOperationConfiguration, OperationContext paramOperationContext)
            throws Exception {
        return new SalesforceBulkAdapterBulkDeleteOperation(paramOperationConfiguration, paramOperationContext);
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext paramOperationContext) throws Exception {

        OperationMetaData metaData = new OperationMetaData(this, paramOperationContext);
        metaData.setLabel(OperationConst.META_BULK_PUT_DELETE_LABEL());
        metaData.setBaseName("bulk_put_delete");
        metaData.setDescription("");
        // Schema editing is off, so the generated schemas follow the configuration table rather
        // than manual edits.
        metaData.setEditSchemaSupported(false);
        return metaData;
    }

    @Override
    public String getOperationName() {
        // Same string as the metadata base name; the two are set separately, so they must be
        // changed together.
        return "bulk_put_delete";
    }

    /**
     * Input schema: only the configured columns under the configured element type.
     */
    private String createXmlSchema(OperationConfiguration conig) {
        TableSchemaGenerator tableSchemaGen = new TableSchemaGenerator();
        tableSchemaGen = AdapterUtil.addInputSchemaToTableSchemaGenerator(
                tableSchemaGen, conig.getTable("schema"), conig.getValue("element_type").toString());
        return tableSchemaGen.generateXMLSchema();
    }

    /**
     * Starts like the input schema and then appends the fields AdapterUtil adds for batch results,
     * using the same element type for both steps.
     */
    private String createOutputXmlSchema(OperationConfiguration conig) {
        TableSchemaGenerator tableSchemaGen = new TableSchemaGenerator();
        Configuration.Table table = conig.getTable("schema");
        String elementType=  conig.getValue("element_type").toString();
        tableSchemaGen = AdapterUtil.addInputSchemaToTableSchemaGenerator(tableSchemaGen, table, elementType);
        tableSchemaGen = AdapterUtil.addBatchResultSchemaToTableSchemaGenerator(tableSchemaGen, elementType);
        return tableSchemaGen.generateXMLSchema();
    }
}
