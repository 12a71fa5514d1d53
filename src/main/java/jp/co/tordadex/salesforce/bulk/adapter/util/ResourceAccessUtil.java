package jp.co.tordadex.salesforce.bulk.adapter.util;

import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.headsol.salesforce.api.bean.FieldStructure;
import jp.co.headsol.salesforce.api.bean.SObjectStructure;

/**
 * Resourceアクセス用のユーティリティ。<br>
 * 各Resourceへのアクセスをまとめたクラスです。
 *
 */
public class ResourceAccessUtil {

    /**
     * SforceManagerの利用セットアップ。<br>
     * Resourceに、SforceManagerが利用可能になるようにセットアップします。
     *
     * @param resource Sforce Manager利用を設定するResource
     * @param isBulkReadCsv ReadをCSV形式かJSON形式か
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static void setupSforceManagerFromResource(Resource resource, boolean isBulkReadCsv) throws SecurityException,
        NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // getMethod finds only public methods, declared or inherited, on the runtime class of the
        // resource, and only with exactly these parameter types. Boolean.TYPE requires a primitive
        // boolean parameter, and invoke unboxes the argument.
        Method method = resource.getClass().getMethod("setupSforceManager", new Class[] {Boolean.TYPE});
        // Anything the target method throws arrives wrapped in InvocationTargetException, not as
        // the original type.
        method.invoke(resource, new Object[] {isBulkReadCsv});
    }

    /**
     * 全SObject定義情報の取得。<br>
     * Resource内の全SObject定義情報を取得します。
     *
     * @param resource 全SObject定義情報を取得するResource
     * @return SObject名のKey値で、SObjectStructureのValue値のMap
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     */
    @SuppressWarnings("unchecked")
    public static Map<String, SObjectStructure> getSObjectsMapFromResource(Resource resource)
        throws IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException {
        // The empty parameter array means only a no-argument method named getSObjectsMap is found.
        Method method = resource.getClass().getMethod("getSObjectsMap", new Class[]{});
        // The cast is unchecked. Key and value types are not verified here, and a wrong type shows
        // up only where entries are read.
        return (Map<String, SObjectStructure>)method.invoke(resource, new Object[]{});
    }

