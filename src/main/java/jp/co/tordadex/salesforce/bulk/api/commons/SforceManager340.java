/*
 * Manager for the 340 variant that adds no behavior of its own and only passes its configuration
 * and log writer to the shared base manager.
 */
package jp.co.tordadex.salesforce.bulk.api.commons;

import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.ResourceProperty;

/**
 * Forceインターフェース管理クラス
 * 
 */
public class SforceManager340 extends AbstractSforceManager {
    
    public SforceManager340(ResourceProperty config, LogWriter writer) {
	super(config, writer);
    }
}
