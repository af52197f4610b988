package kd.bos.ext.ai.cvp.entity;

import kd.bos.ext.ai.cvp.entity.distinguish.AlgoData;

/**
 * The JSON that the information-extraction dialog returns when it closes.
 */
public class ResultData {

    /**
     * This stays null when the returned JSON has no "data" key.
     */
    private AlgoData data;

    public AlgoData getData() {
        return data;
    }

    public void setData(AlgoData data) {
        this.data = data;
    }
}
