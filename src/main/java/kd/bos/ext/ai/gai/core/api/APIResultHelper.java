/*
 * Builds error responses for API callers as maps holding requestId, errCode, errMsg and a status
 * of false, from either a platform ErrorCode or a GaiErrorCode, and also creates request ids.
 */
package kd.bos.ext.ai.gai.core.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.exception.ErrorCode;
import kd.bos.ext.ai.gai.core.code.GaiErrorCode;

public class APIResultHelper {
    public static Map<String, Object> buildErr(String requestId, ErrorCode errorCode) {
        Map<String, Object> resp = new HashMap<>(4);
        resp.put("requestId", requestId);
        resp.put("errCode", errorCode.getCode());
        resp.put("errMsg", errorCode.getMessage());
        resp.put("status", false);

        return resp;
    }

    /**
     * Same shape as the other overload, except that GaiErrorCode exposes its text through getMsg.
     */
    public static Map<String, Object> buildErr(String requestId, GaiErrorCode errorCode) {
        Map<String, Object> resp = new HashMap<>(4);
        resp.put("requestId", requestId);
        resp.put("errCode", errorCode.getCode());
        resp.put("errMsg", errorCode.getMsg());
        resp.put("status", false);

        return resp;
    }

    public static String buildRequestId() {
        // A random UUID with its hyphens removed, giving 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
