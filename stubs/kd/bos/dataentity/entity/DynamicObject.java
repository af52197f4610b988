// Stand-in for the platform's data entity: values by property name, as its type allows.
// An entry property holds a DynamicObjectCollection of rows.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public Object get(String name) {
        if (property(name) instanceof DynamicCollectionProperty) {
            return values.computeIfAbsent(name, k -> new DynamicObjectCollection());
        }
        return values.get(name);
    }

    public void set(String name, Object value) {
        property(name);
        values.put(name, value);
    }

    private DynamicProperty property(String name) {
        DynamicProperty property = type.getProperties().get(name);
        if (property == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        return property;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
