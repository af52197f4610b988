/*
 * Serves an OpenAPI endpoint that runs a GPT prompt. It parses the JSON body, dispatches the call
 * to the ai/gai GaiPromptOpenAPIService, then polls GaiCache with the returned task id. In
 * streaming mode each cached chunk is written as one JSON line; in blocking mode the first result
 * is written as a single envelope. If nothing arrives within five minutes, or the call fails, an
 * error map is written instead.
 */
package kd.bos.ext.ai.gai.openapi;

import com.alibaba.fastjson.JSON;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.ext.ai.gai.cache.GaiCache;
import kd.bos.ext.ai.gai.core.api.open.OpenResultHelper;
import kd.bos.ext.ai.gai.core.code.GaiErrorCode;
import kd.bos.ext.ai.gai.vo.APILLMData;
import kd.bos.ext.ai.gai.vo.PromptCallVO;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.spi.ICustomApiServlet;
import kd.bos.openapi.common.util.IOUtil;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.StringUtils;

import org.apache.commons.lang3.time.StopWatch;

public class GaiPromptServlet implements ICustomApiServlet {

    private static final Log logger = LogFactory.getLog(GaiPromptServlet.class);
    /**
     * Polling limit in seconds, checked against the stopwatch: 300 s.
     */
    private static final long TASK_MAX_TIME = 60 * 5;

    public GaiPromptServlet() {
    }

    @Override
    public String getInputParameter() {
        return null;
    }

    @Override
    public String getOutputParameter() {
        return null;
    }

