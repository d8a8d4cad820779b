/*
 * Process-wide singleton holding an Android Context and a cached thread pool. getApiPreferences
 * reads the context from the singleton rather than from this instance, so setContext must be
 * called on getInstance() first; otherwise ctx is null and the call fails with a
 * NullPointerException.
 */
package app.context;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContextHolder {
    private static volatile ContextHolder instance;
    private Context                      context;
    private ExecutorService executor = Executors.newCachedThreadPool();
    public SharedPreferences getApiPreferences() {
        Context ctx = ContextHolder.getInstance().getContext();
        // The preferences file name is the package name plus "_api", so the package "com.example"
        // gives "com.example_api".
        return ctx.getSharedPreferences(ctx.getPackageName() + "_api", Context.MODE_PRIVATE);
    }
    public static ContextHolder getInstance() {
        //Double-checked locking pattern
        if(instance == null) {
            synchronized (ContextHolder.class) {
                if(instance == null) {
                    // Because instance is volatile, another thread that sees it as non-null in the
                    // unsynchronized check also sees a fully constructed holder.
                    instance = new ContextHolder();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
