/*
 * Declares the get_recordtypepicklistvalue operation to the host adapter framework:
 * GetRecordtypepicklistvalueConstraints supplies the configurator and
 * GetRecordtypepicklistvalueOperation does the work. No XML input is declared. The outputs are
 * read_count, server_url and session_id, message fields, AdapterUtil's exception outputs and a
 * RESULT XML table with string columns "label" and "value". The factory keeps no fields, so each
 * framework call builds new objects.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation.factory;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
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
import jp.co.tordadex.salesforce.metadata.adapter.constraints.GetRecordtypepicklistvalueConstraints;
import jp.co.tordadex.salesforce.metadata.adapter.operation.GetRecordtypepicklistvalueOperation;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

/**
 *  Get Recordtype pick list value 操作ファクトリー実装。
 *
 */
public class GetRecordtypepicklistvalueOperationFactory extends PutDataOperationFactory {

	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration config, OperationContext context)
			throws Exception {
		// All configuration items are defined by GetRecordtypepicklistvalueConstraints; this
		// method only returns its configurator.
		return new GetRecordtypepicklistvalueConstraints(config, context).getOperationConfigurator();
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration config, OperationContext context) throws Exception {
		// This OperationIO gets outputs only; no XMLInput is added, so the operation takes no
		// input rows.
		OperationIO io = new OperationIO();

		// FieldInfo
		IntegerOutput read_count = new IntegerOutput("read_count");
		io.addOutput(read_count);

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
		// RESULT is attached to ex_io, the object AdapterUtil returns, after the exception outputs
		// have been added.
		OperationIO ex_io = AdapterUtil.addExceptionOutputToOperationIO(io);
		
		XMLOutput xmlout = new XMLOutput("RESULT");
		xmlout.setSchema(createOutputXmlSchema(config));
		ex_io.addOutput(xmlout);
		return ex_io;
	}

	@Override
	public Operation createOperation(OperationConfiguration config, OperationContext context) throws Exception {
		return new GetRecordtypepicklistvalueOperation(config, context);
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(OperationConst.META_GET_RECORDTYPEPICKLISTVALUE_LABEL());         
		// The base name must match the literal returned by getOperationName.
		meta.setBaseName("get_recordtypepicklistvalue");           
		meta.setDescription("");           // 詳細説明
		meta.setEditSchemaSupported(false);        // スキーマ編集サポートフラグ
		return meta;
	}

	@Override
	public String getOperationName() {
		return "get_recordtypepicklistvalue";
	}

	private String createOutputXmlSchema(OperationConfiguration config) throws Exception {

		TableSchemaGenerator gen = new TableSchemaGenerator();
		// No AdapterUtil result columns are added, so RESULT holds only the two columns defined
		// below.
		addInputSchemaGenerator(gen);
		return gen.generateXMLSchema();

	}

	/**
	 * Despite its name, this method's only caller is createOutputXmlSchema, so the columns here
	 * define the RESULT table.
	 */
	private TableSchemaGenerator addInputSchemaGenerator(TableSchemaGenerator gen) throws Exception {
		// "label" is added before "value", which fixes the column order in each RESULT row.
		gen.addStringColumn("label");
		gen.addStringColumn("value");
		return gen;
	}
}
