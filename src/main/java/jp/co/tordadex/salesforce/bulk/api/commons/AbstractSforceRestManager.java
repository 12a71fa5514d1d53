/*
 * Sends Salesforce Bulk API 2.0 ingest and query job requests over one Apache HttpClient, which is
 * built in the constructor from the inherited timeout, compression and proxy settings. Every
 * public operation follows the same path. It calls checkLoginTime, builds a request through
 * createRequest (bearer session header plus Accept and Content-Type), attaches a JSON, CSV or
 * multipart body that is gzipped when data_compression is on, executes it and wraps the response
 * in a result object. On any exception it handles an invalid session or counts a retry, then calls
 * itself again. The shared attempts and reLoginAttempts counters are reset to zero in finally.
 */
package jp.co.tordadex.salesforce.bulk.api.commons;

import com.sforce.async.OperationEnum;

import java.nio.charset.StandardCharsets;

import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.property.bean.ResourceProperty;
import jp.co.tordadex.salesforce.bulk.adapter.util.OperationUtil;
import jp.co.tordadex.salesforce.bulk.api.rest.HttpGetWithEntity;
import jp.co.tordadex.salesforce.bulk.api.rest.JobStateEnum;
import jp.co.tordadex.salesforce.bulk.api.rest.request.CloseJobRequest;
import jp.co.tordadex.salesforce.bulk.api.rest.request.CreateJobRequest;
import jp.co.tordadex.salesforce.bulk.api.rest.request.CreateQueryJobRequest;
import jp.co.tordadex.salesforce.bulk.api.rest.response.CloseJobResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.CreateJobResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.CreateQueryJobResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetJobInfoResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetJobRecordResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetQueryJobInfoResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.GetQueryJobRecordResult;
import jp.co.tordadex.salesforce.bulk.api.rest.response.UploadJobResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.GzipCompressingEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.JSONObject;

/**
 * Salesforce REST APIの基本処理をまとめた抽象クラス
 */
public abstract class AbstractSforceRestManager extends AbstractSforceManager {

    /** JSONメディアタイプ */
    private static final String JSON_MEDIA_TYPE = "application/json; charset=utf-8";
    /** CSVメディアタイプ */
    private static final String CSV_MEDIA_TYPE = "text/csv";

    /** マルチパート基本メディアタイプ */
    private static final String MULTIPART_BASE_MEDIA_TYPE = "multipart/form-data; boundary=";
    /** JSONアクセプトタイプ */
    private static final String JSON_ACCEPT_TYPE = "application/json";
    /** CSVアクセプトタイプ */
    private static final String CSV_ACCEPT_TYPE = "text/csv";

    /**
     * Fixed format values written into every ingest and query job body, so the CSV this class
     * uploads is always declared as comma-delimited with LF line endings.
     */
    private static final String COLUMN_DELIMITER_COMMA = "COMMA";
    private static final String CONTENT_TYPE_CSV = "CSV";
    private static final String LINE_ENDING_LF = "LF";

    /** HTTPクライアント */
    private CloseableHttpClient client = null;

    /**
     * コンストラクタ
     * @param property リソースプロパティ
     * @param logWriter ログ出力クラス
     */
    public AbstractSforceRestManager(ResourceProperty property, LogWriter logWriter) {

        // The parent constructor runs first, so the client built next reads whatever timeout,
        // compression and proxy fields it assigned.
        super(property, logWriter);
        // Built once per instance. Timeouts pass through getTempTimeout and are multiplied by 1000
        // (10 becomes 10000 ms), and later changes to those fields do not reach this client.
        client = createHttpClient();
    }

