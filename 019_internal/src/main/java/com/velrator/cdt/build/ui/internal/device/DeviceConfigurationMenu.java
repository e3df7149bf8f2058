package com.velrator.cdt.build.ui.internal.device;

import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.text.StringMatcher;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ContextInformation;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A text field with device name completion and a button that opens a device
 * selection dialog.
 *
 *
 */
@SuppressWarnings("restriction")
public class DeviceConfigurationMenu extends Composite {

	/**
	 * The text viewer.
	 */
	private ITextViewer textViewer;

	/**
	 * The button.
	 */
	private Button button;

	/**
	 * The internal value.
	 */
	protected IDeviceConfiguration value;

	/**
	 * The tree content provider.
	 */
	private ITreeContentProvider treeContentProvider;

	/**
	 * The label provider.
	 */
	private ILabelProvider labelProvider;

	/**
	 * The list of selection listeners.
	 */
	private List<SelectionListener> selectionListeners = new ArrayList<>();

	/**
	 * The list of listeners.
	 */
	private List<Listener> listeners = new ArrayList<>();

	/**
	 * The input.
	 */
	private Object input;

	/**
	 * The underline color for the text; created lazily and disposed with this
	 * control.
	 */
	private Color marker;

	/**
	 * Represents all the child objects.
	 */
	private List<IDeviceConfiguration> allChildModelObjects = new ArrayList<>();

	/**
	 * Maps the label of each leaf device to its model object, so typed text can be resolved to a
	 * device; devices with equal labels overwrite each other, the last one visited wins.
	 */
	private Map<String, Object> deviceNameModelMap = new HashMap<>();

	/**
	 * When the selection has been made, then this enabled.
	 */
	private boolean isValueSelected = false;

	/**
	 * Validate the configuration of RTOS.
	 */
	private Function<IDeviceConfiguration, IStatus> deviceRtosValidator;

	/**
	 * The memory info provider.
	 */
	private DeviceSelectionDialog.IMemoryInfoProvider memoryInfoProvider;

	/**
	 * The column provider.
	 */
	private DeviceSelectionDialog.IDdbColumnProvider columnProvider;

	private ContentAssistant assistant;

	private KeyAdapter keyListener;

	/**
	 * Create a DeviceConfigurationMenu in the given SWT control parent.
	 *
	 * @param parent
	 *            The SWT parent control.
	 * @param style
	 *            The style.
	 */
	public DeviceConfigurationMenu(Composite parent, int style) {
		super(parent, style);
		// Releases the lazily created underline color when the control or its parent is disposed.
		super.addDisposeListener(e -> releaseResources());
		// Children are created before the layout is set; the text spans two of the three grid
		// columns and the button takes the third.
		createControl(this);
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginWidth = 0;
		setLayout(layout);
	}

