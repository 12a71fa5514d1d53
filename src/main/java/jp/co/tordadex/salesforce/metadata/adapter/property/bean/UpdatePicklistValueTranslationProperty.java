package jp.co.tordadex.salesforce.metadata.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

/**
 * UpdatePicklistValueTranslationオペレーションのプロパティクラス.
 *
 */
public class UpdatePicklistValueTranslationProperty extends BaseOperationProperty{

	/** translation lang */
	private String translationLang;

	/**
	 * コンストラクタ.
	 * @param conf
	 * @param context
	 * @param resource
	 * @throws Exception
	 */
	public UpdatePicklistValueTranslationProperty(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception {
		// The base class reads the shared operation settings first. translation_lang is then taken
		// via toString without validation.
		super(conf, context, resource);

		//translation lang
		this.translationLang = conf.getValue("translation_lang").toString();
	}

	/**
	 * 翻訳対象言語
	 * @return translationLang
	 */
	public String getTranslationLang() {
		// The language code is returned exactly as configured.
		return translationLang;
	}

}
