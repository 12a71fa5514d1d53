package jp.co.tordadex.salesforce.metadata.adapter.resource;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.headsol.salesforce.adapter.properties.PropertyFile;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadataAdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractSalesforceMetadataAdapterResourceFactory;
import jp.co.tordadex.salesforce.metadata.adapter.constant.ResourceConst;
import jp.co.tordadex.salesforce.metadata.adapter.constraints.ResourceConstraints230;

/**
 * セールスフォースメタデータＡＰＩ(ApiVersion 23.0)用 アダプタリソースファクトリクラス.
 * 
 */
public class SalesforceMetadata230AdapterResourceFactory extends
        AbstractSalesforceMetadataAdapterResourceFactory {

	/**
	 * コンストラクタ
	 * @param resourceProperty アダプタ共通プロパティ
	 */
	public SalesforceMetadata230AdapterResourceFactory(PropertyFile resourceProperty) {

		super(resourceProperty);

	}

	/**
	 * 本アダプタ(ApiVersion 23.0)のリソースクラスの生成
	 * @param config リソース定義情報
	 * @param context リソースコンテキスト情報
	 * @return 本アダプタ(ApiVersion 23.0)のリソースクラス
	 * @throws OperationException 操作例外
	 * @throws IOException 入出力例外
	 */
	protected AbstractSalesforceMetadataAdapterResource createSalesforceAdapterResource(
			ResourceConfiguration config,
	        ResourceContext context) throws OperationException, IOException {
		// ApiVersion 23.0のアダプターリソースを生成して返却する
		return new SalesforceMetadata230AdapterResource(config, context, salesforceCommonProperties);
	}

	/**
	 * リソース制約条件クラスの生成
	 * @param configuration リソース定義情報
	 * @param context リソースコンテキスト
	 * @return リソース制約条件クラス
	 */
	@Override
	protected ResourceConstraints230 createResourceConstraints(
	        ResourceConfiguration configuration,
	        ResourceContext context) {
		// 本アダプタ用リソース制約条件クラスの生成、ならびに返却
		return new ResourceConstraints230(configuration, context, salesforceCommonProperties);
	}

	/**
	 * リソースの情報を設定します
	 * @param rc リソースコンテキスト
	 * @return リソースメタ情報
	 * @throws Exception 全ての例外
	 */
	public ResourceMetaData getResourceMetaData(ResourceContext rc) throws Exception {

		// リソース情報クラスの生成
		ResourceMetaData rd = new ResourceMetaData(this, rc);
		// ラベルの設定
		rd.setLabel(ResourceConst.META_SALESFORCE_CONNECTION_230());
		// リソースタイプの設定
		rd.setDefaultType("globalresource");
		// PooLの無効化
		rd.setPoolSupported(false);
		// Pooling is both declared unsupported and disabled, so each use of this resource gets its
		// own instance rather than a pooled one.
		rd.setPoolDisabled(true);
		return rd;

	}

	/**
	 * リソースの名前を指定します
	 * @return リソース名称
	 */
	public String getResourceName() {
		// Every instance of this factory returns this same fixed name.
		return "salesforce_metadata_connection";
	}
	
}
