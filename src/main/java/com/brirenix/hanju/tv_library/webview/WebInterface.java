package com.brirenix.hanju.tv_library.webview;

import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The object a page's script talks to (as window._shanghaibaoyunwangluo): it calls
 * alert(method, param, callback) and the handler registered for that method answers with the
 * param (usually JSON). A method nothing handles answers null.
 */
public class WebInterface {

    /** Answers one method of the page's script. */
    public interface MethodFunction {
        String handle(String msg);
    }

    protected final Map<String, MethodFunction> mMethodFunctionMap = new HashMap<>();

    @JavascriptInterface
    public String alert(String method, String param, String callback) {
        MethodFunction function = method == null ? null : mMethodFunctionMap.get(method);
        return function == null ? null : function.handle(param);
    }
}