    /**
     * Creates an empty ingest job from a JSON body. The CSV is sent separately via
     * doUploadJobData, unlike doCreateJobForMultipart.
     */
    @Override
    public CreateJobResult doCreateJob(String object, OperationEnum operation,
            String externalIdFieldName) throws Exception {

        // Runs at the start of every attempt, including each recursive retry from the catch block.
        checkLoginTime();

        CreateJobResult result = null;

        try {

            // リクエスト作成
            HttpEntityEnclosingRequestBase request = createRequest("POST", getRestApiBaseUri()
                    + "services/data/v" + api_version + "/jobs/ingest", false);
            // The body comes from createJobJsonBody, wrapped as application/json and
            // gzip-compressed only when data_compression is true.
            request.setEntity(compressingEntity(createJsonStringEntity(createJobJsonBody(operation, object, externalIdFieldName))));

            // リクエスト送信
            CloseableHttpResponse response = client.execute(request);
            result = new CreateJobResult(response);

        } catch (Exception e) {
            // An invalid-session failure goes to invalidSessionIdRetry; any other failure goes to
            // checkRetriesError with this operation's retry limit. Nothing else stops the
            // recursion below, so retrying continues until a call succeeds or one of these helpers
            // throws.
            if (isInvalidSessionIdError(e)) {
                invalidSessionIdRetry(e);
            } else {
                checkRetriesError(e, connect_retry_create_job);
            }

            // Retries by re-running the whole method, so the request is rebuilt and its
            // Authorization header reads whatever sessionId holds after the handling above.
            result = doCreateJob(object, operation, externalIdFieldName);

        } finally {
            // Runs in every frame of the retry chain, and also when a helper throws, so the next
            // operation starts with both shared counters at zero.
            attempts = 0;
            reLoginAttempts = 0;
        }

        return result;
    }

    /**
     * Creates the job and uploads csvData in a single multipart POST, so no separate
     * doUploadJobData call is needed for this data.
     */
    @Override
    public CreateJobResult doCreateJobForMultipart(String object, OperationEnum operation,
            String externalIdFieldName, byte[] csvData)
            throws Exception {

        checkLoginTime();

        CreateJobResult result = null;

        try {

            // 発行先アドレスの作成
            String url = getRestApiBaseUri() + "services/data/v" + api_version + "/jobs/ingest";
            // ジョブ作成と同時にデータアップロードする場合は、マルチパートを使用する。
            String boundary = "BOUNDARY" + System.currentTimeMillis();

            // リクエスト作成
            HttpEntityEnclosingRequestBase request = createRequest("POST", url, boundary);
            // The same boundary string goes into the Content-Type header and the multipart
            // builder. The body is only parsed at the declared boundary when the two match, for
            // example "BOUNDARY" followed by the current epoch milliseconds.
            request.setEntity(compressingEntity(createMultipartEntity(createJobJsonBody(operation,
                    object, externalIdFieldName), csvData, boundary)));

            // リクエスト送信
            CloseableHttpResponse response = client.execute(request);
            result = new CreateJobResult(response);

        } catch (Exception e) {

            if (isInvalidSessionIdError(e)) {
                invalidSessionIdRetry(e);
            } else {
                checkRetriesError(e, connect_retry_create_job);
            }

            // A retry makes a new boundary from the clock but resends the same csvData and job
            // settings.
            result = doCreateJobForMultipart(object, operation, externalIdFieldName, csvData);

        } finally {
            attempts = 0;
            reLoginAttempts = 0;
        }

        return result;
    }

    /**
     * PUTs raw CSV bytes to getRestApiBaseUri() + contentUrl. The base already ends with "/", so
     * contentUrl is expected as a relative path beginning services/data/... without a leading
     * slash. Failures count against connect_retry_create_batch_from_stream.
     */
    @Override
    public UploadJobResult doUploadJobData(byte[] csvData, String contentUrl) throws Exception {

        checkLoginTime();

        UploadJobResult result = null;

        try {
            // リクエスト作成
            HttpEntityEnclosingRequestBase request = createRequest("PUT", getRestApiBaseUri()
                    + contentUrl, false);
            // createRequest gives a PUT the text/csv Content-Type header, matching this entity.
            request.setEntity(compressingEntity(createCsvByteArrayEntity(csvData)));

            // リクエスト送信
            CloseableHttpResponse responses = client.execute(request);
            result = new UploadJobResult(responses);

        } catch (Exception e) {

            if (isInvalidSessionIdError(e)) {
                invalidSessionIdRetry(e);
            } else {
                checkRetriesError(e, connect_retry_create_batch_from_stream);
            }

            result = doUploadJobData(csvData, contentUrl);

        } finally {
            attempts = 0;
            reLoginAttempts = 0;
        }

        return result;
    }

