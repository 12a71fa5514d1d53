/*
 * Registers the Bulk adapter with the host platform: it checks the module license, supplies one
 * resource factory, and returns the operation factories the license permits. getResourceFactories
 * loads salesforcecommon.properties into a field. getOperationFactories reads that field for
 * session_id_login, so getResourceFactories must have run first. Every license call uses the same
 * module name from getModuleComponentName.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;

/**
 * Bulkアダプタモジュールコンポーネント<br>
 * リソースの作成とオペレーションの作成をするクラス。
 */
public class SalesforceBulkAdapterModuleComponent extends AdapterModuleComponent {
	/**
	 * Set only in getResourceFactories and read in getOperationFactories; it stays null until the
	 * former runs.
	 */
	private PropertyFile salesforceCommonProperties;

	/**
	 * Checks the license through the LicenseManager proxy, passing the module name and the package
	 * types from getPermittedPackageType.
	 */
	public void checkLicense() throws Exception {
		LicenseManager lm = (LicenseManager)getContext().getProxy(LicenseManager.class);
		lm.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}
	private String getModuleComponentName() {
		return "Salesforce Adapter";
	}
	/**
	 * Returns an empty array, so checkLicense passes no package types.
	 */
	private int[] getPermittedPackageType() {
		return new int[] {
		};
	}

	/**
	 * 18.0 用のリソースを取得
	 */
	public ResourceFactory[] getResourceFactories() throws Exception {
		// The properties are reloaded and the field replaced on every call, and the same object is
		// handed to the single resource factory.
		salesforceCommonProperties = new PropertyFile(getContext(), "salesforcecommon.properties");
		return new ResourceFactory[] {
				new SalesforceBulk180AdapterResourceFactory(salesforceCommonProperties),
				};
	}

	/**
	 * ライセンスで許可されたオペレーションのファクトリを取得する
	 */
	public OperationFactory[] getOperationFactories() throws Exception {
		// ライセンスチェックし許可された機能のみリストに追加する
		LicenseManager lm =
			(LicenseManager)getContext().getProxy(LicenseManager.class);
		// Each operation key is checked separately, and its factory is added in this fixed
		// sequence; if none pass, an empty array is returned.
		List list = new ArrayList();
		//bulk_put_insert
		if(lm.checkOperation(getModuleComponentName(), "bulk_put_insert") ) {
			list.add(new SalesforceBulkAdapterBulkInsertOperationFactory());
		}
		//bulk_put_update
		if(lm.checkOperation(getModuleComponentName(), "bulk_put_update") ) {
			list.add(new SalesforceBulkAdapterBulkUpdateOperationFactory());
		}
		//bulk_put_delete
		if(lm.checkOperation(getModuleComponentName(), "bulk_put_delete") ) {
			list.add(new SalesforceBulkAdapterBulkDeleteOperationFactory());
		}
		//bulk_put_upsert
		if(lm.checkOperation(getModuleComponentName(), "bulk_put_upsert") ) {
			list.add(new SalesforceBulkAdapterBulkUpsertOperationFactory());
		}
		//bulk_query
		if(lm.checkOperation(getModuleComponentName(), "bulk_query") ) {
			list.add(new SalesforceBulkAdapterBulkQueryOperationFactory());
		}
		//create_job
		if(lm.checkOperation(getModuleComponentName(), "create_job") ) {
			list.add(new SalesforceBulkAdapterCreateJobOperationFactory());
		}
		//update_job
		if(lm.checkOperation(getModuleComponentName(), "update_job") ) {
			list.add(new SalesforceBulkAdapterUpdateJobOperationFactory());
		}
		//create_batch
		if(lm.checkOperation(getModuleComponentName(), "create_batch") ) {
			list.add(new SalesforceBulkAdapterCreateBatchOperationFactory());
		}
		//get_batch_result
		if(lm.checkOperation(getModuleComponentName(), "get_batch_result") ) {
			list.add(new SalesforceBulkAdapterGetBatchResultOperationFactory());
		}
		//get_job_and_batch_info
		if(lm.checkOperation(getModuleComponentName(), "get_job_and_batch_info") ) {
			list.add(new SalesforceBulkAdapterGetJobAndBatchInfoOperationFactory());
		}
		//session_id_login
		if(lm.checkOperation(getModuleComponentName(), "session_id_login") && salesforceCommonProperties.getBooleanValue("bulk.sessionid.login.function")) {
			list.add(new SalesforceBulkAdapterSessionIdLoginOperationFactory());
		}
		// The array is sized to the list, so its length equals the number of checks that passed,
		// at most eleven.
		return (OperationFactory[])list.toArray(new OperationFactory[list.size()]);
	}
}
