/*
 * Defines the connection-settings constraints for API version 40.0. It supplies login and sandbox
 * SOAP endpoint defaults that end in version 40.0, and it uses a version-specific connection test
 * handler. It also narrows the api_version choice to that single value, and the constructor does
 * this before setting up the OAuth elements.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constraints;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.AbstractConnectionTestHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.ConnectionTestHandler400;

public class ResourceConstraints400 extends AbstractResourceConstraints {

	public ResourceConstraints400(ResourceConfiguration resConfig, ResourceContext resContext, PropertyFile salesforceCommonProperties, PropertyFile salesforceOAuthProperties) {
		super(resConfig, resContext, salesforceCommonProperties);
		// Runs after the base constructor, so the api_version parameter must already exist in
		// configer by this point.
		setupApiVersionItem();
		setupOAuthElements(salesforceOAuthProperties);
	}
	
	protected String defaultLoginUrl() {
		return "https://login.salesforce.com/services/Soap/u/40.0";
	}
	
	protected String defaultSandboxUrl() {
		return "https://test.salesforce.com/services/Soap/u/40.0";
	}

	protected AbstractConnectionTestHandler createConnectionTestHandler() {
		// The test handler is given only the common properties, not the OAuth file.
		return new ConnectionTestHandler400(salesforceCommonProperties);
	}

	protected void setupApiVersionItem() {
		// The casts assume api_version is a SimpleParameter whose constraint is a Multi; otherwise
		// building the constraints throws ClassCastException.
		SimpleParameter apiVersionParam = (SimpleParameter) configer.getParameter("api_version");
		Multi multiConstraint = (Multi)apiVersionParam.getConstraint();
		// Replaces the items wholesale, so 40.0 is the only version a user can pick, matching the
		// endpoint defaults above.
		multiConstraint.setItems(new Item[] {new Item("40.0")});
	}

	
}
