/*
 * Reads custom labels through the metadata API and outputs one row per requested label name with
 * its full name, categories, language, protected flag, short description and value. When a
 * translation language is configured, exec first reads that language's Translations metadata and
 * replaces each label's value with its translation, failing if the language or a translation is
 * missing. Label names are collected from the input in batches of metadataLimit. Each batch is
 * read with one call and written in input order by outputResult and putOutputResult. init must run
 * first so the output table builder exists.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.metadata.CustomLabel;
import com.sforce.soap.metadata.CustomLabelTranslation;
import com.sforce.soap.metadata.Metadata;
import com.sforce.soap.metadata.ReadResult;
import com.sforce.soap.metadata.Translations;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.GetCustomLabelProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil340;

/**
 * カスタムラベル取得を実行するExecuterのAbstractクラスです。
 *
 */
public class AbstractGetCustomLabelExecuter340 extends
		AbstractExecuter340 {

	/** operationのプロパティ。 */
	private GetCustomLabelProperty property;

	/** 現在処理中のレコードナンバー。 */
	private int inputRowNumber = 0;

	/**
	 * A null or empty lang means no translation: the label's own value and language are output.
	 */
	private String lang;

	/**
	 * コンストラクタ。
	 * @param config　OperationConfiguration
	 * @param context　OperationContext
	 * @param resource　Resource
	 * @throws IOException　IOException
	 */
	public AbstractGetCustomLabelExecuter340(
			OperationConfiguration config,
			OperationContext context,
			Resource resource)
					throws IOException {
		super(config, context, resource);
	}


	/* (非 Javadoc)
	 * 仮想メソッド「init」をオーバーライドします。
	 * @see jp.co.tordadex.salesforce.metadata.adapter.executer.AbstractExecuter340#init()
	 */
	@Override
	protected void init() throws Exception {
		// The property supplies the translation language and the large-data flag.
		this.property = new GetCustomLabelProperty(this.config, this.context,
				this.resource);

		this.logWriter.write("finfo.start.operation",
				OperationConst.META_GET_CUSTOM_LABEL_LABEL());

		this.lang = this.property.getTranslationLang();

		// デバッグログ出力
		this.logWriter.write("debug.constraint",
				OperationConst.LAB_TRANSLATION_LANG(), this.lang);
		// Logs each input schema column name with its position.
		for(int i=0; i < OperationConst.GetCustomLabelInputSchema.values().length; i++) {
			String constraintValue = "(" + i + ":"
					+ OperationConst.GetCustomLabelInputSchema.values()[i].getColumnName() + ")";
			this.logWriter.write("debug.constraint",
					OperationConst.LAB_SCHEMA(), constraintValue);
		}
		// テーブルビルダー初期化。
		this.initCreateBuilder();
	}

	/**
	 * ビルダー初期化。
	 *
	 * @throws Exception 例外。
	 */
	private void initCreateBuilder() throws Exception {

		// There is one column per output schema entry; putOutputResult writes six columns in a
		// fixed order, which must match this enum in count and order.
		int[] columnTypeArray = new int[
		                                OperationConst.GetCustomLabelOutputSchema
		                                            .values().length];
		int i = 0;
		for (OperationConst.GetCustomLabelOutputSchema pair : OperationConst.GetCustomLabelOutputSchema
				.values()) {
			columnTypeArray[i++] = pair.getColumnType();
		}
		this.builder = DataBuilderFactory.newTableDataBuilder(columnTypeArray,
				this.property.isLargeData());
	}

	/* (非 Javadoc)
	 * 仮想メソッド「exec」をオーバーライドします。
	 * @see jp.co.tordadex.salesforce.metadata.adapter.executer.AbstractExecuter340#exec()
	 */
	@Override
	protected void exec() throws Exception {

		Object input = this.inputData.get("main_data");
		TableRowIterator trIterator = null;
		Row row = null;
		Map<String, Object> inputDataMap = null;
		List<String> metadataList = new ArrayList<String>();
		CustomLabelTranslation[] customLabelTranslations = null;

		// startConstruction runs outside the try, and endConstruction runs only after a normal
		// finish.
		this.builder.startConstruction();
		try {

			// Translations are read once, before any input row, and the same array serves every
			// batch.
			if (!CommonUtil.isNullOrEmptyString(this.lang)) {
				String[] readTarget = new String[] { this.lang };
				Metadata[] metadatas =
						this.doReadMetadata(Translations.class.getSimpleName(),readTarget);

				// Only one name is requested, so a null first record means the language does not
				// exist, and the operation stops before reading input.
				if(metadatas[0] == null) {
					throw new SalesforceAdapterIllegalArgumentException(
							this.logWriter.getMessage(
									"error.does.not.exsit.language", this.lang));
				}

				customLabelTranslations = ((Translations)metadatas[0]).getCustomLabels();
			}

			trIterator = DataParserFactory.newTableRowIterator(input);

			int i = 0;

			//入力データループ
			while (trIterator.hasNext()) {
				this.addReadCount();

				row = trIterator.next();

				// The column count is checked before GetCustomLabelInputSchema.values()[j] is
				// indexed below.
				OperationUtil340.checkSchemaAndDataColumnCount(OperationConst.GetCustomLabelInputSchema.values(),
						row, this.readCount, this.logWriter);

				inputDataMap = new LinkedHashMap<String, Object>();

				//各行データループ
				for(int j = 0; j < row.getColumnCount(); j++){
					Column column = row.getColumn(j);
					String columnStringValue = column.getStringValue();

					inputDataMap.put(
							OperationConst.GetCustomLabelInputSchema.
							values()[j].getColumnName(), columnStringValue);
					this.logWriter.write("debug.param", String.valueOf(this.readCount),
							String.valueOf(j),	columnStringValue);
				}

				// No validation takes place: each row's label name is queued as it stands, so
				// every read row yields one requested name.
				metadataList.add((String) inputDataMap.get(
						OperationConst.GetCustomLabelInputSchema.CUSTOM_LABEL_NAME.getColumnName()));

				i++;
				// Example: 23 input rows produce reads of 10 and 10 here, then 3 after the loop.
				if (metadataLimit == i) {
					this.outputResult(metadataList,
							this.doReadMetadata(CustomLabel.class.getSimpleName(),
									metadataList.toArray(new String[0])),
							customLabelTranslations);
					// 次回処理のためフラグ初期化
					i = 0;
					metadataList = new ArrayList<String>();
				}

			}

			// メタデータ読み込み処理
			if (0 < metadataList.size()) {
				// Reads the remainder of fewer than metadataLimit names left after the loop.
				this.outputResult(metadataList,
						this.doReadMetadata(CustomLabel.class.getSimpleName(),
								metadataList.toArray(new String[0])),
						customLabelTranslations);
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (trIterator != null) {
				trIterator.close();
			}
		}
		this.builder.endConstruction();
	}

	/**
	 * メタデータ読込メソッド
	 *
	 * @param type メタデータ型名
	 * @param metadataList メタデータ情報リスト
	 * @return Metadata[] 結果
	 * @throws Exception 例外。
	 *
	 */
	private Metadata[] doReadMetadata(String type, String[] metadataList) throws Exception {

		Metadata[] customLabel = null;

		// メタデータの読み込み
		ReadResult result = (ReadResult) this.sforce.doReadMetadata(type, metadataList);
		// The records are returned unchanged; outputResult relies on their order matching the
		// requested names.
		customLabel = result.getRecords();

		return customLabel;
	}

	/*
	 * (非 Javadoc) 仮想メソッド「post」をオーバーライドします。
	 *
	 * @see jp.co.tordadex.salesforce.metadata.adapter.executer.AbstractExecuter340#post()
	 */
	@Override
	protected void post() throws Exception {
		// Only the read count is reported; this operation keeps no success or error counters.
		this.resultMap.put("read_count", this.readCount);
		this.resultMap.put("RESULT", this.builder.getResult());
		this.logWriter.write("info.result.detail.read.count",
				OperationConst.META_GET_CUSTOM_LABEL_LABEL(), String.valueOf(this.readCount));
		this.logWriter.write("finfo.end.operation",
				OperationConst.META_GET_CUSTOM_LABEL_LABEL());
	}

	/**
	 * 処理結果を出力テーブルにセットします。
	 *
	 * @param outputList
	 *            カスタムラベル名リスト
	 * @param metadata
	 *            メタデータ
	 * @param customLabelTranslations
	 *            カスタムラベルの翻訳
	 * @throws Exception
	 *             例外。
	 */
	private void outputResult(final List<String> outputList,
			final Metadata[] metadata,
			final CustomLabelTranslation[] customLabelTranslations)
					throws Exception {

		String metadataLabelName;
		CustomLabel customLabel = null;

		// 読み込み結果を出力
		for (int i = 0; i < outputList.size(); i++) {
			// inputRowNumber continues across batches, giving each output row its 1-based
			// position.
			this.inputRowNumber++;

			metadataLabelName = outputList.get(i);

			// Record i belongs to name i; a null record, meaning the label was not found, aborts
			// the whole operation with that name.
			customLabel = (CustomLabel) metadata[i];

			if (customLabel == null) {
				throw new SalesforceAdapterIllegalArgumentException(
						CommonUtil.getCreateMessage(
								MessageConst.MSG_INVALID_DOES_NOT_EXSIT_CUSTOM_LABEL(), metadataLabelName));
			}
			this.putOutputResult(this.inputRowNumber, metadataLabelName, customLabel, customLabelTranslations);
		}
	}

	/**
	 * Writes one output row. Each column is first logged at debug level with its 1-based position
	 * from 1 to 6, then added to the builder in the same order.
	 */
	private void putOutputResult(final int inputRowNumber, final String metadataLabelName, final CustomLabel customLabel,
			final CustomLabelTranslation[] customLabelTranslations)
					throws Exception {
		this.builder.startRow();

		this.logWriter.write("debug.value", String.valueOf(inputRowNumber),
				String.valueOf(1), customLabel.getFullName());
		this.builder.column(customLabel.getFullName());
		this.logWriter.write("debug.value", String.valueOf(inputRowNumber),
				String.valueOf(2), customLabel.getCategories());
		this.builder.column(customLabel.getCategories());
		this.logWriter.write("debug.value", String.valueOf(inputRowNumber),
				String.valueOf(3),
				(CommonUtil.isNullOrEmptyString(this.lang) ? customLabel.getLanguage() : this.lang));
		// The language column shows the configured lang when set, and otherwise the label's own
		// language.
		this.builder.column((CommonUtil.isNullOrEmptyString(this.lang) ? customLabel.getLanguage() : this.lang));
		this.logWriter.write("debug.value", String.valueOf(inputRowNumber),
				String.valueOf(4),	String.valueOf(customLabel.getProtected()));
		this.builder.column(customLabel.getProtected());
		this.logWriter.write("debug.value", String.valueOf(inputRowNumber),
				String.valueOf(5), customLabel.getShortDescription());
		this.builder.column(customLabel.getShortDescription());
		this.logWriter.write("debug.value", String.valueOf(inputRowNumber),
				String.valueOf(6),
				this.getCustomLabelValue(metadataLabelName, customLabel, customLabelTranslations));
		// getCustomLabelValue runs twice, once for the log and once here, so the translation
		// search repeats, and a missing translation throws at the log call first.
		this.builder.column(this.getCustomLabelValue(metadataLabelName, customLabel, customLabelTranslations));

		this.builder.endRow();
	}

	/**
	 * Returns the translated label when lang is set, and otherwise the label's own value.
	 */
	private String getCustomLabelValue(final String metadataLabelName, final CustomLabel customLabel,
			final CustomLabelTranslation[] customLabelTranslations) {

		String customLabelValue = null;

		//翻訳が必要な場合、かつ、カスタムラベルの翻訳が有る場合はそれを出力する
		//必要な場合かつカスタムラベルが翻訳されていない場合は異常終了させる
		if (!CommonUtil.isNullOrEmptyString(this.lang)) {
			// This is a linear search by exact, case-sensitive name match, and the first match
			// wins.
			for (CustomLabelTranslation cltan : customLabelTranslations) {
				if (cltan.getName().equals(metadataLabelName)) {
					customLabelValue = cltan.getLabel();
					break;
				}
			}

			// Both a missing translation and an empty one abort the operation with the label name
			// and language.
			if(CommonUtil.isNullOrEmptyString(customLabelValue)) {
				throw new SalesforceAdapterIllegalArgumentException(
						this.logWriter.getMessage(
								"error.customlabel.not.translated.language",
								metadataLabelName,this.lang));
			}

		} else {
			// With no lang configured, the untranslated value from the label metadata is used.
			customLabelValue = customLabel.getValue();
		}

		return customLabelValue;
	}
}
