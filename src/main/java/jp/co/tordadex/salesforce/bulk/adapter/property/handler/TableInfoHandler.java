/*
 * Handles an action on a parameter by doing nothing: actionPerformed ignores the value, the
 * parameter object and the configurator and returns a new response with nothing set on it.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;

public class TableInfoHandler implements ParameterActionHandler {

    public ParameterActionResponse actionPerformed(Object value, ParameterObject valueStruct, Configurator configer)
            throws Exception {

        return new ParameterActionResponse();
    }

}