    /**
     * PATCHes the job state to UploadComplete, marking its data upload as finished. Failures use
     * the connect_retry_update_job_state limit.
     */
    @Override
    public CloseJobResult doCloseJob(String jobId) throws Exception {

        checkLoginTime();

        CloseJobResult result = null;

        try {

            // ジョブクローズリクエストを作成
            HttpEntityEnclosingRequestBase request =
                    createRequest("PATCH",
                            getRestApiBaseUri() + "services/data/v" + api_version + "/jobs/ingest" + "/" + jobId,
                            false);

            String strJson = createCloseJobJsonBody();
            // Same JSON entity that createJsonStringEntity would build, optionally gzipped.
            request.setEntity(compressingEntity(new StringEntity(strJson, ContentType.APPLICATION_JSON)));

            // リクエスト送信
            CloseableHttpResponse response = client.execute(request);
            result = new CloseJobResult(response);

        } catch (Exception e) {

            if (isInvalidSessionIdError(e)) {
                invalidSessionIdRetry(e);
            } else {
                checkRetriesError(e, connect_retry_update_job_state);
            }

            result = doCloseJob(jobId);

        } finally {
            attempts = 0;
            reLoginAttempts = 0;
        }

        return result;
    }

    /**
     * A GET returning JSON job info. createRequest adds no Content-Type for GET, and no entity is
     * attached, although HttpGetWithEntity allows one.
     */
    @Override
    public GetJobInfoResult doRetrieveJobInfo(String jobId) throws Exception {

        checkLoginTime();

        GetJobInfoResult result = null;

        try {

            // ジョブステータス取得リクエストを作成
            HttpEntityEnclosingRequestBase request = createRequest("GET", getRestApiBaseUri() + "services/data/v"
                    + api_version + "/jobs/ingest" + "/" + jobId, false);

            // リクエスト送信
            CloseableHttpResponse response = client.execute(request);
            result = new GetJobInfoResult(response);

        } catch (Exception e) {

            if (isInvalidSessionIdError(e)) {
                invalidSessionIdRetry(e);
            } else {
                checkRetriesError(e, connect_retry_get_job_info);
            }

            result = doRetrieveJobInfo(jobId);

        } finally {
            attempts = 0;
            reLoginAttempts = 0;
        }

        return result;
    }

    /**
     * Passing true makes Accept text/csv, so the response wraps CSV rows, not JSON. The success
     * and failure fetches share the connect_retry_get_batch_result_csv limit.
     */
    @Override
    public GetJobRecordResult doRetrieveJobSuccessResult(String jobId) throws Exception {

        checkLoginTime();

        GetJobRecordResult result = null;

        try {

            // 成功データ取得リクエストを作成
            HttpEntityEnclosingRequestBase request = createRequest("GET", getRestApiBaseUri() + "services/data/v"
                    + api_version + "/jobs/ingest" + "/" + jobId + "/successfulResults", true);

            // リクエスト送信
            CloseableHttpResponse response = client.execute(request);
            result = new GetJobRecordResult(response);

        } catch (Exception e) {

            if (isInvalidSessionIdError(e)) {
                invalidSessionIdRetry(e);
            } else {
                checkRetriesError(e, connect_retry_get_batch_result_csv);
            }

            result = doRetrieveJobSuccessResult(jobId);

        } finally {
            attempts = 0;
            reLoginAttempts = 0;
        }

        return result;
    }

