/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.concurrent.ConfinedToDsfExecutor: documents
 * the executor on which a method must be called. */
package org.eclipse.cdt.dsf.concurrent;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface ConfinedToDsfExecutor {
	/** Expression naming the executor, e.g. "getSession().getExecutor()". */
	String value();
}
