/*
 * Deletes picklist values through the Salesforce metadata API and writes one output row per input
 * row. init reads the table and picklist field from the operation properties and builds the table
 * builder. exec then reads each input row, turns its "values" column into a PicklistValue named
 * table.field.value, sends these to doDelete in batches of metadataLimit and collects the returned
 * AsyncResult handles. When result retrieval is on, it polls doCheckStatus in groups of ten until
 * each request is done; otherwise it counts the states returned by the delete call. A second pass
 * over the input pairs each sent row with the next result and writes an error row for each row
 * that had no value; post publishes the counts.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.metadata.v230.AsyncRequestState;
import com.sforce.soap.metadata.v230.AsyncResult;
import com.sforce.soap.metadata.v230.Metadata;
import com.sforce.soap.metadata.v230.PicklistValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.BaseOperationProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.metadata.adapter.util.ResourceAccessUtil;
import jp.co.tordadex.salesforce.metadata.api.commons.SforceManager230;

public class DeletePicklistValueExecuter230 extends AbstractExecuter {

	/**
	 * Operation settings loaded in init. They supply the table name, the picklist field, the
	 * result and watch options, and the large-data flag handed to the builder factory.
	 */
	private BaseOperationProperty property = null;

	/** スキーマ情報 */
	private String inputSchema[] = null;
	private String outputSchema[] = null;

	/** 1処理の件数 */
	private int readCount = 0;

	/** データ出力ビルダー */
	private TableDataBuilder builder = null;
	
	/**
	 * Index of the next entry in the results array to pair with an output row. It starts at 0 and
	 * advances only when a row with no recorded input error is written, so rows skipped in
	 * createMetadataPicklistValue use up no result.
	 */
	private int asyncResultRow = 0;
	
	/**
	 * Keyed by the 1-based input row number, which is readCount at the time the row was read. A
	 * key here marks a row that was never sent, and the output pass writes an error row for it
	 * instead of a result.
	 */
	private Map<Integer, String> errorMessageMap = new LinkedHashMap<Integer, String>();
	/**
	 * Status text for the same rows as errorMessageMap; it is written into the last output column.
	 */
	private Map<Integer, String> errorStatusMap = new LinkedHashMap<Integer, String>();
	
	/**
	 * Results gathered from every doDelete batch, in the order of the rows that were sent.
	 * getAsyncResults230 replaces the list with the polled results.
	 */
	private List<AsyncResult> asyncResultList = new ArrayList<AsyncResult>();

	public DeletePicklistValueExecuter230(OperationConfiguration config, OperationContext context,
			Resource resource) throws Exception {super(config, context, resource);
		// The resource must yield a SforceManager230; any other type makes this cast throw
		// ClassCastException.
		this.sforce = (SforceManager230)ResourceAccessUtil.getSforceManager(resource);
	}

	/**
	 * Must run before exec. It fixes the input and output schemas, loads the properties, checks
	 * the required ones through initRequiredCheck and creates the builder that exec and post write
	 * to.
	 */
	protected void init() throws Exception {

		this.property = new BaseOperationProperty(config, context, resource);

		this.inputSchema = OperationConst.COLUMN_PUT_DELETE_PICKLISTVALUE;
		this.outputSchema = OperationConst.COLUMN_ASYNC_RESULT;

		// tableName and picklistField form the prefix of every PicklistValue full name built in
		// createMetadataPicklistValue.
		this.tableName = property.getTableName();
		this.picklistField = property.getPicklistField();

		/* Start compile operation. */
		logWriter.write("finfo.start.compile.operation"
			, new String[]{tableName, OperationConst.META_PUT_DELETE_PICKLISTVALUE_LABEL()});
		
		logWriter.write("debug.constraint",
					new String[] {OperationConst.LAB_TABLE(), tableName});
		logWriter.write("debug.constraint",
				new String[] {OperationConst.LAB_PICKLIST_FIELD(), picklistField});		
		
		// 結果
		this.isGetResult = property.isGetResult();
		// Both watch values are kept as strings and parsed as whole seconds with Integer.parseInt
		// in getAsyncResult230. A non-numeric value therefore fails there with
		// NumberFormatException, not here.
		this.waitForStartWatch = property.getWaitForStartWatch();
		this.watchInterval = property.getWatchInterval();		
		
		// 必須プロパティチェック
		super.initRequiredCheck();
		
		String schema;
		for (int i = 0; i < inputSchema.length; i++) {
			schema = "(" + i + ":" + inputSchema[i] + ")";
			logWriter.write("debug.constraint",
					new String[] {OperationConst.LAB_SCHEMA(), schema});
		}

		// The builder is created last because its column types depend on the lengths of both
		// schemas set above.
		this.initCreateBuilder();
	}

	/**
	 * データ出力ビルダーの初期化<br>
	 */
	private void initCreateBuilder() throws Exception {
		// Type codes follow the order in which putOutputData230 writes a row: every input column
		// first, then six output slots for the row number, done flag, id, message, state and
		// status code. For example, two input columns and six output columns give an eight-entry
		// array, with the output codes at indexes 2 to 7.
		int[] schemaTypes = null;

		/* 入力項目の列型 */
		schemaTypes = new int[inputSchema.length + outputSchema.length];
		for (int columnIndex = 0; columnIndex < inputSchema.length; columnIndex++) {
			schemaTypes[columnIndex] = 9;
		}

		/* 出力項目の列型 */
		schemaTypes[inputSchema.length+0] = 2;
		schemaTypes[inputSchema.length+1] = 7;
		schemaTypes[inputSchema.length+2] = 9;
		schemaTypes[inputSchema.length+3] = 9;
		schemaTypes[inputSchema.length+4] = 9;
		schemaTypes[inputSchema.length+5] = 9;

		this.builder = DataBuilderFactory.newTableDataBuilder(schemaTypes, property.isLargeData());
	}

	/**
	 * 後処理<br>
	 * 結果件数の格納をおこなう。 本処理はexec()の後に呼び出されるため、 overrideの処理内で
	 * スーパークラスのexec()の呼び出しは不要。
	 *
	 * @throws Exception
	 */
	protected void post() throws Exception {
		/* 出力情報 */
		resultMap.put("RESULT", builder.getResult());
		// Runs after exec and publishes the builder result and the counters under fixed keys;
		// delete_count carries the success count.
		resultMap.put("read_count",	Integer.valueOf(readCount));
		resultMap.put("delete_count", Integer.valueOf(succesCount));
		resultMap.put("error_count", Integer.valueOf(errorCount));
		resultMap.put("inprogress_count", Integer.valueOf(inprogressCount));

		/* Result of operation. */
		logWriter.write("info.result.detail.count", 
				new String[]{OperationConst.META_PUT_DELETE_PICKLISTVALUE_LABEL()
				, String.valueOf(readCount), String.valueOf(succesCount), String.valueOf(errorCount),
				String.valueOf(inprogressCount)});
				
		/* End of operation. */
		logWriter.write("finfo.end.operation", new String[]{OperationConst.META_PUT_DELETE_PICKLISTVALUE_LABEL()});

	}

	/**
	 * 処理件数の更新
	 */
	protected void addReadCount() {
		// exec bumps this before each row is read, so while that row is processed it holds the
		// row's 1-based number, which is the key used for error entries.
		this.readCount++;
	}

	/**
	 * テーブル1行分の結果出力<br>
	 *
	 *
	 * @param inputValues
	 *            入力データ1行分
	 * @param rowIndex
	 *            行番号
	 * @param successResult
	 *            AsyncResultオブジェクトの結果データ1行分
	 * @throws Exception
	 */
	protected void putOutputData(Row inputValues, int rowIndex, AsyncResult successResult) throws Exception {

		// Writes the same columns as putOutputData230: the input values, the row number, then
		// either the five result fields or null, null, the stored message, "Error" and the stored
		// status.
		builder.startRow();

		/* 入力項目 */
		for (Object value : inputValues.getColumnValues()) {
			builder.column(value);
		}
		builder.column(rowIndex);

		/* 出力項目 */
		if (errorMessageMap.containsKey(rowIndex) == false) {
			builder.column(successResult.getDone());
			builder.column(successResult.getId());
			builder.column(successResult.getMessage());
			if (OperationUtil.isNullOrBlank(successResult.getState())) {
				builder.column(null);
			} else {
				builder.column(successResult.getState().name());
			}

			if (OperationUtil.isNullOrBlank(successResult.getStatusCode())) {
				builder.column(null);
			} else {
				builder.column(successResult.getStatusCode().name());
			}
			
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

	/*
	 * (非 Javadoc)
	 * @see com.appresso.ds.dp.spi.Executer#exec()
	 */
	protected void exec() throws Exception {

		// Makes two passes over the same source. The first builds and sends the delete requests;
		// the second, in outputResult230, opens a new iterator on the same source to write the
		// output. The source must therefore be readable twice.
		Object source = inputData.get("main_data");
		TableRowIterator itr = null;

		List<Metadata> mds = new ArrayList<Metadata>();
		Metadata metadata = null;
		AsyncResult[] asyncResults = null;
        
        int commitCount = 0;

		// endConstruction is only reached after the try block completes, so an exception leaves
		// the construction unfinished.
		builder.startConstruction();
		try {
			itr = DataParserFactory.newTableRowIterator(source);

			while (itr.hasNext()) {
				/* 処理合計の更新 */
				addReadCount();
				Row row = itr.next();
				// The loop below maps column k to inputSchema[k], so the row's column count is
				// checked against the schema first.
				OperationUtil.checkSchemaAndDataColumnCount(inputSchema, row, readCount, logWriter);
				
				/* 1レコード分のデータ */
				Map<String, Object> values = new LinkedHashMap<String, Object>();
				Column cols[] = new Column[row.getColumnCount()];
				String dbgdata;
				for (int k = 0; k < row.getColumnCount(); k++) {
					Column col = row.getColumn(k);
					Column ncol = new Column(col.getType());
					ncol.setData(col.getData());
					cols[k] = ncol;

					// Every column is taken in its string form, so the "values" entry read in
					// createMetadataPicklistValue is a String or null.
					Object obj = col.getStringValue();

					values.put(inputSchema[k], obj);

					/* Parameter of row/column. */
					dbgdata = String.valueOf(readCount);
					logWriter.write("debug.param"
						, new String[]{dbgdata, String.valueOf(k), (String) obj});
				}

				// A null return means the row had no value and was recorded as an error. Such a
				// row is not sent and does not count toward the batch.
				metadata = this.createMetadataPicklistValue(values);
				if (null != metadata) {
					mds.add(metadata);
					commitCount++;
					
				}

	            // コミット件数判定
	            if (metadataLimit == commitCount) {
	            	// A full batch of metadataLimit items is sent in one call. For example, with a
	            	// limit of 10 and 23 valid rows, doDelete is called with 10 items, then 10,
	            	// then 3 from the check after the loop.
	            	this.outputAsyncResultList(mds);
	    			mds = new ArrayList<Metadata>();
	    			commitCount = 0;
	    			
	            }

			}

			// Sends the remainder that is smaller than metadataLimit. This is skipped when nothing
			// is left, including when no row was valid.
			if (0 < mds.size()) {
				this.outputAsyncResultList(mds);				
			}
			
			// The array keeps the order of the sent rows, which outputResult230 relies on. With
			// retrieval on and at least one request sent, these results are replaced by polled
			// ones and counted per group in getAsyncResult230. Otherwise, the states returned by
			// doDelete are counted as they stand.
			asyncResults = asyncResultList.toArray(new AsyncResult[0]);
			
			// 待機結果取得（checkStatus処理）
			if(isGetResult && asyncResultList.size() > 0) {
				// 結果取得する場合
				String[] resultIDs = this.outputLogFromAsyncResultId230(asyncResults);
				
				// 結果取得（checkStatus処理）
				asyncResults = this.getAsyncResults230(resultIDs);
				
				// 出力データの作成
				this.outputResult230(source, asyncResults);
				
			} else {
				// 結果取得しない場合
				
				// カウントアップ（checkStatus処理なし）
				this.countUp230(asyncResults);
				
				// 出力データの作成
				this.outputResult230(source, asyncResults);	
				
			}

		} catch (Exception e) {
			// The exception is rethrown unchanged, and the finally block still closes the
			// iterator.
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
     *            Sforce.deleteで使用するインスタンス
     *
     * @throws Exception 例外
     */	
    private void outputAsyncResultList(List<Metadata> mds) throws Exception {

		// Sends one batch to doDelete and appends each returned result to asyncResultList in the
		// order returned. A null entry aborts the operation with
		// SalesforceAdapterIllegalArgumentException; results from earlier batches have already
		// been collected by then.
		int counter = 0;
		AsyncResult asyncResults[] = null;
		Metadata[] mdsary = mds.toArray(new Metadata[0]);

		// Sforce
		asyncResults = (AsyncResult[]) sforce.doDelete(mdsary);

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
     * 入力データよりPicklistValueを取得する。
     *
     * @param inputValue
     *            オペレーション入力データ
     * @return PicklistValue (必須項目が無い場合はnull)
     */
	private Metadata createMetadataPicklistValue(Map<String, Object> inputValue) throws Exception {
		// Builds the full name table.field.value. For example, table Account, field Industry and
		// value Retail give Account.Industry.Retail.
		String fullName = tableName + "." + picklistField;
		String value = (String) inputValue.get("values");
		
		PicklistValue picklistValue = new PicklistValue();

		// A null or blank value is not sent. The warning is logged, and its text and status are
		// stored under readCount, the current row number, so the output pass can write an error
		// row for it.
		if (OperationUtil.isNullOrBlank(value)) {
			logWriter.write("warn.invalid.required.param", new String[] {"values"});
			this.errorMessageMap.put(this.readCount
					, logWriter.getMessage("warn.invalid.required.param"
							, new String[] {"values"}));
			this.errorStatusMap.put(this.readCount, "SALESFORCE_ADAPTER_REQUIRED_FIELD");

			return null;

		} else {
			picklistValue.setFullName(fullName + "." + value);
			
		}

		return picklistValue;
	}
		
    /**
     * SForceの操作結果とレイアウト情報を元に、出力テーブルデータを生成する
     *
     * @param source
     * @param asyncResults
     * @throws Exception
     */
    private void outputResult230(Object source, AsyncResult[] asyncResults) throws Exception {

		// Re-reads the source and numbers rows from 1 the same way exec did, so count matches the
		// keys in errorMessageMap. For example, if rows 1 and 3 are valid and row 2 is blank, row
		// 1 pairs with asyncResults[0], row 2 gets an error row and row 3 pairs with
		// asyncResults[1]. This works because asyncResultRow advances only in putOutputData230's
		// success branch.
		TableRowIterator rowIterator = null;
        Row row = null;
        int count = 0;

		try {
			rowIterator = DataParserFactory.newTableRowIterator(source);
	        while (rowIterator.hasNext()) {
	        	count++;
	        	
				row = rowIterator.next();
	        	
				AsyncResult asyncResult = null;
				
				if (errorMessageMap.containsKey(count) == false) {
					asyncResult = asyncResults[asyncResultRow];
			        // A result in Error state is logged with its id, state, status code and
			        // message, but it is still written as a normal result row.
			        if (asyncResult.getState().equals(AsyncRequestState.Error) == true) {
			        	String[] infoArgs = {String.valueOf(count), asyncResult.getId(),
			        			asyncResult.getState().toString(),
			        			asyncResult.getStatusCode().toString(), asyncResult.getMessage()};
				        logWriter.write("warn.api.fault.async", infoArgs);
				        
			        }

				} else {
					asyncResult = null;
					String[] infoArgs = {String.valueOf(count), errorMessageMap.get(count)};
			        logWriter.write("warn.fault.msg", infoArgs);
			        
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
	private void putOutputData230(Row inputValues, int rowIndex, AsyncResult asyncResult) throws Exception {

		// Each row holds the input values, then the row number, then five result columns. For a
		// row recorded as an error, those columns are null, null, the stored message, the literal
		// Error and the stored status.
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
			
			// Advancing only here keeps asyncResultRow pointing at the result for the next row
			// that was sent.
			asyncResultRow++;
		} else {
			builder.column(null);
			builder.column(null);
			builder.column(errorMessageMap.get(rowIndex));
			builder.column("Error");
			builder.column(errorStatusMap.get(rowIndex));
			
			this.addErrorCount();
		}

		builder.endRow();
	}

	/**
	 * 出力ログ：AsyncResultのID行
	 *
	 * @param asyncResults
	 *            AsyncResultオブジェクト
	 * @return AsyncResultのID
	 * @throws Exception
	 */	
	private String[] outputLogFromAsyncResultId230(AsyncResult[] asyncResults) throws Exception {
		// Collects the ids in result order and logs each one with a 1-based position. These ids
		// are what getAsyncResults230 polls.
		String[] id = new String[asyncResults.length];
		
		for (int i = 0; i < asyncResults.length; i++) {
			String stringID = null;
			
			stringID = asyncResults[i].getId();
			id[i] = stringID;
			
			String[] infoArgs = {String.valueOf(i + 1), stringID};
			logWriter.write("debug.result.detail.async.id", infoArgs);
		
		}
		
		return id;
	}
	
	/**
	 * 非同期処理結果の集計
	 * 
	 * @param asyncResults
	 */
	private void countUp230(AsyncResult[] asyncResults) {
		// Classifies each result by state. Completed counts as a success and Error as an error;
		// any other state, including a null state, counts as in progress.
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
	
    /**
     * 非同期処理結果の取得
     * 
     * @param ids
     * @return
     * @throws Exception
     */
    private AsyncResult[] getAsyncResults230(String[] ids) throws Exception {
        /* Result of get. : result start. */
    	String[] infoArgs = {MessageConst.WORD_RESULT()};
        // Logs the wait and interval settings and then polls the ids in groups of ten. It returns
        // the polled results in the same order as the ids.
        logWriter.write("finfo.get.start", infoArgs);
        
        /* Waiting for start of watch. */
        infoArgs = new String[] {waitForStartWatch};
        logWriter.write("finfo.wait.for.start.watch", infoArgs);
        
        /* Waiting change status of update. Interval = {0}(sec). */
        infoArgs = new String[] {watchInterval};
        logWriter.write("finfo.watch.state", infoArgs);
        
        // Cleared so that the list ends up holding only the polled results, not the handles
        // returned by doDelete.
        this.asyncResultList = new ArrayList<AsyncResult>();
		try {
            for (String id : ids) {
                idList.add(id);
                // A check runs each time ten ids have gathered in idList, and the remainder is
                // checked after the loop. For example, 25 ids are checked as 10, 10 and 5.
                if (0 == idList.size() % 10) {
                    getAsyncResult230();
                }
            }
            if (0 < idList.size()) {
                getAsyncResult230();
            }
        } catch (Exception e) {
            // Any failure from a group is wrapped in a new Exception.
            throw new Exception(e);
        }
		
        return asyncResultList.toArray(new AsyncResult[0]);
        
    }

    /**
     * 処理完了まで処理状況を監視し、結果を取得する
     * 
     * @throws Exception
     */
    private void getAsyncResult230() throws Exception {
    	
        // Polls one group of ids, the current contents of idList, until every result reports done.
        // It then appends the results to asyncResultList, counts them and empties idList for the
        // next group.
        AsyncResult[] asyncResults = null;
    	AsyncResult asyncResult = null;
        String status = null;
    	
        String[] resultIDs = null;
        resultIDs = idList.toArray(new String[0]);
        
        boolean isDone = false;
        AsyncResult[] asyncResults2 = null;
        int size = resultIDs.length;

        try {
            // 監視開始までの待機時間(ミリ秒)
            long waitForStartMilli = Integer.parseInt(waitForStartWatch) * 1000;
            // Waits waitForStartWatch seconds once before the first check; an interrupt just ends
            // the wait early.
            try {Thread.sleep(waitForStartMilli);} catch (InterruptedException e) {}

            // count is the check number shown in the logs. startResultCount gives the 1-based
            // range of this group; for example, a second group of 10 is logged as 11 to 20.
            int count = 1;
            String[] infoArgs = {
            		String.valueOf(startResultCount)
            		, String.valueOf(startResultCount + size - 1)
            		, String.valueOf(count)
                };
            logWriter.write("info.watch.state.count.result_one", infoArgs);

            // 監視間隔(ミリ秒)
            long watchIntervalMilli = Integer.parseInt(watchInterval) * 1000;
            while (!isDone) {
                // 処理状況を確認する
                asyncResults2 = (AsyncResult[]) sforce.doCheckStatus(resultIDs);
				// A pass stops at the first result that is not done, so isDone ends true only when
				// every result in the group is done. Until then the loop sleeps watchInterval
				// seconds, logs that result's state and checks again, with no limit on the number
				// of checks.
				for (AsyncResult tmpAsyncResult : asyncResults2) {
                    asyncResult = tmpAsyncResult;
                    isDone = asyncResult.isDone();
                    if (!isDone) {
                        break;
                    }
                }
                if (!isDone) {
                    try {Thread.sleep(watchIntervalMilli);} catch (InterruptedException e) {}
	                status = asyncResult.getState().name();
    	            count++;
                    String[] infoArgs2 = {
                    		String.valueOf(startResultCount)
                    		, String.valueOf(startResultCount + size - 1) 
                    		, String.valueOf(count)
    	                    , status
                        };
    	            logWriter.write("info.watch.state.count.result", infoArgs2);
                }
            }
            
            // Moves the start of the logged range past this group, so the next group continues
            // from the following number.
            startResultCount += size;
            
            // Only the last check, in which every result is done, is kept.
            asyncResults = asyncResults2;
            for (AsyncResult result : asyncResults) {
                asyncResultList.add(result);
            }
            
        } catch (Exception e) {
            throw e;
        }
        
        // Counting happens per group here, which is how exec's retrieval branch gets its success,
        // error and in-progress counts.
        countUp230(asyncResults);
        // Emptying idList lets getAsyncResults230 start filling the next group of ten.
        idList.clear();
    }
    
}
