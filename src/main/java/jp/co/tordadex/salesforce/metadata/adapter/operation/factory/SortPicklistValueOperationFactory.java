/*
 * Describes a put operation that reorders picklist values: each input XML row has only a fullName
 * column, and there is no RESULT XML output. Outputs are read_count, then whatever
 * AdapterUtil.setupAsyncResultCommponentGenerator adds, then server_url, session_id, the three
 * message outputs and finally the exception outputs. Each AdapterUtil step returns an OperationIO
 * that the next additions go onto, so the order of those steps fixes the output order. The
 * settings panel and the working operation come from their own classes, built from the
 * configuration and context supplied by the framework.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation.factory;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLInput;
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
import jp.co.tordadex.salesforce.metadata.adapter.constraints.SortPicklistValueConstraints;
import jp.co.tordadex.salesforce.metadata.adapter.operation.SortPicklistValueOperation;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

public class SortPicklistValueOperationFactory extends PutDataOperationFactory {

	/**
	 * コンストラクタです。
	 */
	public SortPicklistValueOperationFactory() {
		super();
	}

	/**
	 * Operationの入出力を作成
	 */
	@Override
	public OperationIO createOperationIO(OperationConfiguration arg0, OperationContext arg1) throws Exception {
		OperationIO io = new OperationIO();
		// input:xml
		XMLInput xmlInput = IOConstraint.createXmlInputConstraint();
		// The column set here is fixed; the configuration is handed over but does not change it.
		String schema = this.createInputXmlSchema(arg0);
		xmlInput.setSchema(schema);
		io.addInput(xmlInput);
		// output
		IntegerOutput readCount = new IntegerOutput("read_count");
		io.addOutput(readCount);
		// output
		OperationIO returnio = AdapterUtil.setupAsyncResultCommponentGenerator(io);
		// output:server_url, session_id
		StringOutput serverUrl = new StringOutput("server_url");
		StringOutput sessionId = new StringOutput("session_id");
		returnio.addOutput(serverUrl);
		returnio.addOutput(sessionId);
		// message
		StringOutput category = IOConstraint.createMessageCategoryConstraint();
		StringOutput messageCode = IOConstraint.createMessageCodeConstraint();
		StringOutput messageLevel = IOConstraint.createMessageLevelConstraint();
		// output:message
		returnio.addOutput(category);
		returnio.addOutput(messageCode);
		returnio.addOutput(messageLevel);
		// exception
		OperationIO newio = AdapterUtil.addExceptionOutputToOperationIO(returnio);
		// ret
		return newio;
	}

	/**
	 * OperationConfiguratorの作成
	 */
	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration arg0, OperationContext arg1) throws Exception {
		// Settings panel creation is delegated entirely to SortPicklistValueConstraints.
		OperationConfigurator configurator = new SortPicklistValueConstraints(arg0, arg1).getOperationConfigurator();
		return configurator;
	}

	@Override
	public Operation createOperation(OperationConfiguration arg0, OperationContext arg1) throws Exception {
		// A fresh operation instance is built for every call.
		SortPicklistValueOperation operation = new SortPicklistValueOperation(arg0, arg1);
		return operation;
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext arg0) throws Exception {
		OperationMetaData metadata = new OperationMetaData(this, arg0);
		metadata.setLabel(OperationConst.META_SORT_PICKLISTVALUE_LABEL());
		// Unlike the other picklist factories, both this base name and the operation name are
		// sort_picklistvalue with no put_ prefix, and the two literals must stay the same.
		metadata.setBaseName("sort_picklistvalue");
		metadata.setDescription("");
		// Schema editing is off, so the single input column cannot be changed by the user.
		metadata.setEditSchemaSupported(false);
		return metadata;
	}

	@Override
	public String getOperationName() {
		return "sort_picklistvalue";
	}

	/**
	 * inputのxml取得
	 */
	private String createInputXmlSchema(OperationConfiguration arg0) throws Exception {
		TableSchemaGenerator generator = new TableSchemaGenerator();
		// The return value is ignored because the column is added to the generator in place.
		this.addInputSchemaGenerator(generator);
		String returnValue = generator.generateXMLSchema();
		return returnValue;
	}

	private TableSchemaGenerator addInputSchemaGenerator(TableSchemaGenerator generator) throws Exception {
		// Only one column is declared, so any other element in an input row has no place in this
		// schema.
		generator.addStringColumn("fullName");
		return generator;
	}


}
