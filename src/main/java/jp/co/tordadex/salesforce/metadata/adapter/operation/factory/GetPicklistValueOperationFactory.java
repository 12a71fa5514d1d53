/*
 * Declares the get_picklistvalue operation to the host adapter framework:
 * GetPicklistValueConstraints supplies the configurator and GetPicklistValueOperation does the
 * work. There is no XML input, so the operation needs no input rows. The outputs are read_count
 * and controlling_field, server_url and session_id, message fields, AdapterUtil's exception
 * outputs and a RESULT XML document. RESULT is described by a nested Element tree rather than a
 * flat table. The factory has no fields; each call builds everything anew.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation.factory;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Element;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.PutDataOperationFactory;
import com.appresso.ds.dp.spi.SchemaGenerator;

import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.constraints.GetPicklistValueConstraints;
import jp.co.tordadex.salesforce.metadata.adapter.operation.GetPicklistValueOperation;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

/**
 *  Get Picklist Value 操作ファクトリー実装。
 *
 */
public class GetPicklistValueOperationFactory extends PutDataOperationFactory {

	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration config, OperationContext context)
			throws Exception {
		// The settings screen comes from GetPicklistValueConstraints; the factory adds nothing to
		// it.
		return new GetPicklistValueConstraints(config, context).getOperationConfigurator();
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration config, OperationContext context) throws Exception {
		// No input is added to this OperationIO, unlike the put-style factories that declare an
		// XML input.
		OperationIO io = new OperationIO();

		// FieldInfo
		IntegerOutput read_count = new IntegerOutput("read_count");
		// controlling_field is a string output next to the count, so the operation can report it
		// once per run rather than per picklist value.
		StringOutput controlling_field = new StringOutput("controlling_field");
		io.addOutput(read_count);
		io.addOutput(controlling_field);
		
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
		// RESULT is added to ex_io, the object AdapterUtil returns, and ex_io is the value
		// returned to the framework.
		OperationIO ex_io = AdapterUtil.addExceptionOutputToOperationIO(io);
		
		XMLOutput xmlout = new XMLOutput("RESULT");
		xmlout.setSchema(createOutputXmlSchema(config));
		ex_io.addOutput(xmlout);
		return ex_io;
	}

	@Override
	public Operation createOperation(OperationConfiguration config, OperationContext context) throws Exception {
		return new GetPicklistValueOperation(config, context);
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(OperationConst.META_GET_PICKLISTVALUE_LABEL());         
		// The base name equals the literal in getOperationName, so a rename must touch both.
		meta.setBaseName("get_picklistvalue");           
		meta.setDescription("");           // 詳細説明
		meta.setEditSchemaSupported(false);        // スキーマ編集サポートフラグ
		return meta;
	}

	@Override
	public String getOperationName() {
		return "get_picklistvalue";
	}

	/**
	 * 出力XMLスキーマを取得します。
	 * 
	 * @param config oc設定
	 * @return 出力XMLスキーマ
	 * @throws Exception
	 */
	private String createOutputXmlSchema(OperationConfiguration config) throws Exception {

		// The root element picklistValues holds one repeating-style child, values, whose fifteen
		// children describe a single picklist entry.
		Element picklistValues = new Element("picklistValues");

		Element values = new Element("values");
		Element fullName = new Element("fullName");
		// The Java variable is defaultValue because default is a reserved word, but the element
		// itself is named "default".
		Element defaultValue = new Element("default");
		Element color = new Element("color");
		Element allowEmail = new Element("allowEmail");
		Element closed = new Element("closed");
		Element converted = new Element("converted");
		Element cssExposed = new Element("cssExposed");
		Element description = new Element("description");
		Element forecastCategory = new Element("forecastCategory");
		Element highPriority = new Element("highPriority");
		Element probability = new Element("probability");
		Element reverseRole = new Element("reverseRole");
		Element reviewed = new Element("reviewed");
		Element won = new Element("won");
		Element controllingFieldValues = new Element("controllingFieldValues");
		
		// This is a separate "fullName" element, nested under controllingFieldValues, distinct
		// from the fullName child of values.
		Element children = new Element("fullName");
		controllingFieldValues.addChild(children);
		
		// Children are attached in this sequence, which fixes their order in the tree passed to
		// the schema generator.
		values.addChild(fullName);
		values.addChild(defaultValue);
		values.addChild(color);
		values.addChild(allowEmail);
		values.addChild(closed);
		values.addChild(converted);
		values.addChild(cssExposed);
		values.addChild(description);
		values.addChild(forecastCategory);
		values.addChild(highPriority);
		values.addChild(probability);
		values.addChild(reverseRole);
		values.addChild(reviewed);
		values.addChild(won);
		values.addChild(controllingFieldValues);
		picklistValues.addChild(values);
		
		// The whole tree is turned into a schema by the static SchemaGenerator, not the
		// TableSchemaGenerator used by the other factories.
		return SchemaGenerator.generateXMLSchema(picklistValues);
	}
}
