/*
 * Fetches batch results through the inherited AbstractGetBatchResultExecuter flow; this class
 * binds the resource's SforceManager180 client and supplies both additional-batch-info hooks as
 * no-ops.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.async.BatchInfo;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager180;

/**
 * バッチ結果取得実行クラス。<br>
 * 
 */
public class GetBatchResultExecuter180 extends AbstractGetBatchResultExecuter {

	/**
	 * コンストラクタ
	 * 
	 * @param oConfig オペレーション設定
	 * @param oContext オペレーションコンテキスト
	 * @param resource リソース
	 * @throws Exception 例外発生時
	 */
	public GetBatchResultExecuter180(
			OperationConfiguration oConfig,
			OperationContext oContext,
			Resource resource)
			throws Exception {

		super(oConfig, oContext, resource);
		// Assigned only after the base constructor returns; a manager that is not SforceManager180
		// fails the cast with ClassCastException.
		sforce = (SforceManager180)ResourceAccessUtil.getSforceManager(resource);
	}

	/**
	 * No-op: nothing beyond what the base class handles is read from the BatchInfo here.
	 */
	@Override
	protected void getAdditionalBatchInfo(BatchInfo batchInfo) {

	}

	/**
	 * Likewise a no-op at this level.
	 */
	@Override
	protected void setAdditionalBatchInfo() {

	}
}
