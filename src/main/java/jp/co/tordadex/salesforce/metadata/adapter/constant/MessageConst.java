/*
 * Supplies the adapter's words and messages as static methods. Each method returns one
 * message-bundle entry, looked up by a fixed key through BundleMessageProperties.getBandleString.
 * One fixed state string sits alongside them. The methods take no arguments, share no state and
 * can be called in any order. WORD_ methods read keys under bundle.key.sfm.word, while MSG_
 * methods read message keys under the sfm, common.value or sf prefixes.
 */
package jp.co.tordadex.salesforce.metadata.adapter.constant;

import jp.co.headsol.salesforce.adapter.common.BundleMessageProperties;

//TODO:リファクタリング
public class MessageConst {

	/**
	 * Every method here reads the bundle text on each call, in the current thread's locale, so no
	 * localized text is kept.
	 */
	public static String WORD_RESULT() { return BundleMessageProperties.getBandleString("bundle.key.sfm.word.result"); }
	/**
	 * Field and field information read separate keys, so their texts can differ even though one
	 * method name extends the other.
	 */
	public static String WORD_FIELD() { return BundleMessageProperties.getBandleString("bundle.key.sfm.word.field"); }
	public static String WORD_FIELD_INFORMATION() { return BundleMessageProperties.getBandleString("bundle.key.sfm.word.field.information"); }
	public static String WORD_SUCCESS() { return BundleMessageProperties.getBandleString("bundle.key.sfm.word.success"); }
	public static String WORD_ERROR() { return BundleMessageProperties.getBandleString("bundle.key.sfm.word.error"); }
	public static String WORD_INPROGRESS() { return BundleMessageProperties.getBandleString("bundle.key.sfm.word.inprogress"); }

	/**
	 * This key sits under bundle.key.common.value rather than bundle.key.sfm, like several of the
	 * messages further down.
	 */
	public static String MSG_INVALID_OPERATION_TYPE_PARAM() { return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.operation.type.param"); }
	public static String MSG_INVALID_PICKLIST() { return BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.picklist"); }
	public static String MSG_INVALID_ASYNC_RESULT_ISNULL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.async.result.isnull"); }

	/**
	 * Each key string must match its bundle entry character for character, so changing the
	 * spelling here alone points the lookup at a different entry.
	 */
	public static String MSG_INVALID_NOT_SUPPOT_TABLE_OR_OPERATION() { return BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.not.suppot.table.or.operation"); }

    /**
     * From here on the keys mix the common.value and sfm prefixes, and the method name does not
     * show which prefix its key uses.
     */
    public static String MSG_DO_OVERRIDE_TO_THIS_METHOD() { return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.do.override.to.this.method"); }
    public static String MSG_SALESFORCE_USER_PASSWORD_EXPIRED() { return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.salesforce.user.password.expired"); }
    public static String MSG_REQUIRED_CONNECT_RETRY_TARGET() { return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.required.connect.retry.target"); }
    public static String MSG_INVALID_REQUIRED_PARAM() { return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.required.param"); }
    public static String MSG_INVALID_NUMERIC_PARAM() { return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.numeric.param"); }
    /**
     * The key ends in integer.value rather than integer.param; only the key string decides which
     * entry is read, never the method name.
     */
    public static String MSG_INVALID_INTEGER_PARAM() { return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.integer.value"); }
    public static String MSG_INVALID_RENGE_PARAM() { return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.renge.param"); }
    public static String MSG_INVALID_RENGE_PARAM_RENGE_RESERVATION() { return BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.renge.param.renge.reservation"); }
    public static String MSG_INVALID_PARAM() { return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.param"); }
    public static String MSG_INVALID_DOES_NOT_EXSIT_IS_PICKLIST() { return BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.does.not.exsit.is.picklist"); }
    public static String MSG_INVALID_CONNECTION_FAULT_RETRY() { return BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.connection.fault.retry"); }
    public static String MSG_INVALID_CONNECTION_FAULT_WATCH() { return BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.connection.fault.watch"); }
    public static String MSG_INVALID_NOT_PICKLIST_CONTROLLINGFIELD() { return BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.not.picklist.controllingfield"); }
    public static String MSG_INVALID_DOES_NOT_EXSIT_CUSTOM_LABEL() { return BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.does.not.exsit.custom.label"); }
    public static String MSG_NOT_GET_EXIST_FIELD() { return BundleMessageProperties.getBandleString("bundle.key.sfm.msg.not.get.exist.field"); }
    public static String MSG_INVALID_KEY_LOG_TYPE() { return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.key.log.type"); }
    public static String MSG_INVALID_KEY_LOG_MSG() { return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.key.log.msg"); }

    /**
     * This is the only key in the class under the bundle.key.sf prefix, beside the sfm and
     * common.value keys used everywhere else.
     */
    public static String MSG_RANGE_VALUE_IS() { return BundleMessageProperties.getBandleString("bundle.key.sf.msg.range.value.is"); }

    /**
     * Unlike every other member, this is a final literal rather than a bundle lookup, so its text
     * is the same in every locale.
     */
    public static final String STATE_ERROR = "Error";

}
