/*
 * Base class for PAC resolvers: the one-argument resolve applies the interface's 30-second default
 * timeout to the timed overload that subclasses implement.
 */
package jp.co.telvezo.android.sdk.base.function.network.pac;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AbstractPacResolver implements PacResolver {
    /**
     * {@inheritDoc}
     */
    @Override
    public final List<PacResult> resolve(URL url) throws TimeoutException, InterruptedException {
        // Declared final so that every subclass gets the same default-timeout path and only has to
        // supply the timed resolve.
        return resolve(url, DEFAULT_TIMEOUT_SECOND, TimeUnit.SECONDS);
    }
}
