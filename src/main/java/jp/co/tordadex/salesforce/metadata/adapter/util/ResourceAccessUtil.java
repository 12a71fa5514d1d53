/*
 * Calls methods on a Resource by name, through reflection, so callers holding only a Resource
 * reference can read describe data, record-type and picklist lookups and retrieve settings, and
 * can build executer objects. Each static method finds a public method by name and exact parameter
 * types on resource.getClass(), invokes it on that same resource and returns the result, cast
 * where a return type is declared. No state is kept and nothing is cached, so the lookup runs
 * again on every call. A missing method surfaces as NoSuchMethodException, and anything the target
 * throws arrives wrapped in InvocationTargetException, whose getCause() holds the real error.
 */
package jp.co.tordadex.salesforce.metadata.adapter.util;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import jp.co.headsol.salesforce.api.bean.SObjectStructure;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean;

public class ResourceAccessUtil {

	@SuppressWarnings("unchecked")
	public static Map<String,SObjectStructure> getSObjectsMapFromResource(Resource resource) throws IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
	{
		// getMethod with no parameter types matches only a public no-argument method, inherited
		// ones included; the cast to a generic Map is unchecked, so a map with other key or value
		// types is not caught here and fails later with ClassCastException where an entry is read.
		return (Map<String,SObjectStructure>) resource.getClass().getMethod("getSObjectsMap").invoke(resource);
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String,ObjectBean> getObjBeanMapFromResource(Resource resource) throws IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
	{
		// Same pattern as the SObject structure map; only the target method name and the value
		// type the caller expects differ.
		return (Map<String,ObjectBean>) resource.getClass().getMethod("getObjBeanMap").invoke(resource);
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String,String> getListMetadataTableNamesFromResource(Resource resource) throws IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
	{
		// A null return from the target passes through unchanged, since casting null never fails.
		return (Map<String,String>) resource.getClass().getMethod("getListMetadataTableNames").invoke(resource);
	}
	
	public static Object getSObjectStructureFromResource(Resource resource,String sObjectName) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		// The parameter type array must match the declared type exactly, because getMethod applies
		// no widening: a target declared with an Object or CharSequence parameter would not be
		// found, and NoSuchMethodException would follow.
		Method method = resource.getClass().getMethod("getSObjectStructure",new Class[]{String.class});
		// The result stays an Object, so the caller must cast it to whatever structure type the
		// resource returns.
		return method.invoke(resource,new Object[]{sObjectName});
	}
	
	public static Object getSObjectStructuresFromResource(Resource resource,String[] sObjectNames) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		Method method = resource.getClass().getMethod("getSObjectStructures",new Class[]{String[].class});
		// The names array is wrapped in its own Object[] on purpose: String[] is itself an
		// Object[], so passing sObjectNames directly would spread {"Account","Contact"} into two
		// separate arguments, and invoke would throw IllegalArgumentException for this
		// one-parameter method.
		return method.invoke(resource,new Object[]{sObjectNames});
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String,String> getPicklistFieldNamesFromResource(Resource resource,String sObjectName) throws IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
	{
		Method method = resource.getClass().getMethod("getPicklistFieldNames",new Class[]{String.class});
		// Looked up per object name; whatever the resource returns for a given name is handed back
		// as is.
		return (Map<String,String>) method.invoke(resource,new Object[]{sObjectName});
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String,String> getListMetadataPicklistFieldNamesFromResource(Resource resource,String listMetadataName) throws IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
	{
		Method method = resource.getClass().getMethod("getListMetadataPicklistFieldNames",new Class[]{String.class});
		// Takes a list-metadata name rather than an object name, but otherwise resolves and casts
		// exactly like getPicklistFieldNamesFromResource.
		return (Map<String,String>) method.invoke(resource,new Object[]{listMetadataName});
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String,String> getSObjectNameMapFromResource(Resource resource) throws IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
	{
		// Unchecked generic cast again; only the raw Map type is verified when the value is
		// returned.
		return (Map<String,String>) resource.getClass().getMethod("getSObjectNameMap").invoke(resource);
	}
	
	public static void clearTempDescribeDataFromResource(Resource resource) throws IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
	{
		// Any return value is discarded; the target must still be a public no-argument
		// clearTempDescribeData, and a failure inside it comes back as InvocationTargetException.
		resource.getClass().getMethod("clearTempDescribeData").invoke(resource);
	}
	
	public static Object getSforceManager(Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Returned untyped, so callers cast to the manager class they expect, and this class
		// compiles without importing that type.
		return resource.getClass().getMethod("getSforceManager").invoke(resource);
	}
	
	public static Object getApiVersion(Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// The concrete type of the version value is whatever the resource returns; callers must
		// cast it or call toString().
		return resource.getClass().getMethod("getApiVersion").invoke(resource);
	}
	
	public static Object getSalesforceCommonProperties(Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return resource.getClass().getMethod("getSalesforceCommonProperties").invoke(resource);
	}
	
	public static Object createUpdatePicklistValueExecuterFromResource(OperationConfiguration configuration,OperationContext context,Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Every executer factory uses the same three-parameter signature (OperationConfiguration,
		// OperationContext, Resource); the declared types must match exactly, so a target declared
		// with a subclass of any of them is not found.
		Method method = resource.getClass().getMethod("createUpdatePicklistValueExecuter",new Class[]{OperationConfiguration.class,OperationContext.class,Resource.class});
		// The resource is passed both as the invocation target and as the third argument, so the
		// created executer receives the same resource that built it.
		return method.invoke(resource,new Object[]{configuration,context,resource});
	}
	
	public static Object createInsertPicklistValueExecuterFromResource(OperationConfiguration configuration,OperationContext context,Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Method method = resource.getClass().getMethod("createInsertPicklistValueExecuter",new Class[]{OperationConfiguration.class,OperationContext.class,Resource.class});
		return method.invoke(resource,new Object[]{configuration,context,resource});		
	}
	
	public static Object createGetPicklistValueExecuterFromResource(OperationConfiguration configuration,OperationContext context,Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Method method = resource.getClass().getMethod("createGetPicklistValueExecuter",new Class[]{OperationConfiguration.class,OperationContext.class,Resource.class});
		return method.invoke(resource,new Object[]{configuration,context,resource});
	}
	
	public static Object createDeletePicklistValueExecuterFromResource(OperationConfiguration configuration,OperationContext context,Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Method method = resource.getClass().getMethod("createDeletePicklistValueExecuter",new Class[]{OperationConfiguration.class,OperationContext.class,Resource.class});
		return method.invoke(resource,new Object[]{configuration,context,resource});
	}
	
	public static Object createGetAsyncresultExecuterFromResource(OperationConfiguration configuration,OperationContext context,Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Reflective names are case-sensitive, so this string, with its lowercase "result", must
		// match the target's spelling exactly.
		Method method = resource.getClass().getMethod("createGetAsyncresultExecuter", new Class[]{OperationConfiguration.class,OperationContext.class,Resource.class});
		return method.invoke(resource,new Object[]{configuration,context,resource});
	}
	
	public static Object createUpdatePicklistControllingfieldvalueExecuterFromResource(OperationConfiguration configuration,OperationContext context,Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Same three-argument factory lookup; only the method name string changes.
		Method method = resource.getClass().getMethod("createUpdatePicklistControllingfieldvalueExecuter", new Class[]{OperationConfiguration.class,OperationContext.class,Resource.class});
		return method.invoke(resource,new Object[]{configuration,context,resource});
	}
	
	public static Object createGetRecordtypepicklistvalueExecuterFromResource(OperationConfiguration configuration,OperationContext context,Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Method method = resource.getClass().getMethod("createGetRecordtypepicklistvalueExecuter", new Class[]{OperationConfiguration.class,OperationContext.class,Resource.class});
		return method.invoke(resource,new Object[]{configuration,context,resource});
	}
	
	public static Object createUpdateRecordtypepicklistvalueExecuterFromResource(OperationConfiguration configuration,OperationContext context,Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Method method = resource.getClass().getMethod("createUpdateRecordtypepicklistvalueExecuter", new Class[]{OperationConfiguration.class,OperationContext.class,Resource.class});
		return method.invoke(resource,new Object[]{configuration,context,resource});
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String,String> getControllerNameFieldNamesFromResource(Resource resource,String sObjectName, String controllerFieldName) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Two String parameters, object name then controlling field name; the Object[] must follow
		// the same order because invoke binds arguments by position only.
		Method method = resource.getClass().getMethod("getControllerNameFieldNames",new Class[]{String.class,String.class});
		return (Map<String,String>) method.invoke(resource,new Object[]{sObjectName,controllerFieldName});
	}
	
	public static String[] getRecordTypesFromResource(Resource resource,String sObjectName) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
	{
		Method method = resource.getClass().getMethod("getRecordTypes", new Class[]{String.class});
		// Unlike the generic map casts, this array cast is fully checked at run time, so a return
		// of any other type throws ClassCastException here rather than later.
		return (String[]) method.invoke(resource, new Object[]{sObjectName});
	}	
	
	public static boolean isRecordTypesOnSupportFromResource(Resource resource,String sObjectName) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
	{
		Method method = resource.getClass().getMethod("isRecordTypesOnSupport", new Class[]{String.class});
		// The Boolean cast is unboxed to boolean on return, so a null result from the target
		// throws NullPointerException instead of reading as false.
		return (Boolean) method.invoke(resource, new Object[]{sObjectName});
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String,String> getRecordTypePicklistFieldNamesFromResource(Resource resource,String sObjectName, String recordTypeName) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
	{
		Method method = resource.getClass().getMethod("getRecordTypePicklistFieldNames", new Class[]{String.class,String.class});
		// Arguments go object name first and record-type name second, matching the declared
		// String, String order.
		return (Map<String,String>) method.invoke(resource, new Object[]{sObjectName,recordTypeName});
	}

	public static String[] getRecordTypeForRetrieveFromResource(Resource resource,String sObjectName) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
	{
		Method method = resource.getClass().getMethod("getRecordTypeForRetrieve", new Class[]{String.class});
		// Behaves like getRecordTypesFromResource, including the checked String[] cast, but calls
		// getRecordTypeForRetrieve.
		return (String[]) method.invoke(resource, new Object[]{sObjectName});
	}	
	
	@SuppressWarnings("unchecked")
	public static Map<String,String> getRecordTypePicklistForRetrieveFromResource(Resource resource,String sObjectName, String recordTypeName) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException
	{
		Method method = resource.getClass().getMethod("getRecordTypePicklistForRetrieve", new Class[]{String.class,String.class});
		// Same argument order and unchecked map cast as
		// getRecordTypePicklistFieldNamesFromResource, aimed at the retrieve variant.
		return (Map<String,String>) method.invoke(resource, new Object[]{sObjectName,recordTypeName});
	}
	
	public static Object getRetrieve_wait_for_start_watch(Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// The retrieve timing and limit values come back as Object; callers cast them to the type
		// the resource actually returns, and a wrong cast fails in the caller.
		return resource.getClass().getMethod("getRetrieve_wait_for_start_watch").invoke(resource);
	}
	
	public static Object getRetrieve_watch_interval(Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return resource.getClass().getMethod("getRetrieve_watch_interval").invoke(resource);
	}
	
	public static Object getRetrieve_watch_limit(Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return resource.getClass().getMethod("getRetrieve_watch_limit").invoke(resource);
	}

	public static Object getRetrieve_retry_lmit(Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// The name string keeps the spelling "lmit" and must stay identical to the target method's
		// name, or the lookup fails with NoSuchMethodException.
		return resource.getClass().getMethod("getRetrieve_retry_lmit").invoke(resource);
	}

	public static Object createSortPicklistValueExecuterFromResource(OperationConfiguration configuration,OperationContext context,Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Same three-argument factory pattern as the picklist executers above.
		Method method = resource.getClass().getMethod("createSortPicklistValueExecuter",new Class[]{OperationConfiguration.class,OperationContext.class,Resource.class});
		return method.invoke(resource,new Object[]{configuration,context,resource});
	}

	public static Object createGetCustomLabelExecuterFromResource(OperationConfiguration configuration,OperationContext context,Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Only the target name differs; the created executer is returned untyped for the caller to
		// cast.
		Method method = resource.getClass().getMethod("createGetCustomLabelExecuter",new Class[]{OperationConfiguration.class,OperationContext.class,Resource.class});
		return method.invoke(resource,new Object[]{configuration,context,resource});
	}

	public static Object createUpdatePicklistValueTranslationExecuterFromResource(OperationConfiguration configuration,OperationContext context,Resource resource) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Same factory lookup and argument wiring as the other picklist executers.
		Method method = resource.getClass().getMethod("createUpdatePicklistValueTranslationExecuter",new Class[]{OperationConfiguration.class,OperationContext.class,Resource.class});
		return method.invoke(resource,new Object[]{configuration,context,resource});
	}

	public static Exception createOperationExceptionFromResource(Resource resource, Exception e) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// The resource turns the exception into an OperationException carrying the error outputs.
		Method method = resource.getClass().getMethod("createOperationException", new Class[]{Exception.class});
		// The cast to Exception is checked at run time, so a return of any other type throws
		// ClassCastException; the method returns the converted exception rather than throwing it,
		// so callers must throw it themselves.
		return (Exception) method.invoke(resource, new Object[]{e});
	}

}
