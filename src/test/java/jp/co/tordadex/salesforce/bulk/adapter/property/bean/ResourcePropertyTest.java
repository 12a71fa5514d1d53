/*
 * Creates API 40.0 and 50.0 bulk resources through their factories, from configurations built by
 * with; with starts from a full valid user/password connection and overrides the keys given. There
 * are two failure paths. A switch value read in the constructor throws
 * SalesforceAdapterIllegalArgumentException directly, while a setting checked up front fails with
 * an OperationException whose result carries operation_error_message. Expected messages come from
 * CommonUtil.getCreateMessage with the same message keys and labels. A settings file written into
 * a temporary folder can replace the default one to turn options off.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.ModuleContext;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk400AdapterResourceFactory;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk500AdapterResourceFactory;
import jp.co.tordadex.salesforce.bulk.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.bulk.adapter.constant.ResourceConst;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Which connection settings keep a bulk connection from being created (ResourceProperty, read
 * when the host creates the resource from its factory).
 */
public class ResourcePropertyTest {

	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aSwitchWithAnUnknownValueIsRejected() throws Exception {
		// The stored setting as the connection screen writes it, and the labels older settings hold.
		assertNotNull(create400(with("use_ssl", "USE_SSL_FALSE")));
		assertNotNull(create400(with("use_ssl", "\u4f7f\u7528\u3059\u308b", "data_compression", "\u5727\u7e2e\u3057\u306a\u3044")));
		// A new connection has no use_sandbox value yet.
		assertNotNull(create400(with("use_sandbox", "")));

		// Values outside the stored names and the old labels are refused, plain true included. The
		// message names the setting by its label.
		assertSwitchRejected(with("use_ssl", "true"), ResourceConst.LAB_USE_SSL());
		assertSwitchRejected(with("use_sandbox", "USE_SANDBOX"), ResourceConst.LAB_USE_SANDBOX());
		assertSwitchRejected(with("use_proxy", "yes"), ResourceConst.LAB_USE_PROXY());
		// An empty data_compression is refused, unlike an empty use_sandbox.
		assertSwitchRejected(with("data_compression", ""), ResourceConst.LAB_DATA_COMPRESSION());
	}

	@Test
	public void aMissingOrMalformedValueIsRejected() throws Exception {
		// Each required field emptied on its own gives the required-parameter message with that
		// field's label.
		assertCheckRejected(with("user_id", ""), OperationConst.MSG_INVALID_REQUIRED_PARAM(), ResourceConst.LAB_USER_ID());
		assertCheckRejected(with("password", ""), OperationConst.MSG_INVALID_REQUIRED_PARAM(), ResourceConst.LAB_PASSWORD());
		// login_type other makes login_url required, so an empty login_url is refused.
		assertCheckRejected(with("login_type", "other", "login_url", ""), OperationConst.MSG_INVALID_REQUIRED_PARAM(), ResourceConst.LAB_LOGIN_URL());
		// Integers must be plain digits, so both 10s and 1.5 fail the integer check.
		assertCheckRejected(with("timeout", "10s"), OperationConst.MSG_INVALID_INTEGER_PARAM(), ResourceConst.LAB_TIMEOUT());
		assertCheckRejected(with("connect_retry_wait_time", "1.5"), OperationConst.MSG_INVALID_INTEGER_PARAM(), ResourceConst.LAB_CONNECT_RETRY_WAIT_TIME());
		// With a proxy in use, the port is required.
		assertCheckRejected(with("use_proxy", "USE_PROXY_TRUE", "proxy_host", "proxy.example.com", "proxy_port", ""),
				OperationConst.MSG_INVALID_REQUIRED_PARAM(), ResourceConst.LAB_PROXY_PORT());
		// 65536 is one past the top of the range, and the message gives the bounds 0 and 65535.
		assertCheckRejected(with("use_proxy", "USE_PROXY_TRUE", "proxy_host", "proxy.example.com", "proxy_port", "65536"),
				OperationConst.MSG_RANGE_VALUE_IS(), ResourceConst.LAB_PROXY_PORT(), "0", "65535");
		// With OAuth the refresh token is what is required, not a user and password.
		assertCheckRejected(with("oauth_enabled", "true", "user_id", "", "password", "", "oauth_refresh_token", ""),
				OperationConst.MSG_INVALID_REQUIRED_PARAM(), ResourceConst.LAB_OAUTH_REFRESH_TOKEN());
		// Retrying on chosen errors only, with none chosen.
		ResourceConfiguration rc = with("connect_retry_condition", "CONNECT_RETRY_CONDITION_READ", "connect_retry_target_all", "false");
		// Both target tables have their columns but no rows, so with target-all false no error
		// class, class name or exception code is chosen.
		rc.setTable("connect_retry_target_class_message", new Configuration.Table(new String[]{"column_error_class", "column_class_name"}, new String[0][]));
		rc.setTable("connect_retry_target_exception_code", new Configuration.Table(new String[]{"column_exception_code"}, new String[0][]));
		assertCheckRejected(rc, OperationConst.MSG_REQUIRED_CONNECT_RETRY_TARGET());
		// Not retrying at all, in the label older settings hold, needs no target.
		rc.setValue("connect_retry_condition", "\u5168\u3066\u306eAPI\u30b3\u30fc\u30eb\u306b\u3066\u30ea\u30c8\u30e9\u30a4\u3057\u306a\u3044");
		// The same configuration, still with empty target tables, is now accepted.
		assertNotNull(create400(rc));
	}

