/* Stand-in for the maker's command line platform (com.velrator.platform.cli): names the top-level command (an option such as "--generate") a handler serves. Only the members that are called. */
package com.velrator.platform.cli.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CliCommandHandlerConfig {
	String command();

	String description();

	/** True when the command needs an open workspace. */
	boolean needsWorkspace();
}
