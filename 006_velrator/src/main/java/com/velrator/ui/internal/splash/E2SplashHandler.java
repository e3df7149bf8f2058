/*
 * Splash handler that, unless a system property suppresses dialogs, runs startup checks before the
 * superclass init. These are a 32-bit Windows warning, an optional prompt for a writable
 * support-area folder, and a question that exits the JVM when the install directory is read-only.
 * After super.init it loads logo images contributed through the splashLogo extension point and
 * registers one paint listener per image, laid out in wrapped rows. The images list it fills is
 * released in dispose.
 */
package com.velrator.ui.internal.splash;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.common.utilities.CoreUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.service.prefs.BackingStoreException;

public class E2SplashHandler extends REclipseSplashHandler{

	/**
	 * Read once when the class loads, so changing the property later has no effect.
	 */
	private static final boolean SUPRESS_DIALOGS = "true".equals(System.getProperty("velrator.tcmanager.noSplash")); //$NON-NLS-1$//$NON-NLS-2$


	private static final int BORDER = 12;

	private static final int MAX_WIDTH = 300;

	/**
	 * Images created here are owned by this handler and must be disposed in dispose to free their
	 * native resources.
	 */
	private List<Image> images = new ArrayList<>();
	private static final String KEY_HIDE_WIN32_DEPRECATION_WARNING = "hideWin32DeprecationWarning";

	/**
	 * Places logos left to right with BORDER gaps and wraps after an image pushes xOffset past
	 * MAX_WIDTH. With 100-pixel-wide images: x=12, then 124, then 236; xOffset becomes 348 > 300,
	 * so the next one starts at x=12, y=12+tallest+12. An image can therefore extend past
	 * MAX_WIDTH before wrapping.
	 */
	private void drawLogos(Shell splash) {
		ImageDescriptor[] descriptors = getLogosFromPlugins();
		for (ImageDescriptor descriptor : descriptors) {
			if (descriptor != null) {
				images.add(descriptor.createImage());
			}
		}

		int xOffset = BORDER;
		int yOffset = BORDER;
		int lineMaxY = 0;

		for (Image image : images) {
			if (image != null) {
				// The lambda can only capture effectively final values, so each image's position
				// is frozen here at registration.
				final Image toDraw = image;

				final int xposition = xOffset;
				final int yposition = yOffset;

				getContent().addPaintListener(
						(e) -> e.gc.drawImage(toDraw, xposition, yposition));
				xOffset += image.getImageData().width + BORDER;
				if (lineMaxY < image.getImageData().height) {
					lineMaxY = image.getImageData().height;
				}
				if (xOffset > MAX_WIDTH) {
					xOffset = BORDER;
					yOffset += lineMaxY + BORDER;
					lineMaxY = 0;
				}
			}
		}

	}

	/**
	 * True only when the directory exists and cannot be written; a missing directory returns
	 * false.
	 */
	private boolean isSupportAreaReadOnly() {
		File supportDir = new File(CoreUtilities.getSupportAreaPath().toOSString());
		if (supportDir.isDirectory()) {
			if (!supportDir.canWrite()) {
				return true;
			}
		}
		return false;
	}

	private boolean isWindows32Bit() {
		if ("win32".equals(Platform.getOS())) { //$NON-NLS-1$
			// On 64-bit Windows this variable is set, so its absence is taken as a 32-bit OS.
			if (System.getenv("ProgramFiles(x86)") == null) {//$NON-NLS-1$
				/* A 32bit environment is defined by the lack of x86 folders. */
				return true;
			}
		}
		return false;
	}

	private void doWin32Warning(Shell splash) {
		IPreferenceStore store = RCCorePlugin.getDefault().getPreferenceStore();

		// MessageDialogWithToggle stores "always" under this key when the user ticks the toggle,
		// which silences the warning on later starts.
		if ("always".equals(store.getString(KEY_HIDE_WIN32_DEPRECATION_WARNING))) {//$NON-NLS-1$
			return;
		}


		if (isWindows32Bit()) {
			MessageDialogWithToggle.openWarning(splash,
					SplashMessages.E2SplashHandler_32Bit_Windows_Warning_Title,
					SplashMessages.E2SplashHandler_32Bit_Windows_Warning_Message,
					SplashMessages.E2SplashHandler_32Bit_Windows_Warning_Toggle, false, store,
					KEY_HIDE_WIN32_DEPRECATION_WARNING);
		}
	}

	@Override
	public void init(Shell splash) {

		// The system property velrator.tcmanager.noSplash=true skips every startup dialog, but the
		// logos are still drawn.
		if (!SUPRESS_DIALOGS) {
			try {
				doWin32Warning(splash);

				doSupportAreaCheck(splash);

				if (isSupportAreaReadOnly()) {

					// Declining exits the JVM with status 0; otherwise startup continues.
					// forceActive brings the splash back in front after the dialog.
					boolean answer = MessageDialog.openQuestion(
							Display.getDefault().getActiveShell(),
							SplashMessages.E2SplashHandler_Install_Dir_Title,
							"e2 studio has detected the installation directory is not writable. It is recomended that you make the installation directory writable or run e2 studio with Administriator privileges before continuing. Do you wish to start e2 studio?");//$NON-NLS-1$
					splash.forceActive();
					if (!answer) {
						System.exit(0);
					}
				}

			} catch (Exception ex) {
				RCCorePlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.core", SplashMessages.E2SplashHandler_Install_Dir_Error, ex)); //$NON-NLS-1$
			}
		}

		super.init(splash);

		drawLogos(splash);
	}

