/*
 * Runs JavaScript source, such as a PAC script, inside a hidden WebView and passes calls both ways
 * between Java and the page. The constructor loads a page that defines two helper functions and
 * evaluates the source, then blocks until the page reports success or failure through the callback
 * object. beginInvoke calls a named global function by loading a javascript: URL, and the page
 * answers through setResult, which matches the answer by id to the single pending Promise in
 * mResult. addJavascriptInterface exposes a Java object by evaluating generated stub functions
 * that call invokeJsToJava__, which reaches the object through JavaScriptCallback.invoke and
 * reflection. Only one call may be pending at a time, until setResult completes it or cancel
 * clears it.
 */
package jp.co.telvezo.android.sdk.base.function.network.pac;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript engine using Android WebView.
 */
final class WebViewJavaScriptEngine {
    private static final String TAG = WebViewJavaScriptEngine.class.getName();

    /**
     * Both the page template and the generated stubs call the bridge by this name, so it must
     * match the name passed to addJavascriptInterface on the WebView.
     */
    private static final String JAVASCRIPT_INTERFACE_NAME = "pacResolverUsingWebView";

    /**
     * Has one %s slot for the quoted source. invoke__ finds the global function named in its
     * argument, applies it to arg.args and sends {id, result} or {id, exception} to setResult.
     * invokeJsToJava__ sends {object, method, args} to the Java invoke, then rethrows or returns
     * the reply. Both helpers are declared before the eval, so the source can use them, and
     * successLoading runs only if eval does not throw.
     */
    private static final String ENVRIONMENT_WEB_PAGE_TEMPLATE = "<html><head><script type=\"text/javascript\">"
            + "function invoke__(arg) {"
            + JAVASCRIPT_INTERFACE_NAME + ".log('invoke__');"
            + "var result = {};"
            + "try {"
            + JAVASCRIPT_INTERFACE_NAME + ".log('invoke ' + arg.functionName + ' ' + this[arg.functionName]);"
            + "var pacResult = this[arg.functionName].apply(null, arg.args);"
            + JAVASCRIPT_INTERFACE_NAME + ".log('result: ' + pacResult);"
            + "result = {"
            + "id:arg.id, "
            + "result: pacResult"
            + "};"
            + JAVASCRIPT_INTERFACE_NAME + ".log('invoke ret');"
            + "} catch (e) {"
            + "result = {"
            + "id:arg.id, "
            + "exception: e.toString()"
            + "};"
            + JAVASCRIPT_INTERFACE_NAME + ".log('exception: ' + e.toString());"
            + "}"
            + JAVASCRIPT_INTERFACE_NAME + ".setResult(JSON.stringify(result));"
            + "}"
            + "function invokeJsToJava__(objectName, methodName, args) {"
            + "var ret = JSON.parse(" + JAVASCRIPT_INTERFACE_NAME + ".invoke(JSON.stringify({object: objectName, method: methodName, args: Array.prototype.slice.apply(args)})));"
            + "if (ret.exception != null) {"
            + "throw ret.exception;"
            + "} else {"
            + "return ret.result;"
            + "}"
            + "}"
            + "try {"
            + "eval(%s);"
            + JAVASCRIPT_INTERFACE_NAME + ".successLoading();"
            + "} catch (e) {"
            + JAVASCRIPT_INTERFACE_NAME + ".exceptionInLoading(e.toString());"
            + "}"
            + "</script></head><body></body></html>";

    /**
     * The %s receives a JSON object literal, which is also a valid JavaScript expression, so the
     * call runs inside the already loaded page.
     */
    private static final String PAC_RUN_FIND_PROXY_FOR_URL_TEMPLATE = "javascript:invoke__(%s)";

    /**
     * The %s receives a quoted string, so the source is run by eval and is not pasted into the URL
     * as code.
     */
    private static final String EVAL_JAVASCRIPT_TEMPLATE = "javascript:eval(%s)";