    @Override
    public void doAction(HttpServletRequest req, HttpServletResponse resp) {
        // The caller's X-Request-Id is echoed in logs and responses; a 32-character random id is
        // generated when the header is missing or empty.
        String requestId = req.getHeader("X-Request-Id");

        if (StringUtils.isEmpty(requestId)) {
            requestId = UUID.randomUUID().toString().replaceAll("-","");
        }

        String promptNumber = null;
        OutputStream out = null;
        // noEnd and stream are declared outside the try so that the catch block can write its
        // error with the same framing.
        boolean noEnd = true;
        boolean stream = false;

        try (InputStream in = req.getInputStream()) {
            req.setCharacterEncoding(StandardCharsets.UTF_8.name());

            String bodyInfo = new String(IOUtil.getByteArray(in), "UTF-8");

            PromptCallVO callVO = JSON.parseObject(bodyInfo, PromptCallVO.class);
            logger.info(String.format("【GPT提示-OpenApi服务】调用-开始，requestId:%s ，params：%s", requestId, JSON.toJSONString(callVO)));

            // The client's stream flag only chooses the event-stream content type; after this, the
            // mode is taken from each cached result.
            if (callVO.isStream()) {
                resp.addHeader("Content-Type", "text/event-stream");
            }

            out = resp.getOutputStream();

            promptNumber = callVO.getPromptNumber();
            stream = callVO.isStream();

            String taskId = callMservice(stream, promptNumber,
                    callVO.getInput(), callVO.getVarParams());

            // Results are read from keys ending taskId_1, taskId_2 and so on, starting at 1.
            int seqNo = 1;
            boolean dataNoSend = true;
            boolean llmDataIsNull = false;


            StopWatch watch = new StopWatch();
            watch.start();

            // Loop trace: in blocking mode a miss keeps looping and the first hit ends it. In
            // streaming mode, hits keep it going until one has isEnd true. In both modes, more
            // than 300 s elapsed ends it, checked after each pass.
            do {
                String apiKey = GaiCache.buildOpenApiKey(taskId, seqNo);
                String llmDataStr = GaiCache.getGaiCache().get(apiKey);
                // A missing entry yields null here and is treated as not ready yet.
                APILLMData llmData = JSON.parseObject(llmDataStr, APILLMData.class);

                logger.info(String.format("【GPT提示-OpenApi服务】调用写入-开始，requestId：%s ,key:%s, 结果:%s ", requestId, apiKey, JSON.toJSONString(llmData)));
                llmDataIsNull = Objects.isNull(llmData);

                if (llmDataIsNull) {
                    // Waits 300 ms only on a miss; after a hit, the next key is polled at once.
                    Thread.sleep(300);
                } else {
                    // From here on, the cached result decides between streaming and blocking, not
                    // the request.
                    stream = llmData.isStream();
                    noEnd = !llmData.isEnd();

                    Map<String, Object> resultMap;
                    if (stream) {
                        //非阻塞模式
                        resultMap = OpenResultHelper.buildStream(llmData);
                        // Only streaming advances the key; a blocking result is read once, from
                        // seqNo 1.
                        seqNo++;
                    } else {
                        //阻塞模式
                        resultMap = OpenResultHelper.buildBlocking(requestId, llmData);
                    }

                    writeData(stream, noEnd, resultMap, out);
                    dataNoSend = false;
                }
            } while ((stream || (!stream && llmDataIsNull)) && noEnd && watch.getTime(TimeUnit.SECONDS) <= TASK_MAX_TIME);

            watch.stop();

            logger.info(String.format("【GPT提示-OpenApi服务】调用写入-结束，requestId：%s ,耗时：%s s", requestId, watch.getTime(TimeUnit.SECONDS)));

            /**
             * 如果 dataNoSend =true 表示未写入任何数据，流异常结束
             * 需要返回一个错误信息
             */
            if (dataNoSend) {
                // Reached only when time ran out before any result appeared, since a hit always
                // clears dataNoSend.
                Map<String, Object> resultMap = OpenResultHelper.buildErr(requestId, GaiErrorCode.ERR_OPEN_API);
                writeData(stream, noEnd, resultMap, out);
            }

        } catch (IOException ex) {
            throw new OpenApiException(ex, ApiErrorCode.HTTP_INTERNAL_ERROR, ex.getMessage());//调用写入结果异常
        } catch (Exception e) {
            Map<String, Object> resultMap;
            // A KDBizException from callMservice carries the service's errCode and errMsg. A
            // missing code, or any other exception, falls back to PROMPT_MS_SYNC_ERROR.
            if (e instanceof KDBizException) {
                ErrorCode errorCode = ((KDBizException) e).getErrorCode();
                if (Objects.nonNull(errorCode)) {
                    resultMap = OpenResultHelper.buildErr(requestId, errorCode);
                } else {
                    resultMap = OpenResultHelper.buildErr(requestId, GaiErrorCode.PROMPT_MS_SYNC_ERROR);
                }
            } else {
                resultMap = OpenResultHelper.buildErr(requestId, GaiErrorCode.PROMPT_MS_SYNC_ERROR);
            }

            try {
                out = resp.getOutputStream();
                writeData(stream, noEnd, resultMap, out);
            } catch (IOException ex) {
                throw new OpenApiException(ex, ApiErrorCode.HTTP_INTERNAL_ERROR, ex.getMessage());//写入结果异常
            }

            logger.error(String.format("【GPT提示-openAPI服务】同步调用-异常，requestId:%s,Prompt编码：%s,errMsg：%s", requestId, promptNumber, JSON.toJSONString(resultMap)), e);
        } finally {
            // Closes the response stream on every path, including after an error write.
            IOUtil.closeQuietly(out);
        }
    }

    /**
     * Serializes the map to JSON in UTF-8 and flushes it. A newline follows only while a stream is
     * unfinished, so each streaming chunk ends its own line and the final one does not.
     */
    private void writeData(boolean stream, boolean noEnd, Map<String, Object> resultMap, OutputStream out) {
        String data = JSON.toJSONString(resultMap);
        try {
            // The writer is flushed but not closed, which leaves out open for later chunks.
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
            bufferedWriter.write(data);
            if (stream && noEnd) {
                //流式模式，未结束
                bufferedWriter.newLine();
            }
            bufferedWriter.flush();
        } catch (IOException e) {
            throw new OpenApiException(e, ApiErrorCode.HTTP_INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * Dispatches with arguments in the order stream flag, prompt number, input, variables. A false
     * status becomes a KDBizException built from the result's errCode and errMsg; otherwise
     * data.task_id is returned.
     */
    private String callMservice(boolean isStream, String promptNumber, String input, Map<String, String> varParams) {
        final Object[] params = {isStream, promptNumber, input, varParams};
        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(
                "ai",
                "gai",
                "GaiPromptOpenAPIService",
                "syncCall",
                params);
        boolean status = (boolean) result.get("status");
        if (!status) {
            //返回错误
            throw new KDBizException(new ErrorCode(String.valueOf(result.get("errCode")), String.valueOf(result.get("errMsg"))));
        }
        String taskId = (String) ((Map<String, Object>) result.get("data")).get("task_id");
        return taskId;
    }

}
