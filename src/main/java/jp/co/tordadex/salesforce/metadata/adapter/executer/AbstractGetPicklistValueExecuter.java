/*
 * Fetches one field's metadata through the inherited getRetrieve, using the table name and
 * picklist field read from GetPicklistValueProperty, and turns its picklist values into an XML
 * document. init reads and logs the parameters, rejects blank ones and creates the XML builder;
 * exec refuses any field whose type is not PICKLIST or MULTISELECTPICKLIST, then writes one values
 * element per picklist value; post returns the value count, the controlling field name and the
 * XML. readCount serves both as the running index in debug logs and as the final count.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.xml.XmlBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;

import java.io.IOException;
import java.util.List;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.GetPicklistValueProperty;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.PicklistValueBean;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

import org.xml.sax.SAXException;

/**
 * 選択リスト/リスト値の取得オペレーションのAbstractExecuter
 *
 */
public class AbstractGetPicklistValueExecuter extends AbstractExecuter {

	/** プロパティ */
	private GetPicklistValueProperty property;

	/** xmlビルダー */
	protected XmlBuilder xmlBuilder = null;

	/** 読み込み件数 */
	protected int readCount = 0;

	/** 制御項目 */
	protected String controllinfFieldName;

	/**
	 * コンストラクタ<br/>
	 * <ul>
	 * <li>パラメータ</li>
	 * <li>コンフィグ</li>
	 * <li>オペレーションコンテキスト</li>
	 * <li>リソース</li>
	 * </ul>
	 *
	 * @param config オペレーションコンフィグ
	 * @param context オペレーションコンテキスト
	 * @param resource リソース
	 * @throws IOException
	 */
	public AbstractGetPicklistValueExecuter(OperationConfiguration config, OperationContext context, Resource resource)
			throws IOException {
		super(config, context, resource);
	}