    /**
     * Same flow as doRetrieveJobSuccessResult, but reads the /failedResults path.
     */
    @Override
    public GetJobRecordResult doRetrieveJobFailedResult(String jobId) throws Exception {

        checkLoginTime();

        GetJobRecordResult result = null;

        try {

            // 失敗データ取得リクエストを作成
            HttpEntityEnclosingRequestBase request = createRequest("GET", getRestApiBaseUri() + "services/data/v"
                    + api_version + "/jobs/ingest" + "/" + jobId + "/failedResults", true);

            // リクエスト送信
            CloseableHttpResponse response = client.execute(request);
            result = new GetJobRecordResult(response);

        } catch (Exception e) {

            if (isInvalidSessionIdError(e)) {
                invalidSessionIdRetry(e);
            } else {
                checkRetriesError(e, connect_retry_get_batch_result_csv);
            }

            result = doRetrieveJobFailedResult(jobId);

        } finally {
            attempts = 0;
            reLoginAttempts = 0;
        }

        return result;
    }

    /**
     * Posts to /jobs/query rather than /jobs/ingest, yet counts failures against the same
     * connect_retry_create_job limit as ingest job creation.
     */
    @Override
    public CreateQueryJobResult doCreateQueryJob(String queryStatement, OperationEnum operation)
            throws Exception {

        checkLoginTime();

        CreateQueryJobResult result = null;

        try {

            // リクエスト作成
            HttpEntityEnclosingRequestBase request = createRequest("POST", getRestApiBaseUri()
                    + "services/data/v" + api_version + "/jobs/query", false);
            request.setEntity(compressingEntity(createJsonStringEntity(createQueryJobJsonBody(operation, queryStatement))));

            // リクエスト送信
            CloseableHttpResponse response = client.execute(request);
            result = new CreateQueryJobResult(response);

        } catch (Exception e) {
            if (isInvalidSessionIdError(e)) {
                invalidSessionIdRetry(e);
            } else {
                checkRetriesError(e, connect_retry_create_job);
            }

            result = doCreateQueryJob(queryStatement, operation);

        } finally {
            attempts = 0;
            reLoginAttempts = 0;
        }

        return result;
    }

    /**
     * Query job status as JSON; shares the connect_retry_get_job_info limit with
     * doRetrieveJobInfo.
     */
    @Override
    public GetQueryJobInfoResult doRetrieveQueryJobInfo(String jobId) throws Exception {

        checkLoginTime();

        GetQueryJobInfoResult result = null;

        try {

            // ジョブステータス取得リクエストを作成
            HttpEntityEnclosingRequestBase request = createRequest("GET", getRestApiBaseUri() + "services/data/v"
                    + api_version + "/jobs/query" + "/" + jobId, false);

            // リクエスト送信
            CloseableHttpResponse response = client.execute(request);
            result = new GetQueryJobInfoResult(response);

        } catch (Exception e) {

            if (isInvalidSessionIdError(e)) {
                invalidSessionIdRetry(e);
            } else {
                checkRetriesError(e, connect_retry_get_job_info);
            }

            result = doRetrieveQueryJobInfo(jobId);

        } finally {
            attempts = 0;
            reLoginAttempts = 0;
        }

        return result;
    }

    /**
     * Fetches one page of query results as CSV; the locator selects which page is read.
     */
    @Override
    public GetQueryJobRecordResult doRetrieveQuryJobResult(String jobId, String locator)
            throws Exception {

        checkLoginTime();

        GetQueryJobRecordResult result = null;

        try {

            // 取得リクエストを作成
            String url = getRestApiBaseUri() + "services/data/v" + api_version + "/jobs/query" + "/" + jobId
                    + "/results";
            // A null or blank locator adds no query string and reads the first page. Locator abc
            // gives .../results?locator=abc, appended as given without encoding.
            if (!OperationUtil.isNullOrBlank(locator)) {
                url = url + "?" + "locator" + "=" + locator;
            }

            HttpEntityEnclosingRequestBase request = createRequest("GET", url, true);

            // リクエスト送信
            CloseableHttpResponse response = client.execute(request);
            result = new GetQueryJobRecordResult(response);

        } catch (Exception e) {

            if (isInvalidSessionIdError(e)) {
                invalidSessionIdRetry(e);
            } else {
                checkRetriesError(e, connect_retry_get_batch_result_csv);
            }

            result = doRetrieveQuryJobResult(jobId, locator);

        } finally {
            attempts = 0;
            reLoginAttempts = 0;
        }

        return result;
    }

