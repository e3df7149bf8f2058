/*
 * Shows the refactoring preview for build option migration changes as a read-only, side-by-side
 * text comparison. createControl builds a compare pane that holds a text merge viewer. For a
 * BuildOptionDeviceMigrationChange, setInput turns the option's current value and its new setting
 * into text through OptionValueInput and compares them. Any other change clears the viewer.
 * fPreviewer stays null until createControl runs, so createControl must come before getControl or
 * setInput.
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration.viewers;

import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.change.BuildOptionDeviceMigrationChange;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareViewerPane;
import org.eclipse.compare.IEncodedStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.contentmergeviewer.TextMergeViewer;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.ui.refactoring.ChangePreviewViewerInput;
import org.eclipse.ltk.ui.refactoring.IChangePreviewViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BuildSettingsPreviewViewer implements IChangePreviewViewer{

	/**
	 * Renders one option value as text according to the option's basic type and exposes it as a
	 * UTF-8 stream for the compare viewer. A null value or a type with no branch leaves the
	 * content as the empty string.
	 */
	private static class OptionValueInput implements ITypedElement, IEncodedStreamContentAccessor {

		private static final String UTF_8 = "UTF-8"; //$NON-NLS-1$
		private String fContent = "";

		/**
		 * Replaces null entries with empty strings, because String.join would otherwise print the
		 * word "null"; for example {"a", null, "b"} joins to "a", an empty line, then "b".
		 */
		@SuppressWarnings("all")
		private @Nullable String @NonNull[] nullSafeStringArray(String[] strArray){
			@Nullable String[] newArray = new String[strArray.length];
			for (int i = 0; i < strArray.length; i++) {
				String item = strArray[i];
				if(item != null){
					newArray[i] = item;
				}else {
					newArray[i] = ""; //$NON-NLS-1$;
				}
			}
			return newArray;

		}

		public OptionValueInput(IOption option, Object optValue) {

			// deal with missing/valid values
			if(optValue == null) {
				// A missing value leaves fContent empty, so that side of the comparison shows no
				// text.
				return;
			}

			// If the type lookup throws, the error is logged and the switch runs with -1.
			int optType = -1;
			try {
				optType = option.getBasicValueType();
			} catch (BuildException e) {
				RCMbUiPluginUtils.logException(e.getMessage(), e);
			}

			switch(optType) {
			case IOption.BOOLEAN: {
				fContent = ((Boolean)optValue).toString();
			}
			break;
			case IOption.ENUMERATED: {
				// Enumerated values are shown by display name, with the raw id used as a fallback,
				// so both sides stay readable.
				fContent = getEnumName(option, (String)optValue);
			}
			break;
			case IOption.STRING: {
				fContent = (String)optValue;
			}
			break;
			case IOption.STRING_LIST:
				// List options may arrive either as a List or as a String[]; each entry goes on
				// its own line, so ["-O2", "-g"] becomes "-O2\n-g" and the merge viewer compares
				// the entries line by line.
				if(optValue instanceof List) {
					fContent = String.join("\n", (List<String>)optValue); //$NON-NLS-1$
				} else if(optValue instanceof String[]) {
					fContent = String.join("\n", nullSafeStringArray((String[])optValue)); //$NON-NLS-1$
				} else {
					// Any other container type is logged with the option id and leaves the content
					// empty.
					RCMbUiPluginUtils.logException(MessageFormat.format(
							"Error getting option value for {0}, invalid type {1}", //$NON-NLS-1$
							option.getId(), optValue.getClass().getName()),
							null);
				}
				break;

			// Right now don't handle trees because they are more difficult.
			// In reality we won't be migrating them(includes/defines) so this shouldn't matter
			case IOption.TREE:
				// Tree values leave the content empty.
				break;
			// unknown types blindly try to set string
			default:
				// For other types, the value is shown only when it is already a String.
				if(optValue instanceof String) {
					fContent = (String)optValue;
				}
				break;
			}

		}

		/**
		 * Gets the name of the enumerated value from within an IOption
		 * 
		 * @param option
		 *            the IOption this is a member of (used for i18n)
		 * @param enumId
		 *            the current value to evaluate
		 * @return the name of the value, or the id if it has no name
		 */
		private static String getEnumName(IOption option, String enumId) {
			String name = null;
			try {
				name = option.getEnumName(enumId);
			} catch (BuildException e) {
				RCMbUiPluginUtils.logException(e.getMessage(), e);
			}

			// Falls back to the id both when the lookup threw (name is still null) and when the
			// name is null or empty.
			if (name == null || name.isEmpty()) {
				return enumId;
			}

			return name;
		}

		@Override
		public Image getImage() {

			return null;
		}

		@Override
		public String getName() {

			return "no name";
		}

		@Override
		public String getType() {

			return "no type";
		}

		@Override
		public InputStream getContents() {

			try {
				// The bytes are encoded in the same charset that getCharset reports. Every Java
				// platform must support UTF-8, so the null return below is not reached in
				// practice.
				return new ByteArrayInputStream(fContent.getBytes(UTF_8));
			} catch (UnsupportedEncodingException e) {
				RCMbUiPluginUtils.logException(e.getMessage(), e);
			}
			// otherwise return null for now on error
			return null;

		}

		@Override
		public String getCharset() {

			return UTF_8;
		}

	}

	/**
	 * Bordered text merge viewer that the previewer uses only for read-only display.
	 */
	private static class ButtonlessCompareViewer extends TextMergeViewer {

		public ButtonlessCompareViewer(Composite parent, CompareConfiguration configuration) {
			super(parent, SWT.BORDER, configuration);
		}

		@Override
		protected IToolBarManager getToolBarManager(Composite parent) {

			/*
			 * disable Buttons for very simple compare results so that no navigation or copy buttons will appear in the text compare viewer.
			 */

			return null;

		}
	}

	/**
	 * Pairs a CompareViewerPane with the merge viewer. The pane, not the viewer, is the control
	 * handed to the refactoring dialog, and its title shows the change name.
	 */
	private static class OptionComparePreviewer {


		private final CompareViewerPane fPane;
		private final ButtonlessCompareViewer fPreviewViewer;

		public OptionComparePreviewer(Composite parent) {
			this.fPane = new CompareViewerPane(parent, SWT.FLAT);

			final CompareConfiguration compareCfg = new CompareConfiguration();

			compareCfg.setLeftLabel(DeviceMigrationMessages.PreviewViewer_Label_LeftSide);
			// Both sides are made non-editable because the viewer is only a preview.
			compareCfg.setLeftEditable(false);
			compareCfg.setRightLabel(DeviceMigrationMessages.PreviewViewer_Label_RightSide);
			compareCfg.setRightEditable(false);

			fPreviewViewer = new ButtonlessCompareViewer(this.fPane, compareCfg);
			final Control c = this.fPreviewViewer.getControl();
			// The compare configuration is disposed together with the viewer's control, so its
			// lifetime follows the widget.
			c.addDisposeListener(e -> compareCfg.dispose());
			this.fPane.setContent(c);

		}

		public Control getControl() {

			return this.fPane;
		}

		public void setInput(ITypedElement elemCurrent, ITypedElement elemNew) {
			// DiffNode takes the left element first. The new value therefore goes on the left,
			// under the left label, and the current value goes on the right, which is the reverse
			// of this method's parameter order.
			DiffNode node = new DiffNode(elemNew, elemCurrent);
			this.fPreviewViewer.setInput(node);

		}

		/**
		 * Called with null to clear the viewer when the change is not a build option change.
		 */
		public void setInput(Object input) {

			this.fPreviewViewer.setInput(input);
		}

		public void setTitle(String text) {

			this.fPane.setText(text);
		}

	}


	/**
	 * Null until createControl runs.
	 */
	private OptionComparePreviewer fPreviewer;

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.ui.refactoring.IChangePreviewViewer#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {

		fPreviewer = new OptionComparePreviewer(parent);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.ui.refactoring.IChangePreviewViewer#getControl()
	 */
	@Override
	public Control getControl() {

		return fPreviewer.getControl();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.ui.refactoring.IChangePreviewViewer#setInput(org.eclipse.ltk.ui.refactoring.ChangePreviewViewerInput)
	 */
	@Override
	public void setInput(ChangePreviewViewerInput input) {

		final Change change = input.getChange();
		if(change instanceof BuildOptionDeviceMigrationChange) {
			BuildOptionDeviceMigrationChange optChange = (BuildOptionDeviceMigrationChange)change;

			IOption option = optChange.getOption();

			// The current side reads the option's stored value, while the new side reads the value
			// of the migration setting.
			fPreviewer.setInput(new OptionValueInput(option, option.getValue()), new OptionValueInput(option, optChange.getSetting().getValue()));
			fPreviewer.setTitle(optChange.getName());

		}
		else {
			// set to non compare preview
			fPreviewer.setInput(null);
			// The title is cleared as well, so no stale change name remains after a non-option
			// change.
			fPreviewer.setTitle(""); //$NON-NLS-1$
		}
	}



}
