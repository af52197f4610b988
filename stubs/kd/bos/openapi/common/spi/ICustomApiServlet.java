// Stand-in for the platform's OpenAPI custom servlet contract; the gateway calls doAction.
package kd.bos.openapi.common.spi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ICustomApiServlet {
    String getInputParameter();

    String getOutputParameter();

    void doAction(HttpServletRequest req, HttpServletResponse resp);
}
