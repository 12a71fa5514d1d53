/*
 * Registers the module with the host platform. checkLicense asks the platform's license manager to
 * validate the module under a fixed component name and a list of permitted package types.
 * getResourceFactories builds a single resource factory that carries two property files read
 * through the module context.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.ResourceFactory;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;

public class SalesforceBulk400AdapterModuleComponent extends
		AdapterModuleComponent {

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) this.getContext()
				.getProxy(LicenseManager.class);
		licenseManager.checkLicense(this.getModuleComponentName(),
				this.getPermittedPackageType());
	}

	private int[] getPermittedPackageType() {
		// Returns a new empty array on each call, so the license check receives no permitted
		// package types at all.
		return new int[] {};
	}

	private String getModuleComponentName() {

		return "Salesforce Adapter";
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		// Both property files are created anew on every call, so each returned factory holds its
		// own instances.
		PropertyFile salesforceCommonProperties = new PropertyFile(getContext(), "salesforcecommon.properties");
		PropertyFile salesforceOAuthProperties = new PropertyFile(getContext(), "salesforceoauth.properties");
		return new ResourceFactory[] { new SalesforceBulk400AdapterResourceFactory(salesforceCommonProperties, salesforceOAuthProperties) };
	}
}
