/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: sections with fixed addresses and overlays, in a section container. Only the members
 * that are called. */
package com.velrator.linkerSection.model.LinkerSection.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

import com.velrator.linkerSection.model.LinkerSection.Address;
import com.velrator.linkerSection.model.LinkerSection.Content;
import com.velrator.linkerSection.model.LinkerSection.Keyword;
import com.velrator.linkerSection.model.LinkerSection.Label;
import com.velrator.linkerSection.model.LinkerSection.MemoryRegion;
import com.velrator.linkerSection.model.LinkerSection.ReferencedLabelAddress;
import com.velrator.linkerSection.model.LinkerSection.ReferencedSectionAddress;
import com.velrator.linkerSection.model.LinkerSection.ReferencedVariableAddress;
import com.velrator.linkerSection.model.LinkerSection.TargetList;
import com.velrator.linkerSection.model.LinkerSection.Variable;
import com.velrator.linkerSection.model.LinkerSection.WildCardExpression;
import com.velrator.linkerSection.model.LinkerSection.FixedAddress;
import com.velrator.linkerSection.model.LinkerSection.LinkerSectionFactory;
import com.velrator.linkerSection.model.LinkerSection.LinkerSectionPackage;
import com.velrator.linkerSection.model.LinkerSection.Section;
import com.velrator.linkerSection.model.LinkerSection.SectionContainer;

/**
 * The model's package, built in code and registered under its namespace URI, with a factory that
 * makes the typed objects below; their values are held as the package's features.
 */
public class LinkerSectionPackageImpl extends EPackageImpl implements LinkerSectionPackage {

	private static LinkerSectionPackageImpl instance;

	final EClass addressClass;
	final EClass fixedAddressClass;
	final EClass sectionClass;
	final EClass sectionContainerClass;
	final EAttribute fixedAddress;
	final EAttribute sectionName;
	final EReference sectionAddress;
	final EAttribute sectionIsOverlaid;
	final EReference overlaidSections;
	final EReference sections;
	// Section contents, memory regions and address references.
	final EClass contentClass;
	final EClass wildCardClass;
	final EClass fileClass;
	final EClass labelClass;
	final EClass variableClass;
	final EClass keywordClass;
	final EClass memoryRegionClass;
	final EClass referencedLabelAddressClass;
	final EClass referencedSectionAddressClass;
	final EClass referencedVariableAddressClass;
	final EAttribute wildCardName;
	final EAttribute wildCardFromSpecificFiles;
	final EAttribute filePath;
	final EAttribute labelLhs;
	final EAttribute labelRhs;
	final EAttribute varName;
	final EAttribute varValue;
	final EAttribute keywordText;
	final EAttribute regionName;
	final EAttribute sectionIsNoLoad;
	final EAttribute sectionIsKeep;
	final EAttribute targets;
	final EReference wildCardFiles;
	final EReference regionStart;
	final EReference regionEnd;
	final EReference addressLabel;
	final EReference addressVariable;
	final EReference sectionContents;
	final EReference reservedMemAddress;
	final EReference definedRegions;
	final EAttribute sectionUnderAddressCount;

