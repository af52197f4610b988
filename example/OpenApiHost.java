// Example host: stands in for the platform's OpenAPI gateway. An embedded Jetty on 127.0.0.1
// hands each POST to /openapi/gai/prompt to GaiPromptServlet.
package example;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kd.bos.ext.ai.gai.openapi.GaiPromptServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class OpenApiHost {

    public static void main(String[] args) throws Exception {
        // Without an argument the port is 8080; a non-numeric one makes parseInt throw before
        // anything starts.
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("OpenAPI host on http://127.0.0.1:" + port(server) + "/openapi/gai/prompt");
        // join blocks the main thread until the server stops, which keeps the process running.
        server.join();
    }

    /**
     * Starts the host on the port, 0 for a free one.
     */
    public static Server start(int port) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        // Binding to the loopback address means only this machine can reach the endpoint.
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doPost(HttpServletRequest req, HttpServletResponse resp) {
                // A new servlet instance serves each POST. Other methods fall through to
                // HttpServlet's default method-not-allowed reply.
                new GaiPromptServlet().doAction(req, resp);
            }
        }), "/openapi/gai/prompt");
        server.setHandler(context);
        // The port is bound here, so with port 0 the chosen port is known only after this call.
        server.start();
        return server;
    }

    public static int port(Server server) {
        // Reads the bound port of the first and only connector; the value is meaningful only after
        // start.
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }
}