    /**
     * One letter or underscore followed by at least one word character, so a name needs two or
     * more characters: "dns" matches, but "x" and "my-obj" do not. Names that pass can be placed
     * unquoted in the generated stub code.
     */
    private static final Pattern mAllowedIdentifierPattern = Pattern.compile("[A-Za-z_]\\w+");

    private final WebView mWebView;

    private final JavaScriptCallback mCallback = new JavaScriptCallback();

    /**
     * Maps each interface name to its target object and the stub code generated for it.
     */
    private final Map<String, Pair<Object, String>> mJavascriptInterfaces = new HashMap<String, Pair<Object, String>>();

    /**
     * Maps each interface name to the method names that invoke may call; any other name is refused
     * before reflection.
     */
    private final Map<String, Set<String>> mJavascriptPublicMethods = new HashMap<String, Set<String>>();

    /**
     * Holds the single pending call, or null when none is pending. beginInvoke claims the slot
     * with compareAndSet, and setResult or cancel clear it.
     */
    private final AtomicReference<Promise<String>> mResult = new AtomicReference<Promise<String>>();

    /**
     * The page completes this once: successLoading with no error, or exceptionInLoading with an
     * OperationException.
     */
    private final Promise<?> mPacLoaded = new Promise<Object>();

    /**
     * Creates a new instance.
     *
     * @param context
     *            the context of the application
     * @param javascriptSource
     *            the body of the JavaScript
     */
    public WebViewJavaScriptEngine(Context context, String javascriptSource) {
        SdkLog.i(TAG, "ENTER WebViewJavaScriptEngine");
        if (context == null) {
            throw new IllegalArgumentException("WebViewJavaScriptEngine.WebViewJavaScriptEngine: context cannot be null");
        }
        if (javascriptSource == null) {
            throw new IllegalArgumentException("WebViewJavaScriptEngine.WebViewJavaScriptEngine: javascriptSource cannot be null");
        }

        mWebView = new WebView(context);

        // 画像の読込はオフっておく
        mWebView.getSettings().setLoadsImagesAutomatically(false);
        // 一応Visibilityも非表示にしておく
        mWebView.setVisibility(View.INVISIBLE);

        // This must be set before the load; otherwise the page script, and so successLoading,
        // would not run and the constructor would time out.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClientImpl());

        // WebView にJavaScriptのインターフェースを公開する
        mWebView.addJavascriptInterface(mCallback, JAVASCRIPT_INTERFACE_NAME);
        // The bridge is added before loading so that the page script can call successLoading or
        // exceptionInLoading during its first run.
        mWebView.loadDataWithBaseURL(
                "about:blank",
                createPacEnvironmentWebPage(javascriptSource),
                "text/html",
                "UTF-8",
                null);

        // A script error arrives as ExecutionException and a silent page as TimeoutException after
        // 30 seconds. Each of these, like an interrupt, ends construction with OperationException;
        // the interrupt flag is restored first.
        try {
            mPacLoaded.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new OperationException(e);
        } catch (ExecutionException e) {
            throw new OperationException(e);
        } catch (TimeoutException e) {
            // Couldn't load pac
            throw new OperationException(e);
        }
    }

    /**
     * Invokes the JavaScript function asynchronously.
     *
     * @param functionName
     *            the function name
     * @param args
     *            the arguments
     * @return the future to get JavaScript's return value
     */
    public Future<String> beginInvoke(String functionName, String... args) {
        SdkLog.i(TAG, "ENTER beginInvoke");

        if (functionName == null) {
            throw new IllegalArgumentException("WebViewJavaScriptEngine.beginInvoke: functionName cannot be null");
        }
        if (args == null) {
            throw new IllegalArgumentException("WebViewJavaScriptEngine.beginInvoke: args cannot be null");
        }

        try {
            final Promise<String> result = new Promise<String>();
            // A second call made while one is pending fails here, so each page reply can only
            // match one Promise.
            if (!mResult.compareAndSet(null, result)) {
                throw new IllegalStateException("Another beginInvoke is not completed");
            }

            final JSONObject arg = new JSONObject();
            arg.put("id", result.getId());
            arg.put("functionName", functionName);
            arg.put("args", new JSONArray(Arrays.asList(args)));

            final String runUrl = String.format(PAC_RUN_FIND_PROXY_FOR_URL_TEMPLATE, arg);
            SdkLog.d(TAG, "beginInvoke runUrl: " + runUrl);
            // This returns before the function runs; the Promise is completed later, when the page
            // calls setResult.
            mWebView.loadUrl(runUrl);

            return result;
        } catch (JSONException e) {
            throw new IllegalArgumentException("WebViewJavaScriptEngine.beginInvoke: args", e);
        }
    }

