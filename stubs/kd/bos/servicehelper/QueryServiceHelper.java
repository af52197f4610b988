// Stand-in for the platform's query service: it holds no records.
package kd.bos.servicehelper;

import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static boolean exists(String entity, Object pk) {
        return false;
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return false;
    }
}
