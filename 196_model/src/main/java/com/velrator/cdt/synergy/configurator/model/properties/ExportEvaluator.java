/*
 * Evaluates export expressions as JavaScript through one lazily created instance. It finds the
 * engine the same way ConstraintEvaluator does and exposes a string Result to scripts as "result".
 * evaluate wraps the expression in result.set(...) and returns what the script stored.
 */
package com.velrator.cdt.synergy.configurator.model.properties;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceException;
import org.osgi.framework.ServiceReference;

public class ExportEvaluator
{
	private ScriptEngine fEngine;
	private Result fResult;

	public class Result
	{
		private String r;

		public void set(String r)
		{
			this.r = r;
		}

		public String get()
		{
			return this.r;
		}
	}

	private static ExportEvaluator fInstance;

	private ExportEvaluator()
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
				// The exception leaves getInstance before fInstance is assigned, so a later call
				// tries again.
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
	}

	public static ExportEvaluator getInstance()
	{
		if (fInstance == null)
		{
			fInstance = new ExportEvaluator();
		}
		return fInstance;
	}

	public String evaluate(String expression)
	{
		// Reset to null first, so an expression that fails to parse returns null instead of the
		// previous result.
		fResult.set(null);
		try
		{
			fEngine.eval("result.set(" + expression + ")");
		}
		catch (ScriptException e)
		{
			// an unparsable expression yields a null result
		}

		return fResult.get();
	}
}
