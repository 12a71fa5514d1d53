/*
 * Sets up the resource property screen for API version 34.0. The superclass handles the common
 * settings; this class then limits the api_version choice to a single 34.0 item and adds OAuth
 * elements from the second property file. Its login and sandbox defaults are version 34.0 SOAP
 * endpoints, and its connection test uses a 34.0 handler.
 */
package jp.co.tordadex.salesforce.metadata.adapter.constraints;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.property.handler.AbstractConnectionTestHandler340;
import jp.co.tordadex.salesforce.metadata.adapter.property.handler.ConnectionTestHandler340;

/**
 * リソースのプロパティ画面のコンストレイント
 *
 */
 public class ResourceConstraints340 extends AbstractResourceConstraints {

	/**
	 * @param configuration リソースコンフィグ
	 * @param context リソースコンテキスト
	 * @param commonProps 一般設定のプロパティファイル
	 * @param moreProps OAuth設定のプロパティファイル
	 */
	public ResourceConstraints340(final ResourceConfiguration configuration, final ResourceContext context
			, final PropertyFile commonProps, final PropertyFile moreProps) {
		super(configuration, context, commonProps);

		// This runs after super, which supplies configer. The api_version parameter must already
		// exist and carry a Multi constraint, or the casts fail.
		setupApiVersionItem();
		setupOAuthElements(moreProps);
	}

	protected String defaultLoginUrl() {
	    return "https://login.salesforce.com/services/Soap/u/34.0";
	}

	protected String defaultSandboxUrl() {
	    return "https://test.salesforce.com/services/Soap/u/34.0";
	}

	@Override
	protected AbstractConnectionTestHandler340 createConnectionTestHandler() {
	    // The handler receives only the common properties, not the OAuth file.
	    return new ConnectionTestHandler340(salesforceCommonProperties);
	}

	 protected void setupApiVersionItem() {
		final Multi multi = (Multi)((SimpleParameter)configer.getParameter("api_version")).getConstraint();
		multi.setItems(new Item[] { new Item("34.0") });
	}

}
