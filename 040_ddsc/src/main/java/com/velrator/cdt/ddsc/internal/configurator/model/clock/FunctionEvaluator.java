package com.velrator.cdt.ddsc.internal.configurator.model.clock;

import com.velrator.cdt.ddsc.internal.configurator.model.utils.SandboxedScriptEvaluator;

import java.text.MessageFormat;

import javax.script.ScriptException;

import org.eclipse.core.runtime.ILog;

/**
 * Responsible for solving isolated functions (Singleton)
 */
public class FunctionEvaluator {
    /**
     * The lazy initialisation is not synchronized, so concurrent first calls may build two
     * evaluators.
     */
    private static FunctionEvaluator fInstance;
    private SandboxedScriptEvaluator fEvaluator;

    private FunctionEvaluator() {
        fEvaluator = new SandboxedScriptEvaluator();
    }

    /**
     * Gets the single instance of FunctionEvaluator.
     *
     * @return single instance of FunctionEvaluator
     */
    public static FunctionEvaluator getInstance() {
        if (fInstance == null) {
            fInstance = new FunctionEvaluator();
        }
        return fInstance;
    }

    /**
     * Evaluates the expression and converts the result to an integer value.
     *
     * @param expression
     *            the expression
     * @return the evaluated value, or 0 if the result is not a number
     * @throws ScriptException
     *             the script exception
     */
    public long evaluate(final String expression) throws ScriptException {
        // A result that is not a Double, such as NaN or a non-numeric value, gives 0 instead of an
        // error.
        long result = 0;
        try {
            //@formatter:off
            final String code =
                    """
                    var _result = 0;
                    var value = %s;
                    _result = parseInt(value);
                    _result;
                    """.formatted(expression);
            //@formatter:on
            final Object value = fEvaluator.evaluate(code);
            if (value instanceof Double doubleValue) {
                // Values above the long range are clamped by longValue.
                result = doubleValue.longValue();
            }
        } catch (final ClassCastException e) {
            final String msg = MessageFormat.format(Messages.FunctionEvaluator_CannotEvaluate, expression, e
                    .getMessage());
            ILog.get().error(msg, e);
            throw new ScriptException(msg);
        }
        return result;
    }

}
