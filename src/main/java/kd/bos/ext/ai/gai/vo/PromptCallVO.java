/*
 * Carries the JSON body of a prompt call: which prompt to run, the user input, values for its
 * placeholders, and whether the answer comes back in pieces or whole.
 */
package kd.bos.ext.ai.gai.vo;

import java.util.Map;

/**
 * Open API request body of a prompt call.
 */
public class PromptCallVO {

    private String promptNumber;
    private String input;
    /**
     * Keys are placeholder names without the ${ } wrapper; in the tests, a name entry fills
     * ${name}.
     */
    private Map<String, String> varParams;
    private boolean stream;

    public String getPromptNumber() {
        return promptNumber;
    }

    public void setPromptNumber(String promptNumber) {
        this.promptNumber = promptNumber;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public Map<String, String> getVarParams() {
        return varParams;
    }

    public void setVarParams(Map<String, String> varParams) {
        this.varParams = varParams;
    }

    public boolean isStream() {
        return stream;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }
}
