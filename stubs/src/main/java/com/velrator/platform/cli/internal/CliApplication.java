/* Stand-in for the maker's command line platform (com.velrator.platform.cli): its application
 * (com.velrator.platform.cli.cliapplication) that runs the command handlers the parts register as
 * ICliCommandHandler services. "COMMAND SUBCOMMAND ARGS..." runs the handler whose
 * CliSubcommandHandlerConfig names that pair, "--COMMAND ARGS..." the one whose CliCommandHandlerConfig
 * names it; "... --help" prints the handler's help. The exit code is the handler's; a handler that
 * throws has its exception printed (and logged) and fails the command. */
package com.velrator.platform.cli.internal;

import com.velrator.platform.cli.ICliCommandHandler;
import com.velrator.platform.cli.ISystemConsoleWrapper;
import com.velrator.platform.cli.annotations.CliCommandHandlerConfig;
import com.velrator.platform.cli.annotations.CliSubcommandHandlerConfig;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class CliApplication implements IApplication {
	private static final int EXIT_ERROR = -1;

	/** The console of the process: standard output and standard error. */
	static class SystemConsole implements ISystemConsoleWrapper {
		@Override
		public void println(String text) {
			System.out.println(text);
		}

		@Override
		public void printf(String format, Object... args) {
			System.out.print(args.length == 0 ? format : String.format(format, args));
		}

		@Override
		public void errorln(String text) {
			System.err.println(text);
		}

		@Override
		public void errorf(String format, Object... args) {
			System.err.print(args.length == 0 ? format : String.format(format, args));
		}
	}

	@Override
	public Object start(IApplicationContext context) throws Exception {
		ISystemConsoleWrapper console = new SystemConsole();
		String[] args = Platform.getApplicationArgs();
		BundleContext bundleContext = FrameworkUtil.getBundle(CliApplication.class).getBundleContext();
		List<ServiceReference<ICliCommandHandler>> references = List.copyOf(bundleContext.getServiceReferences(ICliCommandHandler.class, null));
		try {
			for (ServiceReference<ICliCommandHandler> reference : references) {
				ICliCommandHandler handler = bundleContext.getService(reference);
				if (handler == null) {
					continue;
				}
				int consumed = consumed(handler, args);
				if (consumed > 0) {
					String[] rest = Arrays.copyOfRange(args, consumed, args.length);
					if (Arrays.asList(rest).contains("--help")) { //$NON-NLS-1$
						handler.printHelp(console);
						return IApplication.EXIT_OK;
					}
					try {
						return handler.execute(console, rest);
					} catch (RuntimeException e) {
						Platform.getLog(CliApplication.class).error(e.toString(), e);
						console.println(e.toString());
						return EXIT_ERROR;
					}
				}
			}
			console.errorln("Unknown command: " + String.join(" ", args)); //$NON-NLS-1$ //$NON-NLS-2$
			console.errorln("Commands:"); //$NON-NLS-1$
			for (ServiceReference<ICliCommandHandler> reference : references) {
				ICliCommandHandler handler = bundleContext.getService(reference);
				if (handler != null) {
					console.errorln("  " + describe(handler)); //$NON-NLS-1$
				}
			}
			return EXIT_ERROR;
		} finally {
			references.forEach(bundleContext::ungetService);
			System.out.flush();
			System.err.flush();
		}
	}

	/** The number of leading arguments that name the handler's command, 0 if they name another one. */
	private static int consumed(ICliCommandHandler handler, String[] args) {
		CliSubcommandHandlerConfig sub = handler.getClass().getAnnotation(CliSubcommandHandlerConfig.class);
		if (sub != null) {
			return args.length >= 2 && sub.command().equals(args[0]) && sub.subcommand().equals(args[1]) ? 2 : 0;
		}
		CliCommandHandlerConfig command = handler.getClass().getAnnotation(CliCommandHandlerConfig.class);
		return command != null && args.length >= 1 && command.command().equals(args[0]) ? 1 : 0;
	}

	private static String describe(ICliCommandHandler handler) {
		CliSubcommandHandlerConfig sub = handler.getClass().getAnnotation(CliSubcommandHandlerConfig.class);
		if (sub != null) {
			return sub.command() + " " + sub.subcommand() + ": " + sub.description(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		CliCommandHandlerConfig command = handler.getClass().getAnnotation(CliCommandHandlerConfig.class);
		return command != null ? command.command() + ": " + command.description() : handler.getClass().getName(); //$NON-NLS-1$
	}

	@Override
	public void stop() {
		// a command runs to its end
	}
}
