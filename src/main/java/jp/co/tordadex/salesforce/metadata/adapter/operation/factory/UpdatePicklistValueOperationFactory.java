/*
 * Defines a put operation that updates existing picklist values, whose input and RESULT schemas
 * depend on the configured resource's API version and on the update_type setting.
 * createOperationIO builds the input XML from addInputSchemaGenerator, adds four counters, the
 * connection strings, the message outputs and the exception outputs, then appends the RESULT XML
 * from createOutputXmlSchema. Each schema method resolves the resource named by the resource
 * setting on its own. A failed lookup leaves the version null, and a null version selects the same
 * fixed column list used for versions 23.0, 26.0 and 29.0.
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
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.constraints.UpdatePicklistValueConstraints;
import jp.co.tordadex.salesforce.metadata.adapter.operation.UpdatePicklistValueOperation;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

public class UpdatePicklistValueOperationFactory extends PutDataOperationFactory {

	@Override
	public OperationIO createOperationIO(OperationConfiguration arg0, OperationContext arg1) throws Exception {
		OperationIO io = new OperationIO();
		// input:xml
		XMLInput xmlInput = IOConstraint.createXmlInputConstraint();
		// The context is passed on because the column set depends on the resource resolved through
		// it.
		String schema = this.createInputXmlSchema(arg0, arg1);
		xmlInput.setSchema(schema);
		io.addInput(xmlInput);
		// output:result
		IntegerOutput readCount = new IntegerOutput("read_count");
		IntegerOutput updateCount = new IntegerOutput("update_count");
		IntegerOutput errorCount = new IntegerOutput("error_count");
		IntegerOutput inprogressCount = new IntegerOutput("inprogress_count");
		io.addOutput(readCount);
		io.addOutput(updateCount);
		io.addOutput(errorCount);
		io.addOutput(inprogressCount);
		// output:server_url, session_id
		StringOutput serverUrl = new StringOutput("server_url");
		StringOutput sessionId = new StringOutput("session_id");
		io.addOutput(serverUrl);
		io.addOutput(sessionId);
		// message
		StringOutput category = IOConstraint.createMessageCategoryConstraint();
		StringOutput messageCode = IOConstraint.createMessageCodeConstraint();
		StringOutput messageLevel = IOConstraint.createMessageLevelConstraint();
		io.addOutput(category);
		io.addOutput(messageCode);
		io.addOutput(messageLevel);
		// exception
		OperationIO newio = AdapterUtil.addExceptionOutputToOperationIO(io);
		// output:xml
		XMLOutput xmlOutput = new XMLOutput("RESULT");
		// This can be null for attribute updates on other API versions; the RESULT output is still
		// added, with null set as its schema.
		String outxmlSchema = this.createOutputXmlSchema(arg0, arg1);
		xmlOutput.setSchema(outxmlSchema);
		newio.addOutput(xmlOutput);
		// ret
		return newio;
	}

	@Override
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration arg0, OperationContext arg1
			) throws Exception {
		OperationConfigurator configurator = new UpdatePicklistValueConstraints(arg0, arg1).getOperationConfigurator();
		return configurator;
	}

	@Override
	public Operation createOperation(
			OperationConfiguration arg0, OperationContext arg1
			) throws Exception {
		UpdatePicklistValueOperation operation = new UpdatePicklistValueOperation(arg0, arg1);
		return operation;
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext arg0) throws Exception {
		OperationMetaData metadata = new OperationMetaData(this, arg0);
		metadata.setLabel(OperationConst.META_PUT_UPDATE_PICKLISTVALUE_LABEL());
		metadata.setBaseName("put_update_picklistvalue");
		metadata.setDescription("");
		metadata.setEditSchemaSupported(false);
		return metadata;
	}

	@Override
	public String getOperationName() {
		return "put_update_picklistvalue";
	}

	private String createInputXmlSchema(OperationConfiguration configuration, OperationContext context) throws Exception {
		TableSchemaGenerator generator = new TableSchemaGenerator();
		this.addInputSchemaGenerator(configuration, context, generator);
		String returnValue = generator.generateXMLSchema();
		return returnValue;
	}

	private String createOutputXmlSchema(
			OperationConfiguration configuration,
			OperationContext context
			) throws Exception{
		// API バージョン判定
		String targetApiVersion = null;
		Resource resource = null;
		// Only the lookup below is guarded, so the resource setting must be non-null here for
		// toString to succeed.
		String resourceName = configuration.getValue("resource").toString();
		try {
			// If this throws, resource stays null and the version stays unresolved.
			resource = context.getResource(resourceName);
		}catch(Exception e) {
			// リソースが取得できない場合はバージョン未指定として扱う
		}
		if(resource != null) {
			targetApiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
		}
		// 更新種別で別処理
		String update_type = String.valueOf(configuration.getValue("update_type"));
		// Example: with version 30.0 and update_type_attribute this returns null, while 29.0 with
		// the same type, or 30.0 with update_type_rename, goes on to build the schema. The
		// comparison is on exact text, so a version written as 29 counts as another version.
		if(	targetApiVersion != null &&
			!"23.0".equals(targetApiVersion) &&
			!"26.0".equals(targetApiVersion) &&
			!"29.0".equals(targetApiVersion) &&
			"update_type_attribute".equals(update_type)
				) {
			// 属性更新 かつ APIVersion 23 26 29 以外の場合 outputxml未使用
			return null;
		}
		// The output schema repeats the same version-dependent input columns before AdapterUtil's
		// result columns, so the two schemas change together.
		TableSchemaGenerator generator = new TableSchemaGenerator();
		this.addInputSchemaGenerator(configuration, context, generator);
		AdapterUtil.setupResultSchemaGenerator(configuration, context, generator);
		String returnValue = generator.generateXMLSchema();
		return returnValue;
	}

	private TableSchemaGenerator addInputSchemaGenerator(
			OperationConfiguration configuration,
			OperationContext context,
			TableSchemaGenerator generator
			) throws Exception {
		// API バージョン判定
		String targetApiVersion = null;
		Resource resource = null;
		// The lookup is the same as in createOutputXmlSchema, so both methods resolve the same
		// version for a given configuration and context.
		String resourceName = configuration.getValue("resource").toString();
		try {
			resource = context.getResource(resourceName);
		}catch(Exception e) {
			// リソースが取得できない場合はバージョン未指定として扱う
		}
		if(resource != null) {
			targetApiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
		}
		// APIバージョンで別処理
		if(	targetApiVersion != null &&
			!"23.0".equals(targetApiVersion) &&
			!"26.0".equals(targetApiVersion) &&
			!"29.0".equals(targetApiVersion)
				) {
			String update_type = String.valueOf(configuration.getValue("update_type"));
			if("update_type_rename".equals(update_type)) {
				for(OperationConst.PutUpdatePicklistvalueOperationTypeRenameInputSchema entry: OperationConst.PutUpdatePicklistvalueOperationTypeRenameInputSchema.values()) {
					generator.addStringColumn(entry.getColumnName());
				}
			}else if("update_type_attribute".equals(update_type)) {
				for(OperationConst.PutUpdatePicklistvalueOperationTypeAttributeInputSchema entry: OperationConst.PutUpdatePicklistvalueOperationTypeAttributeInputSchema.values()) {
					generator.addStringColumn(entry.getColumnName());
				}
			}
		}else {
			// currentName属性、及びその他の属性
			generator.addStringColumn("currentName");
			generator.addStringColumn("fullName");
			generator.addStringColumn("default");
			generator.addStringColumn("color");
			generator.addStringColumn("allowEmail");
			generator.addStringColumn("closed");
			generator.addStringColumn("converted");
			generator.addStringColumn("cssExposed");
			generator.addStringColumn("description");
			generator.addStringColumn("forecastCategory");
			generator.addStringColumn("highPriority");
			generator.addStringColumn("probability");
			generator.addStringColumn("reverseRole");
			generator.addStringColumn("reviewed");
			generator.addStringColumn("won");
		}
		// The generator is modified in place, and callers ignore this return value.
		return generator;
	}
}
