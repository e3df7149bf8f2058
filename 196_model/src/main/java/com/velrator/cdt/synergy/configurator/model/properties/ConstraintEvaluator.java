/*
 * Checks constraint expressions as JavaScript through one lazily created instance. The constructor
 * takes the first OSGi ScriptEngine service with engine.name=JavaScript, exposes a Result object
 * to scripts as "result", and defines helper predicates that expressions may call. isSatisfied
 * wraps each expression in result.set(...), so the script's boolean ends up in that shared Result.
 */
package com.velrator.cdt.synergy.configurator.model.properties;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceException;
import org.osgi.framework.ServiceReference;

public class ConstraintEvaluator
{
	private ScriptEngine fEngine;
	private Result fResult;

	public class Result
	{
		private boolean r;

		public void set(boolean r)
		{
			this.r = r;
		}

		public boolean get()
		{
			return this.r;
		}
	}

	private static ConstraintEvaluator fInstance;

	private ConstraintEvaluator()
	{
		try
		{
			// get JavaScript engine from OSGi service
			BundleContext context = FrameworkUtil.getBundle(this.getClass()).getBundleContext();
			ServiceReference<?>[] serviceReferences = context.getServiceReferences(ScriptEngine.class.getName(), "(engine.name=JavaScript)");
			if (serviceReferences != null && serviceReferences.length > 0)
			{
				fEngine = (ScriptEngine) context.getServiceObjects(serviceReferences[0]).getService();
			}
			else
			{
				// The exception leaves getInstance before fInstance is assigned, so the next call
				// tries the lookup again.
				throw new ServiceException("Error locating JavaScript engine service");
			}
		}
		catch (InvalidSyntaxException e)
		{
			throw new IllegalArgumentException(e);
		}

		// result object to contain evaluation outcome
		fResult = new Result();
		fEngine.put("result", fResult);

		// load utility functions
		try
		{
			// testExists is false only when the whole value is still an unexpanded ${...}
			// placeholder. testInteger accepts an optional minus sign, then hex, octal or decimal
			// digits with optional C integer suffixes, ignoring case.
			fEngine.eval("function testExists(x) { return ! /^\\$\\{.*\\}$/.test(x); }");
			fEngine.eval("function testInteger(x) { return /^-?(0x[0-9a-f]+|0[0-7]*|[1-9][0-9]*)(u|l|ll|ul|lu|ull|llu)?$/i.test(x); }");
			fEngine.eval("function testIPv4(x) { return /^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$/.test(x); }");
			fEngine.eval("function testIPv6(x) { return /^([0-9a-f]{1,4}:){7}([a-f0-9]){1,4}$/i.test(x); }");
			fEngine.eval("function testSymbol(x) { return /^[a-z_]\\w*$/i.test(x); }");
		}
		catch (ScriptException e)
		{
			// If a helper fails to load, the error is only printed; the instance is still created,
			// and constraints that call that helper will fail.
			e.printStackTrace();
		}
	}

	public static ConstraintEvaluator getInstance()
	{
		if (fInstance == null)
		{
			fInstance = new ConstraintEvaluator();
		}
		return fInstance;
	}

	public boolean isSatisfied(String expression)
	{
		// Reset to false first, so a script error gives false instead of the previous expression's
		// outcome.
		fResult.set(false);
		try
		{
			fEngine.eval("result.set(" + expression + ")");
		}
		catch (ScriptException e)
		{
			// an unparsable constraint is treated as not satisfied
		}

		return fResult.get();
	}
}
