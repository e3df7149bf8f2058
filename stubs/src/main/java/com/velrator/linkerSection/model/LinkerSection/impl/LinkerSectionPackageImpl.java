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
	}
}