    /**
     * ISforceManagerの取得。<br>
     * ResourceからISforceManagerインスタンスを取得します。
     *
     * @param resource ISforceManagerを取得するResource
     * @return ISforceManager
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object getSforceManager(Resource resource) throws SecurityException, NoSuchMethodException,
        IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The result is returned as Object, and callers cast it to the manager type they expect.
        Method method = resource.getClass().getMethod("getSforceManager", new Class[]{});
        return method.invoke(resource, new Object[]{});
    }

    /**
     * APIバージョンの取得。<br>
     * Resourceに設定されているAPIバージョンを取得します。
     *
     * @param resource APIバージョンを取得するResource
     * @return APIバージョン文字列
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object getApiVersion(Resource resource) throws SecurityException, NoSuchMethodException,
        IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The value is returned exactly as the resource method gives it, with no conversion here.
        Method method = resource.getClass().getMethod("getApiVersion", new Class[]{});
        return method.invoke(resource, new Object[]{});
    }

    /**
     * SessionIdLogin時の対象セッションIDの設定取得。<br>
     * Resourceに設定されているSessionIdLogin時の対象セッションIDのログイン優先度情報を取得します。
     *
     * @param resource SessionIdLogin時の対象のセッションを取得するResource
     * @return SessionIdLogin時の対象セッションID
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object getSessionIdLoginPriority(Resource resource) throws SecurityException, NoSuchMethodException,
        IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The same no-argument lookup applies; a missing method surfaces only at run time as
        // NoSuchMethodException.
        Method method = resource.getClass().getMethod("getSessionIdLoginPriority", new Class[]{});
        return method.invoke(resource, new Object[]{});
    }

    /**
     * SObject定義情報の取得。<br>
     * Resource内のSObject定義を取得します。
     *
     * @param resource SObject定義を取得するResource
     * @param sobjectName SObject名
     * @return SObject定義情報
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object getSObjectStructureFromResource(Resource resource, String sobjectName) throws SecurityException,
        NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // String.class must match the declared parameter exactly. A method declared with a
        // supertype such as Object would not be found.
        Method method = resource.getClass().getMethod("getSObjectStructure", new Class[] {String.class});
        return method.invoke(resource, new Object[] {sobjectName});
    }

    /**
     * SObject定義情報の取得。<br>
     * Resource内のSObject定義を取得します。<br>
     * 複数のSObject定義を一括で取得することができます。
     *
     * @param resource SObject定義を取得するResource
     * @param sobjectNames SObject名配列
     * @return SObject名のKey値で、SObjectStructureのValue値のMap
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object getSObjectStructuresFromResource(Resource resource, String[] sobjectNames) throws SecurityException,
        NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The array is wrapped in a new Object array so invoke passes it as one argument instead
        // of spreading its elements as separate arguments.
        Method method = resource.getClass().getMethod("getSObjectStructures", new Class[] {String[].class});
        return method.invoke(resource, new Object[] {sobjectNames});
    }

    /**
     * SalesforceCommonProperties取得。<br>
     * Resourceに設定されているSalesforceCommonPropertiesを取得します。
     *
     * @param resource プロパティを取得するResource
     * @return SalesforceCommonProperties
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object getSalesforceCommonProperties(Resource resource) throws SecurityException, NoSuchMethodException,
        IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method = resource.getClass().getMethod("getSalesforceCommonProperties", new Class[]{});
        return method.invoke(resource, new Object[]{});
    }

    /**
     * GetJobAndBatchInfoExecuterの生成。<br>
     * Resourceから、GetJobAndBatchInfoExecuterを生成します。
     *
     * @param operationConfiguration OperationConfiguration
     * @param operationContext OperationContext
     * @param resource Resource
     * @return 作成したGetJobAndBatchInfoExecuter
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object createGetJobAndBatchInfoExecuterFromResource(OperationConfiguration operationConfiguration,
            OperationContext operationContext, Resource resource) throws SecurityException, NoSuchMethodException,
                IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The resource is passed both as the target and as the third argument, so the factory
        // method receives itself.
        Method method = resource.getClass().getMethod("createGetJobAndBatchInfoExecuter",
                new Class[] {OperationConfiguration.class, OperationContext.class, Resource.class});
        return method.invoke(resource, new Object[]{operationConfiguration, operationContext, resource});
    }
    
    /**
     * GetBatchResultExecuterの生成。<br>
     * Resourceから、GetBatchResultExecuterを生成します。
     *
     * @param operationConfiguration OperationConfiguration
     * @param operationContext OperationContext
     * @param resource Resource
     * @return 作成したGetBatchResultExecuter
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object createGetBatchResultExecuterFromResource(OperationConfiguration operationConfiguration,
            OperationContext operationContext, Resource resource) throws SecurityException, NoSuchMethodException,
                IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The same three-parameter signature is required as for the job and batch info factory. A
        // misspelt name fails only at run time.
        Method method = resource.getClass().getMethod("createGetBatchResultExecuter", 
                new Class[] {OperationConfiguration.class, OperationContext.class, Resource.class});
        return method.invoke(resource, new Object[]{operationConfiguration, operationContext, resource});
    }

    /**
     * CreateJobExecuterの生成。<br>
     * Resourceから、CreateJobExecuterを生成します。
     *
     * @param operationConfiguration OperationConfiguration
     * @param operationContext OperationContext
     * @param resource Resource
     * @return 作成したCreateJobExecuter
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object createCreateJobExecuterFromResource(OperationConfiguration operationConfiguration,
            OperationContext operationContext, Resource resource) throws SecurityException, NoSuchMethodException,
                IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The result is returned as Object, and callers cast it to the executer type they need.
        Method method = resource.getClass().getMethod("createCreateJobExecuter", 
                new Class[] {OperationConfiguration.class, OperationContext.class, Resource.class});
        return method.invoke(resource, new Object[]{operationConfiguration, operationContext, resource});
    }
    
    /**
     * UpdateJobExecuterの生成。<br>
     * Resourceから、UpdateJobExecuterを生成します。
     *
     * @param operationConfiguration OperationConfiguration
     * @param operationContext OperationContext
     * @param resource Resource
     * @return 作成したUpdateJobExecuter
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object createUpdateJobExecuterFromResource(OperationConfiguration operationConfiguration,
            OperationContext operationContext, Resource resource) throws SecurityException, NoSuchMethodException,
                IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The parameter types must be exactly OperationConfiguration, OperationContext and
        // Resource, in that order.
        Method method = resource.getClass().getMethod("createUpdateJobExecuter", 
                new Class[] {OperationConfiguration.class, OperationContext.class, Resource.class});
        return method.invoke(resource, new Object[]{operationConfiguration, operationContext, resource});
    }

    /**
     * CreateBatchExecuterの生成。<br>
     * Resourceから、CreateBatchExecuterを生成します。
     *
     * @param operationConfiguration OperationConfiguration
     * @param operationContext OperationContext
     * @param resource Resource
     * @return 作成したCreateBatchExecuter
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object createCreateBatchExecuterFromResource(OperationConfiguration operationConfiguration,
            OperationContext operationContext, Resource resource) throws SecurityException, NoSuchMethodException,
                IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // As with the other factories, a failure inside the factory comes back wrapped in
        // InvocationTargetException.
        Method method = resource.getClass().getMethod("createCreateBatchExecuter", 
                new Class[] {OperationConfiguration.class, OperationContext.class, Resource.class});
        return method.invoke(resource, new Object[]{operationConfiguration, operationContext, resource});
    }

    /**
     * BulkInsertExecuterの生成。<br>
     * Resourceから、BulkInsertExecuterを生成します。
     *
     * @param operationConfiguration OperationConfiguration
     * @param operationContext OperationContext
     * @param resource Resource
     * @return 作成したBulkInsertExecuter
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object createBulkInsertExecuterFromResource(OperationConfiguration operationConfiguration,
            OperationContext operationContext, Resource resource) throws SecurityException, NoSuchMethodException,
                IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The resource again appears both as the invocation target and as the last argument.
        Method method = resource.getClass().getMethod("createBulkInsertExecuter", 
                new Class[] {OperationConfiguration.class, OperationContext.class, Resource.class});
        return method.invoke(resource, new Object[]{operationConfiguration, operationContext, resource});
    }

    /**
     * BulkUpdateExecuterの生成。<br>
     * Resourceから、BulkUpdateExecuterを生成します。
     *
     * @param operationConfiguration OperationConfiguration
     * @param operationContext OperationContext
     * @param resource Resource
     * @return 作成したBulkUpdateExecuter
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object createBulkUpdateExecuterFromResource(OperationConfiguration operationConfiguration,
            OperationContext operationContext, Resource resource) throws SecurityException, NoSuchMethodException,
                IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Lookup is by exact name and parameter types on the runtime class of the resource, so an
        // overload with different types is ignored.
        Method method = resource.getClass().getMethod("createBulkUpdateExecuter", 
                new Class[] {OperationConfiguration.class, OperationContext.class, Resource.class});
        return method.invoke(resource, new Object[]{operationConfiguration, operationContext, resource});
    }

    /**
     * BulkUpsertExecuterの生成。<br>
     * Resourceから、BulkUpsertExecuterを生成します。
     *
     * @param operationConfiguration OperationConfiguration
     * @param operationContext OperationContext
     * @param resource Resource
     * @return 作成したBulkUpsertExecuter
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object createBulkUpsertExecuterFromResource(OperationConfiguration operationConfiguration,
            OperationContext operationContext, Resource resource) throws SecurityException, NoSuchMethodException,
                IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Same factory shape as the insert and update variants.
        Method method = resource.getClass().getMethod("createBulkUpsertExecuter", 
                new Class[] {OperationConfiguration.class, OperationContext.class, Resource.class});
        return method.invoke(resource, new Object[]{operationConfiguration, operationContext, resource});
    }

    /**
     * BulkDeleteExecuterの生成。<br>
     * Resourceから、BulkDeleteExecuterを生成します。
     *
     * @param operationConfiguration OperationConfiguration
     * @param operationContext OperationContext
     * @param resource Resource
     * @return 作成したBulkDeleteExecuter
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object createBulkDeleteExecuterFromResource(OperationConfiguration operationConfiguration,
            OperationContext operationContext, Resource resource) throws SecurityException, NoSuchMethodException,
                IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Same factory shape; the returned object is not checked here.
        Method method = resource.getClass().getMethod("createBulkDeleteExecuter", 
                new Class[] {OperationConfiguration.class, OperationContext.class, Resource.class});
        return method.invoke(resource, new Object[]{operationConfiguration, operationContext, resource});
    }

    /**
     * SessionIdLoginExecuterの生成。<br>
     * Resourceから、SessionIdLoginExecuterを生成します。
     *
     * @param operationConfiguration OperationConfiguration
     * @param operationContext OperationContext
     * @param resource Resource
     * @return 作成したSessionIdLoginExecuter
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object createSessionIdLoginExecuterFromResource(OperationConfiguration operationConfiguration,
            OperationContext operationContext, Resource resource) throws SecurityException, NoSuchMethodException,
                IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Same factory shape; the caller is responsible for the cast to the login executer.
        Method method = resource.getClass().getMethod("createSessionIdLoginExecuter", 
                new Class[] {OperationConfiguration.class, OperationContext.class, Resource.class});
        return method.invoke(resource, new Object[]{operationConfiguration, operationContext, resource});
    }

    /**
     * BulkQueryExecuterの生成。<br>
     * Resourceから、BulkQueryExecuterを生成します。
     *
     * @param operationConfiguration OperationConfiguration
     * @param operationContext OperationContext
     * @param resource Resource
     * @param conn FileConnection
     * @return 作成したBulkQueryExecuter
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object createBulkQueryExecuterFromResource(OperationConfiguration operationConfiguration,
            OperationContext operationContext, Resource resource, FileConnection conn) throws SecurityException,
                NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // This factory alone takes a fourth FileConnection parameter, which must match exactly,
        // and conn is passed in that position.
        Method method = resource.getClass().getMethod("createBulkQueryExecuter", 
                new Class[] {OperationConfiguration.class, OperationContext.class, Resource.class, FileConnection.class});
        return method.invoke(resource, new Object[]{operationConfiguration, operationContext, resource, conn});
    }

    /**
     * SObject名のMapの取得。<br>
     * ResourceからSObject名のMapの取得します。
     *
     * @param resource SObject名のMapの取得するResource
     * @return SObject名のMap
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getSObjectNameMapFromResource(Resource resource) throws IllegalAccessException,
                InvocationTargetException, SecurityException, NoSuchMethodException {
        // The cast is unchecked, as in getSObjectsMapFromResource.
        Method method = resource.getClass().getMethod("getSObjectNameMap", new Class[]{});
        return (Map<String, String>)method.invoke(resource, new Object[]{});
    }

    /**
     * 一時DescribeDataの削除。<br>
     * Resource内のDiscribe情報を一時保存しているデータを削除します。
     *
     * @param resource Resource
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     */
    public static void clearTempDescribeDataFromResource(Resource resource) throws IllegalAccessException,
                InvocationTargetException, SecurityException, NoSuchMethodException {
        // Any return value of clearTempDescribeData is discarded.
        Method method = resource.getClass().getMethod("clearTempDescribeData", new Class[]{});
        method.invoke(resource, new Object[]{});
    }

