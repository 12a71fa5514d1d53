/*
 * Enables or disables the watch_interval and wait_for_start_watch parameters whenever the
 * is_get_result checkbox changes. When the box is checked, both are made enabled and required;
 * when it is unchecked, both are made disabled and optional. valueChanged reads the checkbox from
 * the configuration carried by the changed parameter. It edits the constraints of the sibling
 * parameters found through the configurator, then returns the keys it touched so the caller can
 * refresh them. A parameter the configurator lacks is skipped and its key is left out, so the
 * result holds zero, one or two keys.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

/**
 * チェックボックスのis_get_resultに対するObserver
 *
 *
 */
public class IsGetResultObserver implements ParameterObserver {

    OperationConfiguration configuration;
    /**
     * Supplies the resource lookup done at the start of valueChanged.
     */
    OperationContext context;

    public IsGetResultObserver(OperationConfiguration configuration,
            OperationContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    /**
     * Returns the keys whose constraints changed. For example, with the box checked and both
     * parameters present, the result is watch_interval then wait_for_start_watch, in that order.
     */
    public String[] valueChanged(ParameterObject parameter,
            Configurator configurator) throws Exception {

        List<String> messages = new ArrayList<>();

        // --- コンフィギュレータ
        OperationConfiguration config = (OperationConfiguration) parameter.getConfiguration();

        // toString is called on the resource value directly, so a null from getValue would throw a
        // NullPointerException before the lookup.
        String resourceKey = parameter.getConfiguration().getValue("resource").toString();
        // A failed resource lookup is swallowed, so the toggling below still runs when no
        // connection is available.
        try {
            context.getResource(resourceKey);
        } catch (Exception e) {
            // 取得できない場合は無視する
        }

        // Both branches set enabled and required to the same value, so after this method each
        // watch parameter is required exactly when it is editable.
        if(config.getValue("is_get_result").toBoolean()) {
            // watch_interval に対する処理
            SimpleParameter watchIntervalParam = (SimpleParameter)configurator.getParameter("watch_interval");
            // isNullOrBlank covers an operation whose configurator has no watch_interval; in that
            // case nothing is changed and no key is reported.
            if(!OperationUtil.isNullOrBlank(watchIntervalParam)) {
                watchIntervalParam.getConstraint().setEnabled(true);
                watchIntervalParam.getConstraint().setRequired(true);
                messages.add("watch_interval");
            }
            // wait_for_start_watch に対する処理
            SimpleParameter waitForStartWatchParam = (SimpleParameter)configurator.getParameter("wait_for_start_watch");
            if(!OperationUtil.isNullOrBlank(waitForStartWatchParam)) {
                waitForStartWatchParam.getConstraint().setEnabled(true);
                waitForStartWatchParam.getConstraint().setRequired(true);
                messages.add("wait_for_start_watch");
            }
        } else {
            // watch_interval に対する処理
            SimpleParameter watchIntervalParam = (SimpleParameter)configurator.getParameter("watch_interval");
            // Clearing required together with enabled keeps a disabled field from still being
            // demanded.
            if(!OperationUtil.isNullOrBlank(watchIntervalParam)) {
                watchIntervalParam.getConstraint().setEnabled(false);
                watchIntervalParam.getConstraint().setRequired(false);
                messages.add("watch_interval");
            }
            // wait_for_start_watch に対する処理
            SimpleParameter waitForStartWatchParam = (SimpleParameter)configurator.getParameter("wait_for_start_watch");
            if(!OperationUtil.isNullOrBlank(waitForStartWatchParam)) {
                waitForStartWatchParam.getConstraint().setEnabled(false);
                waitForStartWatchParam.getConstraint().setRequired(false);
                messages.add("wait_for_start_watch");
            }
        }

        // Passing a zero-length array lets toArray allocate a result of the right size.
        return messages.toArray(new String[0]);
    }

}
