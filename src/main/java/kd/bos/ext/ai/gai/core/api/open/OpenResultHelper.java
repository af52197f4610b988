/*
 * Turns an APILLMData result into the response maps the OpenAPI servlet writes. Streaming mode
 * gets one map per chunk, while blocking mode gets a single envelope with requestId, status and a
 * nested data map. Each builder counts a result as successful when errCode equals OK's code "0",
 * compared ignoring case.
 */
package kd.bos.ext.ai.gai.core.api.open;

import java.util.HashMap;
import java.util.Map;

import kd.bos.ext.ai.gai.core.api.APIResultHelper;
import kd.bos.ext.ai.gai.core.code.GaiErrorCode;
import kd.bos.ext.ai.gai.vo.APILLMData;

public class OpenResultHelper extends APIResultHelper {
    public static Map<String, Object> buildStream(APILLMData llmData) {
        Map<String, Object> resp = new HashMap<>(3);
        // A null errCode also counts as an error, since equalsIgnoreCase(null) returns false.
        boolean error = !GaiErrorCode.OK.getCode().equalsIgnoreCase(llmData.getErrCode());

        resp.put("llmValue", llmData.getLlmValue());
        resp.put("errCode", llmData.getErrCode());

        if (error) {
            resp.put("errMsg", llmData.getErrMsg());
        }

        return resp;
    }

    /**
     * Same as buildStream, but also adds the isEnd flag.
     */
    public static Map<String, Object> buildStreamEnd(APILLMData llmData) {
        Map<String, Object> resp = new HashMap<>(3);
        boolean error = !GaiErrorCode.OK.getCode().equalsIgnoreCase(llmData.getErrCode());

        resp.put("llmValue", llmData.getLlmValue());
        resp.put("errCode", llmData.getErrCode());
        resp.put("isEnd", llmData.isEnd());

        if (error) {
            resp.put("errMsg", llmData.getErrMsg());
        }
        return resp;
    }

    public static Map<String, Object> buildBlocking(String requestId, APILLMData llmData) {
        Map<String, Object> resp = new HashMap<>(6);
        Map<String, Object> data = new HashMap<>(2);

        data.put("llmValue", llmData.getLlmValue());

        resp.put("requestId", requestId);
        resp.put("errCode", llmData.getErrCode());
        // Unlike the streaming builders, this includes errMsg even on success.
        resp.put("errMsg", llmData.getErrMsg());
        resp.put("data", data);
        resp.put("status", GaiErrorCode.OK.getCode().equalsIgnoreCase(llmData.getErrCode()));

        return resp;
    }

}
