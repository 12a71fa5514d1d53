/*
 * Declares the get_custom_label operation to the host adapter framework: GetCustomLabelConstraints
 * supplies the configurator and GetCustomLabelOperation does the work. Both XML schemas are built
 * from enums in OperationConst. The input table has one string column for each
 * GetCustomLabelInputSchema constant. The RESULT table has one column for each
 * GetCustomLabelOutputSchema constant, chosen by column type. Unlike the sibling factories, RESULT
 * does not repeat the input columns, and read_count is the only counter output. The factory holds
 * no fields, so each call builds new objects.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation.factory;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLInput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.PutDataOperationFactory;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.constraints.GetCustomLabelConstraints;
import jp.co.tordadex.salesforce.metadata.adapter.operation.GetCustomLabelOperation;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

/**
 * Get Custom Labels 操作ファクトリー。<br/>
 *
 */
public class GetCustmLabelOperationFactory extends PutDataOperationFactory {

    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration config, OperationContext context)
            throws Exception {
        // The settings screen is defined by GetCustomLabelConstraints; this method only hands back
        // its configurator.
        return new GetCustomLabelConstraints(config, context).getOperationConfigurator();
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration config, OperationContext context) throws Exception {

        // A new OperationIO is built on each call, so repeated calls never share outputs.
        OperationIO io = new OperationIO();

        // Input
        XMLInput xmlin = IOConstraint.createXmlInputConstraint();
        xmlin.setSchema(createInputXmlSchema());
        io.addInput(xmlin);

        // FieldInfo
        IntegerOutput read_count = new IntegerOutput("read_count");
        // read_count is the only counter this operation declares; the operation itself sets its
        // value.
        io.addOutput(read_count);

        // Other
        StringOutput server_url = new StringOutput("server_url");
        StringOutput session_id = new StringOutput("session_id");
        io.addOutput(server_url);
        io.addOutput(session_id);

        // Result
        StringOutput msg_category = IOConstraint.createMessageCategoryConstraint();
        StringOutput msg_code = IOConstraint.createMessageCodeConstraint();
        StringOutput msg_level = IOConstraint.createMessageLevelConstraint();
        io.addOutput(msg_category);
        io.addOutput(msg_code);
        io.addOutput(msg_level);
        // Outputs added after this call go to ex_io, the object AdapterUtil returns, which is also
        // the method's result.
        OperationIO ex_io = AdapterUtil.addExceptionOutputToOperationIO(io);

        XMLOutput xmlout = new XMLOutput("RESULT");
        // The output schema is built from its own enum alone, so RESULT rows carry no copy of the
        // input columns.
        xmlout.setSchema(createOutputXmlSchema());
        ex_io.addOutput(xmlout);
        return ex_io;
    }

    @Override
    public Operation createOperation(OperationConfiguration config, OperationContext context) throws Exception {
        return new GetCustomLabelOperation(config, context);
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(OperationConst.META_GET_CUSTOM_LABEL_LABEL());
        // The base name repeats the literal returned by getOperationName; the two must stay
        // identical.
        meta.setBaseName("get_custom_label");
        meta.setDescription(""); // 詳細説明
        meta.setEditSchemaSupported(false); // スキーマ編集サポートフラグ
        return meta;
    }

    @Override
    public String getOperationName() {
        return "get_custom_label";
    }

    private String createInputXmlSchema() throws Exception {

        TableSchemaGenerator gen = new TableSchemaGenerator();
        addInputSchemaGenerator(gen);
        return gen.generateXMLSchema();

    }

    private TableSchemaGenerator addInputSchemaGenerator(TableSchemaGenerator gen) throws Exception {

        // values() yields the constants in declaration order, so reordering the enum reorders the
        // input columns; every input column is a string, whatever its column type.
        for (OperationConst.GetCustomLabelInputSchema v : OperationConst.GetCustomLabelInputSchema.values()) {
            gen.addStringColumn(v.getColumnName());
        }

        return gen;
    }

    private String createOutputXmlSchema() throws Exception {

        TableSchemaGenerator gen = new TableSchemaGenerator();
        addOutputSchemaGenerator(gen);
        return gen.generateXMLSchema();

    }

    private TableSchemaGenerator addOutputSchemaGenerator(TableSchemaGenerator gen) throws Exception {

        // One column is added per output enum constant, also in declaration order.
        for (OperationConst.GetCustomLabelOutputSchema v : OperationConst.GetCustomLabelOutputSchema.values()) {
        	
          // column type 7 is added as a boolean column
          if (7 == v.getColumnType()) {
            gen.addBooleanColumn(v.getColumnName());
          } else {
            // Any column type other than 7 becomes a string column, including types this branch
            // does not list.
            gen.addStringColumn(v.getColumnName());
          }
            
        }

        return gen;
    }

}
