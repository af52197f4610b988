package kd.bos.ext.ai.cvp.entity.distinguish;

import java.util.List;
import java.util.Map;

/**
 * Extracted values: textOcr maps a field key to its text, tablesOcr an entry key to its rows,
 * each row a column key to its text.
 */
public class AlgoData {

    /**
     * Either map stays null when its key is absent from the JSON.
     */
    private Map<String, String> textOcr;
    /**
     * A null map makes tableInsert return without adding rows.
     */
    private Map<String, List<Map<String, String>>> tablesOcr;

    public Map<String, String> getTextOcr() {
        return textOcr;
    }

    public void setTextOcr(Map<String, String> textOcr) {
        this.textOcr = textOcr;
    }

    public Map<String, List<Map<String, String>>> getTablesOcr() {
        return tablesOcr;
    }

    public void setTablesOcr(Map<String, List<Map<String, String>>> tablesOcr) {
        this.tablesOcr = tablesOcr;
    }
}
