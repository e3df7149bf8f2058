/* Stand-in for Eclipse EASE's org.eclipse.ease.modules.WrapToScript: marks a method of a
 * scripting module that is handed to scripts. */
package org.eclipse.ease.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
public @interface WrapToScript {
}
