/*
 * Loads describe data for every SObject the selected resource lists and publishes the result to
 * the "table_info" parameter. The resource is looked up by the configuration's "resource" value,
 * and its temporary describe data is cleared first. Structures are then requested for all names in
 * its SObject name map, and the resulting SObjects map is read back. That map is stored on the
 * parameter's SalesforceConstraint in two forms, converted and JSON-serialized. On failure, the
 * error text is built by walking the exception's cause chain. Only a successful run marks
 * "table_info" as an updated key.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.util.AdapterUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;

/**
 * <p>Load All SObject Handler Class</p>
 * SObject一覧をまとめて読み込む際に使用されるクラス。
 *
 */
public class LoadAllDescribeSObjectHandler implements ParameterActionHandler {

    public ParameterActionResponse actionPerformed(Object obj,
            ParameterObject po, Configurator cfgtr) throws Exception {

        SalesforceConstraint sfConstraint = null;
        ActionParameter tableInfoParam = null;

        DialogResponse dialogResponse = null;
        boolean isSuccessDescribeSObject = false;

        // The cast and the lookups below sit outside the try block. Their failures therefore
        // propagate to the caller instead of producing an error dialog.
        OperationConfiguration configuration = ((OperationConfigurator)cfgtr).getConfiguration();

        OperationContext context = ((OperationConfigurator)cfgtr).getContext();
        String resouceName = configuration.getValue("resource").toString();

        Resource resource = null;

        try{
            // リソース情報を取得
            resource = context.getResource(resouceName);
    
            // リソースから一時的なDescribeデータを削除
            ResourceAccessUtil.clearTempDescribeDataFromResource(resource);
            
            // 全SObjectの構造をリソースに読み込む
            Map objectNameMap = ResourceAccessUtil.getSObjectNameMapFromResource(resource);
            // Every key of the name map becomes a target, so all known SObjects are loaded. An
            // empty map gives an empty array.
            String [] targetObjectNames = (String[]) objectNameMap.keySet().toArray(new String[0]);
            // Loads the structures into the resource itself; the next step reads them back from
            // there.
            ResourceAccessUtil.getSObjectStructuresFromResource(resource, targetObjectNames);
            
            // リソースからSObject一覧を取得
            Map sObjects = ResourceAccessUtil.getSObjectsMapFromResource(resource);
    
            tableInfoParam = (ActionParameter)(cfgtr.getParameter("table_info"));
            // The constraint is enabled before it receives the SObject data.
            tableInfoParam.getConstraint().setEnabled(true);
            sfConstraint = (SalesforceConstraint)(tableInfoParam.getConstraint());
    
            sfConstraint.setSObjectsMap(CommonUtil.convert(sObjects));
            // The same map is stored twice: once converted and once as a JSON-serialized string.
            sfConstraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(sObjects));
    
            dialogResponse = new DialogResponse(0);
            dialogResponse.setTitle(OperationConst.DIALOG_TITLE_LOAD_ALL_DESCRIBE_SOBJECT());
            StringBuilder sbMsg = new StringBuilder();
            sbMsg.append(OperationConst.DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_SUCCESS());
            sbMsg.append(System.getProperty("line.separator"));
            sbMsg.append(OperationConst.DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_RESULT());
            dialogResponse.setMessage(sbMsg.toString());
    
            // Set last, so it is true only when every step above completed without throwing.
            isSuccessDescribeSObject = true;
        } catch (Exception ex) {
            dialogResponse = new DialogResponse(1);
            dialogResponse.setTitle(OperationConst.DIALOG_TITLE_LOAD_ALL_DESCRIBE_SOBJECT());
            StringBuilder sbMsg = new StringBuilder();
            sbMsg.append(OperationConst.DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_ERROR());
            sbMsg.append(System.getProperty("line.separator"));
    
            Exception targetEx = ex;
    
            // Walks the cause chain and stops at the first OperationException whose result map is
            // non-null. The loop ends when an exception has no cause, so the innermost exception
            // is never checked for a result map.
            while(targetEx.getCause() != null){
    
                if(targetEx instanceof OperationException){
    
                    Map ext = ((OperationException)targetEx).getResult();
    
                    if(ext != null){
            
                        Object errCode = ext.get("operation_api_exception_code"); 
                        
                        // A non-empty code is written as a prefix. For example, code "E1" with
                        // message "failed" gives "E1:failed".
                        if(errCode != null && !"".equals(errCode.toString())){
                            
                            sbMsg.append(errCode.toString());
                            sbMsg.append(":");
                            
                        }
                        
                        sbMsg.append(ext.get("operation_error_message").toString());
                
                        break;
                    }
    
                }
    
                targetEx = (Exception)targetEx.getCause();
    
            }
    
            // When the walk stopped on an OperationException, its text was either already added or
            // absent. Only a different exception type contributes its getMessage().
            if(!(targetEx instanceof OperationException)){
                sbMsg.append(targetEx.getMessage());
            }
    
            // Attaches the exception the walk stopped on, not the top-level one.
            dialogResponse.setThrowable(targetEx);
            dialogResponse.setMessage(sbMsg.toString());
            
            targetEx.printStackTrace();
        }

        ParameterActionResponse ret = new ParameterActionResponse();
        ret.setActionResponse(dialogResponse);

        // Declaring "table_info" as updated only on success means a failed load leaves that
        // parameter untouched.
        if(isSuccessDescribeSObject)
          ret.setUpdatedParameterKeys(new String[]{"table_info"});

        return ret;
    }
}
