package base.app.util.helper;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

/**
 * Text and view helpers used by the offline pages list.
 */
public class LogMessageBuilder {

    /**
     * Appends every part to the builder and returns the whole text, e.g. ("/x/offline", "/",
     * "b.mht") gives "/x/offline/b.mht".
     */
    public static String joinParts(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * The same as app.util.common.text.LogMessageBuilder.inflate.
     */
    public static View inflate(ViewGroup parent, @LayoutRes int layout, ViewGroup root, boolean attach) {
        return app.util.common.text.LogMessageBuilder.inflate(parent, layout, root, attach);
    }
}
