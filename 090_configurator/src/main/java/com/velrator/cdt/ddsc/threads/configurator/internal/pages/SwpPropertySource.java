/*
 * Supplies the Eclipse properties view with descriptors, values and tooltips for one software
 * container's properties. Each property with a display label becomes a combo box when it has
 * options, or a validated text field otherwise. Its tooltip joins the property's description, an
 * optional C help summary and notes for override, lock and disabled state, then wraps long lines.
 * Pin info references are cached per id and value, and value lookups for them are answered by the
 * reference itself.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.ddsc.internal.pagecommon.properties.AbstractSwpPropertySource;
import com.velrator.cdt.ddsc.pagecommon.ui.IPropertyTabTitleProvider;
import com.velrator.cdt.ddsc.pagecommon.ui.ImmediateComboBoxPropertyDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;
import org.eclipse.cdt.internal.ui.CHelpProviderManager;
import org.eclipse.cdt.ui.IFunctionSummary;
import org.eclipse.cdt.ui.text.ICHelpInvocationContext;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class SwpPropertySource extends AbstractSwpPropertySource implements IPropertyTabTitleProvider {
	/**
	 * May be null; findPropertyDescription then skips the C help lookup.
	 */
	private ICHelpInvocationContext fContext;
	private static final String LF = "\n";
	private final static int MAXIMUM_STR_LENGTH = 150;
	private final static int MINIMUM_LF_CHAR = 2;
	/**
	 * Filled by getPinInfoReference; nothing here removes entries, so it grows for the life of
	 * this source.
	 */
	private Map<String, SwpPinInfoReference> fPinInfoMap;

	SwpPropertySource(AbstractSwpContainer container, ICHelpInvocationContext context) {
		super(container);
		this.fContext = context;
		fPinInfoMap = new HashMap<>();
	}

	protected SwpPinInfoReference getPinInfoReference(AbstractSwpContainer container, String pinId, String pinName,
			String value) {
		// The cache key prefixes the pin id with its length, so distinct id and value pairs do
		// not join to the same string.
		final String key = String.valueOf(pinId).length() + ":" + pinId + value;
		// A repeated id and value pair returns the cached instance, so the same reference object
		// is handed out each time.
		SwpPinInfoReference ref = fPinInfoMap.get(key);
		if (ref == null) {
			ref = new SwpPinInfoReference(container, pinId, pinName, value);
			fPinInfoMap.put(key, ref);
		}
		return ref;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		final List<PropertyDescriptor> descriptorList;
		descriptorList = new ArrayList<>();
		{
			final AbstractSwpContainer container = getContainer();
			for (final String key : container.getPropertyKeys()) {
				final PropertyDescriptor descriptor;
				SwpProperty property = container.getProperty(key);
				// Properties without a display label are left out of the view entirely.
				if (property.getDisplay() == null) {
					continue;
				}

				if (!container.getProperty(key).getOptions().isEmpty()) {
					final List<String> labels = new ArrayList<>();
					for (SwpPropertyOption option : property.getOptions()) {
						labels.add(option.getDisplay());
					}
					// The combo lists each option's display text in option order, with the
					// property's reference as the descriptor id.
					descriptor = new ImmediateComboBoxPropertyDescriptor(getPropertyReference(property),
							property.getDisplay(), labels.toArray(new String[labels.size()]));
				} else {
					descriptor = new TextPropertyDescriptor(getPropertyReference(property), property.getDisplay());

					// Validation is delegated to the container; under the JFace validator contract
					// a null result accepts the input and a string is shown as the error.
					descriptor.setValidator(new ICellEditorValidator() {
						@Override
						public String isValid(Object value) {
							return container.validateProperty(key, value.toString());
						}
					});
				}
				// Descriptors are always built as enabled here, so the disabled note is never
				// added to these tooltips.
				descriptor.setDescription(findPropertyDescription(property, true));
				descriptorList.add(descriptor);
			}
		}

		return descriptorList.toArray(new IPropertyDescriptor[descriptorList.size()]);
	}

	@Override
	public Object getPropertyValue(Object id) {
		// Pin info references answer their own value; every other id falls through to the base
		// class lookup.
		if (id instanceof SwpPinInfoReference) {
			return ((SwpPinInfoReference) id).getValue();
		}

		return super.getPropertyValue(id);
	}

	protected String findPropertyDescription(SwpProperty property, boolean isEnabled) {
		String description = property.getDescription();
		if (description == null) {
			// A missing description becomes empty, so the appends below start from an empty
			// string.
			description = new String();
		}
		final String helpKey = property.getHelpKey();
		if (helpKey != null && fContext != null) {
			IFunctionSummary fs = CHelpProviderManager.getDefault().getFunctionInfo(fContext, helpKey);
			if (fs != null) {
				String summary = fs.getDescription();
				// Paragraph tags in the help summary become line breaks so the tooltip shows plain
				// text lines.
				summary = summary.replace("<p>", LF);
				summary = summary.replace("</p>", "");
				description += LF + fs.getName() + LF + summary;
			}
		}
		// Override tooltip order: property's description->help description->overrideValue->isLocked->isDisabled.
		if (property.hasOverrideValue()) {
			// Once the text spans lines, an extra break leaves a blank line before the note:
			// "Size" plus an override note gives "Size\n<override>", and a following lock note
			// then gets a blank line before it.
			if (description.contains(LF)) {
				description += LF;
			}
			description += LF + String.format(
					Messages.SwpPropertySource_override_tooltip,
					property.getOverrideSource().getDisplay());
		}
		if (isNscLocked()) {
			if (description.contains(LF)) {
				description += LF;
			}
			description += LF + Messages.SwpPropertySource_locked_tooltip;
		}
		if (!isEnabled) {

			if (description.contains(LF)) {
				description += LF;
			}
			description += LF + Messages.SwpPropertySource_disabled_tooltip;
		}

		return handleString(description);
	}

	private String handleString(String description) {
		final StringBuilder temp = new StringBuilder();
		// Splitting happens only when a line break occurs at index 2 or later; for "ab\ncd" the
		// break at index 2 gives "ab" and "cd", rebuilt as "ab\ncd\n" with a trailing break.
		if (description.indexOf(LF, MINIMUM_LF_CHAR) > -1) {
			// split drops trailing empty strings, while empty inner segments are kept below as
			// blank lines.
			final String[] arrays = description.split(LF);
			for (String string : arrays) {
				if (string.length() > MAXIMUM_STR_LENGTH) {
					// Lines longer than 150 characters are wrapped at spaces.
					string = WordUtils.wrap(string, MAXIMUM_STR_LENGTH);
				}
				if (string.isEmpty()) {
					temp.append(LF);
				} else {
					temp.append(string).append(LF);
				}
			}
			description = temp.toString();
		} else {
			// Text without such a break is wrapped as a whole and gets no trailing line break.
			if (description.length() > MAXIMUM_STR_LENGTH) {
				description = WordUtils.wrap(description, MAXIMUM_STR_LENGTH);
			}
		}
		return description;
	}
}
