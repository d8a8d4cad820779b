/*
 * Runs Task objects on a static cached thread pool and delivers results and abort notices on the
 * main thread. The background call runs doInBackground and then posts onPostExecute. done() sends
 * cancellation and interruption to onCancelled on the completing thread and posts onAbort to the
 * main thread. After shutdown, execute fails until a new TaskRunner recreates the pool.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class TaskRunner {
  private static final String TAG = "a";

  /**
   * Shared by all instances. Each constructor shuts down the previous pool with shutdownNow, which
   * interrupts its running tasks, and then replaces it.
   */
  private static volatile ExecutorService executor;

  public static abstract class Task<T> {
    public abstract T doInBackground();

    public abstract void onPostExecute(T obj);

    public void onAbort() {
      // default impl
    }

    public void onCancelled() {
      // default impl
    }
  }

  public static Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * shutdown sets this back to null, so the next getInstance call builds a fresh runner and pool.
   */
  public static volatile TaskRunner instance = null;

  public TaskRunner() {
    if (executor != null)
      shutdown();
    
    executor = Executors.newCachedThreadPool();
  }

  private <T> T postResult(final Task<T> task, final T result) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        task.onPostExecute(result);
      }
    });
    // The result is returned before onPostExecute runs, because the post only queues that call on
    // the main thread.
    return result;
  }

  public static TaskRunner getInstance() {
    // Double-checked locking pattern
    if (instance == null) {
      synchronized (TaskRunner.class) {
        if (instance == null) {
          instance = new TaskRunner();
        }
      }
    }
    return instance;
  }

  private void postAbort(final Task task) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        task.onAbort();
      }
    });
  }

  /**
   * Locks the same class monitor as the creation block in getInstance, so a shutdown cannot
   * interleave with building a new instance.
   */
  public static synchronized void shutdown() {
    if (executor != null && !executor.isShutdown())
      executor.shutdownNow();

    executor = null;
    instance = null;
  }

  public <T> FutureTask<T> execute(final Task<T> task) {
    final Callable<T> callable = new Callable<T>() {
      @Override
      public T call() {
        final T result = task.doInBackground();
        postResult(task, result);
        return result;
      }
    };

    final FutureTask<T> futureTask = new FutureTask<T>(callable) {
      @Override
      protected void done() {

        try {
          // By the time done() runs the future has completed, so get() does not block; it is
          // called only to rethrow the outcome.
          T result = get();
        } catch (InterruptedException e2) {
          Log.e(TAG, String.valueOf(e2.getMessage()));
          task.onCancelled();
          postAbort(task);
          e2.printStackTrace();
        } catch (ExecutionException e2) {
          Log.e(TAG, e2.getMessage());
          e2.printStackTrace();
          // A failure in doInBackground is rethrown from done() on the pool thread, where it
          // reaches that thread's uncaught-exception handler. onPostExecute is never posted in
          // that case.
          throw new RuntimeException("An error occured while executing doInBackground()",
              e2.getCause());
        } catch (CancellationException e2) {
          // Cancelling the returned future lands here. onCancelled runs on the thread that
          // cancelled, and onAbort runs later on the main thread.
          task.onCancelled();
          postAbort(task);
          Log.e("b.d.b.a", String.valueOf(e2.getMessage()));
          e2.printStackTrace();
        }
      }
    };
    // Throws NullPointerException if shutdown ran after this runner was created, because the
    // static executor is then null.
    executor.execute(futureTask);
    return futureTask;

  }
}
