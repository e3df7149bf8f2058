/* Stand-in for Eclipse CDT's DSF (org.eclipse.cdt.dsf.concurrent.ReflectionSequence): a sequence whose steps
 * are the public methods marked @Execute, named by getExecutionOrder(group) group by group from
 * GROUP_TOP_LEVEL down; a name with an @Execute method is a step, any other is a group that getExecutionOrder
 * expands. A method
 * marked @RollBack(name) rolls the step of that name back. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class ReflectionSequence extends Sequence {

	public static final String GROUP_TOP_LEVEL = "GROUP_TOP_LEVEL"; //$NON-NLS-1$

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface Execute {
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface RollBack {
		String value();
	}

	public ReflectionSequence(DsfExecutor executor, RequestMonitor rm) {
		super(executor, rm);
	}

	public ReflectionSequence(DsfExecutor executor, IProgressMonitor pm, String taskName, String rollbackTaskName,
			RequestMonitor rm) {
		super(executor, pm, taskName, rollbackTaskName, rm);
	}

	/** The names of the steps and subgroups of a group; null for a name that is no group. */
	protected abstract String[] getExecutionOrder(String group);

	@Override
	public Step[] getSteps() {
		List<Step> steps = new ArrayList<>();
		collectSteps(GROUP_TOP_LEVEL, steps);
		return steps.toArray(new Step[0]);
	}

	private void collectSteps(String group, List<Step> steps) {
		String[] order = getExecutionOrder(group);
		if (order == null) {
			return;
		}
		for (String name : order) {
			Method execute = findMethod(name, null);
			if (execute != null) {
				steps.add(new ReflectionStep(name, execute, findMethod(null, name)));
			} else if (getExecutionOrder(name) != null) {
				collectSteps(name, steps);
			} else {
				throw new IllegalArgumentException("No @Execute method or group for step " + name); //$NON-NLS-1$
			}
		}
	}

	private Method findMethod(String executeName, String rollBackOf) {
		for (Method m : getClass().getMethods()) {
			if (m.getParameterCount() != 1 || !RequestMonitor.class.isAssignableFrom(m.getParameterTypes()[0])) {
				continue;
			}
			if (executeName != null && m.getName().equals(executeName) && m.isAnnotationPresent(Execute.class)) {
				return m;
			}
			if (rollBackOf != null) {
				RollBack rb = m.getAnnotation(RollBack.class);
				if (rb != null && rb.value().equals(rollBackOf)) {
					return m;
				}
			}
		}
		return null;
	}

	private class ReflectionStep extends Step {
		private final String fName;
		private final Method fExecute;
		private final Method fRollBack;

		ReflectionStep(String name, Method execute, Method rollBack) {
			fName = name;
			fExecute = execute;
			fRollBack = rollBack;
		}

		@Override
		public void execute(RequestMonitor rm) {
			invoke(fExecute, rm);
		}

		@Override
		public void rollBack(RequestMonitor rm) {
			if (fRollBack == null) {
				rm.done();
			} else {
				invoke(fRollBack, rm);
			}
		}

		@Override
		public String getTaskName() {
			return fName;
		}

		private void invoke(Method method, RequestMonitor rm) {
			try {
				method.invoke(ReflectionSequence.this, rm);
			} catch (IllegalAccessException | InvocationTargetException e) {
				Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
				rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", "Step " + fName + " failed", cause)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
	}
}