	/**
	 * 初期処理を行います。
	 */
	@Override
	protected void init() throws Exception {
		property = new GetPicklistValueProperty(config, context, resource);

		// パラメータに設定された値を変数に設定します。
		this.tableName = property.getTableName(); // テーブル名
		// tableName and picklistField are inherited fields, set here before initRequiredCheck and
		// before exec calls getRetrieve.
		this.picklistField = property.getPicklistField(); // 選択リスト項目

		// INFOログを出力します。
		logWriter.write("finfo.start.compile.operation",
				new String[] { tableName, OperationConst.META_GET_PICKLISTVALUE_LABEL() });

		// パラメータの値をDEBUGログに出力します。
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_TABLE(), tableName });
		logWriter.write("debug.constraint",
				new String[] { OperationConst.LAB_PICKLIST_FIELD(), picklistField });

		// The element layout is logged before the parameter check, so it appears even when a check
		// fails.
		schemaOutputLog();

		// 必須パラメータチェック
		this.initRequiredCheck();

		// xmlビルダー生成
		xmlBuilder = DataBuilderFactory.newXmlBuilder(property.isLargeData());
	}

	/**
	 * メイン処理を呼び出します。
	 */
	@Override
	protected void exec() throws Exception {
		// メタデータ取得
		super.getRetrieve();

		// 選択リスト以外は処理を続行しない
		if (!("PICKLIST".equalsIgnoreCase(fieldBean.getType())
						|| "MULTISELECTPICKLIST".equalsIgnoreCase(fieldBean.getType()))) {
			// getRetrieve fills the inherited fieldBean; the type test ignores case, and any other
			// type stops the operation with an error naming the field.
			throw new SalesforceAdapterIllegalArgumentException(
					logWriter.getMessage("error.is.not.picklist", new String[] { picklistField }));
		}

		// 制御項目
		controllinfFieldName = fieldBean.getPicklist().getControllingField();

		// The root picklistValues element is opened here and closed at the end of exec, so a field
		// with no values still yields an empty root element.
		xmlBuilder.startDocument();
		xmlBuilder.startElement("picklistValues", null);

		List<PicklistValueBean> picklistValueBeanList = fieldBean.getPicklist().getPicklistValues();

		// With a null value list no values element is written and readCount stays 0.
		if (null != picklistValueBeanList) {
			// 取得した選択リスト一件分繰り返し
			for (PicklistValueBean bean : picklistValueBeanList) {
				// Each value becomes a values element with 14 child elements in a fixed order,
				// logged as indexes 0 to 13, followed by its controllingFieldValues.
				xmlBuilder.startElement("values", null);
				this.setXmlElementValue("fullName", bean.getFullName());
				// readCount is raised only after a value is complete, so during the loop it is the
				// 0-based position of the current value.
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(0), bean.getFullName() });

				this.setXmlElementValue("default", bean.get_default());
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(1), bean.get_default() });

				this.setXmlElementValue("color", bean.getColor());
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(2), bean.getColor() });

				this.setXmlElementValue("allowEmail", bean.getAllowEmail());
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(3), bean.getAllowEmail() });

				this.setXmlElementValue("closed", bean.getClosed());
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(4), bean.getClosed() });

				this.setXmlElementValue("converted", bean.getConverted());
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(5), bean.getConverted() });

				this.setXmlElementValue("cssExposed", bean.getCssExposed());
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(6), bean.getCssExposed() });

				this.setXmlElementValue("description", bean.getDescription());
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(7), bean.getDescription() });

				this.setXmlElementValue("forecastCategory",
						bean.getForecastCategory());
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(8), bean.getForecastCategory() });

				this.setXmlElementValue("highPriority", bean.getHighPriority());
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(9), bean.getHighPriority() });

				this.setXmlElementValue("probability", bean.getProbability());
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(10), bean.getProbability() });

				this.setXmlElementValue("reverseRole", bean.getReverseRole());
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(11), bean.getReverseRole() });

				this.setXmlElementValue("reviewed", bean.getReviewed());
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(12), bean.getReviewed() });

				this.setXmlElementValue("won", bean.getWon());
				logWriter.write("debug.picklistvalue.schema.values", new String[] { String.valueOf(readCount),
						String.valueOf(13), bean.getWon() });

				// size() is called directly, so this list must not be null for any value.
				List<String> fieldValuesPickList = bean.getControllingFieldValues();

				if (fieldValuesPickList.size() > 0) {
					// i numbers the controlling values from 0 within this picklist value, while 14
					// is the fixed log index of this element, as in schemaOutputLog.
					int i = 0;
					for (String fieldValue : fieldValuesPickList) {
						// Each controlling value gets its own controllingFieldValues element
						// holding one fullName child.
						xmlBuilder.startElement("controllingFieldValues", null);
						this.setXmlElementValue("fullName", fieldValue);
						logWriter.write("debug.picklistvalue.schema.controllingfieldvalue",
								new String[] { String.valueOf(readCount), String.valueOf(14), String.valueOf(i),
										fieldValue });
						xmlBuilder.endElement("controllingFieldValues");

						i++;
					}
				} else {
					// 制御項目が無ければ空の要素を出力
					xmlBuilder.startElement("controllingFieldValues", null);
					// With no controlling values one element with an empty fullName is still
					// written, so every values element has the same shape.
					this.setXmlElementValue("fullName",
							null);
					logWriter.write("debug.picklistvalue.schema.controllingfieldvalue",
							new String[] { String.valueOf(readCount), String.valueOf(14), String.valueOf(0),
									null });
					xmlBuilder.endElement("controllingFieldValues");
				}
				xmlBuilder.endElement("values");

				// After the loop readCount equals the number of picklist values written.
				addReadCount(); // 読み込み件数カウントアップ
			}
		}
		xmlBuilder.endElement("picklistValues");
		xmlBuilder.endDocument();
	}

	/**
	 * 結果を返却します。
	 */
	@Override
	protected void post() throws Exception {
		// 件数を返却用MAPにセットします。
		resultMap.put("read_count", readCount);
		// controlling_field is the controlling field name taken from the picklist in exec,
		// returned next to the XML.
		resultMap.put("controlling_field", controllinfFieldName);
		resultMap.put("RESULT", xmlBuilder.getResult());

		// 読み込み件数のINFOログを出力します。
		logWriter.write("info.result.detail.read.count",
				new String[] { OperationConst.META_GET_PICKLISTVALUE_LABEL(), String.valueOf(readCount) });

		// 処理が正常に終了した場合、INFOログを出力します。
		logWriter.write("finfo.end.operation",
				new String[] { OperationConst.META_GET_PICKLISTVALUE_LABEL() });
	}

	/**
	 * xmlにタグの内容をセットします。
	 *
	 * @param elementName
	 * @param value
	 * @throws SAXException
	 */
	protected void setXmlElementValue(String elementName, String value) throws SAXException {
		xmlBuilder.startElement(elementName, null);
		// Any value that OperationUtil.isNullOrBlank reports is replaced by an empty CDATA
		// section, so the element is written even without content.
		if (!OperationUtil.isNullOrBlank(value)) {
			xmlBuilder.cdata(value);
		} else {
			xmlBuilder.cdata("");
		}
		xmlBuilder.endElement(elementName);
	}

	/**
	 * パラメータチェックを行います。
	 */
	@Override
	protected void initRequiredCheck() throws Exception {
		// テーブル存在チェックを行います。
		if (OperationUtil.isNullOrBlank(tableName)) {
			// The table name is checked first, so when both parameters are blank only the table
			// error is raised.
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
					MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { OperationConst.LAB_TABLE() }));
		}

		// 選択リスト項目チェックを行います。
		if (OperationUtil.isNullOrBlank(picklistField)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
					MessageConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { OperationConst.LAB_PICKLIST_FIELD() }));
		}
	}

	/**
	 * Called once per written picklist value in exec, after its element is closed.
	 */
	protected void addReadCount() {
		readCount++;
	}

	/**
	 * スキーマ出力
	 */
	private void schemaOutputLog() {

		int i;
		String[] values = null;
		// The names follow the order of the child elements written in exec, so a change there must
		// be mirrored here.
		values = new String[] { "fullName", "default",
				"color", "allowEmail",
				"closed", "converted",
				"cssExposed",
				"description",
				"forecastCategory",
				"highPriority", "probability",
				"reverseRole", "reviewed",
				"won" };

		for (i = 0; i < values.length; i++) {
			String schema = "(" + i + ":" + values[i] + ")";
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SCHEMA(), schema });
		}

		// After the loop i equals values.length, 14, the index exec uses when logging
		// controllingFieldValues.
		String schema = "(" + i + ":" + "controllingFieldValues" + "," + "fullName" + ")";
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SCHEMA(), schema });
	}
}
