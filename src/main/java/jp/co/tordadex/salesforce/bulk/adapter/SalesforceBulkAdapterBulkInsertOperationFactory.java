/*
 * Registers bulk insert with the host as a put-data operation. It takes configuration checks from
 * BulkInsertConstraints and creates SalesforceBulkAdapterBulkInsertOperation to run it.
 * createOperationIO declares an XML input of the configured columns, scalar outputs for job
 * details and counts, message and exception outputs, and a RESULT XML output. Both XML schemas are
 * built from the "schema" table and "element_type" value, so changing either setting reshapes
 * input and result alike.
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
import jp.co.tordadex.salesforce.bulk.adapter.constraints.BulkInsertConstraints;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;

public class SalesforceBulkAdapterBulkInsertOperationFactory extends PutDataOperationFactory {

    @Override
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration paramOperationConfiguration, OperationContext paramOperationContext)
            throws Exception {
        // Each call creates its own BulkInsertConstraints and returns just its configurator.
        return new BulkInsertConstraints(paramOperationConfiguration, paramOperationContext).getOperationConfigurator();
    }

    @Override
    public OperationIO createOperationIO(
            OperationConfiguration paramOperationConfiguration, OperationContext paramOperationContext)
            throws Exception {
        OperationIO io = new OperationIO();
        XMLInput input = IOConstraint.createXmlInputConstraint();
        // The input schema is computed now from the configuration passed in, not cached between
        // calls.
        input.setSchema(createXmlSchema(paramOperationConfiguration));
        io.addInput(input);

        // Job id and counters for records read, batches created and result successes and errors;
        // downstream steps address these by name.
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

        // The server URL and session id of the run are exposed as string outputs next to the
        // counters.
        StringOutput outputSFServerUrl = new StringOutput("server_url");
        StringOutput outputSFSessionId = new StringOutput("session_id");
        io.addOutput(outputSFServerUrl);
        io.addOutput(outputSFSessionId);

        StringOutput messageCategory = IOConstraint.createMessageCategoryConstraint();
        StringOutput messageCode = IOConstraint.createMessageCodeConstraint();
        StringOutput messageLebel = IOConstraint.createMessageLevelConstraint();
        io.addOutput(messageCategory);
        io.addOutput(messageCode);
        io.addOutput(messageLebel);
        // The exception outputs come from AdapterUtil as a returned OperationIO, and every later
        // addition and the return use that object rather than io.
        OperationIO exIo = AdapterUtil.addExceptionOutputToOperationIO(io);

        XMLOutput ret = new XMLOutput("RESULT");
        // RESULT gets the output schema, which extends the input columns with batch-result fields.
        ret.setSchema(createOutputXmlSchema(paramOperationConfiguration));
        exIo.addOutput(ret);
        return exIo;
    }

    @Override
    public Operation createOperation(
            OperationConfiguration paramOperationConfiguration, OperationContext paramOperationContext)
            throws Exception {
        return new SalesforceBulkAdapterBulkInsertOperation(paramOperationConfiguration, paramOperationContext);
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext paramOperationContext) throws Exception {
        OperationMetaData metaData = new OperationMetaData(this, paramOperationContext);
        metaData.setLabel(OperationConst.META_BULK_PUT_INSERT_LABEL());
        metaData.setBaseName("bulk_put_insert");
        metaData.setDescription("");
        // Schema editing is disabled, so both schemas follow the configuration table.
        metaData.setEditSchemaSupported(false);
        return metaData;
    }

    @Override
    public String getOperationName() {
        // Matches the base name set in the metadata; they are separate literals and must stay
        // equal by hand.
        return "bulk_put_insert";
    }

    /**
     * Input schema holds just the configured columns under the configured element type.
     */
    private String createXmlSchema(OperationConfiguration conig) {
        TableSchemaGenerator tableSchemaGen = new TableSchemaGenerator();
        tableSchemaGen = AdapterUtil.addInputSchemaToTableSchemaGenerator(
                tableSchemaGen, conig.getTable("schema"), conig.getValue("element_type").toString());
        return tableSchemaGen.generateXMLSchema();
    }

    /**
     * Same start as the input schema, then the batch-result fields AdapterUtil adds for that
     * element type are appended.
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
