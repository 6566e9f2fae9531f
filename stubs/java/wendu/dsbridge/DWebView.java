/*
 * Stand-in for the DSBridge library's wendu.dsbridge.DWebView (outside code that no package
 * registry serves). A WebView that keeps one JS-API object; a page calls
 * window._dsbridge.call(methodName, argsJson), which runs that object's method of the same name
 * with the JSON argument and hands back its result as a string.
 */
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DWebView extends WebView {

    private Object javascriptInterface;

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the object whose methods pages may call, and opens the "_dsbridge" entry to pages.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void setJavascriptInterface(Object object) {
        javascriptInterface = object;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_dsbridge");
    }

    /**
     * A page's call: runs methodName(JSONObject) on the kept object (also when its class is
     * private, like WebviewDialog's DialogJsApi). Returns String.valueOf(result), "" for void.
     */
    @JavascriptInterface
    public String call(String methodName, String argsJson) throws Exception {
        if (javascriptInterface == null) {
            throw new IllegalStateException("no javascript interface set, cannot call " + methodName);
        }
        Method method = javascriptInterface.getClass().getMethod(methodName, JSONObject.class);
        method.setAccessible(true);
        JSONObject args = new JSONObject(argsJson == null || argsJson.isEmpty() ? "{}" : argsJson);
        try {
            Object result = method.invoke(javascriptInterface, args);
            return method.getReturnType() == void.class ? "" : String.valueOf(result);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw (Error) cause;
        }
    }
}
