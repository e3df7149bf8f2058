/*
 * Checks three things: parsing a linker section string into a section model, serializing that
 * model back, and swapping the overlaid sections of two sections.
 */
package com.velrator.cdt.managedbuild.velrator.core.section;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.velrator.linkerSection.model.LinkerSection.FixedAddress;
import com.velrator.linkerSection.model.LinkerSection.Section;
import com.velrator.linkerSection.model.LinkerSection.SectionContainer;

class LinkerSectionUtilitiesTest {

	@Test
	void scriptGroupsGetTheirAddressOnTheFirstSection() {
		// Groups are separated by >>>>. Within a group, the section names follow Section= and the
		// group's address follows Address= after >>.
		SectionContainer model = LinkerSectionUtilities
				.getModel("Section=A,B>>Address=0x100>>>>Section=C>>Address=0x2000");

		assertEquals(3, model.getSections().size());
		assertEquals("A", model.getSections().get(0).getName());
		assertEquals(0x100L, ((FixedAddress) model.getSections().get(0).getSectionAddress()).getFixedAddress());
		// B is second in its group, so it gets no address of its own.
		assertNull(model.getSections().get(1).getSectionAddress());
		assertEquals(0x2000L, ((FixedAddress) model.getSections().get(2).getSectionAddress()).getFixedAddress());
	}

	@Test
	void serializeClosesEachGroupWithItsAddress() {
		SectionContainer model = LinkerSectionUtilities
				.getModel("Section=A,B>>Address=0x100>>>>Section=C>>Address=0x2000");

		// Each group is written as its names, a slash, and its address in hex with a leading zero:
		// 0x100 gives 0100 and 0x2000 gives 02000.
		assertEquals("A,B/0100,C/02000", LinkerSectionUtilities.getSerializeSections(model));
	}

	@Test
	void swapExchangesTheOverlaidSections() {
		Section source = LinkerSectionUtilities.createEmptySection();
		Section destination = LinkerSectionUtilities.createEmptySection();
		Section sourceOverlay = LinkerSectionUtilities.createEmptySection();
		Section destinationOverlay = LinkerSectionUtilities.createEmptySection();
		source.addOverlaidSection(sourceOverlay);
		destination.addOverlaidSection(destinationOverlay);

		// Only the overlaid lists are asserted: each section ends up with the other's overlay.
		LinkerSectionUtilities.swapSection(source, destination);

		assertEquals(List.of(destinationOverlay), source.getOverlaidSections());
		assertEquals(List.of(sourceOverlay), destination.getOverlaidSections());
	}
}
