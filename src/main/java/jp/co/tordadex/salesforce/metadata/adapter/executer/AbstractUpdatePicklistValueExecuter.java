/*
 * Turns each input table row into a Salesforce Metadata API update of one picklist value, sends
 * the updates in batches, and writes every input row back with its async result or its validation
 * error. init reads the operation properties and prepares a TableDataBuilder whose columns are the
 * input columns plus six result columns. exec must run next: it parses rows, validates them in
 * createUpdateMetadata and sends the valid ones through sforce.doUpdate in groups of
 * metadataLimit. post then publishes the built table and the counters. Rows that fail validation
 * are keyed by their 1-based row number in errorMessageMap and errorStatusMap. outputResult
 * rereads the input and pairs every row missing from those maps with the next result, in order,
 * through asyncResultRow.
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
import com.sforce.soap.metadata.v290.AsyncRequestState;
import com.sforce.soap.metadata.v290.AsyncResult;
import com.sforce.soap.metadata.v290.ForecastCategories;
import com.sforce.soap.metadata.v290.PicklistValue;
import com.sforce.soap.metadata.v290.UpdateMetadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.headsol.salesforce.adapter.common.CommonUtil;
import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.metadata.adapter.constant.MessageConst;
import jp.co.tordadex.salesforce.metadata.adapter.constant.OperationConst;
import jp.co.tordadex.salesforce.metadata.adapter.property.bean.BaseOperationProperty;
import jp.co.tordadex.salesforce.metadata.adapter.util.OperationUtil;

/***********************************************
 * Salesforce Metadata API PutUpdatePicklistValue 
 * の抽象クラスです。
 *
 ***********************************************/
public abstract class AbstractUpdatePicklistValueExecuter extends AbstractExecuter{

    /**
     * Operation settings built in init. It supplies the table name, the picklist field, the wait
     * settings and the large-data flag that initCreateBuilder passes to the builder factory.
     */
    private BaseOperationProperty property;

	// Columns
	private String[] inputSchema;
	/**
	 * Within this class only its length is read, to size the builder's column type array.
	 */
	private String[] outputSchema;
    
	// 読み込み件数
    private int readCount = 0;
	
	// 出力データ作成用builder
	private TableDataBuilder builder = null;
	
	// 出力中のAsyncResultの位置
	private int asyncResultRow = 0;
	
	/** エラーメッセージMap */
	private Map<Integer, String> errorMessageMap = new LinkedHashMap<Integer, String>();
	/** エラーステータスMap */
    private Map<Integer, String> errorStatusMap = new LinkedHashMap<Integer, String>();
    
	/**
	 * <p>コンストラクタ</p>
	 *
	 * @param config config
	 * @param context context
	 * @param resource resource
	 * @throws Exception 
	 */
	public AbstractUpdatePicklistValueExecuter(OperationConfiguration config,
                                              OperationContext context, 
                                              Resource resource) throws Exception {
		super(config, context, resource);
	}
    
	/**
	 * Loads properties and logs them, runs the inherited required-attribute check, then creates
	 * the builder. The builder comes last because it needs both schemas and
	 * property.isLargeData().
	 */
	@Override
	protected void init() throws Exception {
	       //プロパティ情報取得
        property = new BaseOperationProperty(config, context, resource);
	    //入力情報とスキーマ取得
	    inputSchema = OperationConst.COLUMN_PUT_UPDATE_PICKLISTVALUE;
        // Written to the row "RESULT" through the six result columns laid out in
        // initCreateBuilder.
        outputSchema = OperationConst.COLUMN_ASYNC_RESULT;
	    // パラメータ取得と設定
        tableName = property.getTableName();
        // Combined with tableName into the "table.field" prefix that createUpdateMetadata puts
        // before both fullName and currentName.
        picklistField = property.getPicklistField();
	    logWriter.write("finfo.start.compile.operation", 
	                              new String[]{tableName, 
	                                           OperationConst.META_PUT_UPDATE_PICKLISTVALUE_LABEL()});
	    logWriter.write("debug.constraint", 
	                              new String[]{OperationConst.LAB_TABLE(), 
	                                           tableName});
        logWriter.write("debug.constraint", 
                                  new String[]{OperationConst.LAB_PICKLIST_FIELD(), 
                                               picklistField});
	    // 処理待ち設定情報取得
	    isGetResult = property.isGetResult();
	    // The two wait settings are read even when isGetResult is false, but they are logged only
	    // when it is true.
	    waitForStartWatch = property.getWaitForStartWatch();
        watchInterval = property.getWatchInterval();
	    logWriter.write("debug.constraint", 
                                  new String[]{OperationConst.LAB_IS_GET_RESULT(), 
                                               String.valueOf(isGetResult)});
	    if(isGetResult){
            logWriter.write("debug.constraint", 
                                      new String[]{OperationConst.LAB_WAIT_FOR_START_WATCH(), 
                                                   waitForStartWatch});
            logWriter.write("debug.constraint", 
                                      new String[]{OperationConst.LAB_WATCH_INTERVAL(), 
                                                   watchInterval});	       
	    }
	    //必須属性チェック
	    super.initRequiredCheck();
	    
		//入力スキーマ
		for(int i = 0 ; i < inputSchema.length ; i++){
		    // For index 2 and a column named x this produces "(2:x)", so the debug log shows which
		    // position each schema name occupies.
		    String temp = "(" + i + ":" + inputSchema[i] + ")";
		    logWriter.write("debug.constraint", 
		                              new String[]{OperationConst.LAB_SCHEMA(), 
		                                           temp});
		}
		//アウトプット作成
		initCreateBuilder();
	}
	
