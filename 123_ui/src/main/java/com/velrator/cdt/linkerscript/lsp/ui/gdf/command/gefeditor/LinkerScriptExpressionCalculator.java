package com.velrator.cdt.linkerscript.lsp.ui.gdf.command.gefeditor;

import com.velrator.cdt.linkerscript.lsp.internal.LsUiBundleUtils;
import com.velrator.cdt.linkerscript.lsp.ui.forms.sections.Pair;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.eclipse.core.runtime.ServiceCaller;

/**
 * The Class LinkerScriptExpressionCalculator.
 */
@SuppressWarnings("restriction")
public class LinkerScriptExpressionCalculator {

	/** The script engine caller. */
	private ServiceCaller<ScriptEngine> scriptEngineCaller = new ServiceCaller<>(this.getClass(), ScriptEngine.class,
			"(engine.name=JavaScript)");

	/** The Constant BASE_HEX. */
	public static final int BASE_HEX = 16;

	/** The Constant BASE_TWO. */
	public static final int BASE_TWO = 2;

	/** Numeric literals, arithmetic operators, parentheses and white space. */
	private static final Pattern ARITHMETIC_EXPRESSION = Pattern
			.compile("(?:\\s|0[xX][0-9a-fA-F]++|\\d++|[-+*/%()&|^~<>!=?:])*+");

	/**
	 * Evaluates an arithmetic expression made of numeric literals and operators.
	 *
	 * @param se         the script engine
	 * @param expression the expression
	 * @return the value of the expression
	 * @throws ScriptException if the expression cannot be evaluated
	 */
	private static Object evaluate(final ScriptEngine se, final String expression) throws ScriptException {
		// Only literals, operators, parentheses and white space reach the engine, so names such as
		// ALIGN or LENGTH are refused before evaluation.
		if (expression == null || !ARITHMETIC_EXPRESSION.matcher(expression).matches()) {
			throw new ScriptException(Messages.calculatorNotAbleToCompute);
		}
		// The engine result type varies, so callers convert it.
		return se.eval(expression);
	}

	/**
	 * Compute ld expression.
	 *
	 * @param expression the expression
	 * @return the long
	 * @throws ScriptException the script exception
	 */
	public Long computeLdExpression(final Pair<String, Integer> expression) throws ScriptException {
		// The engine runs inside a callback, so the result is passed out through a holder; if no
		// engine service is found the holder stays null.
		final AtomicReference<Object> scriptReturnRef = new AtomicReference<Object>();
		final AtomicReference<ScriptException> errorRef = new AtomicReference<ScriptException>();
		scriptEngineCaller.call((final ScriptEngine se) -> {
			try {
				scriptReturnRef.set(evaluate(se, expression.getFirst()));
			} catch (final ScriptException e) {
				errorRef.set(e);
			}
		});
		if (errorRef.get() != null) {
			throw errorRef.get();
		}
		// A null or unrecognised result type leaves the value at 0.
		final Object object = scriptReturnRef.get();
		Long result = 0L;
		try {
			if (object instanceof Long) {
				result = (Long) object;
			} else if (object instanceof Integer) {
				result = Long.valueOf((int) object);
			} else if (object instanceof String) {
				result = Long.valueOf(((String) object));
			} else if (object instanceof Double) {
				// Double results are truncated, so 10/4 gives 2.
				result = ((Double) object).longValue();
			}
		} catch (Exception e) {
			LsUiBundleUtils.logException(Messages.errorComputingOriginOrLength, e);
		}
		return result;
	}