    // ===================================================================================
    //                                                                       Private Method
    //                                                                       ==============
    /**
     * REST APIのベースURIを生成する
     * @return REST APIのベースURI
     */
    private String getRestApiBaseUri() {

        // Keeps everything before "services/", so a server URL of the form <base>services/Soap/...
        // yields <base>, ending with the slash. If "services/" is absent, indexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException.
        return serverUrl.substring(0, serverUrl.indexOf("services/"));
    }

    /**
     * HTTPクライアントを生成する
     * @return HTTPクライアント
     */
    private CloseableHttpClient createHttpClient() {

        // ===== コネクションタイムアウト / リードタイムアウト設定 =====
        RequestConfig.Builder requestConfigBuilder = RequestConfig.custom()
                .setContentCompressionEnabled(data_compression)
                .setSocketTimeout(getTempTimeout(timeout) * 1000)
                .setConnectTimeout(getTempTimeout(connection_timeout) * 1000);

        // ===== CloseableHttpClientを生成 =====
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();

        // ===== プロキシ設定 =====
        if (use_proxy) {
            // A proxy is set only when use_proxy is true and both host and port are non-empty;
            // otherwise requests go direct.
            if (proxy_host.length() > 0 && proxy_port.length() > 0) {
                // proxy_port must be numeric, or new Integer throws NumberFormatException and the
                // constructor fails.
                requestConfigBuilder.setProxy(new HttpHost(proxy_host, new Integer(proxy_port)));

                // Credentials are added only when user and password are both non-empty, and they
                // are scoped to the proxy's host and port.
                if (proxy_user.length() > 0 && proxy_password.length() > 0) {
                    // ユーザ／パスワード設定
                    CredentialsProvider credsProvider = new BasicCredentialsProvider();
                    credsProvider.setCredentials(new AuthScope(proxy_host, new Integer(proxy_port)),
                            new UsernamePasswordCredentials(proxy_user, proxy_password));

                    httpClientBuilder.setDefaultCredentialsProvider(credsProvider);
                }
            }
        }

        RequestConfig requestConfig = requestConfigBuilder.build();
        // Installed as the client default, so every request this client executes uses these
        // timeouts, proxy and compression setting.
        httpClientBuilder.setDefaultRequestConfig(requestConfig);

        return httpClientBuilder.build();
    }

    /**
     * HTTPリクエストのベースを生成する
     * @param httpMethod HTTPメソッド
     * @param uri リクエストURI
     * @return HTTPリクエストのベース
     */
    private HttpEntityEnclosingRequestBase createRequestBase(String httpMethod, String uri) {

        HttpEntityEnclosingRequestBase httpRequest = null;

        // Every method, GET included, yields an entity-enclosing request so all callers share one
        // type; GET uses HttpGetWithEntity for that. Any other name throws
        // IllegalArgumentException.
        switch (httpMethod) {
        case "POST":
            httpRequest = new HttpPost(uri);
            break;
        case "PATCH":
            httpRequest = new HttpPatch(uri);
            break;
        case "PUT":
            httpRequest = new HttpPut(uri);
            break;
        case "GET":
            httpRequest = new HttpGetWithEntity(uri);
            break;
        default:
            throw new IllegalArgumentException("Invalid HTTP method: " + httpMethod);
        }

        // セッションIDヘッダーを追加
        httpRequest.setHeader("Authorization", "Bearer " + sessionId);
        // Adds the default namespace call option only when specify_name_space is true.
        if (specify_name_space) {
            httpRequest.setHeader("Sforce-Call-Options", "defaultNamespace=" + name_space_string);
        }

        return httpRequest;
    }