	private LinkerSectionPackageImpl() {
		EcoreFactory ecore = EcoreFactory.eINSTANCE;
		EcorePackage types = EcorePackage.eINSTANCE;
		setName(eNAME);
		setNsURI(eNS_URI);
		setNsPrefix(eNS_PREFIX);
		addressClass = eClass(ecore, "Address"); //$NON-NLS-1$
		addressClass.setAbstract(true);
		fixedAddressClass = eClass(ecore, "FixedAddress"); //$NON-NLS-1$
		fixedAddressClass.getESuperTypes().add(addressClass);
		sectionClass = eClass(ecore, "Section"); //$NON-NLS-1$
		sectionContainerClass = eClass(ecore, "SectionContainer"); //$NON-NLS-1$
		fixedAddress = attribute(ecore, fixedAddressClass, "fixedAddress", types.getELong()); //$NON-NLS-1$
		sectionName = attribute(ecore, sectionClass, "name", types.getEString()); //$NON-NLS-1$
		sectionName.setDefaultValueLiteral(""); //$NON-NLS-1$
		sectionAddress = containment(ecore, sectionClass, "sectionAddress", addressClass, 1); //$NON-NLS-1$
		sectionIsOverlaid = attribute(ecore, sectionClass, "isOverlaid", types.getEBoolean()); //$NON-NLS-1$
		overlaidSections = containment(ecore, sectionClass, "overlaidSections", sectionClass, -1); //$NON-NLS-1$
		sections = containment(ecore, sectionContainerClass, "sections", sectionClass, -1); //$NON-NLS-1$
		contentClass = eClass(ecore, "Content"); //$NON-NLS-1$
		contentClass.setAbstract(true);
		wildCardClass = subClass(ecore, "WildCardExpression", contentClass); //$NON-NLS-1$
		fileClass = eClass(ecore, "File"); //$NON-NLS-1$
		labelClass = subClass(ecore, "Label", contentClass); //$NON-NLS-1$
		variableClass = subClass(ecore, "Variable", contentClass); //$NON-NLS-1$
		keywordClass = subClass(ecore, "Keyword", contentClass); //$NON-NLS-1$
		memoryRegionClass = eClass(ecore, "MemoryRegion"); //$NON-NLS-1$
		referencedLabelAddressClass = subClass(ecore, "ReferencedLabelAddress", addressClass); //$NON-NLS-1$
		referencedSectionAddressClass = subClass(ecore, "ReferencedSectionAddress", addressClass); //$NON-NLS-1$
		referencedVariableAddressClass = subClass(ecore, "ReferencedVariableAddress", addressClass); //$NON-NLS-1$
		wildCardName = attribute(ecore, wildCardClass, "name", types.getEString()); //$NON-NLS-1$
		wildCardFromSpecificFiles = attribute(ecore, wildCardClass, "fromSpecificFiles", types.getEBoolean()); //$NON-NLS-1$
		wildCardFiles = containment(ecore, wildCardClass, "files", fileClass, -1); //$NON-NLS-1$
		filePath = attribute(ecore, fileClass, "filePath", types.getEString()); //$NON-NLS-1$
		labelLhs = attribute(ecore, labelClass, "lhs", types.getEString()); //$NON-NLS-1$
		labelRhs = attribute(ecore, labelClass, "rhs", types.getEString()); //$NON-NLS-1$
		varName = attribute(ecore, variableClass, "varName", types.getEString()); //$NON-NLS-1$
		varValue = attribute(ecore, variableClass, "varValue", types.getEString()); //$NON-NLS-1$
		keywordText = attribute(ecore, keywordClass, "text", types.getEString()); //$NON-NLS-1$
		regionName = attribute(ecore, memoryRegionClass, "name", types.getEString()); //$NON-NLS-1$
		regionStart = containment(ecore, memoryRegionClass, "startAddress", addressClass, 1); //$NON-NLS-1$
		regionEnd = containment(ecore, memoryRegionClass, "endAddress", addressClass, 1); //$NON-NLS-1$
		addressLabel = reference(ecore, referencedLabelAddressClass, "label", labelClass); //$NON-NLS-1$
		addressVariable = reference(ecore, referencedVariableAddressClass, "variable", variableClass); //$NON-NLS-1$
		sectionContents = containment(ecore, sectionClass, "contents", contentClass, -1); //$NON-NLS-1$
		reservedMemAddress = containment(ecore, sectionClass, "reservedMemAddress", addressClass, 1); //$NON-NLS-1$
		sectionIsNoLoad = attribute(ecore, sectionClass, "isNoLoad", types.getEBoolean()); //$NON-NLS-1$
		sectionIsKeep = attribute(ecore, sectionClass, "isKeep", types.getEBoolean()); //$NON-NLS-1$
		definedRegions = containment(ecore, sectionContainerClass, "definedRegionsList", memoryRegionClass, -1); //$NON-NLS-1$
		targets = attribute(ecore, sectionContainerClass, "targets", types.getEJavaObject()); //$NON-NLS-1$
		sectionUnderAddressCount = attribute(ecore, sectionClass, "sectionUnderAddressCount", types.getEInt()); //$NON-NLS-1$
		setEFactoryInstance(new Factory());
	}

	/** The package, made and registered on first use. */
	public static synchronized LinkerSectionPackageImpl init() {
		if (instance == null) {
			instance = new LinkerSectionPackageImpl();
			EPackage.Registry.INSTANCE.put(eNS_URI, instance);
		}
		return instance;
	}

	@Override
	public LinkerSectionFactory getLinkerSectionFactory() {
		return (LinkerSectionFactory) getEFactoryInstance();
	}

	private EClass eClass(EcoreFactory ecore, String name) {
		EClass c = ecore.createEClass();
		c.setName(name);
		getEClassifiers().add(c);
		return c;
	}

	private static EAttribute attribute(EcoreFactory ecore, EClass owner, String name,
			org.eclipse.emf.ecore.EDataType type) {
		EAttribute a = ecore.createEAttribute();
		a.setName(name);
		a.setEType(type);
		owner.getEStructuralFeatures().add(a);
		return a;
	}