	@Test
	public void bulkApi2NeedsApiVersion50() throws Exception {
		// bulk_api_2 on the 40.0 factory is refused as an invalid API type. The 50.0 factory
		// accepts it together with api_version 50.0.
		assertCheckRejected(with("api_type", "bulk_api_2"), OperationConst.MSG_INVALID_PARAM(), ResourceConst.LAB_API_TYPE());
		ResourceFactory factory500 = new SalesforceBulk500AdapterResourceFactory(common(), oauth());
		assertNotNull(factory500.createResource(with("api_version", "50.0", "api_type", "bulk_api_2"), new ResourceContext()));
	}

	@Test
	public void optionsSwitchedOffInTheSettingsFileAreRejected() throws Exception {
		File dir = folder.newFolder("config");
		OutputStream out = new FileOutputStream(new File(dir, "salesforcecommon.properties"));
		// The written file turns off both session id login and the name space option.
		out.write("bulk.sessionid.login.function=false\nbulk.specify.name.space.function=false\n".getBytes(StandardCharsets.ISO_8859_1));
		out.close();
		// off reads the written file through the module context's configuration directory. on is
		// the file that common() reads with a null context.
		PropertyFile off = new PropertyFile(moduleContext(dir), "salesforcecommon.properties");
		PropertyFile on = common();

		ResourceConfiguration sessionIdFirst = with("session_id_login_priority", "SESSION_ID_LOGIN_PRIORITY_TRUE");
		ResourceConfiguration nameSpace = with("specify_name_space", "true", "name_space_string", "acme");
		// Both settings pass with on, so the two refusals below come from the file alone.
		assertNotNull(create400(sessionIdFirst, on));
		assertNotNull(create400(nameSpace, on));
		assertCheckRejected(sessionIdFirst, off, OperationConst.MSG_DISCORD_PARAM_WITH_FILE(), ResourceConst.LAB_SESSION_ID_LOGIN_PRIORITY());
		assertCheckRejected(nameSpace, off, OperationConst.MSG_DISCORD_PARAM_WITH_FILE(), ResourceConst.LAB_SPECIFY_NAME_SPACE());
		// Name space turned on with an empty name space string is refused even where the file
		// allows the option.
		assertCheckRejected(with("specify_name_space", "true", "name_space_string", ""), on,
				OperationConst.MSG_INVALID_REQUIRED_PARAM(), ResourceConst.LAB_NAME_SPACE_STRING());
	}

