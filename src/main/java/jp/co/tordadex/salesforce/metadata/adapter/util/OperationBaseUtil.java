/*
 * Static helpers for the adapter's operations. They wrap exceptions in an OperationException that
 * carries a fault map of API code, message and stack trace. They also check string parameters as
 * ints, with or without range bounds, test for null, empty or int-parsable values, and check a
 * data row against a schema row's column count. The methods share no state and can be called in
 * any order; failed checks throw SalesforceAdapterIllegalArgumentException or
 * SalesforceAdapterIllegalStateException.
 */
package jp.co.tordadex.salesforce.metadata.adapter.util;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.ResourceNotFoundException;
import com.appresso.ds.common.xmlfw.table.Row;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.logging.LogWriter;

/**
 * Base Operation class.
 *
 */
public class OperationBaseUtil {

    /**
     * 例外のオペレーション例外作成
     * @param e  例外
     * @return  オペレーション例外
     * @throws IOException
     */
	public static OperationException createOperationExceptionFromException(final Exception e) throws IOException
	{
		Map<String, String> faults = new HashMap<String, String>();
		
		// The API exception code key is always present but left empty; only the message and trace
		// come from e, and a null message is stored as a null value.
		faults.put("operation_api_exception_code", "");
		faults.put("operation_error_message", e.getMessage());
		// An IOException from building the trace propagates to the caller, whereas
		// throwResourceNotFoundException ignores it.
		faults.put("operation_error_trace", CommonUtil.getStackTrace(e));
		
		return new OperationException(e, faults);
	}

	/**
	 * 数値パラメータチェック
	 * @param paramName  パラメータ名
	 * @param param  パラメータ
	 * @param intMinValue  最小値
	 * @param intMaxValue  最大値
	 * @return  チェック済パラメータ
	 * @throws SalesforceAdapterIllegalArgumentException
	 */
	public static int checkNumericParameter(final String paramName, final String param,
			final double intMinValue, final double intMaxValue) {
		// Null or empty input gets the required-parameter message here, before parsing would
		// report it as non-numeric.
		if (param == null || "".equals(param)) {
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
							new String[] { paramName }));
		}
		
		int paramValue = 0;
		try {
			// parseInt rejects decimals, surrounding spaces and values beyond the int range, for
			// example "1.5" or " 3".
			paramValue = Integer.parseInt(param);
		} catch (NumberFormatException e) {
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_NUMERIC_PARAM(),
							new String[] { paramName, param }));
		}
		
		// 範囲チェック
		// 最小値未満 or 最大値以上の場合
		if (paramValue < intMinValue || intMaxValue <= paramValue) {
			// The accepted range is half-open, min inclusive and max exclusive: with min 1 and max
			// 11, "0" and "11" fail, and the message shows the range as 1 to 10.
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_RENGE_PARAM_RENGE_RESERVATION(),
							new String[] { paramName, param, String.valueOf((int) intMinValue), String.valueOf((int) intMaxValue - 1)}));
		}
		
		return paramValue;
	}
	
	/**
	 * null/空チェック
	 * @param param
	 * @return
	 */
	public static boolean isNullOrBlank(Object param) {
		// Whitespace is not blank: " " returns false. The toString check also catches non-String
		// objects whose text is empty.
		if (param == null || param.equals("") || param.toString().length() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 数値パラメータチェック
	 * @param paramName  パラメータ名
	 * @param param  パラメータ
	 * @return  チェック済パラメータ
	 * @throws SalesforceAdapterIllegalArgumentException
	 */
	public static int checkNumericParameter(final String paramName, final String param) {
		int paramValue = 0;
		try {
			// This overload has no separate empty check or range check, so null or "" reach
			// parseInt and get the numeric-format message.
			paramValue = Integer.parseInt(param);
		} catch (NumberFormatException e) {
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_NUMERIC_PARAM(),
							new String[] { paramName, param }));
		}
		return paramValue;
	}
	
	/**
	 * Int値パースチェック
	 * @param param
	 * @return  true:Int値  false:非Int値
	 */
	public static boolean isIntValueString(String param) {
		boolean isIntValue = false;
		try {
			// The parsed value is discarded; null or "" also return false.
			Integer.parseInt(param);
			isIntValue = true;
		} catch (NumberFormatException e) {
			isIntValue = false;
			
		}
		return isIntValue;
	}
	
    /**
     * データ配列の要素数とスキーマのカラム数が一致するかチェックする。
     * 
     * @param data   0ベースの1行のデータ配列
	 * @param row    スキーマのカラム情報
	 * @param l      配列の行インデックス(0ベース)
	 * @param logger ロガー
	 * @throws SalesforceAdapterIllegalStateException
     */
    public static void checkSchemaAndDataColumnCount(Object[] data, Row row, int l,
			LogWriter logger) {

		// 差分がない場合OK
		if (data.length == row.getColumnCount()) {
			// Lengths must match exactly; l is used only in the error message, after the data
			// length and before the column count.
			return;
		}

		// 差分がある場合NG
		throw new SalesforceAdapterIllegalStateException(
				logger.getMessage("error.difference.column.and.data", 
				new String[] {
					String.valueOf(data.length),
					String.valueOf(l),
					String.valueOf(row.getColumnCount())
				}));
	}
    
	/**
	 * 指定メッセージの「ResourceNotFoundException」をOperationExceptionとしてスローする
	 * @param errorMessage エラーメッセージ
	 * @throws OperationException OperationException
	 */
	public static void throwResourceNotFoundException(final String errorMessage) throws OperationException {
		try {
			// The exception is thrown and caught locally so it can be wrapped with the same
			// fault-map keys as createOperationExceptionFromException.
			throw new ResourceNotFoundException(errorMessage);
		} 
		catch (ResourceNotFoundException e)
		{
			Map<String, String> faults = new HashMap<String, String>();
			
			faults.put("operation_api_exception_code", "");
			faults.put("operation_error_message", e.getMessage());
			
			// If the trace cannot be built, the map simply lacks the trace key and the
			// OperationException is still thrown.
			try {
				faults.put("operation_error_trace", CommonUtil.getStackTrace(e));
			} catch (IOException e1) {
			
			}
			
			throw new OperationException(e, faults);
		}
    }
}
