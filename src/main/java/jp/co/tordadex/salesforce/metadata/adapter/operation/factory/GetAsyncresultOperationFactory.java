/*
 * Declares the get_asyncresult operation to the host adapter framework: GetAsyncresultConstraints
 * supplies the configurator and GetAsyncresultOperation does the work. The input is an XML table
 * with one string column "id". The outputs are the counters read_count, succes_count, error_count
 * and inprogress_count, server_url and session_id, message fields, AdapterUtil's exception outputs
 * and a RESULT XML table. RESULT repeats the "id" column and then adds the result columns from
 * AdapterUtil.addResultSchemaGenerator. The factory holds no fields, so every call builds its
 * objects anew.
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
import jp.co.tordadex.salesforce.metadata.adapter.constraints.GetAsyncresultConstraints;
import jp.co.tordadex.salesforce.metadata.adapter.operation.GetAsyncresultOperation;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

/**
 *  Get Asyncresult操作ファクトリー実装。
 *
 */
public class GetAsyncresultOperationFactory extends PutDataOperationFactory {

    
    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration config, OperationContext context)
            throws Exception {

        // The settings screen is defined by GetAsyncresultConstraints over the given config and
        // context; this factory adds nothing to it.
        return new GetAsyncresultConstraints(config, context).getOperationConfigurator();
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration config, OperationContext context) throws Exception {

        // The OperationIO is rebuilt on every call; nothing is cached in the factory.
        OperationIO io = new OperationIO();
        
        //Input
        XMLInput xmlin = IOConstraint.createXmlInputConstraint();
        xmlin.setSchema(createInputXmlSchema(config));
        io.addInput(xmlin);
        
        //FieldInfo
        IntegerOutput read_count = new IntegerOutput("read_count");
        // The counter name is spelled "succes_count" here, and the operation must write to exactly
        // this name for the value to appear.
        IntegerOutput succes_count = new IntegerOutput("succes_count");
        IntegerOutput error_count = new IntegerOutput("error_count");
        IntegerOutput inprogress_count = new IntegerOutput("inprogress_count");
        io.addOutput(read_count);
        io.addOutput(succes_count);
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
        // Later outputs are attached to ex_io, the object AdapterUtil returns, so RESULT is added
        // after the exception outputs, and ex_io is what the method returns.
        OperationIO ex_io = AdapterUtil.addExceptionOutputToOperationIO(io);
        
        XMLOutput xmlout = new XMLOutput("RESULT");
        // Only the config is passed here; the result columns come from
        // AdapterUtil.addResultSchemaGenerator, which takes the generator alone.
        xmlout.setSchema(createOutputXmlSchema(config));
        ex_io.addOutput(xmlout);
        return ex_io;
    }

    @Override
    public Operation createOperation(OperationConfiguration config, OperationContext context) throws Exception {
        return new GetAsyncresultOperation(config, context);
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(OperationConst.META_GET_ASYNCRESULT_LABEL());         
        // The base name and the value of getOperationName are the same literal "get_asyncresult"
        // and must be kept equal by hand.
        meta.setBaseName("get_asyncresult");           
        meta.setDescription("");           // 詳細説明
        meta.setEditSchemaSupported(false);        // スキーマ編集サポートフラグ
        return meta;
    }

    @Override
    public String getOperationName() {
        return "get_asyncresult";
    }

    /**
     * 入力XMLスキーマを取得する。<br/>
     * 
     * @param config オペレーションコンフィグレーション
     * 
     * @return 作成したXMLスキーマ
     * @throws Exception 例外エラー
     */
    private String createInputXmlSchema(OperationConfiguration config) throws Exception {

        TableSchemaGenerator gen = new TableSchemaGenerator();
        addInputSchemaGenerator(gen);
        return gen.generateXMLSchema();

    }
    
    private String createOutputXmlSchema(OperationConfiguration config) throws Exception {

        TableSchemaGenerator gen = new TableSchemaGenerator();
        // The "id" column goes in first, so a RESULT row pairs each requested id with the result
        // columns appended after it.
        addInputSchemaGenerator(gen);
        // addResultSchemaGenerator returns the generator it was given, which lets the schema be
        // generated in the same expression.
        return AdapterUtil.addResultSchemaGenerator(gen).generateXMLSchema();

    }
    
    private TableSchemaGenerator addInputSchemaGenerator(TableSchemaGenerator gen) throws Exception{
        // Both the input and the output schema are built through this method, so changing the
        // column here changes both tables.
        gen.addStringColumn("id");
        return gen;
    }
}
