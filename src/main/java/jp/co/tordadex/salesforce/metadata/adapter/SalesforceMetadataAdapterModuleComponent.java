/*
 * Plugs the metadata adapter into the host platform's module SPI. It validates the module license,
 * builds a single resource factory bound to a shared properties file, and builds a list of
 * operation factories in which the license manager approves each operation one at a time.
 * getResourceFactories creates the properties object and hands it to both the resource factory and
 * the picklist translation factory. getResourceFactories must therefore run before
 * getOperationFactories, or the translation factory receives a null field. The license check and
 * every per-operation check use the same component name.
 */
package jp.co.tordadex.salesforce.metadata.adapter;

import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.operation.factory.DeletePicklistValueOperationFactory;
import jp.co.tordadex.salesforce.metadata.adapter.operation.factory.GetAsyncresultOperationFactory;
import jp.co.tordadex.salesforce.metadata.adapter.operation.factory.GetCustmLabelOperationFactory;
import jp.co.tordadex.salesforce.metadata.adapter.operation.factory.GetPicklistValueOperationFactory;
import jp.co.tordadex.salesforce.metadata.adapter.operation.factory.GetRecordtypepicklistvalueOperationFactory;
import jp.co.tordadex.salesforce.metadata.adapter.operation.factory.InsertPicklistValueOperationFactory;
import jp.co.tordadex.salesforce.metadata.adapter.operation.factory.SortPicklistValueOperationFactory;
import jp.co.tordadex.salesforce.metadata.adapter.operation.factory.UpdatePicklistControllingfieldvalueOperationFactory;
import jp.co.tordadex.salesforce.metadata.adapter.operation.factory.UpdatePicklistValueOperationFactory;
import jp.co.tordadex.salesforce.metadata.adapter.operation.factory.UpdatePicklistValueTranslationOperationFactory;
import jp.co.tordadex.salesforce.metadata.adapter.operation.factory.UpdateRecordtypepicklistvalueOperationFactory;
import jp.co.tordadex.salesforce.metadata.adapter.resource.SalesforceMetadata230AdapterResourceFactory;


/**
 * モジュールコンポーネントの実装.<br/>
 */
public class SalesforceMetadataAdapterModuleComponent extends AdapterModuleComponent {

    /**
     * Loaded from "salesforcecommon.properties" inside getResourceFactories and null until that
     * method has run; shared by the resource factory and the translation operation factory.
     */
    private PropertyFile salesforceCommonProperties;

    @Override
    public void checkLicense() throws Exception {
        // Obtains the license manager through the context proxy and asks it to validate this
        // module under its component name and permitted package types; a failure surfaces as the
        // exception this method declares.
        LicenseManager licMan = (LicenseManager) getContext().getProxy(LicenseManager.class);
        licMan.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        // This name keys both checkLicense and every checkOperation call below, so changing it
        // changes which license entries apply to the module.
        return "Salesforce Adapter";
    }

    private int[] getPermittedPackageType() {
        // Returns an empty array, so checkLicense passes no permitted package types to the license
        // manager.
        return new int[] {};
    }

    /**
     * リソースファクトリの配列を返却します.<br/>
     * 
     * @return リソースファクトリの配列.
     */
    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        // Reassigns the shared field on every call, so the translation factory later gets
        // whichever instance was created most recently.
        salesforceCommonProperties = new PropertyFile(getContext(), "salesforcecommon.properties");
        return new ResourceFactory[] {new SalesforceMetadata230AdapterResourceFactory(salesforceCommonProperties), };
    }

    /**
     * オペレーションファクトリの配列を返却します.<br/>
     * 
     * @return オペレーションファクトリの配列.
     */
    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        // Each operation key below is checked on its own, and a factory is added only when the
        // license manager permits that key, so the returned array may be empty.
        LicenseManager licMan = (LicenseManager) getContext().getProxy(LicenseManager.class);

        List<OperationFactory> operationFactoryList = new ArrayList<OperationFactory>();
        if (licMan.checkOperation(getModuleComponentName(), "get_picklistvalue")) {
            operationFactoryList.add(new GetPicklistValueOperationFactory());
        }
        if (licMan.checkOperation(getModuleComponentName(), "put_insert_picklistvalue")) {
            operationFactoryList.add(new InsertPicklistValueOperationFactory());
        }
        if (licMan.checkOperation(getModuleComponentName(), "put_update_picklistvalue")) {
            operationFactoryList.add(new UpdatePicklistValueOperationFactory());
        }
        if (licMan.checkOperation(getModuleComponentName(), "put_update_picklist_controllingfieldvalue")) {
            operationFactoryList.add(new UpdatePicklistControllingfieldvalueOperationFactory());
        }
        if (licMan.checkOperation(getModuleComponentName(), "put_delete_picklistvalue")) {
            operationFactoryList.add(new DeletePicklistValueOperationFactory());
        }
        if (licMan.checkOperation(getModuleComponentName(), "sort_picklistvalue")) {
            operationFactoryList.add(new SortPicklistValueOperationFactory());
        }
        if (licMan.checkOperation(getModuleComponentName(), "put_update_picklistvalue_translation")) {
            // This is the only operation factory that receives the shared properties object.
            operationFactoryList.add(new UpdatePicklistValueTranslationOperationFactory(salesforceCommonProperties));
        }
        if (licMan.checkOperation(getModuleComponentName(), "get_recordtypepicklistvalue")) {
            operationFactoryList.add(new GetRecordtypepicklistvalueOperationFactory());
        }
        if (licMan.checkOperation(getModuleComponentName(), "put_update_recordtypepicklistvalue")) {
            operationFactoryList.add(new UpdateRecordtypepicklistvalueOperationFactory());
        }
        if (licMan.checkOperation(getModuleComponentName(), "get_asyncresult")) {
            operationFactoryList.add(new GetAsyncresultOperationFactory());
        }
        if (licMan.checkOperation(getModuleComponentName(), "get_custom_label")) {
            operationFactoryList.add(new GetCustmLabelOperationFactory());
        }
        // The array keeps the order of the checks above; for example, if only "get_picklistvalue"
        // and "get_custom_label" pass, it holds those two factories in that order.
        return operationFactoryList.toArray(new OperationFactory[operationFactoryList.size()]);
    }
}
