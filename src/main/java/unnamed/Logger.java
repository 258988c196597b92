/*
 * Holds a fixed tag; getLogger creates a new instance on every call.
 */
package unnamed;

/**
 * 带标签的日志器
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
