/*
 * Supplies the API version 18.0 variant of the resource settings. The shared setup comes from
 * AbstractResourceConstraints, and this class provides the version-specific login URL, sandbox URL
 * and connection-test handler. It also narrows the api_version choices to "18.0" alone.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constraints;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.AbstractConnectionTestHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.ConnectionTestHandler180;

/**
 * <リソースコンフィグレーションコンストレイント定義:Version18.0>
 *
 */
public class ResourceConstraints180 extends AbstractResourceConstraints{

	/**
	 * コンストラクタ
	 *
	 * @param configuration
	 * @param context
	 * @param salesforceCommonProperties
	 */
	public ResourceConstraints180(ResourceConfiguration configuration,
			ResourceContext context,
			PropertyFile salesforceCommonProperties) {

		super(configuration,context,salesforceCommonProperties);
		// Runs after the superclass constructor, since it works on the inherited configer. The
		// list is limited to the one version that matches the endpoints below.
		this.setupApiVersionItem();
	}

    /**
     * The endpoint path ends in 18.0, the only item offered by setupApiVersionItem.
     */
    protected String defaultLoginUrl() {
        return "https://login.salesforce.com/services/Soap/u/18.0";
    }
    
    protected String defaultSandboxUrl() {
        return "https://test.salesforce.com/services/Soap/u/18.0";
    }

    /**
     * The handler receives the same common property file this instance was built with.
     */
    protected AbstractConnectionTestHandler createConnectionTestHandler() {
        return new ConnectionTestHandler180(this.salesforceCommonProperties);
    }

	protected void setupApiVersionItem() {
		// Both casts assume "api_version" is a SimpleParameter with a Multi constraint. Otherwise
		// a ClassCastException is thrown during construction.
		SimpleParameter apiVersionParam = (SimpleParameter)configer.getParameter("api_version");
		Multi multi=(Multi)apiVersionParam.getConstraint();
		// Replaces the whole item list, so any other versions offered before are removed and
		// "18.0" is the only choice.
		multi.setItems(new Item[]{new Item("18.0")});
	}

}
