/*
 * Copies extracted OCR values into a bill's data model in two passes. ordinaryTextInsert sets each
 * text value whose key is a plain field of the bill, and tableInsert adds one new entry row per
 * extracted row, filling only the columns that entry defines. Both calls share existEntry and
 * insertMap: every key they write is appended to existEntry and recorded with its value in
 * insertMap. tableInsert skips any entry key already in existEntry, so a caller passing the same
 * list keeps an entry from being filled twice.
 */
package kd.bos.ext.ai.cvp.operate;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Writes extracted values into a bill: plain fields, then entry rows.
 */
public class CommonOperate {

    private static Log logger = LogFactory.getLog(CommonOperate.class);

    /**
     * 普通文本字段插入：单据有的普通字段才写入，其余跳过
     */
    public static void ordinaryTextInsert(DataEntityPropertyCollection billProperties, DynamicObject billObj, IDataModel model,
                                          Set<Map.Entry<String, String>> entrySet, List<String> existEntry,
                                          Map<String, Object> insertMap) {
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            DynamicProperty property = billProperties.get(key);
            // A key that is not a property of the bill, or that names an entry (a collection
            // property), is not set here; entries are left to tableInsert.
            if (property == null || property instanceof DynamicCollectionProperty) {
                logger.info("单据{}无字段{}，跳过", billObj.getDataEntityType().getName(), key);
                continue;
            }
            // The value goes through the model, not billObj, which serves only the log message
            // above.
            model.setValue(key, entry.getValue());
            existEntry.add(key);
            insertMap.put(key, entry.getValue());
        }
    }

    /**
     * 表格分录插入：每项新增一行分录，分录有的列才写入
     */
    public static void tableInsert(IDataModel model, DataEntityPropertyCollection billProperties,
                                   Map<String, List<Map<String, String>>> tablesOCR, List<String> existEntry,
                                   Map<String, Object> insertMap) {
        // A null table map adds nothing; an empty one skips the loop in the same way.
        if (tablesOCR == null) {
            return;
        }
        for (Map.Entry<String, List<Map<String, String>>> table : tablesOCR.entrySet()) {
            String entryKey = table.getKey();
            DynamicProperty property = billProperties.get(entryKey);
            // instanceof is false for null, so this one test rejects unknown keys as well as plain
            // fields.
            if (!(property instanceof DynamicCollectionProperty) || existEntry.contains(entryKey)) {
                logger.info("单据无分录{}或已写入，跳过", entryKey);
                continue;
            }
            DataEntityPropertyCollection columns = ((DynamicCollectionProperty) property).getItemType().getProperties();
            for (Map<String, String> row : table.getValue()) {
                // Rows are always appended after the existing ones, never replaced: a bill with
                // one row that receives two extracted rows ends with three.
                int rowIndex = model.createNewEntryRow(entryKey);
                for (Map.Entry<String, String> cell : row.entrySet()) {
                    // Unknown columns are dropped cell by cell, and the row already exists, so a
                    // row whose cells all miss still leaves an empty new row.
                    if (columns.get(cell.getKey()) == null) {
                        logger.info("分录{}无列{}，跳过", entryKey, cell.getKey());
                        continue;
                    }
                    model.setValue(cell.getKey(), cell.getValue(), rowIndex);
                }
            }
            existEntry.add(entryKey);
            // The extracted row maps are stored as given, including cells that were skipped.
            insertMap.put(entryKey, table.getValue());
        }
    }
}
