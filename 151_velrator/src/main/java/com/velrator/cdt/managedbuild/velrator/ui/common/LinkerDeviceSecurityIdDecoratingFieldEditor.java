/*
 * String field editor for a linker device security ID that shows a warning decoration beside its
 * text field. The warning appears when the value, trimmed and lower-cased, equals the all-f ID in
 * plain, 0x, h' prefix or h suffix spelling, or when the raw value fails HEX_PATTERN. init
 * compiles the pattern, fills the text and creates the decoration, and valueChanged re-checks on
 * each edit once the decoration exists.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.ui.properties.ICustomBuildOptionEditor;
import org.eclipse.cdt.managedbuilder.ui.properties.ManagedBuilderUIPlugin;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class LinkerDeviceSecurityIdDecoratingFieldEditor extends StringFieldEditor implements ICustomBuildOptionEditor {

	private ControlDecoration fDecoration;
	private static final String PROHIBITED_SECURITY_ID = "ffffffffffffffffffff";
	private static final String PROHIBITED_SECURITY_ID_0X = "0x" + PROHIBITED_SECURITY_ID;
	private static final String PROHIBITED_SECURITY_ID_H_PREFIX = "h'" + PROHIBITED_SECURITY_ID;
	private static final String PROHIBITED_SECURITY_ID_H_SUFFIX = PROHIBITED_SECURITY_ID + "h";
	/**
	 * Whole-value match: an optional prefix, up to 20 hex digits, then an optional suffix. "0x1A"
	 * and "" pass, but "0X1A" fails because only lower-case 0x is accepted as that prefix.
	 */
	private static final String HEX_PATTERN = "(h|H|0x|h'|H')?[A-Fa-f0-9]{0,20}(h|H|h'|H')?$";
	private Pattern pattern;


	public LinkerDeviceSecurityIdDecoratingFieldEditor() {
		super();
	}

	@Override
	public boolean init(IOption option, String extraArgument, String preferenceName, Composite parent) {
		super.init(preferenceName, option.getName());

		// This second init call replaces the preference name from the first with the option's base
		// id.
		init(option.getBaseId(), TextProcessor.process(option.getName()));

		createControl(parent);
		getLabelControl(parent).setToolTipText(TextProcessor.process(option.getToolTip()));

		Text control = getTextControl(parent);
		try {
			// Compiled before the decoration is created, since valueChanged calls isHexNumber only
			// once fDecoration is non-null.
			pattern = Pattern.compile(HEX_PATTERN);

			// getStringValue can throw BuildException, which is logged and leaves the decoration
			// uncreated, so no warning shows on later edits.
			control.setText(option.getStringValue());

			if (fDecoration == null) {
				fDecoration = new ControlDecoration(control, SWT.TOP | SWT.LEFT);

				FieldDecoration errorDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING);
				fDecoration.setImage(errorDecoration.getImage());
				fDecoration.setDescriptionText(Messages.linkerDeviceSecurityIdMessage);
				if (checkInvalidValue() || !isHexNumber()) {
					fDecoration.show();
				} else {
					fDecoration.hide();
				}
			}
		} catch (BuildException e) {
			ManagedBuilderUIPlugin.log(e);
		}

		return true;

	}

	@Override
	public Control[] getToolTipSources() {
		return new Control[0];
	}

	private boolean checkInvalidValue() {
		try {
			String val = getStringValue();
			if (val.isEmpty())
				return false;

			// Lower-casing with a fixed locale lets "FFFFFFFFFFFFFFFFFFFFH" match the h-suffix
			// form.
			return switch (val.trim().toLowerCase(Locale.ENGLISH)) {
				case PROHIBITED_SECURITY_ID -> true;
				case PROHIBITED_SECURITY_ID_0X -> true;
				case PROHIBITED_SECURITY_ID_H_PREFIX -> true;
				case PROHIBITED_SECURITY_ID_H_SUFFIX -> true;
				default -> false;
			};
		} catch (Exception e) {
			ManagedBuilderUIPlugin.log(e);
			return false;
		}

	}

	@Override
	protected void valueChanged() {
		super.valueChanged();
		if(fDecoration != null) {
			if (checkInvalidValue() || !isHexNumber()) {
				fDecoration.show();
			} else {
				fDecoration.hide();
			}
		}
	}

	private Boolean isHexNumber() {
		// Unlike checkInvalidValue, the value is not trimmed here, so leading or trailing spaces
		// fail the match and show the warning.
		String value = getStringValue();

		Matcher matcher = pattern.matcher(value);
		return matcher.matches();
	}

}
