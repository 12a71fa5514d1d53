/*
 * Describes the create-batch operation to the framework: its configurator comes from
 * CreateBatchConstraints, and createOperation returns a SalesforceBulkAdapterCreateBatchOperation.
 * createOperationIO declares an XML input whose schema comes from the schema table and
 * element_type, three result values, the shared connection and message outputs, and a RESULT XML
 * output. Unlike the update and upsert factories, RESULT does not repeat the input columns. It is
 * a fixed set of five batch columns, named either by localized labels or by fixed field names
 * depending on element_type.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.locale.ThreadLocaleManager;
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

import java.util.Locale;

import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constraints.CreateBatchConstraints;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;

/**
 * (JBean互換)バッチ作成OperationFactory
 *
 */
public class SalesforceBulkAdapterCreateBatchOperationFactory extends PutDataOperationFactory {
	@Override
	public OperationConfigurator createOperationConfigurator(
		  OperationConfiguration opconf, OperationContext context) throws Exception {
		
		CreateBatchConstraints constraint = new  CreateBatchConstraints(opconf, context);
		return constraint.getOperationConfigurator();
	}

	@Override
	public OperationIO createOperationIO(
	      OperationConfiguration opconf, OperationContext context) throws Exception {
		// Output order is the XML input, then job_id, read_count and created_batch_count, then
		// server_url and session_id, then the three message constraints, then the AdapterUtil
		// additions, and finally RESULT.
		final OperationIO opIO = new OperationIO();
		{//入力
			final XMLInput xmlInput= IOConstraint.createXmlInputConstraint();
			xmlInput.setSchema(createXmlSchema(opconf));
			opIO.addInput(xmlInput);
		}
		{//結果セット
			final StringOutput  jobId= new StringOutput( "job_id" );
			final IntegerOutput readCount= new IntegerOutput( "read_count" );
			final IntegerOutput createdBatchCount = new IntegerOutput( "created_batch_count" );
			opIO.addOutput(jobId);
			opIO.addOutput(readCount);
			opIO.addOutput(createdBatchCount);
		}
		{//共通
			final StringOutput serverUrl = new StringOutput("server_url");
			final StringOutput sessionId = new StringOutput("session_id");
			opIO.addOutput(serverUrl);
			opIO.addOutput(sessionId);
		}
		{//共通：例外情報
           final StringOutput mc = IOConstraint.createMessageCategoryConstraint();
           final StringOutput mcode = IOConstraint.createMessageCodeConstraint();
           final StringOutput ml = IOConstraint.createMessageLevelConstraint();
           opIO.addOutput(mc);
           opIO.addOutput(mcode);
           opIO.addOutput(ml);
		}
		// RESULT is added to the object this call returns, so it comes after AdapterUtil's
		// outputs.
		OperationIO opIOFin = AdapterUtil.addExceptionOutputToOperationIO(opIO);
		
		final XMLOutput xmlOutput= new XMLOutput("RESULT");
		xmlOutput.setSchema(createOutputXmlSchema(opconf));
		opIOFin.addOutput(xmlOutput);

        return opIOFin;
	}
	
	
	@Override
	public Operation createOperation(
		OperationConfiguration opconf, OperationContext context) throws Exception {
		// Each call builds a new operation with the given configuration and context.
		return new SalesforceBulkAdapterCreateBatchOperation(opconf, context);
	}
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
          OperationMetaData opmd = new OperationMetaData( this, context );
          // The base name equals the create_batch string from getOperationName, so keep both in
          // step when renaming.
          opmd.setLabel( OperationConst.META_CREATE_BATCH_LABEL() );
          opmd.setBaseName( "create_batch" );
          opmd.setDescription("");// return message for designer.
          opmd.setEditSchemaSupported(false);//スキーマ設定画面使わない
          return opmd;
	}
	@Override
	public String getOperationName() {
		return "create_batch";
	}

    /**
     * Xmlスキーマ生成
     * <xsd:schema
     * @param configuration
     * @return
     */
	private String createXmlSchema(OperationConfiguration configuration) {
        // Reads the schema table and element_type; a null element_type would make toString throw
        // NullPointerException. The input schema is built the same way as in the update and upsert
        // factories.
        TableSchemaGenerator translator = new TableSchemaGenerator();
        translator = AdapterUtil.addInputSchemaToTableSchemaGenerator(translator,//入力固有部生成
        		configuration.getTable("schema")//表
                ,configuration.getValue("element_type").toString()//要素種別
        		);
		return translator.generateXMLSchema();
	}     
	
	/**
	 * 出力スキーマXML生成
	 * <xsd:schema
	 * @param configuration
	 * @return
	 */
	private String createOutputXmlSchema(OperationConfiguration configuration) {
        TableSchemaGenerator translator = new TableSchemaGenerator();
        // Only element_type shapes the RESULT schema here, and the schema table is not read.
        final String temlate = configuration.getValue("element_type").toString();//要素種別
        		// For example, element_type label gives columns named by the OperationConst label
        		// methods, while any other value gives batchId, state, stateMessage, createdDate
        		// and inputRecordCount. Both branches declare three strings, a date and an int, in
        		// the same order.
        		if( "label".equals(temlate) ){
        			// The thread's current locale is saved so the finally block can put it back.
        			// Without that, later work on this thread would keep the default locale.
        			Locale locale = ThreadLocaleManager.get();
        			try {
        				//カラムラベルを端末のデフォルト言語で作成する。
            			ThreadLocaleManager.set(Locale.getDefault());
                		translator.addStringColumn(OperationConst.COLUMN_LAB_CREATE_BATCH_ID());
                		translator.addStringColumn(OperationConst.COLUMN_LAB_CREATE_BATCH_STATE());
                		translator.addStringColumn(OperationConst.COLUMN_LAB_CREATE_BATCH_STATE_MSG());
                		translator.addDateColumn(OperationConst.COLUMN_LAB_CREATE_BATCH_CREATED_DATE());
                		translator.addIntColumn(OperationConst.COLUMN_LAB_CREATE_BATCH_INPUT_RECORD_COUNT());
            		} finally {
            			// Runs even when adding a column throws, so the saved locale is restored
            			// in that case too.
            			ThreadLocaleManager.set(locale);
            		}        		
        		}
        		else{
                	// These names do not change with the locale, so the output columns read the
                	// same whatever language is set.
                	translator.addStringColumn("batchId");
                	translator.addStringColumn("state");
                	translator.addStringColumn("stateMessage");
                	translator.addDateColumn("createdDate");
                	translator.addIntColumn("inputRecordCount");
        		}
		return translator.generateXMLSchema();
	}     

}
