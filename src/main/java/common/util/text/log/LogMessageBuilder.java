/*
 * Offers two names, begin and create, for the same call: each passes the text to startBuilder and
 * returns its StringBuilder.
 */
package common.util.text.log;

/**
 * Log text builder; both names are app.util.common.text.LogMessageBuilder.startBuilder.
 */
public class LogMessageBuilder {

    public static StringBuilder begin(String text) {
        return app.util.common.text.LogMessageBuilder.startBuilder(text);
    }

    public static StringBuilder create(String text) {
        return app.util.common.text.LogMessageBuilder.startBuilder(text);
    }
}
