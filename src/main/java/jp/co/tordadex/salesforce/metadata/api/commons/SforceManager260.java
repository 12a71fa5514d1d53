package jp.co.tordadex.salesforce.metadata.api.commons;

import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.ResourceProperty;

/**
 * Connection class to SFORCE WebService (26.0).
 */
public class SforceManager260 extends AbstractSforceManager {

    /**
     * コンストラクタ
     *
     * @param resourceProperty リソースプロパティ
     * @param log ログクラス
     */
    public SforceManager260(final ResourceProperty resourceProperty, final LogWriter log) {
        // The version is assigned only after super returns, so the base constructor runs before
        // apiVersion becomes "26.0".
        super(resourceProperty, log);

        // APIバージョン情報を設定する
        super.apiVersion = "26.0";
    }
}
