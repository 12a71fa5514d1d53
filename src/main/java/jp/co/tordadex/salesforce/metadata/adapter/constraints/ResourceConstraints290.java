/*
 * Configures resource settings for API version 29.0. The parent is built with the common
 * properties, then the api_version choice is narrowed to 29.0, OAuth elements are set up, and
 * connection tests use the 29.0 handler.
 */
package jp.co.tordadex.salesforce.metadata.adapter.constraints;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.property.handler.AbstractConnectionTestHandler;
import jp.co.tordadex.salesforce.metadata.adapter.property.handler.ConnectionTestHandler290;

public class ResourceConstraints290 extends AbstractResourceConstraints {
	public ResourceConstraints290(ResourceConfiguration configuration, ResourceContext context, PropertyFile salesforceCommonProperties, PropertyFile salesforceOAuthProperties) {
		super(configuration, context, salesforceCommonProperties);

		setupApiVersionItem();
		setupOAuthElements(salesforceOAuthProperties);
	}

	/**
	 * The production default and the sandbox default both end in the version 29.0 SOAP path, which
	 * matches the single api_version item.
	 */
	protected String defaultLoginUrl() {
		return "https://login.salesforce.com/services/Soap/u/29.0";
	}

	protected String defaultSandboxUrl() {
		return "https://test.salesforce.com/services/Soap/u/29.0";
	}

	@Override
	protected AbstractConnectionTestHandler createConnectionTestHandler() {
		return new ConnectionTestHandler290(salesforceCommonProperties);
	}

	protected void setupApiVersionItem() {
		// Throws ClassCastException unless api_version is a SimpleParameter with a Multi
		// constraint; 29.0 becomes the one choice offered.
		Multi constraint = (Multi) ((SimpleParameter) configer.getParameter("api_version")).getConstraint();
		constraint.setItems(new Item[] { new Item("29.0") });
	}
}
