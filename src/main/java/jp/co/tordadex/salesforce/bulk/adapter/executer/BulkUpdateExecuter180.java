package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager180;

/**
 * 一括更新実行クラス。<br>
 * 
 */
public class BulkUpdateExecuter180 extends AbstractBulkUpdateExecuter {

	/**
	 * コンストラクタ
	 * 
	 * @param oConfig オペレーション設定
	 * @param oContext オペレーションコンテキスト
	 * @param resource リソース
	 * @throws Exception 例外発生時
	 */
	public BulkUpdateExecuter180(
			OperationConfiguration oConfig,
			OperationContext oContext,
			Resource resource)
			throws Exception {

		super(oConfig, oContext, resource);
		// The resource must hold a SforceManager180, or the cast fails. The field is set only
		// after the superclass constructor has finished.
		sforce = (SforceManager180)ResourceAccessUtil.getSforceManager(resource);
	}

	/**
	 * 割り込みによる処理待ち中断時の動作はバージョンによって異なる可能性があるので
	 * 実装をバージョン依存クラスに切り出す。
	 */
	@Override
	protected void checkInterrupted() {

	}

	/**
	 * 処理待ちのスリープ動作はバージョンによって異なる可能性があるので
	 * 実装をバージョン依存クラスに切り出す。
	 *
	 * @param millis ミリ秒
	 */
	@Override
	protected void sleep(long millis) {
		try {
			// An interrupt cuts the sleep short and is swallowed, so this returns normally.
			// checkInterrupted is empty here as well.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			//NOP.
		}
	}
}