	/**
	 * <p> 結果出力用{@link TableDataBuilder}を作成します。</p>
	 *
	 * @throws Exception Exception
	 */
	private void initCreateBuilder() throws Exception {
		// Layout: input columns first, then index, done, id, message, state and status code. With
		// 16 input columns, index sits at slot 16 and status code at slot 21. putOutputData must
		// write its values in exactly this order.
		int[] types = new int[(inputSchema.length + outputSchema.length)];
		for(int i = 0; i < inputSchema.length; i++){
			// Every input column gets the same type code because each value is carried through
			// as-is from the input row.
			types[i] = 9;
		}
		types[(inputSchema.length + 0)] = 2;// index
		types[(inputSchema.length + 1)] = 7;// done
		types[(inputSchema.length + 2)] = 9;// id
		types[(inputSchema.length + 3)] = 9;// message
		types[(inputSchema.length + 4)] = 9;// state
		types[(inputSchema.length + 5)] = 9;// status code
		// Creating the builder here lets exec call startConstruction immediately.
		builder = DataBuilderFactory.newTableDataBuilder(types, property.isLargeData());
	}

	/**
	 * Reads "main_data", builds and sends update batches, optionally waits for results, then
	 * writes the output table. On an exception the iterator is closed but endConstruction is never
	 * reached.
	 */
	@Override
	protected void exec() throws Exception {
	    // 入力情報とスキーマ取得
		Object resultObj = super.inputData.get("main_data");
        // 結果出力処理
		TableRowIterator iterator = null;
		
		// バッチ処理
		int batchIndex = 0;
		// Holds only rows that passed validation. batchIndex counts the same rows, so an invalid
		// row never advances a batch.
		List<UpdateMetadata> updateMetadatasList = new ArrayList<UpdateMetadata>();
		
		// Builder Start
		builder.startConstruction();
		
		try{
			// First pass over the input. outputResult opens a second iterator on the same object,
			// and its row numbering must match readCount here.
			iterator = DataParserFactory.newTableRowIterator(resultObj);
			while(iterator.hasNext()){
				//読み込み数カウント
				addReadCount();

				// readCount has already been incremented, so the first row is 1. Any error
				// recorded by warnErrorSet for this row uses that number.
				Row row = iterator.next();
				// スキーマ数ーデータ数チェック
				OperationUtil.checkSchemaAndDataColumnCount(inputSchema, row, readCount, logWriter);
                // Mapに積み替え
				Map<String, Object> fieldValueMap = new LinkedHashMap<String, Object>();
				// Each column value is stored in fieldValueMap under the schema name at the same
				// position. The keys that createUpdateMetadata looks up therefore depend on
				// inputSchema naming, and a name absent from the schema simply yields null from
				// the map.
				Column[] outrow = new Column[row.getColumnCount()];				
				for(int i = 0 ; i < row.getColumnCount() ; i ++){
					Column column = row.getColumn(i);
					Column col = new Column(column.getType());
					col.setData(column.getData());
					outrow[i] = col;
					String tempStr = column.getStringValue();
					fieldValueMap.put(inputSchema[i], tempStr);
					logWriter.write("debug.param", 
					                          new String[]{String.valueOf(readCount),
					                                       String.valueOf(i), 
					                                       tempStr});
				}
				// Metadata作成処理
				UpdateMetadata updateMetadata = this.createUpdateMetadata(fieldValueMap);
				// A null return means the row failed validation and its error is already recorded.
				// The row is skipped here but still appears in the output.
				if(null != updateMetadata){
				    updateMetadatasList.add(updateMetadata);
	                batchIndex++;
				}

				// バッチ処理
				if(metadataLimit == batchIndex){
					// With a limit of 10 and 25 valid rows, two full batches are sent inside the
					// loop and the remaining 5 after it.
					outputAsyncResultList(updateMetadatasList);

					// Batch Reset
					updateMetadatasList = new ArrayList<UpdateMetadata>();
					// A fresh list is made instead of clearing the old one, because
					// outputAsyncResultList reads the old list through its own array copy.
					batchIndex = 0;
				}
			}
			
			// 最後のバッチ単独処理
			if(0 < updateMetadatasList.size() ){
				// Sends the leftover partial batch. When no rows are valid, nothing is sent at
				// all.
				outputAsyncResultList(updateMetadatasList);
			}
			
			// asyncResultList内はPutが成功したリスト
			AsyncResult[] asyncResults = asyncResultList.toArray(new AsyncResult[0]);

			// 完了待ち(Watch)
			if(isGetResult && 0 < asyncResultList.size()){
				// Waiting happens only when isGetResult is set and at least one update was
				// accepted. If every row failed validation, the else branch runs with an empty
				// array and only error rows are written.
				String[] logAsyncResults = this.outputLogFromAsyncResultId(asyncResults);
				AsyncResult[] resultAsyncResultId = super.getAsyncResults(logAsyncResults);
				// Resultへ出力
                this.outputResult(resultObj, resultAsyncResultId);
			}else{
				// Without waiting, the immediate responses are counted and written directly.
				countUp(asyncResults);
				// Result(非処理待ち)へ出力 
                this.outputResult(resultObj, asyncResults);
			}
			
		}catch(Exception e){
			throw e;
		}finally{
			// Resource Close
			if(null != iterator){
				iterator.close();
			}
		}		
		// Builder End
		builder.endConstruction();
	}

