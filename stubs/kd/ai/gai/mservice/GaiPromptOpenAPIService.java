// Stand-in for the platform's GAI prompt service and its language model, reached through
// DispatchServiceHelper. The answer is the input with each ${name} filled from varParams; a
// background thread stores it in GaiCache, whole or a word a chunk, as the real service would.
package kd.ai.gai.mservice;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.ext.ai.gai.cache.GaiCache;
import kd.bos.ext.ai.gai.core.code.GaiErrorCode;
import kd.bos.ext.ai.gai.vo.APILLMData;

public class GaiPromptOpenAPIService {

    public Map<String, Object> syncCall(boolean stream, String promptNumber, String input, Map<String, String> varParams) {
        Map<String, Object> result = new HashMap<>();
        if (input == null || input.isEmpty()) {
            result.put("status", false);
            result.put("errCode", GaiErrorCode.NO_USER_INPUT.getCode());
            result.put("errMsg", GaiErrorCode.NO_USER_INPUT.getMsg());
            return result;
        }
        String answer = input;
        if (varParams != null) {
            for (Map.Entry<String, String> var : varParams.entrySet()) {
                answer = answer.replace("${" + var.getKey() + "}", var.getValue());
            }
        }
        List<String> chunks = stream ? Arrays.asList(answer.split("(?<= )")) : Collections.singletonList(answer);
        String taskId = UUID.randomUUID().toString().replace("-", "");
        Thread writer = new Thread(() -> {
            for (int i = 0; i < chunks.size(); i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                APILLMData item = new APILLMData();
                item.setLlmValue(chunks.get(i));
                item.setErrCode(GaiErrorCode.OK.getCode());
                item.setErrMsg(GaiErrorCode.OK.getMsg());
                item.setStream(stream);
                item.setEnd(i == chunks.size() - 1);
                GaiCache.put(GaiCache.buildOpenApiKey(taskId, i + 1), JSON.toJSONString(item));
            }
        });
        writer.setDaemon(true);
        writer.start();
        result.put("status", true);
        result.put("data", Collections.singletonMap("task_id", taskId));
        return result;
    }
}
