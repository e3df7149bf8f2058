/*
 * Enables and disables CDT help books for one project. Each call goes through CHelpProviderManager
 * with a context that is bound to that project and carries no translation unit. Enabling matches
 * the requested titles while ignoring case and whitespace. Both setters write the resulting state
 * back through serialize(ctx). The deprecated title accessors are stubs.
 */
package com.velrator.cdt.managedbuild.gcc.core.helpbook;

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

public class CHelpBookManager {
	/**
	 * Built once in the constructor, so descriptor lookups and serialization always use the same
	 * project.
	 */
	private ICHelpInvocationContext ctx;

	public CHelpBookManager(final IProject project) {
		ctx = new ICHelpInvocationContext() {

			@Override
			public IProject getProject() {
				return project;
			}

			@Override
			public ITranslationUnit getTranslationUnit() {
				// No translation unit is supplied; the project alone identifies this context.
				return null;
			}
		};
	}

	@Deprecated
	public List<String> getCustomHelpBookTitles() {
		return new ArrayList<>();
	}

	@Deprecated
	public void setCustomHelpBookTitles(final List<String> customHelpBookTitles) {
		// do nothing
	}

	/**
	 * Collects the book of every descriptor the manager reports for ctx; the result is an empty
	 * array when none are reported.
	 */
	public ICHelpBook[] getAvailibleHelpBooks() {
		final ArrayList<ICHelpBook> books = new ArrayList<>();

		for (final CHelpBookDescriptor desc : CHelpProviderManager.getDefault()
				.getCHelpBookDescriptors(ctx)) {
			books.add(desc.getCHelpBook());
		}

		return books.toArray(new ICHelpBook[0]);
	}

	public void setDisabledAllHelpBooks() {
		final List<ICHelpBook> books = Arrays.asList(getAvailibleHelpBooks());

		for (final CHelpBookDescriptor desc : CHelpProviderManager.getDefault()
				.getCHelpBookDescriptors(ctx)) {
			desc.enable(false);
			if (books.contains(desc.getCHelpBook())) {
				desc.enable(false);
			}
		}

		// Writes the updated enablement state through the manager for the same context once the
		// loop is done.
		CHelpProviderManager.getDefault().serialize(ctx);
	}

	public void setEnabledHelpBooksFromTitles(final List<String> titles) {
		final List<ICHelpBook> books = Arrays.asList(getAvailibleHelpBooks());

		for (final CHelpBookDescriptor desc : CHelpProviderManager.getDefault()
				.getCHelpBookDescriptors(ctx)) {
			// This only ever enables books; a book whose title is not listed keeps its current
			// state.
			if (books.contains(desc.getCHelpBook())
					&& checkExistsTitle(titles,
							desc.getCHelpBook().getTitle())) {
				desc.enable(true);
			}
		}

		CHelpProviderManager.getDefault().serialize(ctx);
	}

	private String normalizeTitle(final String text) {
		// Trims, turns each whitespace character into an underscore and lower-cases, so " GCC
		// Manual" becomes "gcc__manual"; empty input returns "".
		return !text.isEmpty() ? text.trim().replaceAll("\\s", "_")
				.toLowerCase(Locale.ENGLISH) : "";
	}

	private boolean checkExistsTitle(final List<String> titles,
			final String title) {
		// A null title list or an empty title never matches, so nothing is enabled for it.
		if ((titles == null) || title.isEmpty()) {
			return false;
		}
		for (final String item : titles) {
			if (normalizeTitle(item).equals(normalizeTitle(title))) {
				return true;
			}
		}
		return false;
	}

}
