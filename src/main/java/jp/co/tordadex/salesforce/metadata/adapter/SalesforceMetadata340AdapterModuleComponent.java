/*
 * Registers the adapter with the host platform. checkLicense asks the context's LicenseManager to
 * check the product name against the permitted package types. getResourceFactories loads two
 * property files from the context and passes both to a single resource factory, while
 * getOperationFactories contributes none.
 */
package jp.co.tordadex.salesforce.metadata.adapter;

import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.ResourceFactory;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.resource.SalesforceMetadata340AdapterResourceFactory;

/**
 * ResourceFactoryとOperationFactoryを
 * 組みあわせアダプタのModuleComponentです。
 * 拡張している人は以下の２点を変更する忘れるべからず。
 *   製品名（getModuleComponentName）
 *   使用プロパティファイル
 *
 */
public class SalesforceMetadata340AdapterModuleComponent extends AdapterModuleComponent {
	
	/**
	 * Both arguments come from the private helpers below, so a change of product name or package
	 * types belongs there. Any exception thrown by the LicenseManager propagates to the caller.
	 */
	@Override
	public void checkLicense() throws Exception {
		((LicenseManager) getContext().getProxy(LicenseManager.class)).checkLicense( getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "Salesforce Adapter";
	}

	private int[] getPermittedPackageType() {
		return new int[] {
		};
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		// The common file goes first and the OAuth file second, in the order the factory
		// constructor expects.
		final PropertyFile propFile = new PropertyFile(getContext(), "salesforcecommon.properties");
		final PropertyFile moreProps = new PropertyFile(getContext(), "salesforceoauth.properties");
		return new ResourceFactory[] {
			//リソースアダプタ
			new SalesforceMetadata340AdapterResourceFactory(propFile, moreProps)
		};
	}
	
	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[] {
			//オペレーションアダプタ
		};
	}

}
