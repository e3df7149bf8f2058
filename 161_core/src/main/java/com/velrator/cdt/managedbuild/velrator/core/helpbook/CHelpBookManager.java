/*
 * Lists, enables and disables CDT help books for one project through the shared
 * CHelpProviderManager, using a fixed invocation context built in the constructor. Each change
 * walks the provider's book descriptors for that context and sets their enabled state. It then
 * serializes the settings for that context. Title matching for enabling normalizes whitespace and
 * case, while the availability check only ignores case.
 */
package com.velrator.cdt.managedbuild.velrator.core.helpbook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.internal.ui.CHelpProviderManager;
import org.eclipse.cdt.internal.ui.text.CHelpBookDescriptor;
import org.eclipse.cdt.ui.ICHelpBook;
import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.core.resources.IProject;

/**
 * Class represented manager for work with custom help books
 */
public class CHelpBookManager {

	private ICHelpInvocationContext ctx;

	public CHelpBookManager(IProject project) {

		// The context carries only the project and returns null for the translation unit.
		ctx = new ICHelpInvocationContext() {
			@Override
			public IProject getProject() {
				return project;
			}

			@Override
			public ITranslationUnit getTranslationUnit() {
				return null;
			}
		};
	}

	@Deprecated
	public List<String> getCustomHelpBookTitles() {
		return new ArrayList<>();
	}

	@Deprecated
	public void setCustomHelpBookTitles(List<String> customHelpBookTitles) {
	}

	public ICHelpBook[] getAvailibleHelpBooks() {
		ArrayList<ICHelpBook> books = new ArrayList<>();
		for (CHelpBookDescriptor desc : CHelpProviderManager.getDefault().getCHelpBookDescriptors(ctx)) {
			books.add(desc.getCHelpBook());
		}

		return books.toArray(new ICHelpBook[0]);
	}

	public boolean isHelpBookAvailable(String title) {

		// Null, empty or whitespace-only titles are never available.
		if (title == null || "".equals(title.trim())) {
			return false;
		}

		for (CHelpBookDescriptor desc : CHelpProviderManager.getDefault().getCHelpBookDescriptors(ctx)) {
			// Exact match apart from case: "c library" matches "C Library" but not "C_Library".
			if (title.equalsIgnoreCase(desc.getCHelpBook().getTitle())) {
				return true;
			}
		}

		return false;
	}

	public void setDisabledAllHelpBooks() {

		List<ICHelpBook> books = Arrays.asList(getAvailibleHelpBooks());

		for (CHelpBookDescriptor desc : CHelpProviderManager.getDefault().getCHelpBookDescriptors(ctx)) {

			//Disabled all by default
			desc.enable(false);

			if (books.contains(desc.getCHelpBook())) {
				desc.enable(false);
			}
		}
		// Writes the new enabled states out once, after every descriptor has been updated.
		CHelpProviderManager.getDefault().serialize(ctx);
	}

	public void setEnabledHelpBooksFromTitles(List<String> titles) {
		List<ICHelpBook> books = Arrays.asList(getAvailibleHelpBooks());

		for (CHelpBookDescriptor desc : CHelpProviderManager.getDefault().getCHelpBookDescriptors(ctx)) {

			// Enable by title
			if (books.contains(desc.getCHelpBook()) && checkExistsTitle(titles, desc.getCHelpBook().getTitle())) {
				desc.enable(true);
			}
		}
		CHelpProviderManager.getDefault().serialize(ctx);
	}

	private String normalizeTitle(String str) {
		// Trims, replaces each whitespace character with an underscore, then lowercases: " C
		// Library " becomes "c_library", while "a  b" becomes "a__b" and no longer matches "a b".
		return !str.isEmpty() ? str.trim().replaceAll("\\s", "_").toLowerCase(Locale.ENGLISH) : ""; //$NON-NLS-1$
	}

	private boolean checkExistsTitle(List<String> arr, String title) {

		// A null list or an empty title matches nothing.
		if (arr == null || title.isEmpty()) {
			return false;
		}

		for (String item : arr) {
			if (normalizeTitle(item).equals(normalizeTitle(title))) {
				return true;
			}
		}

		return false;
	}
}
