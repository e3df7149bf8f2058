/*
 * Converts linker section layouts between three forms: the section script read from an xmi file, a
 * comma-separated command string, and the EMF SectionContainer model. getModel and
 * getModelFromCommand build models, and getSerializeSections and convertXmiScriptToCommand produce
 * the command form. In every form, a group of sections shares one fixed address, which the model
 * keeps on the first Section of the group. The remaining helpers edit a model in place: they sort
 * groups by address, reinsert unaddressed sections, merge overlays, and add, remove or swap
 * sections.
 */
package com.velrator.cdt.managedbuild.velrator.core.section;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;
import com.velrator.linkerSection.model.LinkerSection.Address;
import com.velrator.linkerSection.model.LinkerSection.FixedAddress;
import com.velrator.linkerSection.model.LinkerSection.LinkerSectionFactory;
import com.velrator.linkerSection.model.LinkerSection.LinkerSectionPackage;
import com.velrator.linkerSection.model.LinkerSection.Section;
import com.velrator.linkerSection.model.LinkerSection.SectionContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * This class is for handle the linker section.
 */
public class LinkerSectionUtilities {

	/**
	 * Orders sections by fixed address, treating a section without an address as 0;
	 * Collections.sort is stable, so sections with equal addresses keep their input order.
	 */
	private static class AddressComparator implements Comparator<Section> {

		@Override
		public int compare(Section o1, Section o2) {

			FixedAddress fixedAddress1 = (FixedAddress) o1.getSectionAddress();
			FixedAddress fixedAddress2 = (FixedAddress) o2.getSectionAddress();

			long address1 = 0;
			if (fixedAddress1 != null) {
				address1 = fixedAddress1.getFixedAddress();
			}
			long address2 = 0;
			if (fixedAddress2 != null) {
				address2 = fixedAddress2.getFixedAddress();
			}
			if (address1 < address2) {
				return -1;
			} else if (address1 > address2) {
				return 1;
			} else {
				return 0;
			}
		}

	}

	private LinkerSectionUtilities() {
		// declare the utility class
	}

	/**
	 * Gets model as a section container from a section script of an xmi file
	 *
	 * @param script section script
	 * @return model as a section container
	 */

	public static SectionContainer getModel(String script) {
		String separator = ">>>>";
		String section = "Section=";
		String address = ">>Address=0x";

		// Example: "Section=.text,.data>>Address=0x1000>>>>Section=.bss>>Address=0x2000" becomes
		// ".text,.data>>Address=0x1000Section=.bss>>Address=0x2000", so the split on "Section="
		// below yields "", ".text,.data>>Address=0x1000" and ".bss>>Address=0x2000".
		String linkerScript = script.replaceAll(separator, "");
		linkerScript = linkerScript.replace("\"", "");
		// Touching the package instance initializes and registers the EMF package before the
		// factory creates objects.
		LinkerSectionPackage.eINSTANCE.eClass();
		LinkerSectionFactory factory = LinkerSectionFactory.eINSTANCE;
		SectionContainer sections = factory.createSectionContainer();
		String[] sectionList = linkerScript.split(section.trim());
		for (String sectionItem : sectionList) {
			boolean flag = false;
			String[] sectionAddressSplit = sectionItem.split(address);
			// Pieces without exactly one address marker, such as the leading empty piece, are
			// skipped.
			if (sectionAddressSplit.length == 2) {
				String sectionsName = sectionAddressSplit[0].trim();
				String sectionAddress = sectionAddressSplit[1].trim();
				String[] onlySectionNames = sectionsName.split(",");
				for (String sectionName : onlySectionNames) {
					Section newSection = factory.createSection();
					newSection.setName(sectionName);
					FixedAddress createFixedAddress = factory.createFixedAddress();
					// Only the first name of a group gets the parsed hex address; for
					// ".text,.data" at 1000, .text carries 0x1000 and .data has no address.
					if (!flag) {
						createFixedAddress.setFixedAddress(Long.parseLong(sectionAddress, 16));
						newSection.setSectionAddress(createFixedAddress);
						flag = true;
					}
					sections.getSections().add(newSection);
				}
			}
		}
		return sections;
	}

