// Stand-in for the platform's logger: writes each line to standard error.
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String msg) {
        System.err.println("INFO  " + name + " - " + msg);
    }

    public void info(String format, Object... args) {
        StringBuilder msg = new StringBuilder(format);
        for (Object arg : args) {
            int at = msg.indexOf("{}");
            if (at < 0) {
                break;
            }
            msg.replace(at, at + 2, String.valueOf(arg));
        }
        info(msg.toString());
    }

    public void error(String msg) {
        System.err.println("ERROR " + name + " - " + msg);
    }

    public void error(String msg, Throwable e) {
        System.err.println("ERROR " + name + " - " + msg + " : " + e);
    }
}