	/**
	 * Format ld operators.
	 *
	 * @param expression the expression
	 * @return the pair
	 */
	public Pair<String, Integer> formatLdOperators(String expression) {
		// Each suffix pattern is anchored at the end, so only a suffixed number ending the
		// expression matches.
		Pattern pattern = Pattern.compile("\\d+K$|\\d+k$");
		Matcher matcher = pattern.matcher(expression);
		Pattern pattern1 = Pattern.compile("\\d+M$|\\d+m$");
		Matcher matcher1 = pattern1.matcher(expression);
		Pattern pattern2 = Pattern.compile("\\d+o$|\\d+O$");
		Matcher matcher2 = pattern2.matcher(expression);
		Pattern pattern3 = Pattern.compile("[0-9a-fA-F]+(h|x)$|[0-9a-fA-F]+(H|X)$");
		Matcher matcher3 = pattern3.matcher(expression);
		Pattern pattern4 = Pattern.compile("(?<![0-9a-fA-FxX])\\d+d$|(?<![0-9a-fA-FxX])\\d+D$");
		Matcher matcher4 = pattern4.matcher(expression);
		Pattern pattern5 = Pattern.compile("(?<![0-9a-fA-FxX])(0|1)+b$|(?<![0-9a-fA-FxX])(0|1)+B$");
		Matcher matcher5 = pattern5.matcher(expression);
		// Expressions that use ALIGN or LENGTH are returned with flag -1 and are left unchanged.
		boolean canNotDo = expression.indexOf("ALIGN") >= 0 || expression.indexOf("LENGTH") >= 0;

		// we cannot compute those fields with the operator available
		if (canNotDo) {
			return new Pair<String, Integer>(expression, -1);
		}

		// These checks test single letters anywhere in the text, so hex digits like "0x1D" also
		// set ohdbCheck.
		boolean kmCheck = expression.indexOf('K') >= 0 || expression.indexOf('M') >= 0 || expression.indexOf('k') >= 0
				|| expression.indexOf('m') >= 0;
		boolean ohdbCheck = expression.indexOf('o') >= 0 || expression.indexOf('h') >= 0 || expression.indexOf('d') >= 0
				|| expression.indexOf('b') >= 0 || expression.indexOf('O') >= 0 || expression.indexOf('H') >= 0
				|| expression.indexOf('D') >= 0 || expression.indexOf('B') >= 0;

		// Mixing K/M with an o/h/d/b letter gives flag 1, meaning the caller will not compute the
		// expression.
		if (kmCheck && ohdbCheck) {
			return new Pair<String, Integer>(expression, 1);
		}

		// kK and mM suffixes
		if (kmCheck && !canNotDo) {
			// Example: "64K" becomes "64*1024", which evaluates to 65536.
			while (matcher.find()) {
				expression = expression.replace(matcher.group(),
						matcher.group().substring(0, matcher.group().length() - 1) + "*1024");
			}
			while (matcher1.find()) {
				expression = expression.replace(matcher1.group(),
						matcher1.group().substring(0, matcher1.group().length() - 1) + "*1024*1024");
			}
		}

		// ohdb
		if (ohdbCheck && !canNotDo) {
			// hHxX letters
			while (matcher3.find()) {
				// Example: "FFh" becomes "255"; the value is parsed as base 16.
				expression = expression.replace(matcher3.group(), Long
						.toString(Long.parseLong(matcher3.group().substring(0, matcher3.group().length() - 1), BASE_HEX)));
			}
			// bB letters
			while (matcher5.find()) {
				// Example: "101b" becomes "5"; the value is parsed as base 2.
				expression = expression.replace(matcher5.group(), Integer
						.toString(Integer.parseInt(matcher5.group().substring(0, matcher5.group().length() - 1), BASE_TWO)));
			}
			// dD letters
			while (matcher4.find()) {
				expression = expression.replace(matcher4.group(),
						matcher4.group().substring(0, matcher4.group().length() - 1));
			}
			// oO letters
			while (matcher2.find()) {
				// Example: "17o" becomes "017", giving it a leading zero.
				expression = expression.replace(matcher2.group(),
						"0" + matcher2.group().substring(0, matcher2.group().length() - 1));
			}
		}
		// Flag 0 means the text can be passed to computeLdExpression.
		return new Pair<String, Integer>(expression, 0);
	}

	/**
	 * Graphical calculator validator.
	 *
	 * @param expression the expression
	 * @return an empty string, or a message if the expression cannot be computed
	 * @throws ScriptException the script exception
	 */
	public String graphicalCalculatorValidator(final Pair<String, Integer> expression) throws ScriptException {
		// we cannot compute those fields with the operator available
		if (expression.getSecond() == -1 || expression.getSecond() == 1) {
			// The flags -1 and 1 come from formatLdOperators.
			return Messages.calculatorNotAbleToCompute;
		}
		// evaluate the expression; evaluation errors are logged
		final AtomicReference<Object> scriptReturnRef = new AtomicReference<Object>();
		final AtomicReference<ScriptException> errorRef = new AtomicReference<ScriptException>();
		scriptEngineCaller.call((final ScriptEngine se) -> {
			try {
				scriptReturnRef.set(evaluate(se, expression.getFirst()));
			} catch (final ScriptException e) {
				errorRef.set(e);
				LsUiBundleUtils.logException(Messages.errorComputingOriginOrLength, e);
			}
		});
		// Evaluation failures are reported with the same message as the flags.
		if (errorRef.get() != null) {
			return Messages.calculatorNotAbleToCompute;
		}
		return "";
	}
}