	/** A setting the constructor reads: the host gets the exception itself. */
	private void assertSwitchRejected(ResourceConfiguration rc, String label) throws Exception {
		// The expected message is the invalid-parameter text filled with the setting's label.
		try {
			create400(rc);
			fail("created with an invalid " + label);
		} catch (SalesforceAdapterIllegalArgumentException e) {
			assertEquals(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(), label), e.getMessage());
		}
	}

	private void assertCheckRejected(ResourceConfiguration rc, String message, String... args) throws Exception {
		assertCheckRejected(rc, common(), message, args);
	}

	/** A setting checked up front: the host gets an OperationException whose message tells what is wrong. */
	private void assertCheckRejected(ResourceConfiguration rc, PropertyFile common, String message, String... args) throws Exception {
		// getCreateMessage fills the message with args in order, for example the proxy port label
		// followed by 0 and 65535.
		String expected = CommonUtil.getCreateMessage(message, args);
		try {
			create400(rc, common);
			fail("created, expected: " + expected);
		} catch (OperationException e) {
			// The message is read from the exception's result map.
			assertEquals(expected, ((Map<?, ?>) e.getResult()).get("operation_error_message"));
		}
	}

	private Object create400(ResourceConfiguration rc) throws Exception {
		return create400(rc, common());
	}

	private Object create400(ResourceConfiguration rc, PropertyFile common) throws Exception {
		// A new factory and a fresh ResourceContext are used on each call, and the oauth file is
		// always the one oauth() reads.
		return new SalesforceBulk400AdapterResourceFactory(common, oauth()).createResource(rc, new ResourceContext());
	}

	private static PropertyFile common() throws Exception {
		return new PropertyFile(null, "salesforcecommon.properties");
	}

	private static PropertyFile oauth() throws Exception {
		return new PropertyFile(null, "salesforceoauth.properties");
	}

	/**
	 * Only the configuration directory is answered, and getProxy returns null for any type.
	 */
	private static ModuleContext moduleContext(final File dir) {
		return new ModuleContext() {
			@Override
			public Object getProxy(Class<?> type) {
				return null;
			}

			@Override
			public File getConfigurationDirectory() {
				return dir;
			}
		};
	}

	/** A valid user/password connection of API 40.0, with the given settings changed. */
	private static ResourceConfiguration with(String... keysAndValues) {
		ResourceConfiguration rc = new ResourceConfiguration();
		String[] base = {
				"oauth_enabled", "false", "user_id", "user@example.com", "password", "secret",
				"use_ssl", "USE_SSL_TRUE", "use_sandbox", "USE_SANDBOX_FALSE", "sandbox_url", "",
				"login_type", "login", "login_url", "https://login.salesforce.com/services/Soap/u/40.0",
				"api_version", "40.0", "timeout", "600", "connection_timeout", "60",
				"data_compression", "DATA_COMPRESSION_TRUE", "use_proxy", "USE_PROXY_FALSE",
				"proxy_host", "", "proxy_port", "", "proxy_user", "", "proxy_password", "",
				"connect_retry_condition", "CONNECT_RETRY_CONDITION_NOTING", "connect_retry_limit_count", "5",
				"connect_retry_wait_time", "1", "connect_retry_target_all", "",
				"session_id_login_priority", "SESSION_ID_LOGIN_PRIORITY_FALSE", "api_type", "bulk_api",
				"specify_name_space", "false", "name_space_string", "",
				"oauth_destination", "login", "oauth_refresh_token", "token"};
		// The base values turn compression on and hold a refresh token, so a case only overrides
		// what it tests.
		for (int i = 0; i < base.length; i += 2) {
			rc.setValue(base[i], base[i + 1]);
		}
		// keysAndValues alternates key and value and must have even length. Its pairs replace base
		// values, and a later pair replaces an earlier one for the same key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			rc.setValue(keysAndValues[i], keysAndValues[i + 1]);
		}
		return rc;
	}
}
