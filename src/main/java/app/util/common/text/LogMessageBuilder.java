package app.util.common.text;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small text and view helpers. The LogMessageBuilder classes of the other packages delegate here.
 */
public class LogMessageBuilder {

    /**
     * A builder that already holds the given text, ready for more appends.
     */
    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Inflates a layout with the parent's context, e.g. a RecyclerView row (root = parent,
     * attach = false).
     */
    public static View inflate(ViewGroup parent, @LayoutRes int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}
