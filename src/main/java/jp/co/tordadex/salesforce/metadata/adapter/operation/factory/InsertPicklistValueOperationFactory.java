/*
 * Builds the input/output layout, settings panel, operation object and catalogue entry for a put
 * operation that inserts picklist values. The framework calls createOperationIO,
 * createOperationConfigurator, createOperation and getOperationMetaData, each with the
 * configuration and context it holds; only createOperationIO does schema work here. Its input XML
 * and its RESULT output XML both start from addInputSchemaGenerator, so the fourteen string
 * columns are identical on both sides. The output side then appends the shared result columns that
 * AdapterUtil derives from the configuration and context.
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
import jp.co.tordadex.salesforce.metadata.adapter.constraints.InsertPicklistValueConstraints;
import jp.co.tordadex.salesforce.metadata.adapter.operation.InsertPicklistValueOperation;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;

public class InsertPicklistValueOperationFactory extends PutDataOperationFactory {

  public InsertPicklistValueOperationFactory() {
    super();
  }

  @Override
  public OperationIO createOperationIO(
      OperationConfiguration arg0,
      OperationContext arg1
      ) throws Exception {
	OperationIO io = new OperationIO();
	// input:xml
	XMLInput xmlInput = IOConstraint.createXmlInputConstraint();
	// The configuration is passed in, but the column set is fixed and comes only from
	// addInputSchemaGenerator.
	String schema = createInputXmlSchema(arg0);
	xmlInput.setSchema(schema);
	io.addInput(xmlInput);
	// output:result
	IntegerOutput readCount = new IntegerOutput("read_count");
	// Each counter is a separate integer output under its own name, registered in the order read,
	// insert, error, in-progress.
	IntegerOutput insertCount = new IntegerOutput("insert_count");
	IntegerOutput errorCount = new IntegerOutput("error_count");
	IntegerOutput inprogressCount = new IntegerOutput("inprogress_count");
	io.addOutput(readCount);
	io.addOutput(insertCount);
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
	// Built after the exception outputs, so the RESULT XML output is the last one registered.
	String outxmlSchema = createOutputXmlSchema(arg0, arg1);
	xmlOutput.setSchema(outxmlSchema);
	newio.addOutput(xmlOutput);
	// ret
	return newio;
  }

  @Override
  public OperationConfigurator createOperationConfigurator(OperationConfiguration arg0, OperationContext arg1) throws Exception {
    // The whole settings panel is delegated to InsertPicklistValueConstraints, built from the same
    // configuration and context the framework passed in.
    OperationConfigurator configurator = new InsertPicklistValueConstraints(arg0, arg1).getOperationConfigurator();
    return configurator;
  }

  @Override
  public Operation createOperation(
      OperationConfiguration arg0,
      OperationContext arg1
      ) throws Exception {
	// A new operation is created on every call, constructed from the given configuration and
	// context.
	InsertPicklistValueOperation operation = new InsertPicklistValueOperation(arg0, arg1);
	return operation;
  }

  @Override
  public OperationMetaData getOperationMetaData(OperationContext arg0) throws Exception {
	OperationMetaData metadata = new OperationMetaData(this, arg0);
	metadata.setLabel(OperationConst.META_PUT_INSERT_PICKLISTVALUE_LABEL());
	// The base name and the value returned by getOperationName are the same literal,
	// put_insert_picklistvalue.
	metadata.setBaseName("put_insert_picklistvalue");
	metadata.setDescription("");
	// Schema editing is switched off, so the columns always come from this factory's generator
	// calls.
	metadata.setEditSchemaSupported(false);
	return metadata;
  }

  @Override
  public String getOperationName() {
    return "put_insert_picklistvalue";
  }

  private String createInputXmlSchema(OperationConfiguration configuration) throws Exception{
	TableSchemaGenerator generator = new TableSchemaGenerator();
	addInputSchemaGenerator(generator);
	String returnValue = generator.generateXMLSchema();
	return returnValue;
  }

  private String createOutputXmlSchema(
      OperationConfiguration configuration,
      OperationContext context
      ) throws Exception{
	TableSchemaGenerator generator = new TableSchemaGenerator();
	// Starts from the same fourteen input columns, so the RESULT schema lists them before the
	// result columns AdapterUtil adds.
	addInputSchemaGenerator(generator);
	AdapterUtil.setupResultSchemaGenerator(configuration, context, generator);
	String returnValue = generator.generateXMLSchema();
	return returnValue;
  }

  private TableSchemaGenerator addInputSchemaGenerator(TableSchemaGenerator generator) throws Exception{
	// Every column is a string, including flags such as closed or won and the probability value,
	// so all of them arrive as text in the input XML. The generator is returned, but callers
	// ignore the return and rely on the in-place additions.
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
	return generator;
  }

}