	/**
	 * Gets valid section content for serialize
	 *
	 * @param model Section Container
	 * @return Serialized section content
	 */
	public static String getSerializeSections(SectionContainer model) {
		EList<Section> sections = model.getSections();
		if (sections.isEmpty()) {
			return "";
		}

		String fixedAddress = "";
		String command = "";
		// Each group is written as names separated by commas, and the group's address goes on its
		// last name. Example: A(0x1000), B(no address), C(0x2000) gives "A,B/01000,C/02000".
		for (Section section : sections) {
			String sectionName = section.getName();
			if (section.getSectionAddress() instanceof FixedAddress) {
				long hexAddress = ((FixedAddress) section.getSectionAddress()).getFixedAddress();
				if (hexAddress > 0) {
					fixedAddress = Long.toHexString(hexAddress).toUpperCase(Locale.ENGLISH);
				}
			}

			// indexOf returns the first equal element, so this position assumes each section
			// appears once in the list.
			int sectionPosition = sections.indexOf(section);

			// If the next section starts a new fixed address, close this group with the
			// current fixed address
			if (sectionPosition + 1 < sections.size()) {

				Section section2 = sections.get(sectionPosition + 1);
				FixedAddress address = (FixedAddress) section2.getSectionAddress();
				if (address != null) {
					sectionName = sectionName + "/" + "0" + fixedAddress;
				}
			}
			if (sectionPosition == sections.size() - 1) // is the last section
			{
				sectionName = sectionName + "/" + "0" + fixedAddress;
			}

			if (!sectionName.isEmpty()) {
				if (section.isIsOverlaid()) {
					// An overlaid section is joined to the previous entry with ':' instead of ','.
					// Example: "A," becomes "A", then "A:B," is appended.
					sectionName = !sectionName.startsWith("/") ? ":" + sectionName : sectionName;
					command = command.substring(0, command.lastIndexOf(','));
				}

				command += sectionName + ",";
			} else if (sectionName.isEmpty() && section.isIsOverlaid()) {
				// If current section is overlaid section, set overlaid for next section if
				// current section is removed
				int nextSectionIndex = sections.indexOf(section) + 1;
				if (nextSectionIndex < sections.size()) {
					sections.get(nextSectionIndex).setIsOverlaid(true);
				}
			}
		}
		if (command.endsWith(",")) {
			command = command.substring(0, command.lastIndexOf(','));
		}
		return command;
	}

	/**
	 * Gets model as a section container from command
	 *
	 * @param commandLinkerScript Linker script command
	 * @return model as a section container
	 */
	public static SectionContainer getModelFromCommand(String commandLinkerScript) {
		LinkerSectionPackage.eINSTANCE.eClass();
		LinkerSectionFactory factory = LinkerSectionFactory.eINSTANCE;
		SectionContainer sections = factory.createSectionContainer();
		// Parses the getSerializeSections form. Example: "A,B/01000,C:D/02000" gives A with
		// address 0x1000, B, C with address 0x2000, and D overlaid.
		String linkerScript = commandLinkerScript.replace('/', '=');
		String[] sectionStrings = linkerScript.split(",");
		// Holds the first section of the current group until a token with an address closes the
		// group.
		Section startSection = null;
		for (String sectionString : sectionStrings) {
			String[] tokens = sectionString.split("=");
			if (tokens.length > 0) {
				List<String> sectionNames = new LinkedList<>();
				if (sectionString.contains(":")) {
					// In "C:D", the first name becomes the regular section and the rest are added
					// after it as overlaid sections.
					sectionNames.addAll(Arrays.asList(tokens[0].split(":")));
					tokens[0] = sectionNames.remove(0);
				}
				Section newSection = factory.createSection();
				newSection.setName(tokens[0]);
				if (startSection == null) {
					startSection = newSection;
				}
				if (sectionString.contains("=")) {
					String add = tokens.length > 1 ? VelratorToolUtilities.removePrefixSuffixAddress(tokens[1]) : "";
					long fixedAddress = tokens.length > 1 ? Long.parseLong(add, 16) : 0;
					FixedAddress createFixedAddress = factory.createFixedAddress();
					createFixedAddress.setFixedAddress(fixedAddress);
					// The address goes on the group's first section, not on the token that carries
					// it, which matches the layout getModel produces.
					startSection.setSectionAddress(createFixedAddress);
					startSection = null;
				}
				sections.getSections().add(newSection);
				for (String sectionName : sectionNames) {
					Section newOverlaidSection = factory.createSection();
					newOverlaidSection.setName(sectionName);
					newOverlaidSection.setIsOverlaid(true);
					sections.getSections().add(newOverlaidSection);
				}
			}
		}
		return sections;
	}

	/**
	 * Gets section container from Velrator linker section file
	 *
	 * @param linkerSectionFilePath Velrator linker section file path
	 * @return section container
	 */
	public static SectionContainer getModelFromVelratorLinkerSectionFile(String linkerSectionFilePath) {
		LinkerSectionPackage.eINSTANCE.eClass();
		ResourceSet resSet = new ResourceSetImpl();
		// Loads the file as an EMF resource and treats its first root object as the container.
		Resource resource = resSet.getResource(URI.createFileURI(linkerSectionFilePath), true);
		return (SectionContainer) resource.getContents().get(0);
	}

	/**
	 * Append leading 0 digits to the hex address until it has totalBits digits.
	 *
	 * @param address   long
	 * @param totalBits int
	 * @return String
	 */

