/*
 * Reports job and batch status as table rows. The constructor binds the resource's
 * SforceManager180 client. initCreateBuilder creates the shared six-column table builder.
 * createSaveOutput then fills it with one row per batch, so it must run first. The job-level hooks
 * do nothing here. The column order written in createSaveOutput has to match the type array that
 * initCreateBuilder passes to the factory.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.async.BatchInfo;
import com.sforce.async.JobInfo;

import jp.co.tordadex.salesforce.bulk.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.bulk.api.commons.SforceManager180;

/**
 * ジョブ及びバッチ情報取得実行クラス。<br>
 * 
 */
public class GetJobAndBatchInfoExecuter180 extends AbstractGetJobAndBatchInfoExecuter {

	/**
	 * コンストラクタ
	 * 
	 * @param oConfig オペレーション設定
	 * @param oContext オペレーションコンテキスト
	 * @param resource リソース
	 * @throws Exception 例外発生時
	 */
	public GetJobAndBatchInfoExecuter180(
			OperationConfiguration oConfig,
			OperationContext oContext,
			Resource resource)
			throws Exception {

		super(oConfig, oContext, resource);
		// Bound after the base constructor returns; the cast rejects any other manager type with
		// ClassCastException.
		sforce = (SforceManager180)ResourceAccessUtil.getSforceManager(resource);
	}

	/**
	 * The type array has one entry for each column that createSaveOutput writes, in the same
	 * order, so adding, removing or reordering a column means editing both places.
	 */
	@Override
	protected void initCreateBuilder() throws Exception {

		// 出力列の型
		int[] column_types = {
				9,
				2,
				10,
				9,
				9,
				10 };

		// property.isLargeData() is passed through to the factory together with the column types;
		// the resulting builder is kept in the shared builder field.
		builder = DataBuilderFactory.newTableDataBuilder(column_types, property.isLargeData());
	}

	/**
	 * No-op: nothing extra is taken from the JobInfo at this level.
	 */
	@Override
	protected void getAdditionalJobInfo(JobInfo jobInfo) {

	}

	/**
	 * Also a no-op, matching the empty getAdditionalJobInfo.
	 */
	@Override
	protected void setAdditionalJobInfo() {

	}

	@Override
	protected void createSaveOutput(BatchInfo[] batchInfoList) throws Exception {

		// Writes batch_count rows, each between startRow and endRow, so batchInfoList must hold at
		// least batch_count entries.
		for (int i = 0; i < batch_count; i++) {

			// column_count is the 1-based column index used only in the debug log, next to the row
			// number i + 1; for example, the third column of the second batch logs "2", "3" and
			// the created time.
			int column_count = 1;
			builder.startRow();

			builder.column(batchInfoList[i].getId());
			logWriter.write("debug.value", new String[]{ String.valueOf(i + 1), String.valueOf(column_count), batchInfoList[i].getId() });
			column_count += 1;

			builder.column(batchInfoList[i].getNumberRecordsProcessed());
			logWriter.write("debug.value", new String[]{ String.valueOf(i + 1), String.valueOf(column_count), String.valueOf(batchInfoList[i].getNumberRecordsProcessed()) });
			column_count += 1;

			// Both date columns are written as their getTime() value, and the same value is logged
			// as a string.
			builder.column(batchInfoList[i].getCreatedDate().getTime());
			logWriter.write("debug.value", new String[]{ String.valueOf(i + 1), String.valueOf(column_count), String.valueOf(batchInfoList[i].getCreatedDate().getTime()) });
			column_count += 1;

			builder.column(batchInfoList[i].getState().toString());
			logWriter.write("debug.value", new String[]{ String.valueOf(i + 1), String.valueOf(column_count), batchInfoList[i].getState().toString() });
			column_count += 1;

			builder.column(batchInfoList[i].getStateMessage());
			logWriter.write("debug.value", new String[]{ String.valueOf(i + 1), String.valueOf(column_count), batchInfoList[i].getStateMessage() });
			column_count += 1;

			builder.column(batchInfoList[i].getSystemModstamp().getTime());
			logWriter.write("debug.value", new String[]{ String.valueOf(i + 1), String.valueOf(column_count), String.valueOf(batchInfoList[i].getSystemModstamp().getTime()) });
			column_count += 1;

			builder.endRow();
		}
	}
}
