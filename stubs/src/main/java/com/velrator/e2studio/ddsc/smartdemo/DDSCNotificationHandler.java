/* Stand-in for the maker's smart demo component (com.velrator.e2studio.ddsc.smartdemo): it opens
 * notifications that offer its guided demos. Those demos are not part of this repository, so there
 * is no demo to offer and no notification is opened. */
package com.velrator.e2studio.ddsc.smartdemo;

public final class DDSCNotificationHandler {

	private DDSCNotificationHandler() {
	}

	/** Opens the notifications of the installed smart demos: none are installed here. */
	public static void openSmartDemoNotifications() {
	}
}
