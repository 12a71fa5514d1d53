/*
 * Adds nothing to AbstractSforceManager; its one constructor passes the resource configuration and
 * log writer straight to the base class.
 */
package jp.co.tordadex.salesforce.bulk.api.commons;

import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.ResourceProperty;

public class SforceManager400 extends AbstractSforceManager {

    public SforceManager400(ResourceProperty config, LogWriter debug) {
        super(config, debug);
    }
}
