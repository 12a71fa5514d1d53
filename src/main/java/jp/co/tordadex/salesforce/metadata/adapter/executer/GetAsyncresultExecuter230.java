/*
 * Looks up the status of earlier asynchronous metadata requests by id and writes one output row
 * per input row. exec gets an id from each input row through getIds, sends the ids to
 * doCheckStatus in groups of ten and gathers the results in input order. It checks once and does
 * not wait for completion. The results are then counted by state, and a second pass over the input
 * pairs rows with results in turn, while rows keyed in errorMessageMap get an error row and use no
 * result.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.metadata.v230.AsyncRequestState;
import com.sforce.soap.metadata.v230.AsyncResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager230;

public class GetAsyncresultExecuter230 extends AbstractGetAsyncresultExecuter {
	
	/**
	 * Results from every doCheckStatus call, kept in the order the ids were sent.
	 */
	private List<AsyncResult> asyncResultList = new ArrayList<AsyncResult>();

	public GetAsyncresultExecuter230(OperationConfiguration config, OperationContext context,
			Resource resource) throws Exception {
		super(config, context, resource);

		// The resource must yield a SforceManager230; any other type makes this cast throw
		// ClassCastException.
		this.sforce = (SforceManager230)ResourceAccessUtil.getSforceManager(resource);
		
	}

	protected void exec() throws Exception {

		Object source = inputData.get("main_data");
		TableRowIterator itr = null;

		List<String> mds = new ArrayList<String>();
		String id = null;
		AsyncResult[] asyncResults = null;
        
        int commitCount = 0;

		builder.startConstruction();
		try {
			itr = DataParserFactory.newTableRowIterator(source);

			while (itr.hasNext()) {
				/* 処理合計の更新 */
				this.addReadCount();
				
				Row row = itr.next();
				
				OperationUtil.checkSchemaAndDataColumnCount(inputSchema, row, readCount, logWriter);
				
				/* 1レコード分のデータ */
				Map<String, Object> values = new LinkedHashMap<String, Object>();
				Column cols[] = new Column[row.getColumnCount()];
				for (int k = 0; k < row.getColumnCount(); k++) {
					Column col = row.getColumn(k);
					Column ncol = new Column(col.getType());
					ncol.setData(col.getData());
					cols[k] = ncol;

					Object obj = col.getStringValue();

					values.put(inputSchema[k], obj);

					/* Parameter of row/column. */
					logWriter.write("debug.param"
							, new String[]{ String.valueOf(readCount), String.valueOf(k), (String) obj});
				}

				// A null id means the row is not checked and does not count toward the group of
				// ten.
				id = this.getIds(values);
				if (null != id) {
					mds.add(this.getIds(values));
					commitCount++;
					
				}
				
	            // コミット件数判定
	            if (10 == commitCount) {
	    			// A full group of ten ids is checked in one call. For example, 23 ids make
	    			// calls with 10, then 10, then 3 from the check after the loop.
	    			this.outputAsyncResultList(mds);
	    			mds = new ArrayList<String>();
	    			commitCount = 0;
	    			
	            }

			}

			if (0 < mds.size()) {
				this.outputAsyncResultList(mds);				
			}
			
			// Every collected result is counted by state before the output pass. That pass adds
			// one error for each row keyed in errorMessageMap.
			asyncResults = asyncResultList.toArray(new AsyncResult[0]);
			
			// カウントアップ
			this.countUp230(asyncResults);
			
			// 出力データの作成
			this.outputResult230(source, asyncResults);	

		} catch (Exception e) {
			throw e;
		} finally {
			if (itr != null) {
				itr.close();
			}
		}

		builder.endConstruction();
	}

    /**
     * 入力データよりAsyncResult[]を取得する。
     *
     * @param mds
     *            処理状況を確認するID
     *
     * @throws Exception 例外
     */	
    private void outputAsyncResultList(List<String> mds) throws Exception {

		int counter = 0;
		AsyncResult asyncResults[] = null;
		String[] mdsary = mds.toArray(new String[0]);

		// Sforce
		asyncResults = (AsyncResult[]) sforce.doCheckStatus(mdsary);

		// A null entry aborts the operation with SalesforceAdapterIllegalArgumentException;
		// results from earlier groups are already in the list by then.
		int length = asyncResults.length;
		for (; counter < length; counter++) {
			if (OperationUtil.isNullOrBlank((asyncResults[counter]))) {
				throw new SalesforceAdapterIllegalArgumentException(
						MessageConst.MSG_INVALID_ASYNC_RESULT_ISNULL());
			}
			asyncResultList.add(asyncResults[counter]);
		}
    }

    /**
     * SForceの操作結果とレイアウト情報を元に、出力テーブルデータを生成する
     *
     * @param source
     * @param asyncResults
     * @throws Exception
     */
    protected void outputResult230(Object source, AsyncResult[] asyncResults) throws Exception {

		TableRowIterator rowIterator = null;
        Row row = null;
        AsyncResult asyncResult = null;
        int count = 0;

		try {
			rowIterator = DataParserFactory.newTableRowIterator(source);
	        while (rowIterator.hasNext()) {
	        	count++;
	        	
				row = rowIterator.next();
	        	
				// A row not keyed in errorMessageMap takes the next result at asyncResultRow,
				// which putOutputData230 advances. The pairing assumes these are exactly the rows
				// whose ids were sent, in the same order, with row numbers starting at 1 as in
				// exec.
				if (errorMessageMap.containsKey(count) == false) {
					asyncResult = asyncResults[asyncResultRow];

				} else {
					asyncResult = null;

				}
				this.putOutputData230(row, count, asyncResult);

			}
	        
		} catch (Exception e) {
			throw e;
		} finally {
			if (rowIterator != null) {
				rowIterator.close();
			}
		}
    }
	
	/**
	 * テーブル1行分の結果出力<br>
	 *
	 *
	 * @param inputValues
	 *            入力データ1行分
	 * @param rowIndex
	 *            行番号
	 * @param asyncResult
	 *            AsyncResultオブジェクトの結果データ1行分
	 * @throws Exception
	 */
	protected void putOutputData230(Row inputValues, int rowIndex, AsyncResult asyncResult) throws Exception {

		// Each row holds the input values, then the row number, then five result columns. For an
		// error row, those columns are null, null, the stored message, the literal Error and the
		// stored status.
		builder.startRow();

		/* 入力項目 */
		for (Object value : inputValues.getColumnValues()) {
			builder.column(value);
		}
		builder.column(rowIndex);

		/* 出力項目 */
		if (errorMessageMap.containsKey(rowIndex) == false) {
			builder.column(asyncResult.getDone());
			builder.column(asyncResult.getId());
			builder.column(asyncResult.getMessage());
			if (OperationUtil.isNullOrBlank(asyncResult.getState())) {
				builder.column(null);
			} else {
				builder.column(asyncResult.getState().name());
			}

			if (OperationUtil.isNullOrBlank(asyncResult.getStatusCode())) {
				builder.column(null);
			} else {
				builder.column(asyncResult.getStatusCode().name());
			}
			
			// Advancing only on rows that had a result keeps the index aligned with the next sent
			// id.
			asyncResultRow++;
		} else {
			builder.column(null);
			builder.column(null);
			builder.column(errorMessageMap.get(rowIndex));
			builder.column("Error");
			builder.column(errorStatusMap.get(rowIndex));
			
			errorCount++;
		}

		builder.endRow();
	}

	/**
	 * 非同期処理結果の集計
	 * 
	 * @param asyncResults
	 */
	protected void countUp230(AsyncResult[] asyncResults) {
		// Completed counts as a success and Error as an error; any other state, including a null
		// one, counts as in progress.
		for (AsyncResult result : asyncResults) {
			if (AsyncRequestState.Completed.equals(result.getState())) {
				addSuccesCount();
				
			} else if (AsyncRequestState.Error.equals(result.getState())) {
				addErrorCount();
				
			} else {
				addInprogressCount();
				
			}
			
		}
		
	}
	
}