	public static String appendRemaningBits(long address, int totalBits) {
		// totalBits counts hex digits, not bits. Example: address 0x1A with totalBits 8 gives
		// "0x0000001A"; a longer value is not truncated.
		int remBits = totalBits - Long.toHexString(address).length();
		StringBuilder hexAdd = new StringBuilder("0x");
		if (remBits > 0) {
			for (int i = 0; i < remBits; i++)
				hexAdd.append("0");
		}
		return hexAdd.append(Long.toHexString(address).toUpperCase(Locale.ENGLISH)).toString();

	}

	/**
	 * Gets the highest number that follows the name prefix in the section names
	 *
	 * @param customElementsList the input list of user define element
	 */
	public static int getUniqueNumber(List<Section> customElementsList, String namePrefix) {
		// Example: names "Custom3" and "Custom10" with prefix "Custom" give 10. A suffix that is
		// not a decimal integer throws NumberFormatException.
		int arrayNumber[] = new int[customElementsList.size()];
		for (int i = 0; i < customElementsList.size(); i++) {
			arrayNumber[i] = Integer.parseInt(customElementsList.get(i).getName().substring(namePrefix.length()));
		}
		Arrays.sort(arrayNumber);
		return arrayNumber[customElementsList.size() - 1];
	}

	/**
	 * Convert section script from xmi file to command script
	 *
	 * @param script section script from xmi file
	 */
	public static String convertXmiScriptToCommand(String script) {
		String command = "";
		if (script != null && !script.isEmpty()) {
			// Example: "Section=A,B>>Address=0x1000>>>>Section=C>>Address=0x2000" becomes
			// ",A,B/01000,C/02000" after these replacements, and "A,B/01000,C/02000" once the
			// leading comma is dropped, the same form getSerializeSections writes.
			command = script.replace(">", "");
			command = command.replace("Section=", ",");
			command = command.replace("Address=0x", "/0");
			if (command.startsWith(",")) {
				command = command.substring(1);
			}
		}
		return command;

	}

	/**
	 * Removes placeholder sections with an empty name, such as those from createEmptySection; null
	 * entries stay in the list.
	 */
	public static void removeEmptySection(List<Section> sections) {
		Iterator<Section> iterator = sections.iterator();
		while (iterator.hasNext()) {
			Section section = iterator.next();
			if ((section != null) && (section.getName().isEmpty())) {
				iterator.remove();
			}
		}
	}

	/**
	 * getSerializeSections skips a section with an empty name, and removeEmptySection deletes it.
	 */
	public static Section createEmptySection() {
		LinkerSectionFactory factory = LinkerSectionFactory.eINSTANCE;
		Section section = factory.createSection();
		section.setName("");
		return section;
	}

	/**
	 * Swaps only names and overlay lists; each object keeps its own section address and overlaid
	 * flag.
	 */
	public static void swapSection(Section source, Section destination) {
		if (source == null || destination == null) {
			return;
		}

		String desName = destination.getName();
		// Copied before destination is cleared so its old overlays can be given to source; the
		// source list is copied too, as adding an overlay to destination takes it out of source.
		List<Section> desOverlays = new ArrayList<>(destination.getOverlaidSections());

		destination.setName(source.getName());
		destination.clearOverlaidSections();
		for (Section sec : new ArrayList<>(source.getOverlaidSections())) {
			destination.addOverlaidSection(sec);
		}

		source.setName(desName);
		source.clearOverlaidSections();
		for (Section sec : desOverlays) {
			source.addOverlaidSection(sec);
		}
	}

	public static FixedAddress createEmptyFixAddress() {
		LinkerSectionFactory factory = LinkerSectionFactory.eINSTANCE;
		return factory.createFixedAddress();
	}

	/**
	 * Pairs the two lists by index. An overlaid section is merged only when mergedOverlaid has an
	 * entry at the same index whose overlay count is at least limitedSize. The section loses its
	 * overlaid flag and is added, together with its own overlays, to that entry.
	 */
	public static void mergeOverlaidSection(List<Section> mergedOverlaid, List<Section> overlaidSection,
			int limitedSize) {

		for (int i = 0; i < overlaidSection.size(); i++) {

			if (mergedOverlaid.size() > i && mergedOverlaid.get(i).getOverlaidSize() >= limitedSize) {
				overlaidSection.get(i).setIsOverlaid(false);

				mergedOverlaid.get(i).addOverlaidSection(overlaidSection.get(i));
				mergedOverlaid.get(i).getOverlaidSections().addAll(overlaidSection.get(i).getOverlaidSections());

			}

		}
	}

