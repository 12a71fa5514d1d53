/*
 * Operation helpers that wrap Salesforce faults and other exceptions in OperationException with
 * three error properties, check numeric parameters and row column counts, and unpack a metadata
 * retrieve ZIP into one ObjectBean per object file. The property keys are the output names
 * AdapterUtil.addExceptionOutputToOperationIO registers. The class has no fields; each method
 * works from its arguments alone.
 */
package jp.co.tordadex.salesforce.metadata.adapter.util;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.ResourceNotFoundException;
import com.appresso.ds.common.xmlfw.table.Row;
import com.sforce.soap.metadata.v290.RetrieveResult;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.ws.SoapFaultException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.parer.ObjectFileParser;

public class OperationUtil {

    /**
     * The code is the toString of the fault's exception code and the message is
     * getExceptionMessage; the fault itself becomes the wrapped cause.
     */
    public static OperationException createOperationExceptionFromApiFault(ApiFault fault) throws IOException {

        Map<String, String> properties = new HashMap<String, String>();
        properties.put("operation_api_exception_code", fault.getExceptionCode().toString());
        properties.put("operation_error_message", fault.getExceptionMessage());
        properties.put("operation_error_trace", CommonUtil.getStackTrace(fault));

        return new OperationException(fault, properties);
    }

    /**
     * Only the local part of the SOAP fault code is kept, so its namespace is dropped.
     */
    public static OperationException createOperationExceptionFromSoapFaultException(SoapFaultException sfe) throws IOException {

        Map<String, String> properties = new HashMap<String, String>();
        properties.put("operation_api_exception_code", sfe.getFaultCode().getLocalPart());
        properties.put("operation_error_message", sfe.getMessage());
        properties.put("operation_error_trace", CommonUtil.getStackTrace(sfe));

        return new OperationException(sfe, properties);
    }

    public static OperationException createOperationExceptionFromException(Exception e) throws IOException {

        Map<String, String> properties = new HashMap<String, String>();
        // A general exception has no API code, so the code property is an empty string rather than
        // absent.
        properties.put("operation_api_exception_code", "");
        properties.put("operation_error_message", e.getMessage());
        properties.put("operation_error_trace", CommonUtil.getStackTrace(e));

        return new OperationException(e, properties);
    }

    /**
     * Null or empty text fails as missing, non-int text as not numeric, and values outside minimum
     * inclusive to maximum exclusive as out of range. The message gives maximum minus one as the
     * upper bound: with minimum 1 and maximum 601, "601" fails and the message names 1 and 600.
     */
    public static int checkNumericParameter(String paramName, String paramValue, double minValue, double maxValue) {

        if (paramValue == null || "".equals(paramValue)) {
            throw new SalesforceAdapterIllegalArgumentException(
                    CommonUtil.getCreateMessage(
                            MessageConst.MSG_INVALID_REQUIRED_PARAM(),
                            new String[]{paramName}
                    ));
        }
        int temp = 0;
        try {
            temp = Integer.parseInt(paramValue);
        } catch (NumberFormatException ne) {
            throw new SalesforceAdapterIllegalArgumentException(
                    CommonUtil.getCreateMessage(
                            MessageConst.MSG_INVALID_NUMERIC_PARAM(),
                            new String[]{paramName, paramValue}
                    ));
        }

        if (temp < minValue || maxValue <= temp) {
            throw new SalesforceAdapterIllegalArgumentException(
                    CommonUtil.getCreateMessage(
                            MessageConst.MSG_INVALID_RENGE_PARAM_RENGE_RESERVATION(),
                            new String[]{paramName, paramValue, String.valueOf((int) minValue), String.valueOf((int) maxValue - 1)}
                    ));

        }
        return temp;
    }


    /**
     * データ型がBASE64である最初の項目名を返します。
     *
     * @param fieldNames
     * @param dataTypes
     * @return
     */
    public static String getBase64ColumnNameFromSchema(String[] fieldNames, String[] dataTypes) {
        // fieldNames and dataTypes are read as parallel arrays; the type match ignores case, so
        // "base64" counts, and null is returned when no type matches.
        for (int i = 0; i < dataTypes.length; i++) {
            if (dataTypes[i].toUpperCase().equals("BASE64")) {
                return fieldNames[i];
            }
        }
        return null;
    }

    /**
     * True for null, for a value equal to "", or for one whose toString is empty; whitespace is
     * not blank, so "  " gives false.
     */
    public static boolean isNullOrBlank(Object value) {
        return !(value != null && !value.equals("") && value.toString().length() != 0);
    }

