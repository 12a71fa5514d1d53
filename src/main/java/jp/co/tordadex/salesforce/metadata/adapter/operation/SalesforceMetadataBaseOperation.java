/*
 * Runs the shared flow of the metadata operations: execute reads the resource name from the
 * configuration value "resource" and looks it up in the context. It stores the resource in a field
 * and then calls the subclass's executerInvoke, returning that method's map. Subclasses read
 * configuration, context and resource, so the resource lookup has to come first.
 */
package jp.co.tordadex.salesforce.metadata.adapter.operation;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.spi.PlugInException;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterResourceSetupException;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 *  Class Name:  SalesforceMetadataBaseOperation
 *  Description: Base Operation of SalesforceAdapter
 */
public abstract class SalesforceMetadataBaseOperation implements Operation {

	/**
	 * OperationConfiguration
	 */
	protected OperationConfiguration configuration;

	/**
	 * OperationContext
	 */
	protected OperationContext context;

	/**
	 * mapping resource
	 */
	protected Resource resource;

	/**
	 * Constructor.
	 */
	public SalesforceMetadataBaseOperation(OperationConfiguration configuration,
			OperationContext context) {
		// resource is not set here; execute assigns it on each call.
		this.configuration = configuration;
		this.context = context;
	}

	/**
	 * destroy operation
	 * @see com.appresso.ds.dp.spi.Operation#destroy()
	 */
	public void destroy() throws Exception {
	}

	/**
	 * execute
	 * @see com.appresso.ds.dp.spi.Operation#execute(java.util.Map)
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map execute(Map parameters) throws Exception {
		Map resultMap = new HashMap();
		try {
			String resName = this.configuration.getValue("resource")
					.toString();
			this.resource = this.context.getResource(resName);
			if (this.resource == null) {
				OperationUtil.throwResourceNotFoundException(resName);
			}
			// Subclass executer lookups read this.resource, so this call must follow the
			// assignment above.
			resultMap = executerInvoke(parameters);
		} catch (InvocationTargetException ite) {
			// Adaptorのexceptionから、cause ThrowなのかInvocationTargetExceptionのcauseをチェックする
			try {
				// An executer cause that is an Exception is rethrown itself; an Error or a null
				// cause rethrows the wrapper.
				Throwable th = ite.getCause();
				if (th instanceof Exception) {
					throw (Exception) th;
				} else {
					throw ite;
				}
			} catch (OperationException oe) {
				// An OperationException passes up unchanged instead of being converted again.
				throw oe;
			} catch (Exception e) {
				// ...causeがexceptionの場合
				if (e.getCause() instanceof Exception) {
					// ...causeを利用してOperationExceptionを生成する
					if (this.resource != null) {
						// Example: an unwrapped exception whose own cause is an Exception becomes
						// a resource-built OperationException; the rethrown wrapper has no
						// Exception cause, so it reaches the plain throw.
						throw ResourceAccessUtil
								.createOperationExceptionFromResource(
										this.resource, e);
					}
				}
				// 取得したcauseのException自体を上位にthrowする
				throw e;
			}
		} catch (PlugInException pe) {
			// Adaptorのインスタンス生成時に発生したときに
			// wrap されている
			if (pe.getCause() instanceof SalesforceAdapterResourceSetupException) {
				// The setup exception's cause and result map are both passed into the new
				// OperationException.
				SalesforceAdapterResourceSetupException se = (SalesforceAdapterResourceSetupException) pe
						.getCause();
				Exception cause = (Exception) se.getCause();
				Map result = se.getResult();
				throw new OperationException(cause, result);
			}
			// Exceptions thrown inside a catch clause are not caught by the sibling clauses, so
			// nothing here is handled twice.
			throw pe;
		} catch (Exception e) {
			// OperationExceptionでthrowさせる
			// Operation実行時にリソースが取得されている場合のみ
			if (this.resource != null) {
				// Conversion needs a resource; a failure before the lookup succeeds is rethrown as
				// is.
				throw ResourceAccessUtil.createOperationExceptionFromResource(
						this.resource, e);
			}
			// rethrow
			throw e;
		}
		return resultMap;
	}

	/**
	 * Invoke executer
	 */
	@SuppressWarnings("rawtypes")
	protected abstract Map executerInvoke(Map params)
			throws Exception;

}
