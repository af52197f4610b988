// Stand-in for the platform's multilingual text: locale to text.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Locale;

public class OrmLocaleValue extends HashMap<String, String> {
    public String getLocaleValue() {
        return get(Locale.getDefault().toString());
    }
}