	/**
	 * <p>AsyncResultリストへ追加。前処理込集約結果出力<p>
	 * @param updateMetadataList
	 * @throws Exception : SalesforceAdapterIllegalArgumentException
	 */
	private void outputAsyncResultList(List<UpdateMetadata> updateMetadataList) throws Exception {
		// Sends one doUpdate call for the whole batch and appends each response to the inherited
		// asyncResultList, keeping their order. That order is how outputResult later matches
		// results to rows.
		UpdateMetadata[] updateMetadatas = updateMetadataList.toArray(new UpdateMetadata[0]);
		AsyncResult[] response             = sforce.doUpdate(updateMetadatas);
		
		for(int i = 0 ; i < response.length ; i++) {
		    // A null entry aborts the whole operation with an exception instead of being
		    // attributed to a single row.
		    if(OperationUtil.isNullOrBlank(response[i])) {
		        // Array内に NULLが混入しているのはおかしな現象のため。 Exception終了.
		        throw new SalesforceAdapterIllegalArgumentException(MessageConst.MSG_INVALID_ASYNC_RESULT_ISNULL());		        
		    }else{
		        asyncResultList.add(response[i]);
		    }
		}
	}
	
	/**
	 * Runs after exec. builder.getResult() is taken only here, after endConstruction has finished
	 * the table. The logged counts are the same values stored in resultMap.
	 */
	@Override
	protected void post() throws Exception {
        // ビルドした結果
		resultMap.put("RESULT", builder.getResult());
		// 読み込み件数
		resultMap.put("read_count", readCount);
        // 更新件数
        resultMap.put("update_count", succesCount);
		//エラー件数
		resultMap.put("error_count", errorCount);
        //処理中件数
        resultMap.put("inprogress_count", inprogressCount);
        //件数出力
        logWriter.write("info.result.detail.count",
                new String[]{OperationConst.META_PUT_UPDATE_PICKLISTVALUE_LABEL(),
                String.valueOf(readCount),
                String.valueOf(succesCount),
                String.valueOf(errorCount),
                String.valueOf(inprogressCount)
        });

        // 終了
		logWriter.write("finfo.end.operation", 
				new String[]{OperationConst.META_PUT_UPDATE_PICKLISTVALUE_LABEL()} );
	}

