/* Stand-in for the maker's smart demo component (com.velrator.e2studio.synergy.smartdemo): it opens
 * notifications that offer its guided Synergy demos. Those demos are not part of this repository,
 * so there is no demo to offer and no notification is opened. */
package com.velrator.e2studio.synergy.smartdemo;

public final class SynergyNotificationHandler {

	private SynergyNotificationHandler() {
	}

	/** Opens the notifications of the installed smart demos: none are installed here. */
	public static void openSmartDemoNotifications() {
	}
}