    /**
     * Cancels a request.
     *
     * @return true the request was cancelled
     */
    public boolean cancel() {
        // Clearing the slot lets a new beginInvoke start at once. A reply that arrives later finds
        // the slot null or holding another id and is only logged. The method returns false when no
        // call was pending.
        final Promise<String> promise = mResult.getAndSet(null);
        return promise != null ? promise.cancel(false) : false;
    }

    /**
     * Adds a JavaScript interface.
     *
     * @param object
     *            the object to be accessed from JavaScript
     * @param objectName
     *            the interface name
     * @param publicMethods
     *            the public method names
     */
    public void addJavascriptInterface(Object object, final String objectName, Collection<String> publicMethods) {
        SdkLog.i(TAG, "ENTER addJavascriptInterface");

        // Checks arguments
        if (object == null) {
            throw new IllegalArgumentException("Argument object cannot be null");
        }
        if (objectName == null) {
            throw new IllegalArgumentException("Argument objectName cannot be null");
        }
        if (publicMethods == null) {
            throw new IllegalArgumentException("Argument publicMethods cannot be null");
        }
        if (!mAllowedIdentifierPattern.matcher(objectName).matches()) {
            throw new IllegalArgumentException("Argument objectName is not a valid identifier");
        }

        // Creates interface implementation code
        final StringBuilder builder = new StringBuilder();
        // For objectName dns and the methods resolve and isLocal, this builds
        // dns={resolve:function(){return
        // invokeJsToJava__('dns','resolve',arguments);},isLocal:function(){...},}; each stub
        // forwards its arguments object to the Java invoke.
        builder.append(objectName).append("={");
        for (String methodName : publicMethods) {
            if (methodName == null) {
                throw new IllegalArgumentException("Element of argument publicMethods cannot be null");
            }
            // Each method name is placed unquoted as a property key and inside single quotes in
            // the stub, which is why it must match the identifier pattern.
            if (!mAllowedIdentifierPattern.matcher(methodName).matches()) {
                throw new IllegalArgumentException("Argument objectName is not a valid identifier");
            }
            builder.append(String.format(
                    "%2$s:function(){return invokeJsToJava__('%1$s','%2$s',arguments);},",
                    objectName,
                    methodName));
        }
        builder.append("};");

        final String implCode = builder.toString();
        evalJavaScript(implCode);
        // The collection is copied into a new set, so later changes to the caller's collection do
        // not change what invoke accepts.
        mJavascriptPublicMethods.put(objectName, new HashSet<String>(publicMethods));
        mJavascriptInterfaces.put(objectName, new Pair<Object, String>(object, implCode));
    }

    void evalJavaScript(final String source) {
        SdkLog.i(TAG, "ENTER evalJavaScript");

        if (source == null) {
            throw new IllegalArgumentException("Argument source cannot be null");
        }

        // JSONObject.quote turns the source into a string literal, so quotes or line breaks in it
        // cannot end the eval call early; for example, x=1; becomes javascript:eval("x=1;"). The
        // call returns no value.
        mWebView.loadUrl(String.format(EVAL_JAVASCRIPT_TEMPLATE, JSONObject.quote(source)));
    }

