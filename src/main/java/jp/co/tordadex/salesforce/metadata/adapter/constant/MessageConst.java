package jp.co.tordadex.salesforce.metadata.adapter.constant;

import jp.co.headsol.salesforce.adapter.common.BundleMessageProperties;

//TODO:リファクタリング
public class MessageConst {

	/**
	 * Every bundle text in this class is read once, when the class is first initialized, and kept
	 * for the life of the class. If one lookup throws, initialization fails and every later use of
	 * MessageConst fails as well.
	 */
	public static final String WORD_RESULT = BundleMessageProperties.getBandleString("bundle.key.sfm.word.result");
	public static final String WORD_FIELD = BundleMessageProperties.getBandleString("bundle.key.sfm.word.field");
	public static final String WORD_FIELD_INFORMATION = BundleMessageProperties.getBandleString("bundle.key.sfm.word.field.information");
	public static final String WORD_SUCCESS = BundleMessageProperties.getBandleString("bundle.key.sfm.word.success");
	public static final String WORD_ERROR = BundleMessageProperties.getBandleString("bundle.key.sfm.word.error");
	public static final String WORD_INPROGRESS = BundleMessageProperties.getBandleString("bundle.key.sfm.word.inprogress");

	public static final String MSG_INVALID_OPERATION_TYPE_PARAM = BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.operation.type.param");
	public static final String MSG_INVALID_PICKLIST = BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.picklist");
	public static final String MSG_INVALID_ASYNC_RESULT_ISNULL = BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.async.result.isnull");

	/**
	 * The bundle is searched by the key string, not by the constant name, so the key's spelling
	 * must match the bundle entry exactly.
	 */
	public static final String MSG_INVALID_NOT_SUPPOT_TABLE_OR_OPERATION = BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.not.suppot.table.or.operation");

    public static final String MSG_DO_OVERRIDE_TO_THIS_METHOD = BundleMessageProperties.getBandleString("bundle.key.common.value.msg.do.override.to.this.method");
    public static final String MSG_SALESFORCE_USER_PASSWORD_EXPIRED = BundleMessageProperties.getBandleString("bundle.key.common.value.msg.salesforce.user.password.expired");
    public static final String MSG_REQUIRED_CONNECT_RETRY_TARGET = BundleMessageProperties.getBandleString("bundle.key.common.value.msg.required.connect.retry.target");
    public static final String MSG_INVALID_REQUIRED_PARAM = BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.required.param");
    public static final String MSG_INVALID_NUMERIC_PARAM = BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.numeric.param");
    /**
     * The key ends in "integer.value" while the constant name ends in PARAM. Only the key decides
     * which text is loaded.
     */
    public static final String MSG_INVALID_INTEGER_PARAM = BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.integer.value");
    public static final String MSG_INVALID_RENGE_PARAM = BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.renge.param");
    public static final String MSG_INVALID_RENGE_PARAM_RENGE_RESERVATION = BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.renge.param.renge.reservation");
    public static final String MSG_INVALID_PARAM = BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.param");
    public static final String MSG_INVALID_DOES_NOT_EXSIT_IS_PICKLIST = BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.does.not.exsit.is.picklist");
    public static final String MSG_INVALID_CONNECTION_FAULT_RETRY = BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.connection.fault.retry");
    public static final String MSG_INVALID_CONNECTION_FAULT_WATCH = BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.connection.fault.watch");
    public static final String MSG_INVALID_NOT_PICKLIST_CONTROLLINGFIELD = BundleMessageProperties.getBandleString("bundle.key.sfm.msg.invalid.not.picklist.controllingfield");
    public static final String MSG_INVALID_KEY_LOG_TYPE = BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.key.log.type");
    public static final String MSG_INVALID_KEY_LOG_MSG = BundleMessageProperties.getBandleString("bundle.key.common.value.msg.invalid.key.log.msg");

    /**
     * This key sits under the "bundle.key.sf" prefix, apart from the sfm and common keys above.
     */
    public static final String MSG_RANGE_VALUE_IS = BundleMessageProperties.getBandleString("bundle.key.sf.msg.range.value.is");

    /**
     * This is a plain literal, not a bundle lookup, so it is the same in every locale.
     */
    public static final String STATE_ERROR = "Error";

}
