/*
 * A mutable holder for API descriptions, code templates and calculations, used to gather
 * dev-assist content. The constructor copies the given lists into its own ArrayLists. The add
 * methods append, keeping duplicates and order. The getters return read-only views that later
 * additions still show through.
 */
package com.velrator.cdt.ddsc.devassist.internal;

import com.velrator.cdt.ddsc.devassist.apidescription.IDDSCApiDescription;
import com.velrator.cdt.ddsc.devassist.calculation.IDDSCPeriphCalculation;
import com.velrator.cdt.ddsc.devassist.codetemplate.IDDSCCodeTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DDSCDevAssistCollection implements IDDSCDevAssistCollection {

	private final List<IDDSCApiDescription> fApis;
	private final List<IDDSCCodeTemplate> fTemplates;
	private final List<IDDSCPeriphCalculation> fCalculations;

	/**
	 * Every list must be non-null, since addAll rejects null. The caller keeps ownership of its
	 * lists, because only their elements are copied.
	 */
	public DDSCDevAssistCollection(List<IDDSCApiDescription> apis, List<IDDSCCodeTemplate> templates, List<IDDSCPeriphCalculation> calculations) {
		fApis = new ArrayList<>();
		fTemplates = new ArrayList<>();
		fCalculations = new ArrayList<>();

		addApis(apis);
		addTemplates(templates);
		addCalculations(calculations);
	}

	/**
	 * Starts with nothing, for callers that fill the collection later through the add methods.
	 */
	public DDSCDevAssistCollection() {
		this(Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
	}

	public void addApis(List<IDDSCApiDescription> apis) {
		fApis.addAll(apis);
	}

	public void addTemplates(List<IDDSCCodeTemplate> templates) {
		fTemplates.addAll(templates);
	}

	public void addCalculations(List<IDDSCPeriphCalculation> calculations) {
		fCalculations.addAll(calculations);
	}

	@Override
	public List<IDDSCApiDescription> getApis() {
		// The view cannot be modified by callers, but it reflects anything added afterwards
		// through addApis.
		return Collections.unmodifiableList(fApis);
	}

	@Override
	public List<IDDSCCodeTemplate> getCodeTemplates() {
		return Collections.unmodifiableList(fTemplates);
	}

	@Override
	public List<IDDSCPeriphCalculation> getCalculations() {
		return Collections.unmodifiableList(fCalculations);
	}

	@Override
	public boolean isEmpty() {
		// True only when all three lists are empty; a single template alone makes the collection
		// non-empty.
		return fApis.isEmpty() && fTemplates.isEmpty() && fCalculations.isEmpty();
	}

}
