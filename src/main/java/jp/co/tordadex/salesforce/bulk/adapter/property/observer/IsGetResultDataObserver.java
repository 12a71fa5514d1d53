/*
 * Switches the result-retrieval settings on or off to match the is_get_result checkbox. When it is
 * checked, the wait, interval, output file, charset and line-feed parameters are enabled. All but
 * the wait parameter are also made required. The error-result checkbox is enabled only if the
 * resource's API version matches a version pattern. When it is unchecked, those five are disabled
 * and made not required, and the error-result checkbox is disabled. Each parameter is touched only
 * if the configurator has it, and the keys of the touched parameters are returned.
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

import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

/**
 * Is get result data  checkbox Parameter Observer.
 *
 */
public class IsGetResultDataObserver implements ParameterObserver {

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
    public IsGetResultDataObserver(OperationConfiguration configurator, OperationContext context) {
        this.configuration = configurator;
        // Only the context is used below, to look up the Salesforce resource by name.
        this.context = context;
    }

    public String[] valueChanged(ParameterObject valueObject, Configurator configer) throws Exception {
        List<String> updatedKeys = new ArrayList<String>();
        // The flag is read from the configuration of the parameter that changed; it alone decides
        // which branch runs.
        boolean enabled = ((OperationConfiguration) valueObject.getConfiguration())
                .getValue("is_get_result").toBoolean();

        if (enabled) {

            // Wait for start of batch. (wait_for_start_watch)
            SimpleParameter waitForStartWatchParameter = (SimpleParameter) configer
                    .getParameter("wait_for_start_watch");
            // Unlike the next four, this parameter is only enabled here and not made required.
            if (waitForStartWatchParameter != null) {
                waitForStartWatchParameter.getConstraint().setEnabled(true);
                updatedKeys.add("wait_for_start_watch");
            }

            // watch interval per minute. (watch_interval)
            SimpleParameter watchIntervalParameter = (SimpleParameter) configer
                    .getParameter("watch_interval");
            if (watchIntervalParameter != null) {
                watchIntervalParameter.getConstraint().setEnabled(true);
                // Marked required as well as enabled; the else branch clears both flags again.
                watchIntervalParameter.getConstraint().setRequired(true);
                updatedKeys.add("watch_interval");
            }

            // file path. (file)
            SimpleParameter filePathParameter = (SimpleParameter) configer
                    .getParameter("file");
            if (filePathParameter != null) {
                filePathParameter.getConstraint().setEnabled(true);
                filePathParameter.getConstraint().setRequired(true);
                updatedKeys.add(filePathParameter.getKey());
            }

            // charset code. (file_charset)
            SimpleParameter fileCharsetParameter = (SimpleParameter) configer
                    .getParameter("file_charset");
            if (fileCharsetParameter != null) {
                fileCharsetParameter.getConstraint().setEnabled(true);
                fileCharsetParameter.getConstraint().setRequired(true);
                updatedKeys.add(fileCharsetParameter.getKey());
            }

            // new line feed code. (new_line_code)
            SimpleParameter newLineCodeParameter = (SimpleParameter) configer
                    .getParameter("new_line_code");
            if (newLineCodeParameter != null) {
                newLineCodeParameter.getConstraint().setEnabled(true);
                newLineCodeParameter.getConstraint().setRequired(true);
                updatedKeys.add(newLineCodeParameter.getKey());
            }

            // is_get_err_result. (is_get_err_result)
            SimpleParameter isGetErrResultParameter = (SimpleParameter) configer
                    .getParameter("is_get_err_result");

            // Check if apiVersion is API 43.0 or after.

            String resourceName = valueObject.getConfiguration().getValue("resource").toString();

            // resource is null if the lookup throws. An exception from the manager setup is caught
            // and ignored but leaves resource set, so the version check below still runs.
            Resource resource = null;
            try {
                resource = this.context.getResource(resourceName);

                ResourceAccessUtil.setupSforceManagerFromResource(resource, false);

            } catch (Exception e) {
            }
            // With no resource, or no error-result parameter, the checkbox is neither enabled nor
            // reported as updated.
            if (isGetErrResultParameter != null && resource != null) {
                String apiVersion = (String) ResourceAccessUtil.getApiVersion(resource);
                // If the version string does not match the pattern, the checkbox keeps its current
                // state and its key is not returned, so an already enabled checkbox stays enabled.
                if (ResourceConst.REGEX_BULK_API_VERSION_AFTER_430.matcher(apiVersion).matches()) {
                    isGetErrResultParameter.getConstraint().setEnabled(true);
                    updatedKeys.add("is_get_err_result");
                }
            }

        } else {
            // is_get_result is false: disable the parameters.

            // Wait for start of batch. (wait_for_start_watch)
            SimpleParameter waitForStartWatchParameter = (SimpleParameter) configer
                    .getParameter("wait_for_start_watch");
            // Both flags are cleared here, including required, which the checked branch never sets
            // for this parameter.
            if (waitForStartWatchParameter != null) {
                waitForStartWatchParameter.getConstraint().setEnabled(false);
                waitForStartWatchParameter.getConstraint().setRequired(false);
                updatedKeys.add("wait_for_start_watch");
            }

            // watch interval per minute. (watch_interval)
            SimpleParameter watchIntervalParameter = (SimpleParameter) configer
                    .getParameter("watch_interval");
            if (watchIntervalParameter != null) {
                watchIntervalParameter.getConstraint().setEnabled(false);
                watchIntervalParameter.getConstraint().setRequired(false);
                updatedKeys.add("watch_interval");
            }

            // file path. (file)
            SimpleParameter filePathParameter = (SimpleParameter) configer
                    .getParameter("file");
            if (filePathParameter != null) {
                filePathParameter.getConstraint().setEnabled(false);
                filePathParameter.getConstraint().setRequired(false);
                updatedKeys.add(filePathParameter.getKey());
            }

            // charset code. (file_charset)
            SimpleParameter fileCharsetParameter = (SimpleParameter) configer
                    .getParameter("file_charset");
            if (fileCharsetParameter != null) {
                fileCharsetParameter.getConstraint().setEnabled(false);
                fileCharsetParameter.getConstraint().setRequired(false);
                updatedKeys.add(fileCharsetParameter.getKey());
            }

            // new line feed code. (new_line_code)
            SimpleParameter newLineCodeParameter = (SimpleParameter) configer
                    .getParameter("new_line_code");
            if (newLineCodeParameter != null) {
                newLineCodeParameter.getConstraint().setEnabled(false);
                newLineCodeParameter.getConstraint().setRequired(false);
                updatedKeys.add(newLineCodeParameter.getKey());
            }

            // is_get_err_result. (is_get_err_result)
            SimpleParameter isGetErrResultParameter = (SimpleParameter) configer
                    .getParameter("is_get_err_result");
            // Disabled whatever the API version is; only the enabled flag changes, and its value
            // is left as it is.
            if (isGetErrResultParameter != null) {
                isGetErrResultParameter.getConstraint().setEnabled(false);
                updatedKeys.add("is_get_err_result");
            }

        }

        // Only keys of parameters the configurator actually holds are returned; an empty array
        // means none of them were found.
        return updatedKeys.toArray(new String[0]);
    }

}