    /**
     * Same parse check as the ranged overload but with no empty or range check; null makes
     * parseInt throw and is reported as not numeric.
     */
    public static int checkNumericParameter(String paramName, String strValue) {
        int temp = 0;
        try {
            temp = Integer.parseInt(strValue);
        } catch (NumberFormatException ne) {
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_NUMERIC_PARAM(), new String[]{paramName, strValue}));
        }
        return temp;
    }


    /**
     * 与えられたStringが数値化の可否を判断し、結果を返します。
     *
     * @param testVal テストするString
     * @return true : 数値　false : 数値ではない
     */
    public static boolean isIntValueString(String testVal) {
        // Null, surrounding spaces, decimals and values past the int range all make parseInt throw
        // and give false; "-12" and "+7" give true.
        boolean ret = true;
        try {
            Integer.parseInt(testVal);
        } catch (NumberFormatException ne) {
            ret = false;
        }
        return ret;
    }

    /**
     * RetrieveResultからObjectBeanを生成します。
     *
     * <p>ZipInputStreamから受け取ったRetrieveResultのstreamを読み込み、<br/>
     * 各オブジェクトのXMLファイルをObjectBeanにParseします。</p>
     *
     * <p>ZIP内の構成ディレクトリ名はわからないので、オブジェクトのxmlファイルは<br/>
     * 必ずobjectsフォルダの下にある前提で処理を実装しています。</p>
     *
     * @param result
     * @return 各オブジェクトのObjectBeanが格納されたMap
     * @throws Exception
     */
    public static Map<String, ObjectBean> getObjectBeanFromRetrieveResult(RetrieveResult result) throws Exception {

        Map<String, ObjectBean> objBeanMap = new HashMap<String, ObjectBean>();
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(result.getZipFile()));


        ZipEntry entry = zis.getNextEntry();
        while (entry != null) {
            // Drops the first path segment, so "unpackaged/objects/Account.object" becomes
            // "objects/Account.object" and passes the check; a name with no slash is kept whole.
            String entryPath = entry.getName().substring(entry.getName().indexOf("/") + 1);
            if (entryPath.startsWith("objects/")) {
                // The map key is the last segment without its extension, "Account" in the example
                // above; two object files with the same base name replace each other in the map.
                String entryName = entry.getName().substring(entry.getName().lastIndexOf("/") + 1, entry.getName().lastIndexOf("."));

                List<Integer> len = new ArrayList<Integer>();
                int i;
                // read returns -1 at the end of the current entry, so this gathers exactly that
                // entry's bytes before getNextEntry moves on.
                while ((i = zis.read()) != -1) {
                    len.add(i);
                }

                byte[] bytes = new byte[len.size()];
                for (int j = 0; j < len.size(); j++) {
                    bytes[j] = (byte) (int) len.get(j);
                }

                objBeanMap.put(entryName, ObjectFileParser.parseObjectFileToBean(entryName, new ByteArrayInputStream(bytes)));
            }
            entry = zis.getNextEntry();
        }

        return objBeanMap;
    }


    /**
     * The message arguments are the schema's column count, the row number and the row's column
     * count, in that order.
     */
    public static void checkSchemaAndDataColumnCount(String[] fieldNames, Row row, int rowNumber, LogWriter logWriter) {
        if (fieldNames.length != row.getColumnCount()) {
            throw new SalesforceAdapterIllegalStateException(
                    logWriter.getMessage(
                            "error.difference.column.and.data",
                            new String[]{String.valueOf(fieldNames.length), String.valueOf(rowNumber), String.valueOf(row.getColumnCount())}));
        }
    }


    /**
     * Always ends by throwing. The ResourceNotFoundException is thrown and caught at once, then
     * wrapped with the same three property keys as the other factories. If writing the stack trace
     * fails, that IOException is ignored and the trace key is simply missing from the map.
     */
    public static void throwResourceNotFoundException(String resourceName) throws OperationException {

        try {
            throw new ResourceNotFoundException(resourceName);
        } catch (ResourceNotFoundException e) {
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("operation_api_exception_code", "");
            properties.put("operation_error_message", e.getMessage());
            try {
                properties.put("operation_error_trace", CommonUtil.getStackTrace(e));
            } catch (IOException e1) {
            }
            throw new OperationException(e, properties);
        }
    }
}
