// Stand-in for the platform's bill model over one bill.
package kd.bos.mvc.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;

public class BillModel implements IDataModel {
    private final DynamicObject bill;

    public BillModel(DynamicObject bill) {
        this.bill = bill;
    }

    public DynamicObject getDataEntity() {
        return bill;
    }

    public DynamicObject getDataEntity(boolean includeEntry) {
        return bill;
    }

    public Object getValue(String key) {
        return bill.get(key);
    }

    public void setValue(String key, Object value) {
        bill.set(key, value);
    }

    public void setValue(String key, Object value, int rowIndex) {
        for (DynamicProperty property : bill.getDataEntityType().getProperties()) {
            if (property instanceof DynamicCollectionProperty
                    && ((DynamicCollectionProperty) property).getItemType().getProperties().get(key) != null) {
                ((DynamicObjectCollection) bill.get(property.getName())).get(rowIndex).set(key, value);
                return;
            }
        }
        throw new IllegalArgumentException("no entry has the column " + key);
    }

    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = (DynamicObjectCollection) bill.get(entryKey);
        rows.add(new DynamicObject(((DynamicCollectionProperty) bill.getDataEntityType().getProperties().get(entryKey)).getItemType()));
        return rows.size() - 1;
    }
}
