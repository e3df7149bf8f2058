/* Stand-in for Eclipse CDT's DSF (org.eclipse.cdt.dsf.concurrent.ReflectionSequence): the marker of
 * the method a reflection sequence runs. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class ReflectionSequence {
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface Execute {
	}
}