	/**
	 * <p>結果件数取得後の結果出力</p>
	 * @param resultObj : 入力データ
	 * @param result : Salesforce連携済み結果
	 * @throws Exception
	 */
	protected void outputResult(Object resultObj,AsyncResult[] result) throws Exception {
		// Rereads the input from the start so that each original row can be written next to its
		// outcome. Rows are matched to results purely by position: the n-th row without a
		// validation error takes result[asyncResultRow] at its n-th use.
		TableRowIterator iterator = null;
		int rowCount = 0;

		try{
			iterator = DataParserFactory.newTableRowIterator(resultObj);
			while(iterator.hasNext()){
				// Counted before use, so it is 1-based like readCount and matches the keys in
				// errorMessageMap.
				rowCount++;
				Row row = iterator.next();
				
				if(!errorMessageMap.containsKey(rowCount)){
					// Only rows whose async state is Error are logged as warnings. All rows,
					// whatever their state, are still written below.
					if(result[asyncResultRow].getState().equals(AsyncRequestState.Error)){
				        logWriter.write("warn.api.fault.async", 
				                              new String[]{String.valueOf(rowCount),
				                                           result[asyncResultRow].getId(),
				                                           result[asyncResultRow].getState().toString(),
				                                           result[asyncResultRow].getStatusCode().toString(),
				                                           result[asyncResultRow].getMessage()});
					}
					// asyncResultRow is advanced inside putOutputData, not here, so the warning
					// above and the written output read the same entry.
					putOutputData(row, rowCount, result[asyncResultRow]);
				}else{
					// 入力チェックでエラーとなった行の結果出力
				    logWriter.write("warn.fault.msg", 
				                              new String[]{String.valueOf(rowCount),
				                                           errorMessageMap.get(rowCount)});
				    // A validation-failed row consumes no async result, so asyncResultRow stays
				    // where it is for the next valid row.
				    putOutputData(row, rowCount, null);
				}
			}
        }catch(Exception e){
            throw e;
		}finally{
			if(null != iterator){
				iterator.close();
			}
		}
	}
	
	/**
	 * <p>カウンタを加算</p>
	 *
	 */
	private void addReadCount(){
		// Called once per input row before validation, so the value is both the running total and
		// the current row number.
		this.readCount++;
	}
	

