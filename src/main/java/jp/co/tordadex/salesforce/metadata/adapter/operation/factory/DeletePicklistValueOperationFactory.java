/*
 * Declares the put_delete_picklistvalue operation to the host adapter framework: the configurator
 * comes from DeletePicklistValueConstraints and the work is done by DeletePicklistValueOperation.
 * createOperationIO describes the data the operation exchanges. The input is one XML table with a
 * single string column "values". The outputs are row counters, server_url and session_id, message
 * fields, AdapterUtil's exception outputs and a RESULT XML table that repeats the input column and
 * then adds AdapterUtil's result columns. The factory has no fields, so each framework call builds
 * new objects and no state is shared between calls.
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
import jp.co.tordadex.salesforce.metadata.adapter.constraints.DeletePicklistValueConstraints;
import jp.co.tordadex.salesforce.metadata.adapter.operation.DeletePicklistValueOperation;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

/**
 * Delete Picklist Value 操作ファクトリー実装。
 *
 */
public class DeletePicklistValueOperationFactory extends PutDataOperationFactory {

    /**
     * The settings screen is defined entirely by DeletePicklistValueConstraints, which is built
     * over the same config and context the framework passes in.
     */
    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration config, OperationContext context)
            throws Exception {
        return new DeletePicklistValueConstraints(config, context).getOperationConfigurator();
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration config, OperationContext context) throws Exception {
        // A new OperationIO is built on every call, so outputs added here never pile up across
        // calls.
        OperationIO io = new OperationIO();
        
        //Input
        XMLInput xmlin = IOConstraint.createXmlInputConstraint();
        xmlin.setSchema(createInputXmlSchema(config));
        io.addInput(xmlin);
        
        //FieldInfo
        IntegerOutput read_count = new IntegerOutput("read_count");
        IntegerOutput delete_count = new IntegerOutput("delete_count");
        IntegerOutput error_count = new IntegerOutput("error_count");
        IntegerOutput inprogress_count = new IntegerOutput("inprogress_count");
        io.addOutput(read_count);
        io.addOutput(delete_count);
        io.addOutput(error_count);
        io.addOutput(inprogress_count);
        
        //Other
        StringOutput server_url = new StringOutput("server_url");
        StringOutput session_id = new StringOutput("session_id");
        io.addOutput(server_url);
        io.addOutput(session_id);
        
        //Result
        StringOutput msg_category = IOConstraint.createMessageCategoryConstraint();
        StringOutput msg_code = IOConstraint.createMessageCodeConstraint();
        StringOutput msg_level = IOConstraint.createMessageLevelConstraint();
        io.addOutput(msg_category);
        io.addOutput(msg_code); 
        io.addOutput(msg_level);
        // From here on, outputs are added to ex_io, the object AdapterUtil returns, and that is
        // the object this method returns.
        OperationIO ex_io = AdapterUtil.addExceptionOutputToOperationIO(io);
        
        XMLOutput xmlout = new XMLOutput("RESULT");
        // The output schema takes the context as well as the config, because
        // AdapterUtil.setupResultSchemaGenerator receives both when it adds result columns.
        xmlout.setSchema(createOutputXmlSchema(config, context));
        ex_io.addOutput(xmlout);
        return ex_io;
    }

    @Override
    public Operation createOperation(OperationConfiguration config, OperationContext context) throws Exception {
        return new DeletePicklistValueOperation(config, context);
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(OperationConst.META_PUT_DELETE_PICKLISTVALUE_LABEL());         
        // The base name is the same literal that getOperationName returns, so a change to one must
        // be made to the other.
        meta.setBaseName("put_delete_picklistvalue");           
        meta.setDescription("");           // 詳細説明
        meta.setEditSchemaSupported(false);        // スキーマ編集サポートフラグ
        return meta;
    }

    @Override
    public String getOperationName() {
        return "put_delete_picklistvalue";
    }

    /**
     * 入力XMLスキーマを取得します。
     * 
     * @param config オペレーションコンフィグレーション
     * 
     * @return 入力XMLスキーマ
     * @throws Exception 例外エラー
     */
    private String createInputXmlSchema(OperationConfiguration config) throws Exception {

        TableSchemaGenerator gen = new TableSchemaGenerator();
        addInputSchemaGenerator(gen);
        return gen.generateXMLSchema();
    }
    
    private String createOutputXmlSchema(OperationConfiguration config, OperationContext context) throws Exception {

        TableSchemaGenerator gen = new TableSchemaGenerator();
        // The input column is added before the result columns, so each RESULT row starts with the
        // same "values" column the caller sent.
        addInputSchemaGenerator(gen);
        AdapterUtil.setupResultSchemaGenerator(config, context, gen);
        return gen.generateXMLSchema();
    }
    
    private TableSchemaGenerator addInputSchemaGenerator(TableSchemaGenerator gen) throws Exception {
    	
    	// The input and output schema builders both call this method, so any column added here
    	// appears in both tables.
    	gen.addStringColumn("values");
    	
    	return gen;
    }
}
