/*
 * Eclipse calls this at workbench startup; it starts extracting the common build support files,
 * then opens the smart demo notifications.
 */
package com.velrator.cdt.ddsc.startup;

import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DDSCCoreUtils;
import com.velrator.e2studio.ddsc.smartdemo.DDSCNotificationHandler;

import org.eclipse.ui.IStartup;

public class DDSCStartup implements IStartup {

	/**
	 * Eclipse invokes earlyStartup once on a background thread after the workbench initializes.
	 */
	@Override
	public void earlyStartup() {
		doCommonStartup();
	}

	private static void doCommonStartup() {
		DDSCCoreUtils.extractSupportFilesAsync("com.velrator.ide.supportfiles.common.build.utilsSupportFileTarget");
		DDSCNotificationHandler.openSmartDemoNotifications();
	}

}