    /** 
     * 作成処理
     * 
     * @param fieldValueMap
     * @return {@link UpdateMetadata}
     * @throws Exception
	 * 
     */
	private UpdateMetadata createUpdateMetadata(Map<String, Object> fieldValueMap) throws Exception{
	    
        // For table Obj and field Fld, a fullName of Val becomes Obj.Fld.Val and a currentName of
        // Old becomes Obj.Fld.Old.
        String fieldFullName = tableName + "." + picklistField;
        //Field情報取得
        //Nullを許すカラム
        String currentName       = (String) fieldValueMap.get("currentName");            
        // All values arrive as the strings taken from getStringValue in exec, which is why the
        // later (String) casts on probability hold.
        String fullName          = (String) fieldValueMap.get("fullName");          
        String color             = (String) fieldValueMap.get("color");             
        String description       = (String) fieldValueMap.get("description");       
        String reverseRole       = (String) fieldValueMap.get("reverseRole");       
        Object isDefault         = fieldValueMap.get("default");           
        Object allowEmail        = fieldValueMap.get("allowEmail");        
        Object isClosed          = fieldValueMap.get("closed");            
        Object isConverted       = fieldValueMap.get("converted");         
        Object cssExposed        = fieldValueMap.get("cssExposed");        
        Object highPriority      = fieldValueMap.get("highPriority");      
        Object isReviewed        = fieldValueMap.get("reviewed");          
        Object won               = fieldValueMap.get("won");               
        Object forecastCategory  = fieldValueMap.get("forecastCategory");  
        Object probability       = fieldValueMap.get("probability");       

        // PicklistValue作成
        PicklistValue     picklistVal = new PicklistValue();       
        // fullName is checked first. For every failing check, warnErrorSet records the error and
        // the method returns at once, so each row carries at most one error message, that of the
        // first failing check.
        if(OperationUtil.isNullOrBlank(fullName)){
            warnErrorSet("warn.invalid.required.param", 
                         new String[]{"fullName"},
                         "SALESFORCE_ADAPTER_REQUIRED_FIELD");
            return null;
        }
        picklistVal.setFullName(fieldFullName + "." + fullName);
        
        // Optional text attributes are set only when non-blank, so blank input leaves the
        // attribute unset on the PicklistValue.
        if(!OperationUtil.isNullOrBlank(color)){
            picklistVal.setColor(color);            
        }
        if(!OperationUtil.isNullOrBlank(description)){
            picklistVal.setDescription(description);            
        }
        if(!OperationUtil.isNullOrBlank(reverseRole)){
            picklistVal.setReverseRole(reverseRole);            
        }
        //Enumerated内容チェック
        if(!OperationUtil.isNullOrBlank(forecastCategory)){  
            try{                                
                // The text must name a ForecastCategories constant. Any exception from the lookup,
                // such as a name with no matching constant, turns into a row error instead of
                // stopping the run.
                picklistVal.setForecastCategory(ForecastCategories.valueOf(forecastCategory.toString()));                
            }catch (Exception e) {
                warnErrorSet("warn.does.not.exsit.to",
                              new String[]{"forecastCategory",
                              forecastCategory.toString()},
                              "SALESFORCE_ADAPTER_ENUMERATED_TYPE_NOT_MATCH");
                return null;
            }
        }
        //数値カラムもNullチェック
        if(!OperationUtil.isNullOrBlank(probability)){
            // The integer form is checked before checkNumericParameter converts the value, so a
            // non-integer becomes a row error with a data-type message.
            if(!OperationUtil.isIntValueString((String)probability)){
                warnErrorSet("warn.data.type", 
                             new String[]{"Int", 
                                          probability.toString()},
                             "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null;
            }
            picklistVal.setProbability(OperationUtil.checkNumericParameter("probability",(String)probability));
        }
        
        //BooleanカラムはNullチェック
        if(!OperationUtil.isNullOrBlank(isDefault)){
            // convertBooleanType returning null marks text it cannot read as a boolean. The value
            // is converted a second time when it is set. The same pattern repeats for each boolean
            // attribute below.
            if(null == CommonUtil.convertBooleanType(isDefault)){
                warnErrorSet("warn.data.type", 
                             new String[]{"Boolean", isDefault.toString()},
                             "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null; 
            }
            picklistVal.setDefault((Boolean)CommonUtil.convertBooleanType(isDefault));
        }
        if(!OperationUtil.isNullOrBlank(allowEmail)){
            if(null == CommonUtil.convertBooleanType(allowEmail)){
                warnErrorSet("warn.data.type", 
                             new String[]{"Boolean", allowEmail.toString()},
                             "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null; 
            }
            picklistVal.setAllowEmail((Boolean)CommonUtil.convertBooleanType(allowEmail));
        }
        if(!OperationUtil.isNullOrBlank(isClosed)){
            if(null == CommonUtil.convertBooleanType(isClosed)){
                warnErrorSet("warn.data.type", 
                             new String[]{"Boolean", isClosed.toString()},
                             "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null; 
            }
            picklistVal.setClosed((Boolean)CommonUtil.convertBooleanType(isClosed));
        }
        if(!OperationUtil.isNullOrBlank(isConverted)){
            if(null == CommonUtil.convertBooleanType(isConverted)){
                warnErrorSet("warn.data.type", 
                             new String[]{"Boolean", isConverted.toString()},
                             "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null; 
            }
            picklistVal.setConverted((Boolean)CommonUtil.convertBooleanType(isConverted));
        }
        if(!OperationUtil.isNullOrBlank(cssExposed)){
            if(null == CommonUtil.convertBooleanType(cssExposed)){
                warnErrorSet("warn.data.type", 
                             new String[]{"Boolean", cssExposed.toString()},
                             "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null; 
            }
            picklistVal.setCssExposed((Boolean)CommonUtil.convertBooleanType(cssExposed));
        }
        if(!OperationUtil.isNullOrBlank(highPriority)){
            if(null == CommonUtil.convertBooleanType(highPriority)){
                warnErrorSet("warn.data.type", 
                             new String[]{"Boolean", highPriority.toString()},
                             "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null; 
            }
            picklistVal.setHighPriority((Boolean)CommonUtil.convertBooleanType(highPriority));
        }
        if(!OperationUtil.isNullOrBlank(isReviewed)){
            if(null == CommonUtil.convertBooleanType(isReviewed)){
                warnErrorSet("warn.data.type", 
                             new String[]{"Boolean", isReviewed.toString()},
                             "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null; 
            }
            picklistVal.setReviewed((Boolean)CommonUtil.convertBooleanType(isReviewed));
        }
        
        if(!OperationUtil.isNullOrBlank(won)){
            if(null == CommonUtil.convertBooleanType(won)){
                warnErrorSet("warn.data.type", 
                             new String[]{"Boolean", won.toString()},
                             "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE");
                return null; 
            }
            picklistVal.setWon((Boolean)CommonUtil.convertBooleanType(won));
        }
        UpdateMetadata updateMetadata = new UpdateMetadata();
        // Unlike the earlier checks, a blank currentName throws and ends the whole operation
        // instead of marking only this row. It is checked only after every attribute check has
        // passed.
        if(OperationUtil.isNullOrBlank(currentName)){
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(MessageConst.MSG_INVALID_REQUIRED_PARAM(),
                                                               new String[]{"currentName"}));
        }
        updateMetadata.setCurrentName(fieldFullName + "." + currentName);
        // The fully built PicklistValue is the metadata payload, while the current name selects
        // which existing value the update targets.
        updateMetadata.setMetadata(picklistVal);
		return updateMetadata;
	}
	
	/**
	 * <p>Validationエラーの際の警告、結果出力を一纏めにするメソッド</p>
     * @param warnMessageKey : warnメッセージキー
     * @param params : warnメッセージキー用パラメータ
     * @param errorStatus : エラーステータス
	 * @throws Exception : 暗黙
	 */
	private void warnErrorSet(String warnMessageKey,
	                          String[] params,
	                          String errorStatus) throws Exception{	    
	    // Records under readCount, which during exec is the row being validated. Both maps then
	    // hold that row number, and outputResult and putOutputData treat the row as failed.
	    logWriter.write(warnMessageKey, params);
        errorMessageMap.put(readCount, logWriter.getMessage(warnMessageKey,params));
        errorStatusMap.put(readCount, errorStatus);
	}
	
    /**
     * <p>Resultとして出力する入力値と出力値を1:1で出力する</p>
     * @param rowInput 入力行
     * @param rowCount 入力行の番号
     * @param result 非同期処理結果
     * @throws Exception
     */
    protected void putOutputData(Row rowInput, int rowCount, AsyncResult result) throws Exception{
        
        // Column追加
        builder.startRow();
        // 入力情報
        for (Object value : rowInput.getColumnValues()) {
            // Input values are copied unchanged, so each output row starts with the same columns
            // as its input row.
            builder.column(value);
        }
        // 入力情報へのインデックス
        builder.column(rowCount);
    
        // Result情報
        if(!errorMessageMap.containsKey(rowCount)){
            // Done, id, message, state and status code follow index, as laid out in
            // initCreateBuilder. A missing state or status code writes null instead of an enum
            // name.
            builder.column(result.getDone());
            builder.column(result.getId());
            builder.column(result.getMessage());
            if(OperationUtil.isNullOrBlank(result.getState())){
                builder.column(null);
            }else{
                builder.column(result.getState().name());
            }
            if(OperationUtil.isNullOrBlank(result.getStatusCode())){
                builder.column(null);
            }else{
                builder.column(result.getStatusCode().name());
            }
            // Moves the shared cursor to the next async result. It is advanced only for rows that
            // consumed one.
            asyncResultRow++;
        }else{
            // Validation-failed rows get null done and id, the recorded message, the literal state
            // "Error" and the stored status code. They are counted in errorCount here, not through
            // the async results.
            builder.column(null);
            builder.column(null);
            builder.column(errorMessageMap.get(rowCount));
            builder.column("Error");
            builder.column(errorStatusMap.get(rowCount));
            errorCount++;
        }
        builder.endRow();
    }
}