    /**
     * 親SObjectの取得。<br>
     * 親SObjectをResourceから取得します。
     *
     * @param resource Resource
     * @param sobjectStructure ベースのsObjectStructure
     * @throws Exception Exception
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadParentSObjectStructureForResource(Resource resource, SObjectStructure sobjectStructure)
        throws Exception {
        List<String> references = new ArrayList<String>();

        // getFields() is treated as a raw map, so each value is cast to FieldStructure. Any other
        // value type throws ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) (Set) sobjectStructure.getFields().entrySet()) {
            FieldStructure field = (FieldStructure) entry.getValue();
            // Fields without reference targets are skipped.
            if (field.getReferenceTos() != null) {
                String[] referenceTos = field.getReferenceTos();
                for (String referenceTo : referenceTos) {
                    // Duplicates are kept when several fields point to the same object.
                    references.add(referenceTo);
                }
            }
        }
        // No call is made when no field references another object.
        if (references.size() > 0) {
            // The returned map is not used; the call is made only for its effect inside the
            // resource.
            getSObjectStructuresFromResource(resource, references.toArray(new String[0]));
        }
      }

    /**
     * OperationExceptionを生成。<br>
     * ResourceからOperationExceptionを生成します。
     *
     * @param resource OperationExceptionを生成するResource
     * @param e 例外
     * @return 生成したOperationException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     */
    public static Exception createOperationExceptionFromResource(Resource resource, Exception e)
        throws IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException {
        Method method = resource.getClass().getMethod("createOperationException",
                new Class[]{Exception.class});
        // The result is cast to Exception, so the resource method must return an Exception subtype
        // or null.
        return (Exception)method.invoke(resource, new Object[]{e});
    }

    /**
     * ApiTypeを取得。<br>
     * Resourceから接続タイプを取得します。
     *
     * @param resource ApiTypeを取得するResource
     * @return ApiType
     * @throws SecurityException SecurityException
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object getApiType(Resource resource) throws SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The empty parameter list here and the empty argument array in invoke must both agree
        // with the declared method.
        Method method = resource.getClass().getMethod("getApiType", new Class[] {});
        return method.invoke(resource, new Object[] {});
    }
}