    /**
     * HTTPリクエストを生成する
     * @param httpMethod HTTPメソッド
     * @param uri リクエストURI
     * @param retriveCsv CSVデータの取得か否か
     * @return HTTPリクエスト
     */
    private HttpEntityEnclosingRequestBase createRequest(String httpMethod, String uri, boolean retriveCsv) {

        // Used for all single-body requests; multipart creation uses the boundary overload
        // instead.
        HttpEntityEnclosingRequestBase httpRequest = createRequestBase(httpMethod, uri);

        // ===== ヘッダーを追加 =====
        // Content-Type
        if (!httpRequest.getMethod().equals("GET")) {
            // GET is skipped because getContentType throws for it. POST and PATCH get JSON with
            // UTF-8, and PUT gets text/csv.
            httpRequest.setHeader("Content-Type", getContentType(httpRequest.getMethod()));
        }

        // Accept
        if (retriveCsv) {
            // True only for result downloads, which come back as CSV; job info and creation
            // responses are read as JSON.
            httpRequest.setHeader("Accept", CSV_ACCEPT_TYPE);
        } else {
            httpRequest.setHeader("Accept", JSON_ACCEPT_TYPE);
        }

        return httpRequest;
    }

    /**
     * HTTPリクエストを生成する
     * @param httpMethod HTTPメソッド
     * @param uri リクエストURI
     * @param boundary マルチパート時のバウンダリ文字列
     * @return HTTPリクエスト
     */
    private HttpEntityEnclosingRequestBase createRequest(String httpMethod, String uri, String boundary) {

        // Sets Content-Type to multipart/form-data with the caller's boundary. It must equal the
        // boundary given to createMultipartEntity.
        HttpEntityEnclosingRequestBase httpRequest = createRequestBase(httpMethod, uri);

        // ===== ヘッダーを追加 =====
        // Content-Type
        httpRequest.setHeader("Content-Type", MULTIPART_BASE_MEDIA_TYPE + boundary);

        // Accept
        httpRequest.setHeader("Accept", JSON_ACCEPT_TYPE);

        return httpRequest;
    }

    /**
     * Content-Typeを取得する
     * @param httpMethod HTTPメソッド
     * @return Content-Type
     */
    private String getContentType(String httpMethod) {

        String contetnType = null;

        // POST and PATCH fall through to the JSON type, PUT maps to CSV, and any other method
        // throws.
        switch (httpMethod) {
        case "POST":
        case "PATCH":
            contetnType = JSON_MEDIA_TYPE;
            break;
        case "PUT":
            contetnType = CSV_MEDIA_TYPE;
        break;
        default:
            throw new IllegalArgumentException("Invalid HTTP method: " + httpMethod);
        }

        return contetnType;
    }

    /**
     * ジョブ作成のJSONボディを作成する
     * @param operation 操作種別
     * @param object 対象オブジェクト
     * @param externalIdFieldName 外部IDフィールド名
     * @return JSONボディ
     */
    private String createJobJsonBody(OperationEnum operation, String object, String externalIdFieldName) {

        // Builds the ingest job request bean; JSONObject serializes it through its public getters.
        CreateJobRequest createJobRequest = new CreateJobRequest();
        createJobRequest.setOperation(operation.toString());
        createJobRequest.setObject(object);
        createJobRequest.setLineEnding(LINE_ENDING_LF);
        createJobRequest.setContentType(CONTENT_TYPE_CSV);
        createJobRequest.setColumnDelimiter(COLUMN_DELIMITER_COMMA);
        // The external ID field is set only for upsert. For other operations it stays unset, and
        // org.json omits properties whose getter returns null.
        if (operation.equals(OperationEnum.upsert)) {
            createJobRequest.setExternalIdFieldName(externalIdFieldName);
        }

        return new JSONObject(createJobRequest).toString();
    }

