/* Stand-in for the maker's Smart Manual integration (com.velrator.tools.smartmanual.integration.editor.hovers): makes the description reader of a device. The Smart Manual database is not part of this build, so no device has a reader. */
package com.velrator.tools.smartmanual.integration.editor.hovers;

public final class IoViewSmartManualIoRegisterDescriptionFactory {

	private IoViewSmartManualIoRegisterDescriptionFactory() {
	}

	/** The reader for the device; null when no Smart Manual database documents it. */
	public static ISmartManualDescriptionReader create(String deviceName) {
		return null;
	}
}
