package outline.text.log.util;

/**
 * Log text builder; the same as app.util.common.text.LogMessageBuilder.startBuilder.
 */
public class LogMessageBuilder {

    public static StringBuilder start(String text) {
        return app.util.common.text.LogMessageBuilder.startBuilder(text);
    }
}
