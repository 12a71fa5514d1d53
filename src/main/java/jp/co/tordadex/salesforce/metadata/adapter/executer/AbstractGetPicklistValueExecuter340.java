/*
 * Reads one custom field's metadata, rejects it unless its type is a picklist or a multi-select
 * picklist, and writes each of its picklist values as XML. init copies the table and field names
 * from the operation properties into superclass fields, logs the fixed output schema, runs the
 * required-parameter check and creates the XML builder. exec then fetches the field and writes the
 * document, and post hands the XML, the value count and the picklist's controlling field name to
 * the result map. init must run before exec, because exec and setXmlElementValue write through the
 * builder that init creates.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.xml.XmlBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.soap.metadata.CustomField;
import com.sforce.soap.metadata.Picklist;
import com.sforce.soap.metadata.PicklistValue;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.GetPicklistValueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;

import org.xml.sax.SAXException;

/**
 * <p>
 * 項目ディスクライブ（Picklist専用）のオペレーション実行実装クラス。<br>
 * </p>
 */
public class AbstractGetPicklistValueExecuter340 extends AbstractExecuter340 {
    /**
     * Operation settings read in init; they supply the table name, the picklist field name and the
     * large-data flag that chooses the builder mode.
     */
    private GetPicklistValueProperty property;

    /**
     * Created in init and filled in exec; post returns its result, so it holds the whole document
     * built in one run.
     */
    private XmlBuilder xmlBuilder = null;

    /**
     * Filled in exec from the picklist's controlling field and reported by post under
     * controlling_field, holding whatever value the picklist reports.
     */
    private String controllinfFieldName;

    /**
     * <p>
     * コンストラクタ。
     * </p>
     *
     * @param config
     * @param context
     * @param resource
     * @throws IOException
     */
    public AbstractGetPicklistValueExecuter340(OperationConfiguration config, OperationContext context,
            Resource resource) throws IOException {
        super(config, context, resource);
    }

    /**
     * <p>
     * テーブルディスクライブ（Picklist）オペレーション初期化実装。
     * </p>
     */
    @Override
    protected void init() throws Exception {
        // The table and field names go into superclass fields so that the logging below and the
        // inherited code can read them.
        property = new GetPicklistValueProperty(config, context, resource);
        super.tableName = property.getTableName();
        super.picklistField = property.getPicklistField();

        String title = OperationConst.META_GET_PICKLISTVALUE_LABEL();
        logWriter.write("finfo.start.compile.operation", new String[] {tableName, title});
        logWriter.write("debug.constraint", new String[] {OperationConst.LAB_TABLE(), tableName});
        logWriter.write("debug.constraint", new String[] {OperationConst.LAB_PICKLIST_FIELD(), picklistField});

        // Runs before the required check, so the schema appears in the debug log even when that
        // check throws.
        schemaOutputLog();

        super.initRequiredCheck();
        // The builder must exist before exec writes into it; the large-data property decides which
        // kind of builder is created.
        xmlBuilder = DataBuilderFactory.newXmlBuilder(property.isLargeData());
    }

