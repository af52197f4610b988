/*
 * Holds one result item of a prompt call: the generated text, an error code and message, whether
 * the call streams, and whether this item is the last one.
 */
package kd.bos.ext.ai.gai.vo;

/**
 * One result item of a prompt call, stored in GaiCache as JSON.
 */
public class APILLMData {

    private String llmValue;
    private String errCode;
    private String errMsg;
    private boolean stream;
    /**
     * Marks the final item of a call; the tests expect the stream end result to report it as
     * isEnd.
     */
    private boolean end;

    public String getLlmValue() {
        return llmValue;
    }

    public void setLlmValue(String llmValue) {
        this.llmValue = llmValue;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public boolean isStream() {
        return stream;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