	/**
	 * Puts each unaddressed section back after the addressed section it followed in allSections.
	 * Example: sorted [C(0x1000), A(0x2000)] with allSections [A, B, C, D] gives [C, D, A, B].
	 */
	public static List<Section> mergeSections(List<Section> fixedAddSections, List<Section> allSections) {
		List<Section> addSections = new ArrayList<>(fixedAddSections);
		int lastElemIndex = 0;
		for (Section section : allSections) {
			FixedAddress address = (FixedAddress) section.getSectionAddress();
			if (address != null) {
				// lastElemIndex tracks the position of the latest addressed section, so the
				// unaddressed sections that follow it are inserted one after another behind it.
				int index = addSections.indexOf(section);
				lastElemIndex = index;

			} else {
				if (addSections.isEmpty()) {
					addSections.add(lastElemIndex, section);
					continue;
				}
				addSections.add(lastElemIndex + 1, section);
				lastElemIndex++;
			}
		}
		return addSections;
	}

	/**
	 * Splits sections by whether they have an address: addressed ones are returned, the rest are
	 * appended to remainingSections.
	 */
	public static List<Section> getFixedAddressSections(EList<Section> sections, List<Section> remainingSections) {
		List<Section> fixedAddresses = new ArrayList<Section>();
		for (Section section : sections) {
			FixedAddress sectionAddress = (FixedAddress) section.getSectionAddress();
			if (sectionAddress == null) {
				remainingSections.add(section);
			} else {
				fixedAddresses.add(section);
			}
		}
		return fixedAddresses;
	}

	public static List<Section> sortSectionAddress(EList<Section> sections) {
		List<Section> remainingSections = new ArrayList<Section>();
		List<Section> fixedAddressSections = getFixedAddressSections(sections, remainingSections);
		// Sorting moves only the addressed sections; mergeSections then places each unaddressed
		// section after its original predecessor.
		Collections.sort(fixedAddressSections, new LinkerSectionUtilities.AddressComparator());
		return mergeSections(fixedAddressSections, sections);
	}

	public static boolean isValidLinkerScriptPath(String path) {
		if (path != null) {
			File file = new File(path);
			try {
				// Returns true only for an existing path ending in ".xmi.fragment"; an exception
				// from the check is logged and gives false.
				if (file.exists() && path.endsWith(".xmi.fragment")) {
					return true;
				}
			} catch (Exception e) {
				RTcMBPluginUtils.logException("", e);
			}
		}
		return false;
	}

	public static SectionContainer getLinkerModel(String path, IConfiguration currentConfig) {
		if (currentConfig != null) {
			try {
				IProject project = currentConfig.getOwner().getProject();
				// The C++ nature flag is passed to the reader of the xmi sections, and its result
				// is parsed by getModel.
				boolean isCPPProj = project.hasNature("org.eclipse.cdt.core.ccnature");
				String section = VelratorToolUtilities.getSectionsFromXmiFile(isCPPProj, path);
				return getModel(section);
			} catch (Exception e) {
				RTcMBPluginUtils.logException("", e);
				return null;
			}
		}
		return null;
	}

	public static SectionContainer addSection(SectionContainer container, Section addedSection, String address) {
		try {
			EList<Section> sections = container.getSections();
			FixedAddress sectionAddress = createEmptyFixAddress();
			sectionAddress.setFixedAddress(address);
			// Finds the first section whose address equals the one built from the string. If there
			// is none, get() throws, the exception is logged, and the container is returned
			// unchanged.
			Section sect = sections.stream()
					.filter(e -> e.getSectionAddress() != null && e.getSectionAddress().equals(sectionAddress))
					.findFirst().get();
			// The new section is inserted just before that section.
			sections.add(sections.indexOf(sect), addedSection);
		} catch (Exception ex) {
			RTcMBPluginUtils.logException("", ex);
		}
		return container;
	}

	public static SectionContainer removeSection(SectionContainer container, Section removedSection) {
		if (removedSection != null) {
			Address address = removedSection.getSectionAddress();
			EList<Section> sections = container.getSections();
			if (address != null) {
				// Runs before the removal because it finds the next section by the removed
				// section's index.
				moveAddressSection(sections, removedSection);
			}
			container.getSections().remove(removedSection);
		}
		return container;
	}

	/**
	 * Gives the removed section's address to the next section when that section has none, so the
	 * group keeps its start address. Example: removing A(0x1000) from [A, B] leaves B with 0x1000.
	 */
	private static void moveAddressSection(EList<Section> sections, Section removedSection) {

		int nextIndex = sections.indexOf(removedSection) + 1;
		// nextIndex 0 means the section was not found (indexOf returned -1); a last section has no
		// successor to take its address.
		if (nextIndex <= 0 || nextIndex >= sections.size()) {
			return;
		}
		Section nextSect = sections.get(nextIndex);
		if (nextSect != null && nextSect.getSectionAddress() == null) {
			nextSect.setSectionAddress(removedSection.getSectionAddress());
		}

	}
}
