package com.brirenix.hanju.tv_library.f;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * Runs one function of a JavaScript text (the player's source scripts) with string arguments and
 * gives its result as text. Scripts run interpreted (Rhino, optimization off), so no classes are
 * generated at run time. A missing script or function, or a script error, gives null.
 */
public final class ScriptRunner {

    private ScriptRunner() {
    }

    public static String callScript(String script, String functionName, String[] args) {
        if (script == null || functionName == null) {
            return null;
        }
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            cx.evaluateString(scope, script, "script", 1, null);
            Object fn = scope.get(functionName, scope);
            if (!(fn instanceof Function)) {
                return null;
            }
            Object[] jsArgs = args == null ? new Object[0] : new Object[args.length];
            for (int i = 0; i < jsArgs.length; i++) {
                jsArgs[i] = args[i];
            }
            Object result = ((Function) fn).call(cx, scope, scope, jsArgs);
            if (result == null || result instanceof org.mozilla.javascript.Undefined) {
                return null;
            }
            return Context.toString(result);
        } catch (Exception e) {
            return null;
        } finally {
            Context.exit();
        }
    }
}
