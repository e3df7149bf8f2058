/* Stand-in for Eclipse EASE's org.eclipse.ease.modules.ScriptParameter: marks a parameter of a
 * scripting module method, with the value a script gets when it leaves the parameter out. */
package org.eclipse.ease.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ScriptParameter {
	/** Value used when the script leaves the parameter out; the marker value means none. */
	String defaultValue() default "org.eclipse.ease.modules.ScriptParameter.null";
}
