/*
 * Reads the login server URL and session ID for a session-ID login and requires both to be
 * non-empty.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;

public class SessionIdLoginProperty {

    private String serverUrl;

    private String sessionId;

    /**
     * The constructor declares no checked exceptions, so the
     * SalesforceAdapterIllegalArgumentException thrown below must be unchecked.
     */
    public SessionIdLoginProperty(OperationConfiguration opConfig, OperationContext context, Resource res) {

        this.serverUrl = opConfig.getValue("login_server_url").toString();
        this.sessionId = opConfig.getValue("login_session_id").toString();

        // Both values are read before either is checked; the server URL is checked first, so when
        // both are empty only its message is raised.
        if (this.serverUrl == null || "".equals(this.serverUrl)) {
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { OperationConst.LAB_LOGIN_SERVER_URL() }));
        }

        if (this.sessionId == null || "".equals(this.sessionId)) {
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { OperationConst.LAB_LOGIN_SESSION_ID() }));
        }
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getSessionId() {
        return sessionId;
    }
}
