/*
 * Turns Salesforce API and SOAP failures into OperationException objects holding a code, message
 * and stack trace under fixed keys, and reads a retrieve result's zip to parse each entry under an
 * objects/ folder into an ObjectBean340 keyed by object name. The two exception builders work on
 * their own, while the zip method walks the entries of one stream in order, reading each entry
 * fully before asking for the next.
 */
package jp.co.tordadex.salesforce.metadata.adapter.util;

import com.appresso.ds.common.dp.OperationException;
import com.sforce.soap.metadata.RetrieveResult;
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
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.bean.ObjectBean340;
import jp.co.tordadex.salesforce.metadata.adapter.retrieve.parer.ObjectFileParser340;
import jp.co.tordadex.salesforce.metadata.adapter.util.bean.ApiFaultBean;

/**
 * Salesforce340用関数処理クラス
 */
public class OperationUtil340 extends OperationBaseUtil {

    /**
     * APIサーバーから返された場合のエラーメッセージ変換処理を行う。
     *
     * @param apiFault ApiFaultBean
     * @return OperationException
     * @throws IOException 入出力例外
     */
    public static OperationException createOperationExceptionFromApiFault(ApiFaultBean apiFault)
        throws IOException {
        Map<String, String> errorsMap = new HashMap<>();

        // The same three keys are filled by the SOAP fault method below.
        errorsMap.put("operation_api_exception_code", apiFault.getExceptionCode().toString());
        errorsMap.put("operation_error_message", apiFault.getExceptionMessage());
        errorsMap.put("operation_error_trace", CommonUtil.getStackTrace(apiFault.getCauseEx()));

        OperationException dpEx = new OperationException(apiFault.getCauseEx(), errorsMap);
        return dpEx;
    }

    /**
     * SoapFaultErrorの処理を行う。
     *
     * @param sfe SoapFaultException
     * @return OperationException オペレーション例外
     * @throws IOException 入出力例外
     */
    public static OperationException createOperationExceptionFromSoapFaultException(
        SoapFaultException sfe) throws IOException {

        Map<String, String> errorsMap = new HashMap<>();

        // Only the local part of the fault code's qualified name is kept, so the namespace is
        // dropped.
        errorsMap.put("operation_api_exception_code",
                      sfe.getFaultCode().getLocalPart());
        errorsMap.put("operation_error_message", sfe.getMessage());
        errorsMap.put("operation_error_trace", CommonUtil.getStackTrace(sfe));

        OperationException dpEx = new OperationException(sfe, errorsMap);

        return dpEx;

    }

    /**
     * 取得結果のZipからobjects配下のファイルを解析し、Mapに詰める。
     *
     * @param result 結果オブジェクト
     * @return Map<String, ObjectBean340> オブジェクト名, ObjectBean340 Map
     * @throws Exception 例外
     */
    public static Map<String, ObjectBean340>
    getObjectBeanFromRetrieveResult(
        RetrieveResult result) throws Exception {
        ZipEntry ze = null;
        ZipInputStream zip = null;
        Map<String, ObjectBean340> objectSetMap =  new HashMap<>();

        // Zipファイルを取得
        zip = new ZipInputStream(new ByteArrayInputStream(result.getZipFile()));

        // Zipエントリーを取得して展開
        for (ze = zip.getNextEntry(); ze != null; ze = zip.getNextEntry()) {
            // objects配下の場合取得
            if (!ze.getName().substring(ze.getName().indexOf("/") + 1)
                .startsWith("objects/")) {
                // The test drops everything up to the first slash, so
                // "unpackaged/objects/Account.object" is checked as "objects/Account.object" and
                // kept; a name with no slash gives index -1, plus one is 0, and the whole name is
                // checked.
                continue;
            }
            // ObjectName
            String objectName = ze.getName().substring(ze.getName().lastIndexOf("/") + 1, ze.getName().lastIndexOf("."));
            // The object name above is the text between the last slash and the last dot, e.g.
            // "Account". zip.read() returns -1 at the end of the current entry, so this loop
            // collects only that entry's bytes, each as an int from 0 to 255.
            int b = 0;
            List<Integer> readDataList = new ArrayList<>();
            while ((b = zip.read()) != -1) {
                readDataList.add(b);
            }
            // Casting each int back to byte restores the original byte values for the parser.
            byte[] read = new byte[readDataList.size()];
            for (int i = 0; i < readDataList.size(); i++) {

                read[i] = (byte) ((int) readDataList.get(i));
            }
            // A second entry with the same object name replaces the earlier bean.
            objectSetMap.put(objectName,
                             ObjectFileParser340
                                 .parseObjectFileToBean(objectName,
                                                        new ByteArrayInputStream(read)));
        }

        // The map is empty when the zip holds no objects/ entries.
        return objectSetMap;
    }


}
