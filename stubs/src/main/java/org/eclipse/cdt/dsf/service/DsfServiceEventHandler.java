/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.service): DsfServiceEventHandler. Only the members that are called. */
package org.eclipse.cdt.dsf.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that the session calls with each dispatched event of its parameter type. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DsfServiceEventHandler {
}

