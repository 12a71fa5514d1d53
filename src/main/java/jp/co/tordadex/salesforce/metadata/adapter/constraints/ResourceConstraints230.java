/*
 * Supplies the API 23.0 form of the connection tab. It provides fixed default login and sandbox
 * SOAP endpoints, a 23.0 connection-test handler built from the shared property file, and an
 * api_version choice list narrowed to 23.0 right after the superclass constructor.
 */
package jp.co.tordadex.salesforce.metadata.adapter.constraints;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.property.handler.AbstractConnectionTestHandler;
import jp.co.tordadex.salesforce.metadata.adapter.property.handler.ConnectionTestHandler230;

/**
 * 接続情報タブ(23.0）
 */
public class ResourceConstraints230 extends AbstractResourceConstraints {

    public ResourceConstraints230(ResourceConfiguration config,
            ResourceContext context, PropertyFile commonProps) {
        super(config, context, commonProps);
        // Called after super, which must already have registered api_version in configer as a
        // SimpleParameter with a Multi constraint, or the casts in setupApiVersionItem fail.
        setupApiVersionItem();
    }

    protected String defaultLoginUrl() {
        return "https://login.salesforce.com/services/Soap/u/23.0";
    }

    protected String defaultSandboxUrl() {
        return "https://test.salesforce.com/services/Soap/u/23.0";
    }

    @Override
    protected AbstractConnectionTestHandler createConnectionTestHandler() {
        return new ConnectionTestHandler230(salesforceCommonProperties);
    }

    /**
     * APIバージョンの選択肢を設定
     */
    protected void setupApiVersionItem() {
        final Multi apiVersion = (Multi)((SimpleParameter)configer.getParameter("api_version")).getConstraint();
        // Sets a single choice, 23.0, matching the version segment of both default URLs.
        apiVersion.setItems(new Item[]{
            new Item("23.0")
        });
    }

}
