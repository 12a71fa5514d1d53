/*
 * Shared run path for bulk operations. execute looks up the resource named by the "resource"
 * setting, stores it in the resource field and then calls the subclass's executerInvoke, which
 * reads that field. Subclasses call their executer by reflection, so most of execute unwraps
 * InvocationTargetException. It then turns failures into OperationExceptions, through
 * ResourceAccessUtil whenever a resource was found.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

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
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;

public abstract class SalesforceBulkAdapterBaseOperation implements Operation {
    protected OperationConfiguration configuration;
    protected OperationContext context;
    protected Resource resource;

    public SalesforceBulkAdapterBaseOperation(OperationConfiguration configuration, OperationContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    @Override
    public void destroy() throws Exception {
    }

    @Override
    public Map execute(Map param) throws Exception {
        Map result = new HashMap();
        try {
            String resourceName = configuration.getValue("resource").toString();
            this.resource = context.getResource(resourceName);
            // When the lookup gives null, resource is left null, so any later failure reaching the
            // last catch is rethrown without resource wrapping.
            if (this.resource == null) {
                OperationUtil.throwResourceNotFoundException(resourceName);
            }

            return executerInvoke(param);
        } catch(InvocationTargetException ex){
            try{
                Throwable e = ex.getCause();
                if(e instanceof Exception){
                    throw (Exception)e;
                }
                throw ex;
            } catch(OperationException oe){
                throw oe;
            } catch (Exception unwrapped) {
                // Conversion happens only when the unwrapped exception has an Exception cause and
                // a resource is present. If the cause is an Error, ex itself lands here and is
                // rethrown as is.
                if(unwrapped.getCause() instanceof Exception) {
                    if(resource != null) {
                        throw ResourceAccessUtil.createOperationExceptionFromResource(resource, unwrapped);
                    }
                    throw unwrapped;
                }
                throw unwrapped;
            }
        } catch(PlugInException pie) {
            // A resource setup failure arrives wrapped in a PlugInException. Its inner cause
            // becomes the OperationException's cause, and its result map replaces the empty one.
            if (pie.getCause() instanceof SalesforceAdapterResourceSetupException) {
                SalesforceAdapterResourceSetupException sarse =
                        (SalesforceAdapterResourceSetupException) pie.getCause();
                Exception e = (Exception) sarse.getCause();
                result = sarse.getResult();
                throw new OperationException(e, result);
            } else {
                throw pie;
            }
        } catch (Exception e) {
            if (resource != null) {
                throw ResourceAccessUtil.createOperationExceptionFromResource(resource, e);
            }
            throw e;
        }
    }

    protected abstract Map executerInvoke(Map param) throws Exception;

}
