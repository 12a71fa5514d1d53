/*
 * Manager for Metadata API 34.0 that reuses the base setup and differs only in its API version.
 */
package jp.co.tordadex.salesforce.metadata.api.commons;

import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.ResourceProperty;

/**
 * API 34.0用のSforceManagerです。
 *
 */
public class SforceManager340 extends AbstractSforceManager340 {

    /**
     * コンストラクタ
     *
     * @param prop プロパティを表すJavaBeans
     * @param logger ログを出力するクラス
     */
    public SforceManager340(final ResourceProperty prop, final LogWriter logger) {
        super(prop, logger);
        // This is set after super() returns, so base constructor code that reads apiVersion still
        // sees its earlier value.
        super.apiVersion = "34.0";
    }
}
