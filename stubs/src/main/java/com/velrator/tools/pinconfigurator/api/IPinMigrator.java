/* Stand-in for the maker's pin configurator API (com.velrator.tools.pinconfigurator.api.IPinMigrator): merges pin configuration fragments into the configuration of an instance. Only the members that are called. */
package com.velrator.tools.pinconfigurator.api;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface IPinMigrator {
	/** Queues the pincfg elements of the node (null is ignored). */
	IPinMigrator addConfigurations(Node configurations);

	IPinMigrator parsing(File pinMappingFile);

	/** The configuration whose pincfg elements are taken where no queued one has the same symbol. */
	IPinMigrator defaultConfiguration(Document defaultConfiguration);

	/** Merges what was queued into the instance's configuration and empties the queue. */
	void migrate();

	/** Whether the device changes from a custom board to a non-custom one during this migration. */
	IPinMigrator isChangingToNonCustom(boolean changingToNonCustom);
}
