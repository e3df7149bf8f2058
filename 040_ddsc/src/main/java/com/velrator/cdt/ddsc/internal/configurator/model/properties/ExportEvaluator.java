/*
 * Turns an export expression into text through its own sandboxed evaluator, held by a lazily
 * created singleton. The expression is wrapped in String(...) so the script itself converts
 * numbers and booleans to text. The result is logged with EvaluationLogger and returned, while a
 * script error is logged and gives null with no EvaluationLogger entry.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.velrator.cdt.ddsc.internal.configurator.model.utils.EvaluationLogger;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.SandboxedScriptEvaluator;

import javax.script.ScriptException;

import org.eclipse.core.runtime.ILog;

public class ExportEvaluator {

    private static ExportEvaluator fInstance;

    private SandboxedScriptEvaluator fEvaluator;

    private ExportEvaluator() {
        fEvaluator = new SandboxedScriptEvaluator();
    }

    public static ExportEvaluator getInstance() {
        if (fInstance == null) {
            fInstance = new ExportEvaluator();
        }
        return fInstance;
    }

    public String evaluate(String aExpression, String aInstanceId, String aContextId) {
        String fResult = null;

        try {
            final String fTemplate = """
                    var _result = null;
                    _result = String(%s);
                    _result;
                    """;

            String fExpression = fTemplate.formatted(aExpression);

            // String.valueOf covers a non-String result such as Rhino's ConsString; a null result
            // stays null.
            Object fObject = fEvaluator.evaluate(fExpression);
            if (fObject != null) {
                fResult = String.valueOf(fObject);
            }

            EvaluationLogger.getInstance().log(aInstanceId, aContextId, aExpression, fResult);
        } catch (ScriptException | ClassCastException fException) {
            ILog.get().error("Error evaluating '%s' for '%s'".formatted(aContextId, aInstanceId), fException);
        }

        return fResult;
    }
}