	@Override
	public void dispose() {
		// Clearing the list after disposal keeps a second dispose call from disposing the same
		// images again.
		super.dispose();
		for (Image image : images) {
			if (image != null) {
				image.dispose();
			}
		}
		images.clear();
	}

	/**
	 * Collects descriptors from every "logo" element with a non-empty image attribute, resolved
	 * inside the contributing plugin. A failure on one logo is logged and skipped. An outer
	 * failure is logged and whatever was collected so far is returned, possibly an empty array.
	 */
	private ImageDescriptor[] getLogosFromPlugins() {
		ArrayList<ImageDescriptor> loadedExtension = new ArrayList<>();
		try {
			IExtensionPoint extensionPoint = Platform.getExtensionRegistry()
					.getExtensionPoint("com.velrator.cdt.core", "splashLogo"); //$NON-NLS-1$ //$NON-NLS-2$
			if (extensionPoint != null) {
				IExtension extensions[] = extensionPoint.getExtensions();
				for (IExtension ext : extensions) {
					final IConfigurationElement[] configElements = ext.getConfigurationElements();
					for (IConfigurationElement configElement : configElements) {
						if ("logo".equals(configElement.getName())) { //$NON-NLS-1$
							String imagePath = configElement.getAttribute("image"); //$NON-NLS-1$
							try {
								if (imagePath != null && !imagePath.isEmpty()) {
									ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(
											ext.getNamespaceIdentifier(), imagePath);
									if (desc != null) {
										loadedExtension.add(desc);
									}
								}
							} catch (Exception ex) {
								RCCorePlugin.log(
										new Status(IStatus.ERROR, "com.velrator.cdt.core", //$NON-NLS-1$
												"Error loading logo from plugin", ex)); //$NON-NLS-1$
							}
						}
					}
				}
			}
		} catch (Exception e) {
			RCCorePlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.core", //$NON-NLS-1$
					"Error loading logos from plugins", e)); //$NON-NLS-1$
		}

		return loadedExtension.toArray(new ImageDescriptor[0]);
	}

	private void doSupportAreaCheck(Shell shell) {
		// The check runs only when com.velrator.newSupportArea is "true". It uses the folder two
		// levels above the support area path.
		if (!Boolean.TRUE.toString().equals(System.getProperty("com.velrator.newSupportArea"))) { //$NON-NLS-1$
			return;
		}

		// For example, a support area path /a/b/c/d yields /a/b here.
		String supportAreaHome = CoreUtilities.getSupportAreaPath().removeLastSegments(2).toString();
		boolean directoryOK = isValidDirectory(supportAreaHome);

		if (directoryOK) {
			return;
		}

		// The first pass re-tests the already invalid folder, so the loop always prompts at least
		// once. A valid choice is saved as supportAreaHome and flushed. A null from the prompt
		// ends the loop without saving anything.
		String newSupportAreaHome = supportAreaHome;
		do {
			if (isValidDirectory(newSupportAreaHome)) {
				IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode("com.velrator.variables"); //$NON-NLS-1$
				preferences.put("supportAreaHome", newSupportAreaHome); //$NON-NLS-1$
				try {
					preferences.flush();
				} catch (BackingStoreException e) {
					RCCorePlugin.logException(e);
				}
				shell.forceActive();
				return;
			}
			newSupportAreaHome = promptForDirectory(shell, supportAreaHome, newSupportAreaHome);
		} while (newSupportAreaHome != null);
		shell.forceActive();
	}

	/**
	 * Returns null when the warning is dismissed without confirming or the directory dialog is
	 * cancelled. Otherwise it returns the chosen path, which the caller validates again.
	 */
	private String promptForDirectory(Shell shell, String initialPath, String invalidPath) {
		boolean confirmed = MessageDialog.open(MessageDialog.WARNING, shell,
				SplashMessages.E2SplashHandler_DirectoryPrompt_Title,
				String.format(SplashMessages.E2SplashHandler_DirectoryDialog_Message, invalidPath), SWT.NONE);
		if (confirmed) {
			DirectoryDialog dialog = new DirectoryDialog(shell);
			dialog.setFilterPath(initialPath);
			dialog.setText(SplashMessages.E2SplashHandler_DirectoryDialog_Text);
			return dialog.open();
		}
		return null;
	}

	private boolean isValidDirectory(String directory) {
		// Paths containing a space are rejected even when the folder exists and is writable.
		if (directory.isEmpty() || directory.contains(" ")) { //$NON-NLS-1$
			return false;
		}
		File folder = new File(directory);
		if (!folder.isDirectory() || !folder.canWrite()) {
			return false;
		}
		return true;
	}
}
