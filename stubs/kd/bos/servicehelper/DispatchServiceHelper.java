// Stand-in for the platform's micro-service dispatcher: the service of cloud "c", app "a"
// named "S" is the class kd.c.a.mservice.S, called in this JVM.
package kd.bos.servicehelper;

import java.lang.reflect.Method;

public class DispatchServiceHelper {
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
                                          Object... params) {
        try {
            Class<?> service = Class.forName(String.format("kd.%s.%s.mservice.%s", cloudId, appId, serviceName));
            for (Method method : service.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    return method.invoke(service.getDeclaredConstructor().newInstance(), params);
                }
            }
            throw new IllegalArgumentException("no method " + methodName + " in " + serviceName);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("service call failed: " + serviceName + "." + methodName, e);
        }
    }
}
