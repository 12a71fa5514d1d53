/*
 * Adjusts the external ID and hard-delete settings when the job operation type changes. The
 * resource named in the configuration is looked up to learn its API version. An upsert enables and
 * requires externalId, and any other type disables it and clears its value. is_hard_delete is
 * enabled only for delete on a resource whose version was read and is not "18.0". Otherwise it is
 * reset to false and disabled.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

/**
 *
 * Operation type Observer
 *
 */
public class JobOperationTypeObserver implements ParameterObserver {

    /** Operation Configuration */
    OperationConfiguration configuration;

    /** Operation Context */
    OperationContext context;

    /**
     * Constructor.
     *
     * @param configurator Operation configuration.
     * @param context Operation context.
     */
    public JobOperationTypeObserver(OperationConfiguration configurator, OperationContext context) {
        this.configuration = configurator;
        // Only the context is used below, to look up the Salesforce resource by name.
        this.context = context;
    }

    public String[] valueChanged(ParameterObject valueObject, Configurator configer) throws Exception {

        List<String> updatedKeys = new ArrayList<String>();

        // Get Salesforce Resource
        String resourceName = valueObject.getConfiguration().getValue("resource").toString();

        Resource resource = null;
        String apiVersion = null;
        // Any failure in the lookup, the manager setup or the version read leaves both resource
        // and apiVersion null, which later keeps hard delete off.
        try {
            resource = this.context.getResource(resourceName);

            ResourceAccessUtil.setupSforceManagerFromResource(resource, false);

            apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
        } catch (Exception e) {
            resource = null;
            apiVersion = null;
        }

        // Set SfBulkJob configuration.
        String curOpeType = ((OperationConfiguration) valueObject.getConfiguration()).getValue("job_operation_type").toString();

        // An empty operation type changes nothing and an empty array is returned.
        if (curOpeType != null && curOpeType.length() > 0) {

            if ( curOpeType.equals("upsert")) {

                // Enable External ID"
                SimpleParameter externalIdParameter = (SimpleParameter) configer
                        .getParameter("externalId");

                if (externalIdParameter != null) {
                    externalIdParameter.getConstraint().setEnabled(true);
                    externalIdParameter.getConstraint().setRequired(true);
                    updatedKeys.add("externalId");
                }
            } else {
                // Disabled"External ID"
                SimpleParameter externalIdParameter = (SimpleParameter) configer
                        .getParameter("externalId");

                if (externalIdParameter != null) {
                    externalIdParameter.getConstraint().setEnabled(false);
                    externalIdParameter.getConstraint().setRequired(false);
                    // Clearing the value means an external ID entered under upsert is not kept for
                    // other operation types.
                    externalIdParameter.setNewValue("");
                    updatedKeys.add("externalId");
                }
            }

            // Example: delete with apiVersion "18.0", or with the version unknown after a failed
            // lookup, takes the else branch and forces is_hard_delete to false.
            if (curOpeType.equals("delete") && apiVersion != null && !"18.0".equals(apiVersion)) {
                // Enable "is_hard_delete"
                SimpleParameter isHardDeleteParameter = (SimpleParameter) configer
                        .getParameter("is_hard_delete");

                if (isHardDeleteParameter != null) {
                    isHardDeleteParameter.getConstraint().setEnabled(true);
                    updatedKeys.add("is_hard_delete");
                }
            } else {
                // Set false "is_hard_delete"
                SimpleParameter isHardDeleteParameter = (SimpleParameter) configer
                        .getParameter("is_hard_delete");

                if (isHardDeleteParameter != null) {
                    // The value is reset before disabling, so the disabled checkbox holds false
                    // rather than an earlier true.
                    isHardDeleteParameter.setNewValue("false");
                    isHardDeleteParameter.getConstraint().setEnabled(false);
                    updatedKeys.add("is_hard_delete");
                }
            }

        }

        return updatedKeys.toArray(new String[0]);
    }

}