    /**
     * <p>
     * テーブルディスクライブ（Picklist）オペレーション実行実装。
     * </p>
     */
    @Override
    protected void exec() throws Exception {
        // The type test compares the enum constant's name without regard to case, so only PICKLIST
        // and MULTISELECTPICKLIST pass; any other field type throws before any XML is written.
        CustomField field = readMetadataForCustomField();
        Picklist picklist = field.getPicklist();

        if (!"PICKLIST".equalsIgnoreCase(field.getType().name())
                && !"MULTISELECTPICKLIST".equalsIgnoreCase(field.getType().name())) {
            throw new SalesforceAdapterIllegalArgumentException(
                    logWriter.getMessage("error.is.not.picklist", new String[] {picklistField}));
        }

        this.controllinfFieldName = field.getPicklist().getControllingField();

        // XML作成
        xmlBuilder.startDocument();
        // The root element is opened before the value array is checked, so a null value array
        // still yields an empty picklistValues element and leaves readCount unchanged.
        xmlBuilder.startElement("picklistValues", null);
        PicklistValue[] picklistValues = picklist.getPicklistValues();

        if (picklistValues != null) {
            // Each value becomes one values element with the same fourteen children in a fixed
            // order. The number passed to each debug log, 0 to 13, is that child's position and
            // matches the numbering written by schemaOutputLog. readCount serves as the row
            // number, so every log line for a value shows the count before it is raised.
            for (PicklistValue values : picklistValues) {
                xmlBuilder.startElement("values", null);

                setXmlElementValue("fullName", values.getFullName());
                logWriter.write("debug.picklistvalue.schema.values",
                        new String[] {String.valueOf(readCount), String.valueOf(0), values.getFullName()});

                // Values that are not strings are converted with String.valueOf before writing;
                // only strings that are null or blank turn into empty CDATA.
                setXmlElementValue("default", String.valueOf(values.getDefault()));
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(readCount),
                        String.valueOf(1), String.valueOf(values.getDefault())});

                setXmlElementValue("color", values.getColor());
                logWriter.write("debug.picklistvalue.schema.values",
                        new String[] {String.valueOf(readCount), String.valueOf(2), values.getColor()});

                setXmlElementValue("allowEmail", String.valueOf(values.getAllowEmail()));
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(readCount),
                        String.valueOf(3), String.valueOf(values.getAllowEmail())});

                setXmlElementValue("closed", String.valueOf(values.getClosed()));
                logWriter.write("debug.picklistvalue.schema.values",
                        new String[] {String.valueOf(readCount), String.valueOf(4), String.valueOf(values.getClosed())});

                setXmlElementValue("converted", String.valueOf(values.getConverted()));
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(readCount),
                        String.valueOf(5), String.valueOf(values.getConverted())});

                setXmlElementValue("cssExposed", String.valueOf(values.getCssExposed()));
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(readCount),
                        String.valueOf(6), String.valueOf(values.getCssExposed())});

                setXmlElementValue("description", values.getDescription());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(readCount),
                        String.valueOf(7), String.valueOf(values.getDescription())});

                // The null check keeps toString from being called on a missing category. A null
                // category then becomes empty CDATA in setXmlElementValue, while the log line,
                // which goes through String.valueOf, shows the text null.
                setXmlElementValue("forecastCategory", (values.getForecastCategory() != null ? values.getForecastCategory().toString() : null));
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(readCount),
                        String.valueOf(8), String.valueOf(values.getForecastCategory())});

                setXmlElementValue("highPriority", String.valueOf(values.getHighPriority()));
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(readCount),
                        String.valueOf(9), String.valueOf(values.getHighPriority())});

                setXmlElementValue("probability", String.valueOf(values.getProbability()));
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(readCount),
                        String.valueOf(10), String.valueOf(values.getProbability())});

                setXmlElementValue("reverseRole", values.getReverseRole());
                logWriter.write("debug.picklistvalue.schema.values", new String[] {String.valueOf(readCount),
                        String.valueOf(11), String.valueOf(values.getReverseRole())});

                setXmlElementValue("reviewed", String.valueOf(values.getReviewed()));
                logWriter.write("debug.picklistvalue.schema.values",
                        new String[] {String.valueOf(readCount), String.valueOf(12), String.valueOf(values.getReviewed())});

                setXmlElementValue("won", String.valueOf(values.getWon()));
                logWriter.write("debug.picklistvalue.schema.values",
                        new String[] {String.valueOf(readCount), String.valueOf(13), String.valueOf(values.getWon())});

                String[] controllingFieldValues = values.getControllingFieldValues();

                // When controlling values exist, each gets its own controllingFieldValues element
                // holding a fullName and is logged as column 14 with its position. When there are
                // none, no element is written and a single log line records position 0 with a null
                // value.
                if (controllingFieldValues.length > 0) {
                    int index = 0;
                    for (String cfv : controllingFieldValues) {
                        xmlBuilder.startElement("controllingFieldValues", null);

                        setXmlElementValue("fullName", cfv);
                        logWriter.write("debug.picklistvalue.schema.controllingfieldvalue",
                                new String[] {String.valueOf(readCount), String.valueOf(14), String.valueOf(index), cfv});

                        xmlBuilder.endElement("controllingFieldValues");
                        index++;
                    }
                } else {
                    logWriter.write("debug.picklistvalue.schema.controllingfieldvalue",
                            new String[] {String.valueOf(readCount), String.valueOf(14), String.valueOf(0), null});
                }

                xmlBuilder.endElement("values");
                // Raised only after the values element is closed, so readCount goes up once for
                // each value written.
                addReadCount();
            }
        }

        // Closing the root element and the document completes the result that post reads.
        xmlBuilder.endElement("picklistValues");
        xmlBuilder.endDocument();
    }

    /**
     * <p>
     * テーブルディスクライブ（Picklist）オペレーション実行後処理実装。
     * </p>
     */
    @Override
    protected void post() throws Exception {
        // All three entries come from state set during exec: the count, the controlling field name
        // and the finished XML.
        resultMap.put("read_count", readCount);
        resultMap.put("controlling_field", controllinfFieldName);

        resultMap.put("RESULT", xmlBuilder.getResult());

        logWriter.write("info.result.detail.read.count",
                new String[] {OperationConst.META_GET_PICKLISTVALUE_LABEL(), String.valueOf(readCount)});
        logWriter.write("finfo.end.operation", new String[] {OperationConst.META_GET_PICKLISTVALUE_LABEL()});
    }

    /**
     * <p>
     * 要素の追加を行う。
     * </p>
     *
     * @param elementName
     * @param elementValue
     * @throws SAXException
     */
    protected void setXmlElementValue(String elementName, String elementValue)
            throws SAXException {
        xmlBuilder.startElement(elementName, null);

        // Null and blank input both produce an empty CDATA section, so every child element appears
        // in the output even when it has no value; text that is not blank is written unchanged as
        // CDATA.
        if (!OperationUtil340.isNullOrBlank(elementValue)) {
            xmlBuilder.cdata(elementValue);
        } else {
            xmlBuilder.cdata("");
        }

        xmlBuilder.endElement(elementName);
    }

    /**
     * スキーマ情報の出力
     */
    private void schemaOutputLog() {

        // The order here must match the order of the setXmlElementValue calls in exec, because
        // both use the array position as the column number in the debug logs.
        String[] schema = {"fullName", "default", "color", "allowEmail", "closed", "converted", "cssExposed",
                "description", "forecastCategory", "highPriority", "probability", "reverseRole", "reviewed", "won"};

        int index = 0;

        for (; index < schema.length; index++) {
            logWriter.write("debug.constraint",
                    new String[] {OperationConst.LAB_SCHEMA(), "(" + index + ":" + schema[index] + ")"});
        }

        // After the loop, index equals schema.length, which is 14, the same column number exec
        // uses for controllingFieldValues entries; this line therefore logs
        // (14:controllingFieldValues,fullName).
        logWriter.write("debug.constraint",
                new String[] {OperationConst.LAB_SCHEMA(), "(" + index + ":" + "controllingFieldValues" + "," + "fullName" + ")"});

    }
}
