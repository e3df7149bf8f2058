/*
 * Evaluates constraint and message expressions as script in one sandboxed evaluator held by a
 * lazily created singleton. Each expression is placed in a small script whose last statement
 * yields the value. Only the expected type is accepted, and script errors are logged rather than
 * thrown. Successful evaluations are recorded with EvaluationLogger under the instance and context
 * ids.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.EvaluationLogger;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.SandboxedScriptEvaluator;

import javax.script.ScriptException;

import org.eclipse.core.runtime.ILog;
import org.mozilla.javascript.ConsString;

@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class ConstraintEvaluator {

    private static ConstraintEvaluator fInstance;

    private SandboxedScriptEvaluator fEvaluator;

    private ConstraintEvaluator() {
        fEvaluator = new SandboxedScriptEvaluator();
    }

    public static ConstraintEvaluator getInstance() {
        if (fInstance == null) {
            fInstance = new ConstraintEvaluator();
        }
        return fInstance;
    }

    /**
     * The constraint is inserted as a format argument, so "%" inside it is not read as a format
     * code. Example: "5 > 3" runs as _result = (5 > 3) and returns true; a number, a string or an
     * error yields false.
     */
    public boolean isSatisfied(String aConstraint, String aInstanceId, String aContextId) {
        boolean fResult = false;
        try {
            final String fTemplate = """
                    var _result = false;
                    _result = (%s);
                    _result;
                    """;
            String fExpression = fTemplate.formatted(aConstraint);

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

    public String getMessage(String aConstraint, String aInstanceId, String aContextId) {
        String fResultInString = null;
        try {
            final String fTemplate = """
                    var _message = null;
                    _message = (%s);
                    _message;
                    """;
            String fExpression = fTemplate.formatted(aConstraint);

            Object fObject = fEvaluator.evaluate(fExpression);
            // Rhino may return a ConsString for joined strings, which is not a java.lang.String,
            // so it is converted explicitly; any other result type gives null.
            if (fObject instanceof String stringObject) {
                fResultInString = stringObject;
            } else if (fObject instanceof ConsString consObject) {
                fResultInString = consObject.toString();
            }

            EvaluationLogger.getInstance().log(aInstanceId, aContextId, aConstraint, fResultInString);
        } catch (ScriptException | ClassCastException fException) {
            ILog.get().error("Error evaluating '%s' for '%s'".formatted(aContextId, aInstanceId), fException);
        }
        return fResultInString;
    }
}
