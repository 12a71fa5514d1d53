/*
 * Hooks the adapter module into the host platform. checkLicense fetches the platform's
 * LicenseManager proxy from the module context and checks the license under a fixed component name
 * and the permitted package types. getResourceFactories loads the common and OAuth property files
 * through the same context and returns them inside one resource factory.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.ResourceFactory;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;

public class SalesforceBulk500AdapterModuleComponent extends AdapterModuleComponent {
  public void checkLicense() throws Exception {
    LicenseManager lm = (LicenseManager) this.getContext().getProxy(LicenseManager.class);
    int[] types = this.getPermittedPackageType();
    lm.checkLicense(this.getModuleComponentName(), types);
  }
  
  private String getModuleComponentName() {
    return "Salesforce Adapter";
  }
  
  private int[] getPermittedPackageType() {
    int[] allowedTypes = {};
    
    return allowedTypes;
  }
  
  public ResourceFactory[] getResourceFactories() throws Exception {
    // Both files are loaded here once, and the factory passes these same two PropertyFile objects
    // to every resource and constraints object it builds.
    PropertyFile salesforceCommonProperties = new PropertyFile(this.getContext(), "salesforcecommon.properties");
    PropertyFile salesforceOAuthProperties = new PropertyFile(this.getContext(), "salesforceoauth.properties");
    return new ResourceFactory[] {
        new SalesforceBulk500AdapterResourceFactory(salesforceCommonProperties, salesforceOAuthProperties)};
  }
}
