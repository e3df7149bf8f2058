/*
 * Evaluates a constraint in two steps through its own sandboxed evaluator: the expression is run
 * once, its result is written into a script as text, and that script is run again. Unlike
 * ConstraintEvaluator, any non-Boolean outcome or script error leaves the result true.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.velrator.cdt.ddsc.internal.configurator.model.utils.EvaluationLogger;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.SandboxedScriptEvaluator;

import javax.script.ScriptException;

import org.eclipse.core.runtime.ILog;

public class CoreEvaluator {

    private static CoreEvaluator fInstance;
    private SandboxedScriptEvaluator fEvaluator;

    private CoreEvaluator() {
        fEvaluator = new SandboxedScriptEvaluator();
    }

    public static CoreEvaluator getInstance() {
        if (fInstance == null) {
            fInstance = new CoreEvaluator();
        }
        return fInstance;
    }

    public boolean isSatisfied(String aConstraint, String aInstanceId, String aContextId) {
        boolean fResult = true;
        try {
            final String fTemplate = """
                    var _result = true;
                    _result = (%s);
                    _result;
                    """;

            // Example: if the first run yields the string "1 < 2", the second runs _result = (1 <
            // 2) and returns true. A null first result becomes the text "null", which is not
            // Boolean, so true is returned.
            Object fObjectExpression = fEvaluator.evaluate(aConstraint);
            String fExpression = fTemplate.formatted(fObjectExpression);

            Object fObject = fEvaluator.evaluate(fExpression);
            if (fObject instanceof Boolean booleanObject) {
                fResult = booleanObject;
            }

            EvaluationLogger.getInstance().log(aInstanceId, aContextId, aConstraint, Boolean.toString(fResult));
        } catch (ScriptException | ClassCastException fException) {
            ILog.get().error("Error evaluating '%s' for '%s'".formatted(aContextId, aInstanceId), fException);
        }
        return fResult;
    }
}
