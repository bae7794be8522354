/*
 * Resolves proxies by running a PAC script inside a WebView-backed JavaScript engine. The
 * constructor loads the script and then exposes a Java PacScriptMethods object together with
 * JavaScript wrappers under the standard PAC helper names, so the script's helper calls reach
 * Java. resolve runs FindProxyForURL asynchronously, waits up to the given timeout and parses the
 * returned string into an ordered, unmodifiable list of PacResult. cancel hands off to the engine.
 */
package jp.co.telvezo.android.sdk.base.function.network.pac;

import android.content.Context;

import com.btr.proxy.selector.pac.PacScriptMethods;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class PacResolverUsingWebView extends AbstractPacResolver {
    private static final String TAG = PacResolverUsingWebView.class.getName();

    /**
     * Holds the PAC script and the helper bridge for the whole life of this resolver. Both resolve
     * and cancel go through it.
     */
    private final WebViewJavaScriptEngine mEngine;
    /**
     * JavaScript global name under which the Java helper object is registered. The wrapper source
     * calls it by this exact name, so the two must stay in step.
     */
    private static final String PAC_SCRIPT_METHOD_INTERFACE_NAME = "PacScriptMethods";
    /**
     * A single static helper instance is shared by all resolvers in the process.
     */
    private static final PacScriptMethods mPacScriptMethods = new PacScriptMethods();
    /**
     * Defines each PAC helper as a global JavaScript function that logs and then forwards to the
     * Java object. dnsResolve and myIpAddress wrap the Java return in String() so the script sees
     * a JavaScript string. dateRange and timeRange pass through a variable argument count with
     * apply.
     */
    private static final String PAC_SCRIPT_METHOD_INVOKER_SOURCE =
            "isPlainHostName = function(host) {" +
                    "pacResolverUsingWebView.log('enter');" +
                    "return PacScriptMethods.isPlainHostName(host);" +
                    "};" +

                    "dnsDomainIs = function(host, domain) {" +
                    "pacResolverUsingWebView.log('enter');" +
                    "return PacScriptMethods.dnsDomainIs(host, domain);" +
                    "};" +

                    "localHostOrDomainIs = function(host, domain) {" +
                    "pacResolverUsingWebView.log('enter');" +
                    "return PacScriptMethods.localHostOrDomainIs(host, domain);" +
                    "};" +

                    "isResolvable = function(host) {" +
                    "pacResolverUsingWebView.log('enter');" +
                    "return PacScriptMethods.isResolvable(host);" +
                    "};" +

                    "isInNet = function(host, pattern, mask) {" +
                    "pacResolverUsingWebView.log('enter');" +
                    "return PacScriptMethods.isInNet(host, pattern, mask);" +
                    "};" +

                    "dnsResolve = function(host) {" +
                    "pacResolverUsingWebView.log('enter');" +
                    "return String(PacScriptMethods.dnsResolve(host));" +
                    "};" +

                    "myIpAddress = function() {" +
                    "pacResolverUsingWebView.log('enter');" +
                    "return String(PacScriptMethods.myIpAddress());" +
                    "};" +

                    "dnsDomainLevels = function(host) {" +
                    "pacResolverUsingWebView.log('enter');" +
                    "return PacScriptMethods.dnsDomainLevels(host);" +
                    "};" +

                    "shExpMatch = function(str, shexp) {" +
                    "pacResolverUsingWebView.log('enter');" +
                    "return PacScriptMethods.shExpMatch(str, shexp);" +
                    "};" +

                    "weekdayRange = function(wd1, wd2, gmt) {" +
                    "pacResolverUsingWebView.log('enter');" +
                    "return PacScriptMethods.weekdayRange(wd1, wd2, gmt);" +
                    "};" +

                    "dateRange = function() {" +
                    "pacResolverUsingWebView.log('enter');" +
                    "return PacScriptMethods.dateRange.apply(null, arguments);" +
                    "};" +

                    "timeRange = function() {" +
                    "pacResolverUsingWebView.log('enter');" +
                    "return PacScriptMethods.timeRange.apply(null, arguments);" +
                    "};";
    /**
     * Names registered along with the helper object. They are the same twelve names the wrapper
     * source defines, so adding a helper means changing both.
     */
    private static final List<String> mPacScriptMethodNames = Arrays.asList(new String[]{
            "isPlainHostName",
            "dnsDomainIs",
            "localHostOrDomainIs",
            "isResolvable",
            "isInNet",
            "dnsResolve",
            "myIpAddress",
            "dnsDomainLevels",
            "shExpMatch",

            "weekdayRange",
            "dateRange",
            "timeRange",
    });

    /**
     * このクラスのインタンスを生成する。
     *
     * @param context 所属するサービスまたはアクティビティ
     * @param pacSource PACファイル
     */
    public PacResolverUsingWebView(Context context, String pacSource) {
        SdkLog.i(TAG, "ENTER PacResolverUsingWebView");

        // The engine is created with the PAC source first, so the helper registration and wrapper
        // evaluation below act on the engine that holds the script.
        mEngine = new WebViewJavaScriptEngine(context, pacSource);
        mEngine.addJavascriptInterface(mPacScriptMethods, PAC_SCRIPT_METHOD_INTERFACE_NAME,
                mPacScriptMethodNames);
        // Both steps must finish before any resolve call, because FindProxyForURL calls these
        // helper names.
        mEngine.evalJavaScript(PAC_SCRIPT_METHOD_INVOKER_SOURCE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PacResult> resolve(URL url, long timeout, TimeUnit unit)
            throws TimeoutException, InterruptedException {
        SdkLog.i(TAG, "ENTER resolve");

        if (url == null) {
            throw new IllegalArgumentException(
                    "PacResolverUsingWebView.resolve: url must not be null");
        }
        Future<String> future;

        try {
            future = mEngine.beginInvoke("FindProxyForURL", url.toString(), url.getHost());
            // Blocks for at most timeout in the given unit. If no answer comes in time, future.get
            // throws TimeoutException, and if the thread is interrupted it throws
            // InterruptedException. Both pass straight to the caller.
            String resultString = future.get(timeout, unit);
            return toPacResultList(resultString);
        } catch (ExecutionException e) {
            // A script failure arrives as ExecutionException and is rethrown wrapped. Because
            // resolve does not declare it, OperationException must be unchecked.
            throw new OperationException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean cancel() {
        // Returns whatever the engine reports. This method adds no state of its own.
        return mEngine.cancel();
    }

    /**
     * Parses a PAC return string. Each ";"-separated entry becomes one PacResult, and the order of
     * the list keeps the script's priority order.
     */
    private static List<PacResult> toPacResultList(String src) {
        SdkLog.d(TAG, "toPacResultList: " + src);

        if (src == null) {
            throw new AssertException("src cannot be null");
        }
        // Splitting on ";" drops trailing empty pieces, so "DIRECT;" gives one entry. An empty src
        // gives one empty entry, which matches neither pattern and is rejected below.
        String[] resultString = spiritPattern.split(src);
        PacResult[] result = new PacResult[resultString.length];

        for (int i = 0; i < result.length; ++i) {
            String s = resultString[i];
            // For example, "PROXY p:8080; DIRECT" splits into "PROXY p:8080" and " DIRECT". The
            // second entry matches here and gives a DIRECT result with a null address, as
            // PacResult requires.
            if (directPattern.matcher(s).matches()) {
                result[i] = new PacResult(ProxyType.DIRECT, null);
                continue;
            }
            Matcher m = proxyPattern.matcher(s);
            // Any entry that is neither DIRECT nor PROXY/SOCKS host:port fails the whole result,
            // not just that entry.
            if (!m.matches()) {
                throw new IllegalArgumentException(
                        "PacResolverUsingWebView.toPacResultList: invalid format string");
            }
            // The keyword is matched without regard to case, so "proxy" and "PROXY" both give
            // HTTP_PROXY. Only SOCKS variants reach SOCKS_PROXY.
            ProxyType type = m.group(1).equalsIgnoreCase("PROXY")
                    ? ProxyType.HTTP_PROXY : ProxyType.SOCKS_PROXY;
            // The greedy (.+) takes everything up to the last colon, so "PROXY ::1:80" gives host
            // "::1" and port 80.
            String host = m.group(2);
            // A digit run too long for an int makes parseInt throw NumberFormatException. A value
            // outside 0 to 65535 makes the InetSocketAddress constructor throw
            // IllegalArgumentException.
            int port = Integer.parseInt(m.group(3));

            result[i] = new PacResult(type, new InetSocketAddress(host, port));
        }
        // The result is wrapped as unmodifiable, so callers cannot reorder or change the priority
        // list.
        return Collections.unmodifiableList(Arrays.asList(result));
    }

    //=============
    // PAC Script patterns
    //=============
    private static final Pattern spiritPattern = Pattern.compile(";");
    /**
     * Allows any Unicode space separators around the keyword, which covers the spaces left after
     * splitting on ";". Tabs are not in \p{Z}.
     */
    private static final Pattern directPattern = Pattern.compile("\\p{Z}*DIRECT\\p{Z}*",
            Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the keyword, group 2 the host and group 3 the decimal port. At least one
     * separator must follow the keyword.
     */
    private static final Pattern proxyPattern =
            Pattern.compile("\\p{Z}*(PROXY|SOCKS)\\p{Z}+(.+):(\\d+)\\p{Z}*",
                    Pattern.CASE_INSENSITIVE);
}
