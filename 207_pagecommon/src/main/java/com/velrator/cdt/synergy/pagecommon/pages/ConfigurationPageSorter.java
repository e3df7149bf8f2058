package com.velrator.cdt.synergy.pagecommon.pages;

import java.util.List;
import java.util.ListIterator;

/**
 * Merges extension pages into the wizard page list, placing each one after the page named by
 * getPageIdPreceding.
 */
public class ConfigurationPageSorter {

	/**
	 * Both lists are modified: listExtensionPointPages is drained to empty and every page ends up
	 * in listWizardPages. getPageId must not be null on any page.
	 */
	public static<T extends IConfigurationPage> void sortPages(List<T> listWizardPages, List<T> listExtensionPointPages) {

		int requeued = 0;
		while (listExtensionPointPages.size() > 0) {
			T extensionPage = listExtensionPointPages.remove(0);
			/* if page refers to self */
			if (extensionPage.getPageId().equals(extensionPage.getPageIdPreceding())) {
				/* add at index 0 */
				listWizardPages.add(0, extensionPage);
				requeued = 0;
			} else {
				// A page that names itself as its predecessor goes to the front. A later
				// self-referencing page lands ahead of earlier ones.
				boolean found = false;
				String pageIdRequired = extensionPage.getPageIdPreceding();
				if (pageIdRequired != null && !pageIdRequired.isEmpty()) {
					/* try to add in the wizard pages */
					ListIterator<T> iteratorWP = listWizardPages.listIterator();
					// Inserting through the iterator places the page directly after the first
					// wizard page whose ID matches.
					while (iteratorWP.hasNext() && !found) {
						T element = iteratorWP.next();
						if (element.getPageId().equals(pageIdRequired)) {
							/* adds after current element */
							iteratorWP.add(extensionPage);
							requeued = 0;
							found = true;
						}
					}
					/* If not found */
					if (!found) {
						/*
						 * try to find reference in the extension page list ... in case referring
						 * page is yet to be added.
						 */
						ListIterator<T> iteratorEP = listExtensionPointPages.listIterator();
						// If the predecessor is still waiting in the extension list, this page is
						// re-queued at the end so it is retried after that page is placed. Once
						// every waiting page has been re-queued without any being placed, the
						// page is appended at the end of the wizard list instead.
						while (iteratorEP.hasNext() && !found) {
							T element = iteratorEP.next();
							if (element.getPageId().equals(pageIdRequired)) {
								/* reference page is found */
								found = true;
							}
						}
						/* If found then add it again at the end */
						if (found && requeued <= listExtensionPointPages.size()) {
							listExtensionPointPages.add(extensionPage);
							requeued++;
						} else {
							found = false;
						}
					}

				}
				/* if not be found at all, then add in the main wizard */
				if (!found) {
					// An empty, null or unknown predecessor appends the page at the end of the
					// wizard list.
					listWizardPages.add(extensionPage);
					requeued = 0;
				}
			}

		}
	}
}
