/*
 * Registers the Salesforce metadata adapter with the data-processing SPI. It supplies one resource
 * factory built from two property files, no operation factories, and a license check keyed on a
 * fixed component name.
 */
package jp.co.tordadex.salesforce.metadata.adapter;

import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.ResourceFactory;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.resource.SalesforceMetadata290AdapterResourceFactory;

public class SalesforceMetadata290AdapterModuleComponent extends AdapterModuleComponent {

	/**
	 * Gets the license manager as a proxy from the module context and passes it the name and
	 * package types; any exception it raises propagates to the caller.
	 */
	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext()
				.getProxy(LicenseManager.class);
		licenseManager
				.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}


	private String getModuleComponentName() {
		return "Salesforce Adapter";
	}

	private int[] getPermittedPackageType() {
		return new int[0];
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		// Each call loads both property files anew through the context and hands them to the
		// single factory it returns.
		PropertyFile salesforceCommonProperties = new PropertyFile(getContext(), "salesforcecommon.properties");
		PropertyFile salesforceOAuthProperties = new PropertyFile(getContext(), "salesforceoauth.properties");
		return new ResourceFactory[] { new SalesforceMetadata290AdapterResourceFactory(salesforceCommonProperties, salesforceOAuthProperties) };
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[0];
	}
}
