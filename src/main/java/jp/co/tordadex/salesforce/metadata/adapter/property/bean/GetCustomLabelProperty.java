package jp.co.tordadex.salesforce.metadata.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

/**
 * GetCustomLabelオペレーションのプロパティクラス.
 *
 */
public class GetCustomLabelProperty {

	/** large data. */
	private boolean largeData = false;

	/** translation lang. */
	private String translationLang;

	/**
	 * コンストラクタ.
	 * @param conf
	 * @param context
	 * @param resource
	 * @throws Exception
	 */
	public GetCustomLabelProperty(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception {
		//large data
		this.largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);

		//translation lang.
		this.translationLang = conf.getValue("translation_lang").toString();
	}

	/**
	 * 翻訳言語コードを返します.
	 * @return translationLang
	 */
	public String getTranslationLang() {
		// This is set once in the constructor from the toString of translation_lang. It is not
		// parsed or validated.
		return translationLang;
	}

	/**
	 * 大量データフラグを返します.
	 * @return largeData
	 */
	public boolean isLargeData() {
		return largeData;
	}
}
