// Stand-in for the operator one-key-login SDK's number prefetcher (sign-in SDK, not served); records the request, fetches no phone number.
package app.auth.sdk.support;

import java.util.concurrent.atomic.AtomicInteger;

public final class AuthRequester {
    private static final AuthRequester INSTANCE = new AuthRequester();

    public static AuthRequester getInstance() {
        return INSTANCE;
    }

    private final AtomicInteger prefetchCount = new AtomicInteger();

    private AuthRequester() {
    }

    /** Records that a prefetch was asked. There is no operator network here, so no number is obtained and no listener is called. */
    public void prefetch() {
        prefetchCount.incrementAndGet();
    }

    public int getPrefetchCount() {
        return prefetchCount.get();
    }
}
