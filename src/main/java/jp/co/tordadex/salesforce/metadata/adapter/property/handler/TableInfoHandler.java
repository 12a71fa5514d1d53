/*
 * Acts as a no-op parameter action handler: it returns an empty ParameterActionResponse, with no
 * dialog and no updated parameter keys.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.handler;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;

/**
 * <p>Property TableInfoHandler Class</p>
 * Table情報選択のテーブルレコード選択時に使用されるクラス。
 * 実装としては特にオペレーションが定義されていない。
 *
 */
public class TableInfoHandler implements ParameterActionHandler {

    /**
     * Ignores all three arguments and builds a new response on each call.
     */
    public ParameterActionResponse actionPerformed(Object obj, ParameterObject po, Configurator cfgtr) throws Exception {

        return new ParameterActionResponse();
    }
}