	private EClass subClass(EcoreFactory ecore, String name, EClass superType) {
		EClass c = eClass(ecore, name);
		c.getESuperTypes().add(superType);
		return c;
	}

	private static EReference reference(EcoreFactory ecore, EClass owner, String name, EClass type) {
		EReference r = ecore.createEReference();
		r.setName(name);
		r.setEType(type);
		owner.getEStructuralFeatures().add(r);
		return r;
	}

	private static EReference containment(EcoreFactory ecore, EClass owner, String name, EClass type, int upper) {
		EReference r = ecore.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setContainment(true);
		r.setUpperBound(upper);
		owner.getEStructuralFeatures().add(r);
		return r;
	}

	/** Makes the typed objects of the package's classes. */
	class Factory extends EFactoryImpl implements LinkerSectionFactory {

		@Override
		public EObject create(EClass eClass) {
			if (eClass == sectionContainerClass) {
				return createSectionContainer();
			}
			if (eClass == sectionClass) {
				return createSection();
			}
			if (eClass == fixedAddressClass) {
				return createFixedAddress();
			}
			if (eClass == wildCardClass) {
				return createWildCardExpression();
			}
			if (eClass == keywordClass) {
				return createKeyword();
			}
			if (eClass == labelClass) {
				return createLabel();
			}
			if (eClass == variableClass) {
				return createVariable();
			}
			if (eClass == fileClass) {
				return new FileImpl();
			}
			if (eClass == memoryRegionClass) {
				return new MemoryRegionImpl();
			}
			if (eClass == referencedLabelAddressClass) {
				return new ReferencedLabelAddressImpl();
			}
			if (eClass == referencedSectionAddressClass) {
				return new ReferencedSectionAddressImpl();
			}
			if (eClass == referencedVariableAddressClass) {
				return new ReferencedVariableAddressImpl();
			}
			return super.create(eClass);
		}

		@Override
		public SectionContainer createSectionContainer() {
			return new SectionContainerImpl();
		}

		@Override
		public Section createSection() {
			return new SectionImpl();
		}

		@Override
		public FixedAddress createFixedAddress() {
			return new FixedAddressImpl();
		}

		@Override
		public WildCardExpression createWildCardExpression() {
			return new WildCardExpressionImpl();
		}

		@Override
		public Keyword createKeyword() {
			return new KeywordImpl();
		}

		@Override
		public Label createLabel() {
			return new LabelImpl();
		}

		@Override
		public Variable createVariable() {
			return new VariableImpl();
		}
	}

	private abstract class ObjectImpl extends DynamicEObjectImpl {
		ObjectImpl(EClass eClass) {
			super(eClass);
		}

		@SuppressWarnings("unchecked")
		<T> EList<T> list(EStructuralFeature feature) {
			return (EList<T>) eGet(feature);
		}
	}

	private class SectionContainerImpl extends ObjectImpl implements SectionContainer {
		SectionContainerImpl() {
			super(sectionContainerClass);
		}

		@Override
		public EList<Section> getSections() {
			return list(sections);
		}

		@Override
		public EList<MemoryRegion> getDefinedRegionsList() {
			return list(definedRegions);
		}

		@Override
		public TargetList getTargets() {
			return (TargetList) eGet(targets);
		}

