// Stand-in for the platform's data model of a form.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {
    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    Object getValue(String key);

    void setValue(String key, Object value);

    /**
     * Sets a column of the entry row at rowIndex in the entry that has that column.
     */
    void setValue(String key, Object value, int rowIndex);

    /**
     * Adds an empty row to the entry and returns its index.
     */
    int createNewEntryRow(String entryKey);
}
