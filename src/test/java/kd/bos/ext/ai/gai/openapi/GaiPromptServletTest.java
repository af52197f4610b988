/*
 * Starts the OpenAPI host once for the class on a free port and calls the prompt endpoint over
 * HTTP. It covers a blocking call, a streamed call read line by line, and the error bodies for a
 * refused request and an unparsable body. Two more tests call GaiCache's counter and
 * OpenResultHelper's result builders directly, without HTTP.
 */
package kd.bos.ext.ai.gai.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import example.OpenApiHost;
import kd.bos.ext.ai.gai.cache.GaiCache;
import kd.bos.ext.ai.gai.core.api.open.OpenResultHelper;
import kd.bos.ext.ai.gai.vo.APILLMData;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GaiPromptServletTest {

    private static Server server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the OS pick a free port, which the tests then read through OpenApiHost.port.
        server = OpenApiHost.start(0);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * Posts the body and returns the Content-Type and the response body.
     */
    private static String[] post(String requestId, String body) throws Exception {
        URL url = new URL("http://127.0.0.1:" + OpenApiHost.port(server) + "/openapi/gai/prompt");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // A null id leaves the X-Request-Id header out, so the test can check the id the endpoint
        // makes up.
        if (requestId != null) {
            conn.setRequestProperty("X-Request-Id", requestId);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // With the \\A delimiter, next() returns the whole body, and an empty body falls back to
        // "". getInputStream throws when the status is 400 or higher, so even the error cases here
        // expect a success status with an error body.
        try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new String[]{conn.getContentType(), in.hasNext() ? in.next() : ""};
        }
    }

    @Test
    public void blockingCallAnswersWithFilledInput() throws Exception {
        // varParams name=Ann fills ${name}, giving Hello Ann, and the header id r1 is expected
        // back as requestId.
        JSONObject reply = JSON.parseObject(post("r1", "{\"promptNumber\":\"p1\",\"input\":\"Hello ${name}\","
                + "\"varParams\":{\"name\":\"Ann\"},\"stream\":false}")[1]);
        assertEquals(true, reply.get("status"));
        assertEquals("0", reply.get("errCode"));
        assertEquals("Hello Ann", reply.getJSONObject("data").get("llmValue"));
        assertEquals("r1", reply.get("requestId"));
    }

    @Test
    public void streamingCallWritesOneLineAChunk() throws Exception {
        String[] reply = post("r2", "{\"promptNumber\":\"p1\",\"input\":\"Dear ${who}, see you soon\","
                + "\"varParams\":{\"who\":\"Bob\"},\"stream\":true}");
        assertTrue(reply[0].startsWith("text/event-stream"));
        assertFalse(reply[1].endsWith("\n"));
        String[] lines = reply[1].split("\n");
        // More than one line shows that the answer came in several chunks, with no trailing
        // newline after the last. Joining every llmValue in order must rebuild the filled-in text.
        assertTrue(lines.length > 1);
        StringBuilder answer = new StringBuilder();
        for (String line : lines) {
            JSONObject chunk = JSON.parseObject(line);
            assertEquals("0", chunk.get("errCode"));
            answer.append(chunk.getString("llmValue"));
        }
        assertEquals("Dear Bob, see you soon", answer.toString());
    }

    @Test
    public void serviceRefusalAndBadBodyGiveErrorBodies() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped for a buffer so the logged refusal can be read, and the finally
        // restores it even if the post throws.
        System.setErr(new PrintStream(log, true, "UTF-8"));
        JSONObject refused;
        try {
            // The input is empty; no stream flag is sent, so it stays false, the boolean default.
            refused = JSON.parseObject(post("r3", "{\"promptNumber\":\"p1\",\"input\":\"\"}")[1]);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString("UTF-8").contains("requestId:r3,Prompt编码：p1,errMsg：{"));
        assertEquals(false, refused.get("status"));
        assertEquals("ai.gai.20003", refused.get("errCode"));
        assertEquals("用户输入不能为空.", refused.get("errMsg"));

        JSONObject bad = JSON.parseObject(post(null, "not json")[1]);
        assertEquals(false, bad.get("status"));
        assertEquals("ai.gai.10010", bad.get("errCode"));
        // Without a header, the reply still carries a requestId of 32 lowercase hex digits.
        assertTrue(bad.getString("requestId").matches("[0-9a-f]{32}"));
    }

    @Test
    public void counterCountsUnderThePrefixedKey() {
        // The first count is expected to be 1, so this test assumes nothing else counted calls
        // before it.
        assertEquals(1, GaiCache.counter("calls"));
        assertEquals(2, GaiCache.counter("calls"));
        // The count is stored as text under the key with the gai_count_ prefix.
        assertEquals("2", GaiCache.getGaiCache().get("gai_count_calls"));
        assertEquals(2, GaiCache.getCounterVal("calls"));
    }

    @Test
    public void resultRules() {
        APILLMData ok = new APILLMData();
        ok.setLlmValue("hi");
        ok.setErrCode("0");
        ok.setErrMsg("success");
        ok.setEnd(true);
        APILLMData failed = new APILLMData();
        failed.setErrCode("ai.gai.10000");
        failed.setErrMsg("boom");

        // A successful stream item is expected to omit errMsg and a failed one to carry it. The
        // end result carries isEnd and no errMsg.
        assertFalse(OpenResultHelper.buildStream(ok).containsKey("errMsg"));
        assertEquals("boom", OpenResultHelper.buildStream(failed).get("errMsg"));
        assertEquals(true, OpenResultHelper.buildStreamEnd(ok).get("isEnd"));
        assertNull(OpenResultHelper.buildStreamEnd(ok).get("errMsg"));
        assertEquals(true, OpenResultHelper.buildBlocking("r", ok).get("status"));
        Map<String, Object> blockingFailed = OpenResultHelper.buildBlocking("r", failed);
        // A blocking result whose error code is not 0 reports status false and passes the message
        // on.
        assertEquals(false, blockingFailed.get("status"));
        assertEquals("boom", blockingFailed.get("errMsg"));
    }
}
