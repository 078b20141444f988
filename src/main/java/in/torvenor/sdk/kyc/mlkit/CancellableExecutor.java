/*
 * Wraps an Executor so that no task runs after shutdown(); tasks passed in afterwards are ignored.
 */
package in.torvenor.sdk.kyc.mlkit;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class CancellableExecutor implements Executor {
    private final AtomicBoolean shutdownRequested = new AtomicBoolean();
    private final Executor delegate;

    public CancellableExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable runnable) {
        if (shutdownRequested.get())
            return;

        delegate.execute(() -> {
            // Checked again at run time, so tasks already queued on the delegate when shutdown()
            // was called are skipped too.
            if (shutdownRequested.get())
                return;

            runnable.run();
        });
    }

    public void shutdown() {
        shutdownRequested.set(true);
    }
}
