/*
 * Entry point for a PacResolver that is built from PAC source text alone, with no Android Context,
 * and inherits the default-timeout resolve from AbstractPacResolver. The constructor, the timed
 * resolve and cancel all throw UnsupportedOperationException as shown.
 */
package jp.co.telvezo.android.sdk.base.function.network.pac;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class PacResolverUsingV8 extends AbstractPacResolver {
    /**
     * Log tag shared by every instance, taken from the fully qualified class name.
     */
    private static final String TAG = PacResolverUsingV8.class.getName();

    /**
     * このクラスのインタンスを生成する。
     *
     * @param pacSource PACファイル
     */
    public PacResolverUsingV8(final String pacSource) {
        // The entry is logged before the constructor throws, so the attempt still appears in the
        // log.
        SdkLog.i(TAG, "ENTER PacResolverUsingV8");

        throw new UnsupportedOperationException("TODO: implement");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PacResult> resolve(final URL url, final long timeout, final TimeUnit unit)
            throws TimeoutException, InterruptedException {
        throw new UnsupportedOperationException("TODO: implement");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean cancel() {
        throw new UnsupportedOperationException("TODO: implement");
    }
}