		@Override
		public void persist(String filePath) {
			org.eclipse.emf.ecore.resource.Resource resource = new org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl(
					org.eclipse.emf.common.util.URI.createFileURI(filePath));
			resource.getContents().add(org.eclipse.emf.ecore.util.EcoreUtil.copy(this));
			try {
				resource.save(null);
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	}

	private class FixedAddressImpl extends ObjectImpl implements FixedAddress {
		FixedAddressImpl() {
			super(fixedAddressClass);
		}

		@Override
		public long getFixedAddress() {
			return ((Long) eGet(fixedAddress)).longValue();
		}

		@Override
		public void setFixedAddress(long value) {
			eSet(fixedAddress, Long.valueOf(value));
		}

		@Override
		public void setFixedAddress(String hexValue) {
			String digits = hexValue.trim();
			if (digits.startsWith("0x") || digits.startsWith("0X")) { //$NON-NLS-1$ //$NON-NLS-2$
				digits = digits.substring(2);
			}
			setFixedAddress(Long.parseLong(digits, 16));
		}
	}

	private class SectionImpl extends ObjectImpl implements Section {
		SectionImpl() {
			super(sectionClass);
		}

		@Override
		public String getName() {
			return (String) eGet(sectionName);
		}

		@Override
		public void setName(String value) {
			eSet(sectionName, value);
		}

		@Override
		public Address getSectionAddress() {
			return (Address) eGet(sectionAddress);
		}

		@Override
		public void setSectionAddress(Address value) {
			eSet(sectionAddress, value);
		}

		@Override
		public boolean isIsOverlaid() {
			return ((Boolean) eGet(sectionIsOverlaid)).booleanValue();
		}

		@Override
		public void setIsOverlaid(boolean value) {
			eSet(sectionIsOverlaid, Boolean.valueOf(value));
		}

		@Override
		public EList<Section> getOverlaidSections() {
			return list(overlaidSections);
		}

		@Override
		public int getOverlaidSize() {
			return getOverlaidSections().size();
		}

		@Override
		public void addOverlaidSection(Section section) {
			getOverlaidSections().add(section);
		}

		@Override
		public void clearOverlaidSections() {
			getOverlaidSections().clear();
		}

		@Override
		public EList<Content> getContents() {
			return list(sectionContents);
		}

		@Override
		public Address getReservedMemAddress() {
			return (Address) eGet(reservedMemAddress);
		}

		@Override
		public boolean isIsNoLoad() {
			return ((Boolean) eGet(sectionIsNoLoad)).booleanValue();
		}

		@Override
		public boolean isIsKeep() {
			return ((Boolean) eGet(sectionIsKeep)).booleanValue();
		}

		@Override
		public Section getOverlaidSection(int index) {
			EList<Section> overlaid = getOverlaidSections();
			return index >= 0 && index < overlaid.size() ? overlaid.get(index) : null;
		}

		@Override
		public void setSectionUnderAddressCount(int value) {
			eSet(sectionUnderAddressCount, Integer.valueOf(value));
		}
	}

	private class FileImpl extends ObjectImpl implements com.velrator.linkerSection.model.LinkerSection.File {
		FileImpl() {
			super(fileClass);
		}

		@Override
		public String getFilePath() {
			return (String) eGet(filePath);
		}
	}

	private class LabelImpl extends ObjectImpl implements Label {
		LabelImpl() {
			super(labelClass);
		}

		@Override
		public String getLhs() {
			return (String) eGet(labelLhs);
		}

		@Override
		public void setLhs(String value) {
			eSet(labelLhs, value);
		}

		@Override
		public String getRhs() {
			return (String) eGet(labelRhs);
		}

		@Override
		public void setRhs(String value) {
			eSet(labelRhs, value);
		}
	}

	private class VariableImpl extends ObjectImpl implements Variable {
		VariableImpl() {
			super(variableClass);
		}

		@Override
		public String getVarName() {
			return (String) eGet(varName);
		}

		@Override
		public void setVarName(String value) {
			eSet(varName, value);
		}

		@Override
		public String getVarValue() {
			return (String) eGet(varValue);
		}

		@Override
		public void setVarValue(String value) {
			eSet(varValue, value);
		}
	}

	private class KeywordImpl extends ObjectImpl implements Keyword {
		KeywordImpl() {
			super(keywordClass);
		}

		@Override
		public String getText() {
			return (String) eGet(keywordText);
		}

		@Override
		public void setText(String value) {
			eSet(keywordText, value);
		}
	}

	private class MemoryRegionImpl extends ObjectImpl implements MemoryRegion {
		MemoryRegionImpl() {
			super(memoryRegionClass);
		}

		@Override
		public String getName() {
			return (String) eGet(regionName);
		}

		@Override
		public Address getStartAddress() {
			return (Address) eGet(regionStart);
		}

		@Override
		public Address getEndAddress() {
			return (Address) eGet(regionEnd);
		}
	}

	private class ReferencedLabelAddressImpl extends ObjectImpl implements ReferencedLabelAddress {
		ReferencedLabelAddressImpl() {
			super(referencedLabelAddressClass);
		}

		@Override
		public Label getLabel() {
			return (Label) eGet(addressLabel);
		}
	}

	private class ReferencedSectionAddressImpl extends ObjectImpl implements ReferencedSectionAddress {
		ReferencedSectionAddressImpl() {
			super(referencedSectionAddressClass);
		}
	}

	private class ReferencedVariableAddressImpl extends ObjectImpl implements ReferencedVariableAddress {
		ReferencedVariableAddressImpl() {
			super(referencedVariableAddressClass);
		}

		@Override
		public Variable getVariable() {
			return (Variable) eGet(addressVariable);
		}
	}
}
