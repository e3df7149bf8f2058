/*
 * Tests the project template filter and sorter on PredefinedProjectTemplate objects. The filter
 * gets the ProjectTemplateModel from the viewer input, so a minimal Viewer stub that returns only
 * that input is enough. The filter cases cover board, device and SSP version matching, SSP pack
 * version matching, a null input and a non-template element. The sorter case shows that a
 * template's origin ranks ahead of its name.
 */
package com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.synergycore.projecttemplate.model.PredefinedProjectTemplate;
import com.velrator.cdt.synergy.synergycore.projecttemplate.model.PredefinedProjectTemplate.ProjectTemplateOrigin;
import com.velrator.cdt.synergy.synergycore.projecttemplate.model.ProjectTemplateModel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.Test;

class PGCProjTypeFilterTest {

	/** A viewer holding only its input, as the filter reads nothing else from it. */
	private static Viewer viewerOf(Object input) {
		// Returns no control and an empty selection; every other method does nothing.
		return new Viewer() {
			@Override
			public Control getControl() {
				return null;
			}

			@Override
			public Object getInput() {
				return input;
			}

			@Override
			public ISelection getSelection() {
				return StructuredSelection.EMPTY;
			}

			@Override
			public void refresh() {
			}

			@Override
			public void setInput(Object newInput) {
			}

			@Override
			public void setSelection(ISelection selection, boolean reveal) {
			}
		};
	}

	private static PredefinedProjectTemplate template(String name, ProjectTemplateOrigin origin) {
		// The file name is the display name plus ".xml"; the origin decides which filter rules the
		// template is held to.
		PredefinedProjectTemplate template = new PredefinedProjectTemplate(name + ".xml", origin);
		template.setName(name);
		return template;
	}

	@Test
	void templatesAreShownForTheSelectedBoardDeviceAndSspVersion() {
		ProjectTemplateModel model = new ProjectTemplateModel();
		model.setSelectedBoard("DK-S7G2");
		model.setSelectedDevice("R7FS7G27H");
		model.setSelectedSSPVersion("1.3.0");
		Viewer viewer = viewerOf(model);
		PGCProjTypeFilter filter = new PGCProjTypeFilter();

		PredefinedProjectTemplate blinky = template("Blinky", ProjectTemplateOrigin.ORIGIN_RENESASINTERNAL);
		blinky.addSupportedBoard("DK-S7G2");
		blinky.setSSPVersionRange("[1.2.0,1.4.0)");
		// Lists the selected board and a range that includes the selected 1.3.0, so it is shown.
		assertTrue(filter.select(viewer, null, blinky));

		PredefinedProjectTemplate otherDevice = template("Other", ProjectTemplateOrigin.ORIGIN_USERINTERNAL);
		otherDevice.addSupportedDevice("R7FS3A77C");
		// Supports only a device other than the selected one, so it is hidden.
		assertFalse(filter.select(viewer, null, otherDevice));

		PredefinedProjectTemplate tooNew = template("New", ProjectTemplateOrigin.ORIGIN_USERINTERNAL);
		// With 1.3.0 selected, a template whose range is just "1.4.0" is expected to be hidden.
		tooNew.setSSPVersionRange("1.4.0");
		assertFalse(filter.select(viewer, null, tooNew));

		// A null viewer input hides even a matching template, and an element that is not a
		// template is hidden.
		assertFalse(filter.select(viewerOf(null), null, blinky));
		assertFalse(filter.select(viewer, null, "not a template"));
	}

	@Test
	void sspPackTemplatesNeedThePackOfTheSelectedSspVersion() {
		ProjectTemplateModel model = new ProjectTemplateModel();
		model.setSelectedSSPVersion("1.3.0");
		Viewer viewer = viewerOf(model);
		PGCProjTypeFilter filter = new PGCProjTypeFilter();

		PredefinedProjectTemplate fromPack = template("Pack", ProjectTemplateOrigin.ORIGIN_SYNERGYPACK);
		// The pack version equals the selected SSP version 1.3.0, so the template is shown.
		fromPack.setPackDetails("Velrator.Synergy.1.3.0.pack", "1.3.0");
		assertTrue(filter.select(viewer, null, fromPack));

		// The same object is reused; changing only the pack to 1.2.0 flips the result to hidden.
		fromPack.setPackDetails("Velrator.Synergy.1.2.0.pack", "1.2.0");
		assertFalse(filter.select(viewer, null, fromPack));

		// a template from another vendor's pack is not held to the SSP version
		PredefinedProjectTemplate otherPack = template("Other", ProjectTemplateOrigin.ORIGIN_OTHERPACK);
		otherPack.setPackDetails("Vendor.Thing.1.0.0.pack", "1.0.0");
		// Only the origin differs from the pack case, and a 1.0.0 pack still passes with 1.3.0
		// selected.
		assertTrue(filter.select(viewer, null, otherPack));
	}

	@Test
	void velratorAndSynergyTemplatesComeBeforeUserAndOtherPackOnes() {
		PGCProjTypeSorter sorter = new PGCProjTypeSorter();
		PredefinedProjectTemplate internal = template("Zeta", ProjectTemplateOrigin.ORIGIN_RENESASINTERNAL);
		PredefinedProjectTemplate pack = template("Alpha", ProjectTemplateOrigin.ORIGIN_SYNERGYPACK);
		PredefinedProjectTemplate user = template("Beta", ProjectTemplateOrigin.ORIGIN_USERINTERNAL);
		PredefinedProjectTemplate other = template("Gamma", ProjectTemplateOrigin.ORIGIN_OTHERPACK);

		// Expected order is SSP pack, then internal, then user, then other pack. "Zeta" before
		// "Beta" shows origin outranks the name, and the last check tests the reverse direction.
		assertTrue(sorter.compare(null, pack, internal) < 0);
		assertTrue(sorter.compare(null, internal, user) < 0);
		assertTrue(sorter.compare(null, user, other) < 0);
		assertTrue(sorter.compare(null, other, internal) > 0);
	}
}
