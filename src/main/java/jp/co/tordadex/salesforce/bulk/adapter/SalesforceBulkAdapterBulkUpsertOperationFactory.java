/*
 * Describes the bulk upsert operation to the framework: its configurator comes from
 * BulkUpsertConstraints, and createOperation returns a SalesforceBulkAdapterBulkUpsertOperation.
 * createOperationIO declares an XML input and a RESULT XML output, both with schemas built from
 * the schema table and element_type via AdapterUtil. It also declares scalar result counts that
 * split successes into created and updated records. The layout matches the bulk update factory
 * apart from those two extra counters.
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
import jp.co.tordadex.salesforce.bulk.adapter.constraints.BulkUpsertConstraints;
import jp.co.tordadex.salesforce.bulk.adapter.util.AdapterUtil;

/**
 * (JBean互換)一括アップサートOperationFactory
 *
 */
public class SalesforceBulkAdapterBulkUpsertOperationFactory extends PutDataOperationFactory {
	@Override
	public OperationConfigurator createOperationConfigurator(
		  OperationConfiguration opconf, OperationContext context) throws Exception {
		
		BulkUpsertConstraints constraint = new  BulkUpsertConstraints(opconf, context);
		return constraint.getOperationConfigurator();
	}

	@Override
	public OperationIO createOperationIO(
	      OperationConfiguration opconf, OperationContext context) throws Exception {
		// Declaration order is the XML input, then seven result values, then server_url and
		// session_id, then three message constraints, then the AdapterUtil additions, and finally
		// RESULT.
		final OperationIO opIO = new OperationIO();
		{//入力
			final XMLInput xmlInput= IOConstraint.createXmlInputConstraint();
			// The accepted XML follows the configured table and element_type, so changing either
			// changes the expected input.
			xmlInput.setSchema(createXmlSchema(opconf));
			opIO.addInput(xmlInput);
		}
		{//結果セット
			final StringOutput  jobId= new StringOutput( "job_id" );
			final IntegerOutput readCount= new IntegerOutput( "read_count" );
			final IntegerOutput createdBatchCount = new IntegerOutput( "created_batch_count" );
			final IntegerOutput getResultSuccessCount = new IntegerOutput( "get_result_success_count" );
			// The created and updated counts are what this factory adds over the update factory's
			// five result values, giving seven in all.
			final IntegerOutput getResultCreatedCount = new IntegerOutput( "get_result_created_count" );
			final IntegerOutput getResultUpdatedCount = new IntegerOutput( "get_result_updated_count" );
			final IntegerOutput getResultErrorCount= new IntegerOutput( "get_result_error_count" );
			opIO.addOutput(jobId);
			opIO.addOutput(readCount);
			opIO.addOutput(createdBatchCount);
			opIO.addOutput(getResultSuccessCount);
			opIO.addOutput(getResultCreatedCount);
			opIO.addOutput(getResultUpdatedCount);
			opIO.addOutput(getResultErrorCount);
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
		// RESULT goes on the object this call returns, after whatever AdapterUtil adds.
		OperationIO opIOFin = AdapterUtil.addExceptionOutputToOperationIO(opIO);
		
		// The RESULT schema repeats the input columns and then appends batch result columns for
		// the same element_type.
		final XMLOutput xmlOutput= new XMLOutput("RESULT");
		xmlOutput.setSchema(createOutputXmlSchema(opconf));
		opIOFin.addOutput(xmlOutput);

        return opIOFin;
	}
	
	
	@Override
	public Operation createOperation(
		OperationConfiguration opconf, OperationContext context) throws Exception {
		// Each call builds a new operation bound to the given configuration and context.
		return new SalesforceBulkAdapterBulkUpsertOperation(opconf, context);
	}
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
          OperationMetaData opmd = new OperationMetaData( this, context );
          // The base name equals the bulk_put_upsert string from getOperationName, so rename the
          // two together.
          opmd.setLabel( OperationConst.META_BULK_PUT_UPSERT_LABEL() );
          opmd.setBaseName("bulk_put_upsert");
          opmd.setDescription("");// return message for designer.
          opmd.setEditSchemaSupported(false);//スキーマ設定画面使わない
          return opmd;
	}
	@Override
	public String getOperationName() {
		return "bulk_put_upsert";
	}

    /**
     * Xmlスキーマ生成
     * <xsd:schema
     * @param configuration
     * @return
     */
	private String createXmlSchema(OperationConfiguration configuration) {
        // Reads the schema table and element_type. A null element_type would make toString throw
        // NullPointerException, so that setting must be present.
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
        // Builds the input columns first and the batch result columns second on the same
        // generator, so the result columns come after the input columns.
        TableSchemaGenerator translator = new TableSchemaGenerator();
        final Configuration.Table tbl = configuration.getTable("schema");//表
        final String temlate = configuration.getValue("element_type").toString();//要素種別

        translator = AdapterUtil.addInputSchemaToTableSchemaGenerator(translator, tbl ,temlate );
        translator = AdapterUtil.addBatchResultSchemaToTableSchemaGenerator(translator, temlate);

        return translator.generateXMLSchema();
	}     
}
