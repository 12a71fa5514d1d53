/*
 * Sets up a put operation that updates picklist value translations. Its input XML takes its
 * columns from the PutInsertPicklistvalueTranslationInputSchema enum in OperationConst. Its
 * outputs are read_count, server_url, session_id, the three message outputs and the exception
 * outputs, with no RESULT XML and no async result outputs. Unlike the other picklist factories,
 * the constructor takes a PropertyFile and keeps it in a field. The other methods receive the
 * configuration and context from the framework on each call.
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

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.constraints.UpdatePicklistValueTranslationConstraints;
import jp.co.tordadex.salesforce.metadata.adapter.operation.UpdatePicklistValueTranslationOperation;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

public class UpdatePicklistValueTranslationOperationFactory extends PutDataOperationFactory {

	/** 共通プロパティ */
	private PropertyFile salesforceCommonProperties = null;

	/**
	 * コンストラクタです。
	 * @param salesforceCommonProperties  final PropertyFile
	 */
	public UpdatePicklistValueTranslationOperationFactory(final PropertyFile salesforceCommonProperties) {
		super();
		// The reference is stored as given, with no null check.
		this.salesforceCommonProperties = salesforceCommonProperties;
	}

	/**
	 * Operationの入出力を作成
	 */
	@Override
	public OperationIO createOperationIO(
			OperationConfiguration arg0, OperationContext arg1) throws Exception {
		OperationIO io = new OperationIO();
		// input:xml
		XMLInput xmlInput = IOConstraint.createXmlInputConstraint();
		// The configuration and context are passed along, but the columns come only from the enum.
		String schema = this.createInputXmlSchema(arg0, arg1);
		xmlInput.setSchema(schema);
		io.addInput(xmlInput);
		// output
		IntegerOutput readCount = new IntegerOutput("read_count");
		// Only the read count is reported; there are no update or error counters as in the value
		// update operation.
		io.addOutput(readCount);
		// output:server_url, session_id
		StringOutput serverUrl = new StringOutput("server_url");
		StringOutput sessionId = new StringOutput("session_id");
		io.addOutput(serverUrl);
		io.addOutput(sessionId);
		// message
		StringOutput category = IOConstraint.createMessageCategoryConstraint();
		StringOutput messageCode = IOConstraint.createMessageCodeConstraint();
		StringOutput messageLevel = IOConstraint.createMessageLevelConstraint();
		// message
		io.addOutput(category);
		io.addOutput(messageCode);
		io.addOutput(messageLevel);
		// exception
		OperationIO newio = AdapterUtil.addExceptionOutputToOperationIO(io);
		// ret
		return newio;
	}

	/**
	 * OperationConfiguratorの作成
	 */
	@Override
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration arg0, OperationContext arg1) throws Exception {
		// UpdatePicklistValueTranslationConstraints builds the settings panel from the same
		// configuration and context.
		OperationConfigurator configurator = new UpdatePicklistValueTranslationConstraints(arg0, arg1).getOperationConfigurator();
		return configurator;
	}

	/**
	 * Operationの作成
	 */
	@Override
	public Operation createOperation(
			OperationConfiguration arg0, OperationContext arg1) throws Exception {
		// A new operation is built on every call from the given arguments.
		UpdatePicklistValueTranslationOperation operation = new UpdatePicklistValueTranslationOperation(arg0, arg1);
		return operation;
	}

	/**
	 * OperationのMetaDataを作成
	 */
	@Override
	public OperationMetaData getOperationMetaData(final OperationContext arg0) throws Exception {
		OperationMetaData metadata = new OperationMetaData(this, arg0);
		metadata.setLabel(OperationConst.META_PUT_UPDATE_PICKLISTVALUE_TRANSLATION_LABEL());
		// The base name matches the literal returned by getOperationName.
		metadata.setBaseName("put_update_picklistvalue_translation");
		metadata.setDescription("");
		// Schema editing is off, so the enum-driven columns are the only input columns.
		metadata.setEditSchemaSupported(false);
		return metadata;
	}

	@Override
	public String getOperationName()  {
		return "put_update_picklistvalue_translation" ;
	}

	private String createInputXmlSchema(
			final OperationConfiguration configuration, final OperationContext context) throws Exception {
		TableSchemaGenerator generator = new TableSchemaGenerator();
		// The columns are added to the generator in place, so the returned reference is not used.
		this.addInputSchemaGenerator(generator);
		String ret = generator.generateXMLSchema();
		return ret;
	}

	private TableSchemaGenerator addInputSchemaGenerator(
			final TableSchemaGenerator generator) throws Exception {
		// values() yields the constants in declaration order, so reordering the enum reorders the
		// input columns. Every column is declared as a string.
		for(OperationConst.PutInsertPicklistvalueTranslationInputSchema schema: OperationConst.PutInsertPicklistvalueTranslationInputSchema.values()) {
			generator.addStringColumn(schema.getColumnName());
		}
		return generator;
	}

}