    /**
     * Creates the PAC environment web page content.
     *
     * @param pacSource
     *            the PAC body
     * @return the web page content
     */
    private static String createPacEnvironmentWebPage(String pacSource) {
        if (pacSource == null) {
            throw new AssertException("PacResolverUsingWebView.createPacEnvironmentWebPage: pacSource cannot be null");
        }

        SdkLog.d(TAG, "createPacEnvironmentWebPage: " + pacSource);
        // The source is passed as a format argument, not as part of the format string, so percent
        // signs in it are copied as they are.
        return String.format(ENVRIONMENT_WEB_PAGE_TEMPLATE, JSONObject.quote(pacSource));
    }

    /**
     * Finds a method.
     *
     * @param object
     *            the object having the method
     * @param name
     *            the name of the method
     * @return the reflection method
     */
    private static Method findMethod(Object object, String name) {
        List<Method> candidates = new ArrayList<Method>();
        // getMethods lists only public methods, inherited ones included. A name with several
        // matches is refused, because arguments from JavaScript carry no Java types that could
        // choose an overload.
        for (Method m : object.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                candidates.add(m);
            }
        }
        if (candidates.size() != 1) {
            throw new AssertException("Method '" + name + "' is not found or overloaded in '" + object + "'");
        }
        return candidates.get(0);
    }

    /**
     * An exception field takes priority. Otherwise the result goes through String.valueOf, so 5
     * becomes "5" and a JavaScript null becomes "null". A function that returns undefined gives a
     * reply with no result key, because JSON.stringify drops it; get then throws, and the Promise
     * fails with IllegalArgumentException.
     */
    public static void resultJsonToPromise(Promise<String> result, JSONObject resultJson) {
        SdkLog.d(TAG, "resultJsonToPromise");

        final Object exception = resultJson.opt("exception");
        if (exception != null) {
            result.setResult(null, new OperationException("Exception occurred in JavaScript: " + exception.toString()));
        } else {
            try {
                result.setResult(String.valueOf(resultJson.get("result")), null);
            } catch (JSONException e) {
                result.setResult(null, new IllegalArgumentException("PacResolverUsingWebView.getResultOrThrow resultString is invalid", e));
            }
        }
    }

    private class WebViewClientImpl extends WebViewClient {

        /**
         * Load errors are only logged; no Promise is completed from here.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            SdkLog.e(TAG, "onReceivedError: " + Integer.toString(errorCode) + ", " + description + ", " + failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SdkLog.d(TAG, "onPageStarted: " + url);
            // Re-registers the JavaScript interface on each page start
            mWebView.addJavascriptInterface(mCallback, JAVASCRIPT_INTERFACE_NAME);
        }
    }

    private class JavaScriptCallback {

        /**
         * Sets a JavaScript execution result. Notifies a client waiting for the
         * result.
         *
         * @param resultString
         *            the execution result as JSON
         */
        @JavascriptInterface
        public synchronized void setResult(String resultString) {
            SdkLog.i(TAG, "ENTER setResult");

            // A null slot means the call was cancelled or already answered, so the reply is
            // dropped.
            if (mResult.get() == null) {
                SdkLog.e(TAG, "setResult: resultString == null");
            } else {
                final Promise<String> result = mResult.get();

                try {
                    final JSONObject resultJson = new JSONObject(resultString);
                    // The id check drops a late reply from a cancelled call once a newer call
                    // holds the slot. For example, a reply with id 4 when the pending id is 5 is
                    // logged, and the Promise for 5 keeps waiting.
                    if (resultJson.getInt("id") == result.getId()) {
                        // The slot is cleared before the Promise is completed, so a caller woken
                        // by the result can start its next beginInvoke without failing the
                        // pending-call check.
                        mResult.set(null);
                        WebViewJavaScriptEngine.resultJsonToPromise(result, resultJson);
                    } else {
                        SdkLog.e(TAG, "JavaScriptCallback.setResult: Id mismatch (result = " + Integer.toString(resultJson.getInt("id")) + ", promise = " + Integer.toString(result.getId()));
                    }
                } catch (JSONException e) {
                    throw new AssertException("JavaScriptCallback.setResult: invalid format", e);
                }
            }
        }

        /**
         * Called when JavaScript initialization completed.
         */
        @JavascriptInterface
        public void successLoading() {
            // The page calls this only after eval of the source has finished, which releases the
            // waiting constructor.
            mPacLoaded.setResult(null, null);
        }

        /**
         * Called when any exception occurs on JavaScript initialization.
         *
         * @param exceptionMessage
         *            the exception message
         */
        @JavascriptInterface
        public void exceptionInLoading(String exceptionMessage) {
            // The message is the text of the JavaScript exception, and the constructor's wait then
            // ends with an error.
            mPacLoaded.setResult(null, new OperationException(exceptionMessage));
        }

        /**
         * Outputs a message to the logcat.
         *
         * @param msg
         *            the message to be logged
         */
        @JavascriptInterface
        public void log(final String msg) {
            SdkLog.i(TAG, "JavaScript: " + msg);
        }

        /**
         * Invokes a Java method requested from JavaScript.
         *
         * @param args
         *            the request as JSON
         * @return the result or exception as JSON
         */
        @JavascriptInterface
        public String invoke(final String args) {
            SdkLog.i(TAG, "ENTER JavaScriptCallback.invoke: " + args);
            // Any Exception is returned to the page as an exception field holding e.toString(),
            // and invokeJsToJava__ rethrows it in JavaScript. A refused call gives
            // {"exception":"java.lang.IllegalArgumentException: Method 'x' is not published in
            // 'dns'"}. A method that returns null or is void gives {}, because put with a null
            // value leaves the key out, so the stub returns undefined.
            final JSONObject ret = new JSONObject();
            try {
                final JSONObject argsAsJson = new JSONObject(args);
                ret.put("result", invoke(argsAsJson.getString("object"), argsAsJson.getString("method"), argsAsJson.getJSONArray("args")));
            } catch (Exception e) {
                try {
                    ret.put("exception", e.toString());
                } catch (Exception e_) {
                    SdkLog.e(TAG, e_.toString());
                }
            }
            final String retString = ret.toString();
            SdkLog.i(TAG, "LEAVE JavaScriptCallback.invoke: " + retString);
            return retString;
        }

        /**
         * Invokes a method of a registered JavaScript interface object.
         *
         * @param object
         *            the JavaScript interface name
         * @param methodName
         *            the Reflection method name
         * @param argsJson
         *            the arguments
         * @return the return value
         * @throws SecurityException
         * @throws JSONException
         * @throws InvocationTargetException
         * @throws IllegalAccessException
         */
        private Object invoke(final String object, final String methodName, final JSONArray argsJson)
                throws SecurityException, JSONException, InvocationTargetException, IllegalAccessException {
            SdkLog.i(TAG, "ENTER JavaScriptCallback.invoke");

            final Set<String> publicMethods = mJavascriptPublicMethods.get(object);
            // This check comes before any reflection, so only names registered through
            // addJavascriptInterface reach findMethod. An unknown interface name also fails here,
            // because its set is null.
            if (publicMethods == null || !publicMethods.contains(methodName)) {
                throw new IllegalArgumentException("Method '" + methodName + "' is not published in '" + object + "'");
            }

            final Object target = mJavascriptInterfaces.get(object).first;
            final Method method = findMethod(target, methodName);

            final Class<?>[] paramTypes = method.getParameterTypes();
            final Object[] args = new Object[paramTypes.length];
            // Arguments are taken by position up to the parameter count. Extra ones are ignored
            // and missing ones become null, so a two-parameter method called as dns.resolve('a')
            // receives ('a', null). Other values are passed in the form org.json parsed them, so a
            // parameter of a different type makes method.invoke throw.
            for (int i = 0; i < paramTypes.length; ++i) {
                args[i] = argsJson.opt(i);
                if (JSONObject.NULL.equals(args[i])) {
                    args[i] = null;
                }
            }
            // Exceptions thrown by the target arrive wrapped in InvocationTargetException, and the
            // outer invoke returns them to the page.
            return method.invoke(target, args);
        }
    } // END class JavaScriptCallback

}
