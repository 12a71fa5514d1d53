/*
 * Registers a put operation that updates the controlling field values of picklist entries. Input
 * rows have two string columns, fullName and controllValueName. The outputs follow the same chain
 * as the sort operation: read_count, the async result outputs added by AdapterUtil, server_url and
 * session_id, the message outputs, then the exception outputs, with no RESULT XML. The constraints
 * class supplies the settings panel and the operation class does the work, both built from the
 * configuration and context the framework passes in.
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
import jp.co.tordadex.salesforce.metadata.adapter.constraints.UpdatePicklistControllingfieldvalueConstraints;
import jp.co.tordadex.salesforce.metadata.adapter.operation.UpdatePicklistControllingfieldvalueOperation;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

public class UpdatePicklistControllingfieldvalueOperationFactory extends PutDataOperationFactory {

	/**
	 * コンストラクタです。
	 */
	public UpdatePicklistControllingfieldvalueOperationFactory() {
		super();
	}

	/**
	 * Operationの入出力を作成
	 */
	@Override
	public OperationIO createOperationIO(
			OperationConfiguration arg0, OperationContext arg1
			) throws Exception {
		OperationIO io = new OperationIO();
		// input:xml
		XMLInput xmlInput = IOConstraint.createXmlInputConstraint();
		// The schema does not vary with the configuration; it always holds the same two columns.
		String schema = createInputXmlSchema(arg0);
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
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration arg0, OperationContext arg1
			) throws Exception {
		// UpdatePicklistControllingfieldvalueConstraints supplies the whole settings panel for
		// this operation.
		OperationConfigurator configurator = new UpdatePicklistControllingfieldvalueConstraints(arg0, arg1).getOperationConfigurator();
		return configurator;
	}


	/**
	 * Operationの作成
	 */
	@Override
	public Operation createOperation(
			OperationConfiguration arg0, OperationContext arg1
			) throws Exception {
		// Each call returns a new operation built from the given configuration and context.
		UpdatePicklistControllingfieldvalueOperation operation = new UpdatePicklistControllingfieldvalueOperation(arg0, arg1);
		return operation;
	}

	/**
	 * Operationのメタデータ作成
	 */
	@Override
	public OperationMetaData getOperationMetaData(OperationContext arg0) throws Exception {
		OperationMetaData metadata = new OperationMetaData(this, arg0);
		metadata.setLabel(OperationConst.META_PUT_UPDATE_PICKLIST_CONTROLLINGFIELDVALUE_LABEL());
		// The base name uses the same literal as getOperationName,
		// put_update_picklist_controllingfieldvalue.
		metadata.setBaseName("put_update_picklist_controllingfieldvalue");
		metadata.setDescription("");
		// Editing is disabled, so the two-column input schema stays as declared here.
		metadata.setEditSchemaSupported(false);
		return metadata;
	}

	/**
	 * operation名の取得
	 */
	@Override
	public String getOperationName() {
		return "put_update_picklist_controllingfieldvalue";
	}

	/**
	 * inputのxml取得
	 */
	private String createInputXmlSchema(OperationConfiguration arg0) throws Exception {
		TableSchemaGenerator generator = new TableSchemaGenerator();
		addInputSchemaGenerator(generator);
		String returnValue = generator.generateXMLSchema();
		return returnValue;
	}

	private TableSchemaGenerator addInputSchemaGenerator(TableSchemaGenerator generator) throws Exception {
		// Input XML must use exactly these column names, fullName and controllValueName, in this
		// spelling.
		generator.addStringColumn("fullName");
		generator.addStringColumn("controllValueName");
		return generator;
	}
}
