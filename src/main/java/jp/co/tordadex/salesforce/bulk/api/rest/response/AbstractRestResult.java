/*
 * Gives every Bulk API 2.0 result class one way to consume an HTTP response: it reads the body
 * whole into memory, checks the status, and closes the response even when reading or the check
 * fails. A 2xx status returns the bytes, or parsed JSON through readJson. Any other status becomes
 * a RestApiException whose code and message come from Salesforce's error JSON when the body holds
 * it. Subclasses call these methods from their constructors, so a result object exists only for a
 * successful response.
 */
package jp.co.tordadex.salesforce.bulk.api.rest.response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import jp.co.tordadex.salesforce.bulk.api.rest.exception.RestApiException;

import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Salesforce REST API（Bulk API 2.0）のレスポンスを読み込む基本クラス
 */
abstract class AbstractRestResult {

    /**
     * レスポンスボディを読み込み、レスポンスをクローズする
     * @param response HTTPレスポンス
     * @return レスポンスボディ
     * @throws RestApiException 2xx以外のステータスの場合
     * @throws IOException 読み込みエラー
     */
    protected byte[] readBody(CloseableHttpResponse response) throws RestApiException, IOException {
        try {
            HttpEntity entity = response.getEntity();
            // A response without an entity counts as an empty body, so the status check and
            // callers always get a non-null array.
            byte[] body = (entity == null) ? new byte[0] : EntityUtils.toByteArray(entity);
            // The status is checked after the body is read so that an error response's body can
            // supply the exception's code and message; the body is decoded as UTF-8 for this.
            checkStatus(response.getStatusLine(), new String(body, StandardCharsets.UTF_8));
            return body;
        } finally {
            // Closing in finally releases the response both on success and when the read or the
            // status check throws.
            response.close();
        }
    }

    /**
     * レスポンスボディをJSONオブジェクトとして読み込む
     * @param response HTTPレスポンス
     * @return JSONオブジェクト
     * @throws RestApiException 2xx以外のステータスの場合
     * @throws IOException 読み込みエラー
     */
    protected JSONObject readJson(CloseableHttpResponse response) throws RestApiException, IOException {
        // An empty or non-JSON body on a 2xx status makes the JSONObject constructor throw
        // JSONException, which is unchecked and not caught here.
        return new JSONObject(new String(readBody(response), StandardCharsets.UTF_8));
    }

    /**
     * ステータスをチェックする.
     * 2xx以外の場合は、Salesforceのエラー（[{"errorCode":…,"message":…}]）をRestApiExceptionとして投げる.
     * @param status ステータス
     * @param body レスポンスボディ
     * @throws RestApiException 2xx以外のステータスの場合
     */
    private void checkStatus(StatusLine status, String body) throws RestApiException {
        int statusCode = status.getStatusCode();
        if (200 <= statusCode && statusCode < 300) {
            return;
        }

        // A body that is not Salesforce's error JSON leaves the HTTP status as the code and the
        // body (or the reason phrase) as the message.
        String errorCode = String.valueOf(statusCode);
        // For example, a 404 with an empty body gives the code "404" and the reason phrase as the
        // message.
        String message = (body.length() > 0) ? body : status.getReasonPhrase();
        try {
            String trimmed = body.trim();
            JSONObject error = null;
            if (trimmed.startsWith("[")) {
                // Only the first element of an array is read; optJSONObject gives null for an
                // empty array or a first element that is not an object, which leaves both defaults
                // in place.
                error = new JSONArray(trimmed).optJSONObject(0);
            } else if (trimmed.startsWith("{")) {
                error = new JSONObject(trimmed);
            }
            if (error != null) {
                // A missing errorCode or message key keeps the status-based default for that part
                // alone.
                errorCode = error.optString("errorCode", errorCode);
                message = error.optString("message", message);
            }
        } catch (JSONException e) {
        }
        // Reached for every non-2xx status, including when parsing the body failed and the catch
        // above swallowed the JSONException.
        throw new RestApiException(errorCode, message);
    }
}