    /**
     * ジョブクローズのJSONボディを作成する
     * @return JSONボディ
     */
    private String createCloseJobJsonBody(){

        CloseJobRequest closeJobRequest = new CloseJobRequest();
        // The job state is taken from JobStateEnum.UploadComplete, the only state this class
        // sends.
        closeJobRequest.setState(JobStateEnum.UploadComplete.toString());

        return new JSONObject(closeJobRequest).toString();
    }

    /**
     * クエリジョブ作成のJSONボディを作成する
     * @param operation 操作種別
     * @param query SOQL文
     * @return JSONボディ
     */
    private String createQueryJobJsonBody(OperationEnum operation, String query) {

        // Unlike ingest jobs, the body names no object or external ID; the SOQL text determines
        // what is read.
        CreateQueryJobRequest createQueryJobRequest = new CreateQueryJobRequest();
        createQueryJobRequest.setOperation(operation.toString());
        createQueryJobRequest.setQuery(query);
        createQueryJobRequest.setLineEnding(LINE_ENDING_LF);
        createQueryJobRequest.setContentType(CONTENT_TYPE_CSV);
        createQueryJobRequest.setColumnDelimiter(COLUMN_DELIMITER_COMMA);

        return new JSONObject(createQueryJobRequest).toString();
    }

    /**
     * JSON文字列のHTTP Entityを生成する
     * @param strEntity JSON文字列
     * @return HTTP Entity
     * @throws Exception 例外
     */
    private HttpEntity createJsonStringEntity(String strEntity) throws Exception {

        return new StringEntity(strEntity, ContentType.APPLICATION_JSON);
    }

    /**
     * CSVのバイト配列をHTTP Entityを生成する
     * @param byteEntity CSVのバイト配列
     * @return HTTP Entity
     * @throws Exception 例外
     */
    private HttpEntity createCsvByteArrayEntity(byte[] byteEntity) throws Exception {

        // The bytes are sent exactly as given. The UTF-8 charset only labels the content and does
        // not re-encode it.
        return new ByteArrayEntity(byteEntity, ContentType.create(CSV_MEDIA_TYPE, StandardCharsets.UTF_8));
    }

    /**
     * マルチパートのHTTP Entityを生成する
     * @param jsonStringEntity JSON文字列
     * @param csvByteEntity CSVのバイト配列
     * @param boundary バウンダリ文字列
     * @return HTTP Entity
     * @throws Exception 例外
     */
    private HttpEntity createMultipartEntity(String jsonStringEntity, byte[] csvByteEntity,
            String boundary) throws Exception {

        // Builds a two-part body: "job" carries the JSON job definition, and "content" carries the
        // CSV bytes with filename "content".
        MultipartEntityBuilder multipartBuilder = MultipartEntityBuilder.create();

        multipartBuilder.setBoundary(boundary);
        multipartBuilder.setCharset(StandardCharsets.UTF_8);
        multipartBuilder.addTextBody("job", jsonStringEntity, ContentType.APPLICATION_JSON);

        multipartBuilder.setBoundary(boundary);
        multipartBuilder.addBinaryBody("content", csvByteEntity, ContentType.create(CSV_MEDIA_TYPE, StandardCharsets.UTF_8), "content");

        multipartBuilder.setBoundary(boundary);

        return multipartBuilder.build();
    }

    /**
     * 受け取ったHttpEntityをgzip圧縮されたHttpEntityにして返す.
     * Compression機能が無効であれば、受け取ったentityをそのままreturnする。
     * @param entity 対象のHttpEntity
     * @return 圧縮済み、または受け取ったままのHttpEntity
     */
    private HttpEntity compressingEntity(HttpEntity entity) {
        // Compresses only the request body. The same flag also enables compressed responses in the
        // client's RequestConfig.
        if (data_compression) {
            return new GzipCompressingEntity(entity);
        }
        return entity;
    }
}
