/*
 * Passes its four arguments unchanged to the inflate method of
 * app.util.common.text.LogMessageBuilder and returns that view, adding no logic of its own.
 */
package outlined.common.helper.util;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout inflater; the same as app.util.common.text.LogMessageBuilder.inflate.
 */
public class LogMessageBuilder {

    public static View inflate(ViewGroup parent, @LayoutRes int layout, ViewGroup root, boolean attach) {
        return app.util.common.text.LogMessageBuilder.inflate(parent, layout, root, attach);
    }
}
