/*
 * Creates Bulk API jobs through the inherited AbstractCreateJobExecuter logic, adding only the
 * step that binds the resource's SforceManager180 client to the inherited sforce field.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager180;

/**
 * ジョブ作成実行クラス。<br>
 * 
 */
public class CreateJobExecuter180 extends AbstractCreateJobExecuter {

	/**
	 * コンストラクタ
	 * 
	 * @param oConfig オペレーション設定
	 * @param oContext オペレーションコンテキスト
	 * @param resource リソース
	 * @throws Exception 例外発生時
	 */
	public CreateJobExecuter180(
			OperationConfiguration oConfig,
			OperationContext oContext,
			Resource resource)
			throws Exception {

		super(oConfig, oContext, resource);
		// Set after super returns, so it is not yet assigned while the base constructor runs; a
		// manager of another type fails the cast.
		sforce = (SforceManager180)ResourceAccessUtil.getSforceManager(resource);
	}
}
