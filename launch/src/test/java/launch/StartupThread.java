package launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IStartup;

/**
 * Runs a test bundle's startup hook (the class named after the colon in its extension) in a thread of
 * its own, as a user's hands are: the workbench's early-startup job is a job thread, and the work
 * that a job thread hands to the UI thread is cancelled when it waits a second for the workspace (a
 * build in progress); a user's Apply waits for it.
 */
public class StartupThread implements IStartup, IExecutableExtension {

	private IStartup hook;

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		try {
			hook = (IStartup) Class.forName((String) data).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new CoreException(Status.error("The startup hook " + data + " cannot be made", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public void earlyStartup() {
		Throwable[] thrown = new Throwable[1];
		Thread thread = new Thread(() -> {
			try {
				hook.earlyStartup();
			} catch (Throwable e) {
				thrown[0] = e;
			}
		}, hook.getClass().getName());
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (thrown[0] instanceof RuntimeException e) {
			throw e;
		} else if (thrown[0] instanceof Error e) {
			throw e;
		}
	}
}
