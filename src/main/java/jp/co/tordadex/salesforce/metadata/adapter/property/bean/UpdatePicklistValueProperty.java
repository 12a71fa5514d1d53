package jp.co.tordadex.salesforce.metadata.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

/**
 * UpdatePicklistValueオペレーションのプロパティクラス.
 *
 */
public class UpdatePicklistValueProperty extends BaseOperationProperty{

	/** update_type */
	private String updateType;

	/**
	 * コンストラクタ.
	 * @param conf
	 * @param context
	 * @param resource
	 * @throws Exception
	 */
	public UpdatePicklistValueProperty(OperationConfiguration conf, OperationContext context, Resource resource) throws Exception {
		// The base class reads the shared operation settings first. update_type is then taken via
		// toString with no check of its value.
		super(conf, context, resource);

		//update_type
		this.updateType = conf.getValue("update_type").toString();
	}

	/**
	 * 反映方法
	 * @return updateType
	 */
	public String getUpdateType() {
		// The value is returned exactly as configured, with no validation against a fixed set of
		// values.
		return updateType;
	}

}