	/**
	 * Creates the SWT control using a text field and a button.
	 *
	 * @param parent
	 *            is the parent composite
	 */
	protected void createControl(Composite parent) {
		textViewer = new TextViewer(parent, SWT.SINGLE | SWT.BORDER);
		textViewer.addTextListener(textEvent -> {
			String deviceText = textViewer.getTextWidget().getText();
			Object device = deviceNameModelMap.get(deviceText);
			// Only an exact label match selects a device, and re-entering the current device's
			// text does not fire a second selection change.
			if (device instanceof IDeviceConfiguration deviceConfig && deviceConfig != value) {
				setValue(deviceConfig);
				isValueSelected = true;
			}

		});
		GridData gData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		textViewer.getTextWidget().setLayoutData(gData);
		textViewer.setDocument(new Document());

		button = new Button(parent, SWT.PUSH);
		button.setText("..."); //$NON-NLS-1$
		GridData gData2 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1);
		gData2.widthHint = 30;
		button.setLayoutData(gData2);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showMenu();
			}
		});

	}

	private void installAutoComplete() {
		// setInput can be called repeatedly; the previous assistant is uninstalled so only one
		// processor is attached to the viewer.
		if (assistant != null) {
			assistant.uninstall();
		}
		assistant = new ContentAssistant();
		// The sorter orders proposals alphabetically by display string; null proposals or strings
		// compare as equal rather than throwing.
		assistant.setSorter((first, second) -> {
			if (first == null || second == null)
				return 0;
			String firstString = first.getDisplayString();
			String secondString = second.getDisplayString();
			if (firstString == null || secondString == null)
				return 0;
			return firstString.compareTo(secondString);
		});
		assistant.setContentAssistProcessor(new CompletionProcessor(allChildModelObjects, this),
				IDocument.DEFAULT_CONTENT_TYPE);
		assistant.install(textViewer);
		if (keyListener != null) {
			((TextViewer) textViewer).getControl().removeKeyListener(keyListener);
		}
		keyListener = new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// Deleting text, moving the caret, Ctrl or F1 reopens the proposal list; typed
				// characters rely on the processor's auto-activation set instead.
				switch (e.keyCode) {
				case SWT.BS:
				case SWT.DEL:
				case SWT.CTRL:
				case SWT.ARROW_LEFT:
				case SWT.ARROW_RIGHT:
				case SWT.F1:
					assistant.showPossibleCompletions();
					break;

				default:
					return;
				}
			}

		};
		((TextViewer) textViewer).getControl().addKeyListener(keyListener);
	}

	private void releaseResources() {
		if (marker != null)
			marker.dispose();
	}

	/**
	 * Show the menu
	 */
	protected void showMenu() {

		DeviceSelectionDialog dialog = new DeviceSelectionDialog(button.getShell(), labelProvider,
				treeContentProvider, deviceRtosValidator, memoryInfoProvider, columnProvider);
		dialog.setInput(input);
		// The value changes only when the dialog is confirmed; cancelling leaves the current
		// selection untouched.
		if (IDialogConstants.OK_ID == dialog.open()) {
			setValue(dialog.getSelectedDevice());
			isValueSelected = true;
		}
	}

	/**
	 * Sets the content provider of this menu widget.
	 *
	 * @param provider
	 *            the content provider
	 */
	public void setContentProvider(ITreeContentProvider provider) {
		this.treeContentProvider = provider;
	}

	/**
	 * Get the content provider.
	 *
	 * @return the content provider
	 */
	public ITreeContentProvider getContentProvider() {
		return this.treeContentProvider;
	}

	/**
	 * Get the value.
	 *
	 * @return the value
	 */
	public IDeviceConfiguration getValue() {
		return value;
	}

	/**
	 * Set the text
	 *
	 * @param obj
	 *            Object to be set to a label
	 */
	public void setText(IDeviceConfiguration obj) {
		value = obj;
		// Updates the document, tooltips and value without firing a selection change; setValue
		// wraps this and notifies listeners.
		if (value != null) {
			String target = value.getFullName();
			// Setting the document fires the text listener, which finds this same object in the
			// name map and does not select it again.
			textViewer.getDocument().set(target);
			textViewer.getTextWidget().setToolTipText(target);
			button.setToolTipText(target);
		} else {
			textViewer.getDocument().set(""); //$NON-NLS-1$
			textViewer.getTextWidget().setToolTipText(""); //$NON-NLS-1$
			button.setToolTipText(""); //$NON-NLS-1$
		}
	}

	/**
	 * Set the value.
	 *
	 * @param obj
	 *            object to be set
	 */
	public void setValue(IDeviceConfiguration obj) {
		value = obj;
		// With a null value listeners are notified twice, once here and once after the text is
		// cleared.
		if (this.value == null) {
			fireSelectionChange();
		}
		setText(obj);
		fireSelectionChange();
	}

	/**
	 * Set an input object.
	 *
	 * @param object
	 *            an input object
	 */
	public void setInput(Object object) {
		this.input = object;
		// The name map and device list are rebuilt from scratch, and the completion processor
		// shares the same list instance, so it sees the new devices.
		this.allChildModelObjects.clear();
		this.deviceNameModelMap.clear();
		createChildModelObjects();
		installAutoComplete();
	}

	private void createChildModelObjects() {
		// Requires the content provider to be set before setInput, otherwise this throws a
		// NullPointerException.
		Object[] elements = treeContentProvider.getElements(input);
		createChildModelObjects(elements);
	}

	private void createChildModelObjects(Object[] elements) {
		for (Object element : elements) {
			boolean hasChild = treeContentProvider.hasChildren(element);
			// Only leaves are collected; an element with children is never offered itself, even if
			// it is a device configuration.
			if (hasChild) {
				createChildModelObjects(treeContentProvider.getChildren(element));
			} else {
				if (element instanceof IDeviceConfiguration device) {
					allChildModelObjects.add(device);
					// The key comes from getText, so the label provider must be set before
					// setInput for typed text to match the displayed labels.
					deviceNameModelMap.put(this.getText(element), element);
				}
			}
		}
	}

	/**
	 * Returns an input object.
	 *
	 * @return the input object
	 */
	public Object getInput() {
		return input;
	}

	/**
	 * Set the label provider for this menu
	 *
	 * @param labelProvider
	 *            the label provider
	 */
	public void setLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	/**
	 * Adds the listener to receive events.
	 *
	 * @param eventType
	 *            the type of the event listened for
	 * @param listener
	 *            the listener
	 */
	public void addListener(int eventType, Listener listener) {
		// Only selection listeners are kept in this widget's own list; other event types are
		// passed to the superclass.
		if (eventType == SWT.Selection) {
			listeners.add(listener);
		} else {
			super.addListener(eventType, listener);
		}
	}

	/**
	 * Removes the listener
	 *
	 * @param eventType
	 *            the type of the event listened for
	 * @param listener
	 *            the listener
	 */
	public void removeListener(int eventType, Listener listener) {
		if (eventType == SWT.Selection) {
			listeners.remove(listener);
		} else {
			super.removeListener(eventType, listener);
		}
	}

	/**
	 * Adds the listener to receive events.
	 *
	 * @param listener
	 *            the listener
	 */
	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	/**
	 * Removes the listener
	 *
	 * @param listener
	 *            the listener
	 */
	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Update selection change
	 */
	public void fireSelectionChange() {
		Event event = new Event();
		event.item = this;
		event.data = value;
		event.widget = this;
		// Typed listeners get a SelectionEvent carrying the new value in data; untyped listeners
		// get a bare Selection event without it.
		for (SelectionListener slction : selectionListeners) {
			SelectionEvent selectionEvent = new SelectionEvent(event);
			slction.widgetSelected(selectionEvent);
		}

		Event selectionEvent = new Event();
		selectionEvent.widget = this;
		selectionEvent.type = SWT.Selection;
		for (Listener listener : listeners) {
			listener.handleEvent(selectionEvent);
		}
	}

	/**
	 * Get the text of obj
	 *
	 * @param obj
	 *            obj where the string will be fetched
	 * @return the string obj
	 */
	String getText(Object obj) {
		if (labelProvider != null) {
			return labelProvider.getText(obj);
		}
		return obj.toString();
	}

	/**
	 * Returns the text viewer.
	 *
	 * @return the text viewer
	 */
	public ITextViewer getTextViewer() {
		return textViewer;
	}

	/**
	 * Returns the button.
	 *
	 * @return the button
	 */
	public Button getMenuButton() {
		return button;
	}

	/**
	 * When a selection is made in auto populated text box and if it is valid the
	 * this flag is enabled.
	 *
	 * @return true, if value is selected.
	 */
	public boolean isValueSelected() {
		return isValueSelected;
	}

	/**
	 * Find the device from short name.
	 *
	 * @param deviceShortName
	 *            the device short name
	 * @return the device
	 */
	public IDeviceConfiguration findDevice(String deviceShortName) {
		if (allChildModelObjects == null || allChildModelObjects.isEmpty()) {
			return null;
		}
		for (Object obj : allChildModelObjects) {
			if (obj instanceof IDeviceConfiguration device) {
				// Despite the parameter name, this compares against the full name, not the label
				// used in the text field.
				if (device.getFullName().equals(deviceShortName)) {
					return device;
				}
			}
		}
		return null;
	}

	class CompletionProcessor implements IContentAssistProcessor {
		/**
		 * Used as both the context text and the additional info of every proposal.
		 */
		private static final String XYZ = "xyz"; //$NON-NLS-1$
		private static final String NOT_FOUND = "Not found"; //$NON-NLS-1$
		private static final IContextInformation[] NO_CONTEXTS = new IContextInformation[0];
		private static final ICompletionProposal[] NO_COMPLETIONS = new ICompletionProposal[0];
		private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"; //$NON-NLS-1$
		private static final String NUMBERS = "0123456789"; //$NON-NLS-1$
		private static final String SPECIALS = "_*?"; //$NON-NLS-1$

		/**
		 * Proposal activation chars.
		 */
		private static final String PROPOSAL_ACTIVATION_CHARS = ALPHABET + NUMBERS + SPECIALS;

		/**
		 * For filtering.
		 */
		private final Pattern startsWithLiteralOrNumber = Pattern
				.compile("[0-9A-Za-z_]+.*"); //$NON-NLS-1$
		/**
		 * For filtering.
		 */
		private final Pattern endsWithLiteralOrNumber = Pattern
				.compile(".*[0-9A-Za-z_]"); //$NON-NLS-1$

		/**
		 * Models of all the possible objects.
		 */
		private List<IDeviceConfiguration> allPossibleObjects = null;

		/**
		 * The current widget.
		 */
		private DeviceConfigurationMenu widget;

		/**
		 * Construct CompletionProcessor instance.
		 *
		 * @param objs
		 *            All the possible models.
		 * @param widget
		 *            The owning menu widget.
		 */
		public CompletionProcessor(List<IDeviceConfiguration> objs, DeviceConfigurationMenu widget) {
			this.allPossibleObjects = objs;
			this.widget = widget;
		}

		/**
		 * Computes the possible completions based on the what the user has entered.
		 */
		@Override
		public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {

			// Any exception while filtering, such as the device list being null, returns no
			// proposals instead of breaking content assist.
			try {

				IDocument document = viewer.getDocument();
				// The whole field is the query; the offset is ignored because the field holds only
				// one device name.
				String inputString = document.get();

				List<IDeviceConfiguration> filteredProposals = filter(inputString);

				ArrayList<ICompletionProposal> result = new ArrayList<>();
				for (IDeviceConfiguration obj : filteredProposals) {
					String lbl = getText(obj);
					ICompletionProposal prop = new DeviceConfigurationMenuProposals(obj, widget, null, lbl,
							new ContextInformation(lbl, XYZ), XYZ);
					result.add(prop);
				}

				return result.toArray(new ICompletionProposal[result.size()]);
			} catch (Exception e) {
				// Any failure yields no proposals.
				return NO_COMPLETIONS;
			}
		}

		/**
		 * Returns the list of possible elements that match with the user specified
		 * value.
		 *
		 * @param input
		 *            User input
		 * @return List of objects that match with the user specified value; all
		 *         objects if the input is blank.
		 */
		private List<IDeviceConfiguration> filter(String input) {

			if (input != null && !input.isBlank()) {
				input = input.trim();
				String pattern = ""; //$NON-NLS-1$
				if (startsWithLiteralOrNumber.matcher(input).matches()) {
					pattern = "*"; //$NON-NLS-1$
				}

				// Example: "r5f" becomes "*r5f*", matching any label containing it,
				// case-insensitively; "*r5f" stays as is because it starts with a wildcard.
				pattern += input;

				if (endsWithLiteralOrNumber.matcher(input).matches()) {
					pattern += "*"; //$NON-NLS-1$
				}

				// Case is ignored, and the wildcards are '*' and '?'.
				StringMatcher matcher = new StringMatcher(pattern, true, false);

				List<IDeviceConfiguration> filtered = new ArrayList<>(allPossibleObjects.size());
				for (IDeviceConfiguration obj : allPossibleObjects) {
					String label = getText(obj);
					if (matcher.match(label)) {
						filtered.add(obj);
					}
				}

				return filtered;
			} else {
				if (allPossibleObjects != null) {
					return new ArrayList<>(allPossibleObjects);
				} else {
					return new ArrayList<>();
				}
			}
		}

		/**
		 * Computes the context information for the specified offset.
		 */
		@Override
		public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
			return NO_CONTEXTS;
		}

		/**
		 * Returns the characters that if entered will launch the auto-complete feature.
		 */
		@Override
		public char[] getCompletionProposalAutoActivationCharacters() {
			return PROPOSAL_ACTIVATION_CHARS.toCharArray();
		}

		/**
		 * Returns the characters that if entered will show context information.
		 */
		@Override
		public char[] getContextInformationAutoActivationCharacters() {
			return new char[] { '>', '<' };
		}

		/**
		 * Returns a description of the error (if one occurred) when computing
		 * completions.
		 */
		@Override
		public String getErrorMessage() {

			StyleRange style1 = new StyleRange();
			style1.start = 0;
			// The underline covers the whole field text.
			style1.length = textViewer.getTextWidget().getText().length();

			if (marker == null || marker.isDisposed()) {
				marker = new Color(Display.getCurrent(), 255, 0, 0);
			}
			style1.underlineColor = marker;

			// Content assist asks for this message after computing proposals; it doubles as the
			// hook that validates the typed text and underlines it when it does not name a known
			// device.
			if (deviceNameModelMap.containsKey(textViewer.getTextWidget().getText()) && value != null) {
				style1.underline = false;
				textViewer.getTextWidget().setStyleRange(style1);
				return value.toString();
			} else {
				style1.underlineStyle = SWT.UNDERLINE_ERROR;
				style1.underline = true;
				textViewer.getTextWidget().setStyleRange(style1);
				// Clearing the value on invalid text notifies listeners once; it stays null until
				// a valid name is typed or picked.
				if (getValue() != null) {
					value = null;
					fireSelectionChange();
				}
			}

			return NOT_FOUND;
		}

		/**
		 * Returns the context information validator used to determine when to exit.
		 */
		@Override
		public IContextInformationValidator getContextInformationValidator() {
			return null;
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Disabling both the viewer and its widget stops typing and also stops the key listener
		// from opening proposals.
		textViewer.setEditable(enabled);
		button.setEnabled(enabled);
		textViewer.getTextWidget().setEnabled(enabled);
		super.setEnabled(enabled);
	}

	public void setDeviceRtosValidator(Function<IDeviceConfiguration, IStatus> deviceRtosValidator) {
		this.deviceRtosValidator = deviceRtosValidator;
	}

	public void setMemoryInfoProvider(DeviceSelectionDialog.IMemoryInfoProvider memoryInfoProvider) {
		this.memoryInfoProvider = memoryInfoProvider;

	}

	public void setColumnProvider(DeviceSelectionDialog.IDdbColumnProvider columnProvider) {
		this.columnProvider = columnProvider;
	}

}
