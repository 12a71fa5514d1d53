/*
 * Defines the configuration constraints for the API 50.0 Salesforce connection. After the
 * superclass constructor runs, it sets up the version choices, OAuth fields, API type and
 * namespace elements in that order. It supplies version 50.0 SOAP login and sandbox endpoints as
 * defaults, a 500-series connection test handler, and the group and option parameter layouts for
 * API 50 and later.
 */
package jp.co.tordadex.salesforce.bulk.adapter.constraints;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.AbstractConnectionTestHandler;
import jp.co.tordadex.salesforce.bulk.adapter.property.handler.ConnectionTestHandler500;

public class ResourceConstraints500 extends AbstractResourceConstraints {

  public ResourceConstraints500(ResourceConfiguration config, ResourceContext context, PropertyFile salesforceCommonProperties, PropertyFile salesforceOAuthProperties) {
    super(config, context, salesforceCommonProperties);
    this.setupApiVersionItem();
    this.setupOAuthElements(salesforceOAuthProperties);
    this.setupApiTypeElements();
    this.setupNameSpaceElements();
  }

  @Override
  protected String defaultLoginUrl() {
    return "https://login.salesforce.com/services/Soap/u/50.0";
  }

  @Override
  protected String defaultSandboxUrl() {
    return "https://test.salesforce.com/services/Soap/u/50.0";
  }

  @Override
  protected AbstractConnectionTestHandler createConnectionTestHandler() {
    return new ConnectionTestHandler500(this.salesforceCommonProperties);
  }

  @Override
  protected void setupApiVersionItem() {
    // Relies on the superclass having set this.configer, and on "api_version" being a
    // SimpleParameter with a Multi constraint. Otherwise the casts fail. Replacing the items
    // leaves "50.0" as the only choice, matching the default endpoints.
    Multi constraint = (Multi)((SimpleParameter)this.configer.getParameter("api_version")).getConstraint();
    constraint.setItems(new Item[]{new Item("50.0")});
  }

  /**
   * Both this method and addOptionParameter below hand off to the API 50 and later layouts the
   * superclass provides.
   */
  protected void addGroup() {
    this.addGroupAfterApi50();
  }
  
  protected void addOptionParameter() {
    this.addOptionParameterAfterApi50();
  }
}
