/*
 * Shared helpers for the DDSC wizards: sort orders for boards and RTOS options, a picker for .sbd
 * bundle files, a perspective update delegate, and an adapter that lets a typed Comparator order a
 * JFace viewer.
 */
package com.velrator.cdt.ddsc.projectwizard.utils;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.pagescore.utils.ProjectOptionsHelper.RtosOption;
import com.velrator.cdt.ddsc.projectwizard.Messages;

import java.util.Comparator;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * Wizard related utils Class.
 * Used for commonly used methods across DDSC wizards
 *
 */
public class WizardUtils {

	/**
	 * Booleans sort false before true, and reversed() flips that, so the "board.custom" board
	 * comes first; the rest sort by display text.
	 */
	public static final Comparator<BspBoard> BOARD_COMPARATOR = Comparator
		.comparing((BspBoard b) -> "board.custom".equals(b.getId()))
		.reversed()
		.thenComparing((BspBoard::getDisplay));

	/**
	 * The "_none" option sorts first; the others sort by name without version, then by semantic
	 * version of componentVersion.
	 */
	public static final Comparator<RtosOption> RTOS_COMPARATOR = new Comparator<RtosOption>() {
		@Override
		public int compare(RtosOption r1, RtosOption r2) {
			if ("_none".equals(r1.swpRtos.getId())) {
				return -1;
			}
			if ("_none".equals(r2.swpRtos.getId())) {
				return 1;
			}

			int result = r1.getNonVersionedDisplay().compareTo(r2.getNonVersionedDisplay());
			if (result != 0) {
				return result;
			}

			return SemVersion.compareVersions(
				SemVersion.getValidatedVersion(r1.componentVersion),
				SemVersion.getValidatedVersion(r2.componentVersion),
				true);
		}
	};



	private WizardUtils() {
		// nop
	}


	public static void updatePerspective(IConfigurationElement elem) {
		BasicNewProjectResourceWizard.updatePerspective(elem);
	}

	/**
	 * Open file dialog to select .sbd file
	 * @param shell - {@link Shell}
	 * @return String - File path
	 */
	public static String openBundleSelectDialog(Shell shell) {
		FileDialog fileDialog = new FileDialog(shell);
		fileDialog.setText(Messages.PageDdscProjectBundleSelect_SelectSecureBundle);
		fileDialog.setFilterExtensions(new String[] { "*.sbd" }); //$NON-NLS-1$
		fileDialog.setFilterNames(new String[] { Messages.PageDdscProjectBundleSelect_SecureBundles });

		// A cancelled dialog returns null, which becomes "" so callers only need an emptiness
		// check.
		String path = fileDialog.open();
		if (path == null) {
			path = "";
		}
		return path;
	}

	/**
	 * Elements that are not both of clazz fall back to ViewerComparator's default ordering.
	 */
	public static <T> ViewerComparator wrapComparator(final Comparator<T> comparator, final Class<T> clazz) {
		return new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				if (clazz.isInstance(e1) && clazz.isInstance(e2)) {
					return comparator.compare(clazz.cast(e1), clazz.cast(e2));
				}
				else {
					return super.compare(viewer, e1, e2);
				}
			}
		};
	}

}
