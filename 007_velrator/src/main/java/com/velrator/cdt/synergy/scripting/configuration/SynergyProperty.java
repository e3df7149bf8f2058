/*
 * Lets scripts read and set one model property, identified by the id it was given. Setting is
 * refused when the property carries an override value. Otherwise the new value must match an
 * option id exactly, or, when the property has no options, satisfy every constraint expression.
 */
package com.velrator.cdt.synergy.scripting.configuration;

import com.velrator.cdt.synergy.configurator.model.properties.ConstraintEvaluator;
import com.velrator.cdt.synergy.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.properties.SwpPropertyOption;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SynergyProperty {

	private SwpProperty fSwpProperty;
	private String fId;
	
	public SynergyProperty(SwpProperty property, String id) {
		fSwpProperty = property;
		fId = id;
	}

	public String getValue() throws CoreException {
		return fSwpProperty.getValue();
	}
	
	public boolean isLocked() throws CoreException {
		// An override value makes the property read-only for setValue.
		return fSwpProperty.hasOverrideValue();
	}

	public void setValue(String value) throws CoreException {
		if(!isLocked()) {
			if(fSwpProperty.getOptions().isEmpty()) {
				for(SwpConstraint constraint : fSwpProperty.getConstraints()) {
					// The value is pasted in as plain text: for id rate, constraint ${rate} > 0
					// and value 5, the evaluator sees 5 > 0.
					String expression = constraint.getExpression().replace("${"+fId+"}",value);
					// The first failing constraint throws before any value is stored, and with no
					// constraints any value is accepted.
					if(!ConstraintEvaluator.getInstance().isSatisfied(expression)) {
						throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Value not valid: "+value));
					}
				}
				fSwpProperty.setValue(value);
			}
			else {
				for(SwpPropertyOption propertyOption : fSwpProperty.getOptions()) {
					// Comparison against option ids is exact and case-sensitive.
					if(propertyOption.getId().equals(value)) {
						fSwpProperty.setValue(value);
						return;
					}
				}
				throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Value not valid: "+value));
			}
		}
		else {
			throw new CoreException(new Status(IStatus.ERROR,"com.velrator.cdt.synergy.scripting","Property is locked: "+fId));
		}
	}
	
	public String[] getOptions() {
		List<String> result = new ArrayList<String>();
		for(SwpPropertyOption propertyOption : fSwpProperty.getOptions()) {
			result.add(propertyOption.getId());
		}
		return result.toArray(new String[result.size()]);
	}


	public String getId() {
		return fId;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality uses only the given id, not the wrapped property.
		if(obj instanceof SynergyProperty && getId().equals(((SynergyProperty)obj).getId())) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return getId().hashCode();
	}
	
}
