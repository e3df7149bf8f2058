/*
 * Builds the hover popup for a module stack item. The popup holds the given text and, for each
 * problem id of the module, an error label, links for the matching constraints' resolutions, and
 * links to the properties those constraints reference. A resolution link writes each resolution
 * value into the container found by walking the key's interface path. It falls back to the
 * module's thread and then to the configuration's BSP property, and finally notifies listeners and
 * re-selects the item. A property link stores a selection naming the property and module, shows
 * the Properties view and hands this tooltip to the configurator page as selection provider.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpResolution;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.IModulePropertyIdProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThreadFactory;
import com.velrator.cdt.ddsc.threads.configurator.Activator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/** 
 * Class to create and attach tool tip to a list item.
 * 
 * */
public class SwpModuleToolTip extends DefaultToolTip implements ISelectionProvider {

	/** The tooltip show delay time. */
	private static final int TOOLTIP_SHOW_DELAY = 500;

	private SwpModuleStackViewer stackViewer;
	private SwpModuleReference swpModuleRef;
	/**
	 * Last selection stored by a property link or by setSelection; getSelection returns it as is,
	 * and it stays null until a link is clicked.
	 */
	private ISelection selectedLink;
	/**
	 * Stays null unless the module reference's root is a SwpConfiguration; while null, no property
	 * links are gathered.
	 */
	private SwpConfiguration swpConfiguration;
	/**
	 * The stack item taken from the control's default data; resolutions use it to notify listeners
	 * and to re-select the item.
	 */
	private SwpModuleStackItem stackItem;

	/**
	 * Data key under which the control keeps this tooltip; it is separate from the control's
	 * default data, which holds the stack item.
	 */
	private static final String TOOLTIP = "toolTip";
	private static final String TOOLTIP_TEXT_INDENT = " ".repeat(4); //$NON-NLS-1$
	/**
	 * Matches "${" followed by at least one character and then any run of non-brace characters up
	 * to "}". For "${_export.rate} > 0" the whole match is "${_export.rate}".
	 */
	private static final Pattern PROPERTY_PATTERN = Pattern.compile("\\$\\{.[^\\{\\}]*\\}"); //$NON-NLS-1$
	/**
	 * Prefix removed from matched keys, so "_export.rate" is looked up as "rate".
	 */
	private static final String TOKEN_EXPORT = "_export."; //$NON-NLS-1$
	private static final String PROPERTY_PATH_SEPARATOR = " > "; //$NON-NLS-1$

	private static final String PROPERTY_VIEW_ID = "org.eclipse.ui.views.PropertySheet"; //$NON-NLS-1$

	/**
	 * Class to hold a property with it's parent module reference.
	 */
	private class SwpPropertyModuleReference {
		private SwpProperty swpProperty;
		private SwpModuleReference swpModuleReference;

		/**
		 * Constructor.
		 *
		 * @param swpProperty
		 * @param swpModuleReference
		 */
		public SwpPropertyModuleReference(SwpProperty swpProperty, SwpModuleReference swpModuleReference) {
			this.swpProperty = swpProperty;
			this.swpModuleReference = swpModuleReference;
		}

		/**
		 * @return SwpProperty
		 */
		public SwpProperty getSwpProperty() {
			return swpProperty;
		}

		/**
		 * @return SwpModuleReference
		 */
		public SwpModuleReference getSwpModuleReference() {
			return swpModuleReference;
		}

		/**
		 * Compares an object with the properties' references.
		 *
		 * @param obj
		 * @return boolean
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof SwpPropertyModuleReference)) {
				return false;
			}

			SwpPropertyModuleReference swpPropertyModuleReference = (SwpPropertyModuleReference) obj;

			if (swpProperty.equals(swpPropertyModuleReference.getSwpProperty())
					&& swpModuleReference.equals(swpPropertyModuleReference.getSwpModuleReference())) {
				return true;
			}
			return false;
		}

		/**
		 * Returns hash code for this Swp Property Module Reference.
		 *
		 * @return int
		 */
		@Override
		public int hashCode() {
			// Combines both fields in the same way equals compares them, so the HashSet in
			// createErrorsAndLinks keeps one entry per property and reference pair; both fields
			// must be non-null.
			int result = 17;
			result = 31 * result + swpProperty.hashCode();
			result = 31 * result + swpModuleReference.hashCode();
			return result;
		}
	}

	/**
	 * Constructor.
	 *
	 * @param control
	 * @param toolTipText
	 * @param swpModuleRef
	 */
	public SwpModuleToolTip(Control control, String toolTipText, SwpModuleReference swpModuleRef,
			SwpModuleStackViewer aStackViewer) {

		// NO_RECREATE reuses the popup shell between shows, and the false flag means the tooltip
		// activates on hover rather than manually.
		super(control, ToolTip.NO_RECREATE, false);
		setPopupDelay(TOOLTIP_SHOW_DELAY);
		control.setData(TOOLTIP, this);
		// The popup stays open on mouse down, which lets the links inside it receive clicks.
		setHideOnMouseDown(false);

		setText(toolTipText);

		this.stackViewer = aStackViewer;
		this.swpModuleRef = swpModuleRef;
		if (swpModuleRef != null) {
			AbstractSwpContainer root = swpModuleRef.getRoot();
			if (root instanceof SwpConfiguration) {
				SwpConfiguration config = (SwpConfiguration) root;
				swpConfiguration = config;
			}
		}

		// Precondition: the control's default data must be a SwpModuleStackItem, or this cast
		// throws ClassCastException.
		stackItem = (SwpModuleStackItem) control.getData();
	}

	@Override
	protected Composite createToolTipContentArea(Event event, Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setBackground(getBackgroundColor(event));
		composite.setForeground(getForegroundColor(event));
		// The superclass adds its default text label inside the new composite, so the error rows
		// come below the tooltip text.
		super.createToolTipContentArea(event, composite);

		if (swpModuleRef != null) {
			SwpModule swpModule = swpModuleRef.getModule();
			Composite errorComposite = new Composite(composite, SWT.NONE);
			errorComposite.setLayoutData(new GridData());
			errorComposite.setBackground(getBackgroundColor(event));

			GridLayout errorComGridLayout = new GridLayout();
			errorComposite.setLayout(errorComGridLayout);

			// Each problem id gets its own error block; a module without problems leaves the error
			// composite empty.
			for (final String problemId : swpModule.getProblemIds()) {
				createErrorsAndLinks(swpModule, errorComposite, problemId, event);
			}

		}

		// Offsets the popup 3 pixels down from its default position.
		setShift(new Point(0, 3));
		return composite;
	}

	/**
	 * Add Resolution Fixes to the tooltip.
	 *
	 * @param composite
	 * @param constraint
	 */
	private void addFixes(Composite composite, SwpConstraint constraint) {
		// Add Resolution Fix details to the tooltip
		List<SwpResolution> resolutions = constraint.getResolutions();
		// An empty resolution list adds nothing. Exactly one resolution selects the singular
		// heading and any other count selects the plural one.
		if (!resolutions.isEmpty()) {
			Label fixesHeading = new Label(composite, SWT.NONE);
			fixesHeading.setBackground(composite.getBackground());
			fixesHeading.setForeground(composite.getForeground());
			fixesHeading.setText(TOOLTIP_TEXT_INDENT + (1 == resolutions.size()
					? Messages.SwpModuleStackViewer_resolution_tooltip_lbl
					: Messages.SwpModuleStackViewer_resolutions_tooltip_lbl));

			for (SwpResolution resolution : resolutions) {
				Link fixLink = new Link(composite, SWT.NONE);
				fixLink.setBackground(composite.getBackground());
				fixLink.setForeground(composite.getForeground());
				fixLink.setText(TOOLTIP_TEXT_INDENT.repeat(2) + makeAnchor(resolution.getDisplay()));
				// The listener captures this resolution, so clicking a link applies only that
				// resolution to the tooltip's module reference.
				fixLink.addListener(SWT.Selection, e -> applyResolution(swpModuleRef, resolution));
			}
		}
	}

	private void createErrorsAndLinks(SwpModule swpModule, Composite composite, final String problemId, Event event) {

		final Label errorLabel = new Label(composite, SWT.NONE);
		errorLabel.setBackground(getBackgroundColor(event));
		errorLabel.setForeground(getForegroundColor(event));
		errorLabel
				.setText(Messages.SwpModuleStackViewer_Error_tooltip_Lbl + " " + swpModule.getProblemMessage(problemId).replace("\\n", "\n  ")); //$NON-NLS-1$ //$NON-NLS-2$
		errorLabel.setLayoutData(new GridData());

		// One set is shared by every matching constraint, so a property referenced by several
		// constraints or several times in one expression still gets a single link.
		Set<SwpPropertyModuleReference> swpPropertyModuleRefs = new HashSet<>();

		for (SwpConstraint swpConstraint : swpModule.getFactory().getConstraints()) {

			// Constraints are matched to the problem by id; each matching constraint adds its own
			// fixes before its expression is scanned.
			if (swpConstraint.getId().equals(problemId)) {

				addFixes(composite, swpConstraint);

				// Getting the property keys from corresponding expression
				String expression = swpConstraint.getExpression();

				List<String> expPropKeys = getPropertyKeysFromSwpConstraint(expression);

				for (String expPropKey : expPropKeys) {
					if (swpConfiguration != null) {
						getNonAnonymousPropertyModuleRefs(swpPropertyModuleRefs, expPropKey);
					}
				}
			}
		}

		if (!swpPropertyModuleRefs.isEmpty()) {
			Label fixLabel = new Label(composite, SWT.NONE);
			fixLabel.setBackground(getBackgroundColor(event));
			fixLabel.setForeground(getForegroundColor(event));
			// The plural label is chosen only when more than one property link follows.
			fixLabel.setText(TOOLTIP_TEXT_INDENT + (swpPropertyModuleRefs.size() > 1
					? Messages.SwpModuleStackViewer_fixfromlinks_tooltip_lbl
					: Messages.SwpModuleStackViewer_fixfromlink_tooltip_lbl));

			for (final SwpPropertyModuleReference swpPropertyModuleRef : swpPropertyModuleRefs) {
				createLink(composite, swpPropertyModuleRef.getSwpModuleReference(),
						swpPropertyModuleRef.getSwpProperty(), event);
			}
		}
	}

	private void applyResolution(SwpModuleReference moduleReference, SwpResolution resolution) {

		//
		// Apply property changes
		//
		for (var entry: resolution.getProperties().entrySet()) {

			// The key is a "::" path whose last segment is the property id and whose earlier
			// segments are interface ids, e.g. "uart::baud" looks in the sub-module reached
			// through interface "uart" for property "baud".
			String[] propertyPath = entry.getKey().split("::"); //$NON-NLS-1$
			String propertyId = propertyPath[propertyPath.length - 1];
			String newValue = moduleReference.withPropertyValues(entry.getValue());
			Optional<AbstractSwpContainer> container = getModule(moduleReference, propertyPath)
					.flatMap(m -> getPropertyContainer(m, propertyId));
			// If the module path fails or neither the module nor its factory config owns the
			// property, the module's thread for this reference is tried next.
			if (container.isEmpty()) {
				container = Optional.ofNullable(moduleReference //
					.getModule() //
					.getThread(moduleReference)) //
					.flatMap(t -> getPropertyContainer((SwpThread) t, propertyId));
			}
			if (container.isPresent()) {
				container.get().setProperty(propertyId, newValue);
			} else {
				// The last fallback is the configuration's BSP property; this cast requires the
				// reference's root to be a SwpConfiguration.
				SwpProperty bspProperty = ((SwpConfiguration) moduleReference //
						.getRoot()) //
						.getBspProperty(propertyId);
				if (bspProperty != null) {
					bspProperty.setValue(newValue);
				} else {
					// An unknown property is only logged, and the remaining entries are still
					// applied.
					ILog.get().warn(String.format("Property '%s' not found for module '%s'", //$NON-NLS-1$
							entry.getKey(), moduleReference.getId())); // $NON-NLS-1$
				}
			}
		}

		//
		// Notify listeners of the property changes.
		//
		moduleReference.notifyPropertyChange(stackItem.getData());

		//
		// Reset the module selection to force an update.
		//
		stackViewer.setSelectedStackItem(stackItem);
		stackViewer.getControl().forceFocus();
		// Selecting the viewer object first makes the following selection of the item's data a
		// real change, so selection listeners run again after the properties have been updated.
		stackViewer.setSelection(new StructuredSelection(stackViewer));
		stackViewer.setSelection(new StructuredSelection(stackItem.getData()));
	}

	private Optional<SwpModule> getModule(SwpModuleReference moduleReference, String[] propertyPath) {

		Optional<SwpModuleReference> container = Optional.of(moduleReference);
		// Every segment except the last is resolved; once a segment finds no reference, the
		// Optional stays empty. A one-segment path skips the loop and yields the given reference's
		// module.
		for (int n = 0; n < propertyPath.length - 1; n++) {
			if (container.isPresent()) {
				final int segment = n;
				container = container.get() //
						.getModule() //
						.getModuleReferences() //
						.stream() //
						.filter(r -> r.getInterfaceId().equals(propertyPath[segment])) //
						.findFirst();
			}
		}
		return container //
				.map(SwpModuleReference::getModule);
	}

	private Optional<AbstractSwpContainer> getPropertyContainer(SwpModule module, String propertyId) {

		// The module's own keys are checked before its factory's module config, so the module wins
		// when both define the same id.
		if (module.getPropertyKeys().contains(propertyId)) {
			return Optional.of(module);
		}
		SwpModuleFactory factory = module.getFactory();
		if (factory. //
				getModuleConfig() //
				.getPropertyKeys() //
				.contains(propertyId)) {
			return Optional.of(factory.getModuleConfig());
		}
		return Optional.empty();
	}

	private Optional<AbstractSwpContainer> getPropertyContainer(SwpThread thread, String propertyId) {

		// Same lookup order as for modules: the thread first, then its factory's module config.
		if (thread.getPropertyKeys().contains(propertyId)) {
			return Optional.of(thread);
		}
		SwpThreadFactory factory = thread.getFactory();
		if (factory. //
				getModuleConfig() //
				.getPropertyKeys() //
				.contains(propertyId)) {
			return Optional.of(factory.getModuleConfig());
		}
		return Optional.empty();
	}

	/**
	 * Return a list of property keys referenced in an expression.
	 *
	 * @param expression
	 * @return List<String>
	 */
	private List<String> getPropertyKeysFromSwpConstraint(String expression) {
		Matcher matcher = PROPERTY_PATTERN.matcher(expression);
		List<String> propertyStrings = new ArrayList<>();
		while (matcher.find()) {
			// Strips the leading "${" and the trailing "}", e.g. "${_export.rate}" gives
			// "_export.rate", which becomes "rate" below.
			String id = matcher.group().substring(2, matcher.group().length() - 1);
			if (id.startsWith(TOKEN_EXPORT)) {
				id = id.substring(TOKEN_EXPORT.length());
			}
			propertyStrings.add(id);
		}
		return propertyStrings;
	}

	/**
	 *  Get Module Properties and module configuration properties and set them here
	 *
	 * @param swpPropertyModuleRefs
	 * @param expPropKey
	 */
	private void getNonAnonymousPropertyModuleRefs(Set<SwpPropertyModuleReference> swpPropertyModuleRefs,
			String expPropKey) {
		// Every module reference in the configuration is scanned, not only the one this tooltip
		// belongs to.
		for (SwpModuleReference swpModuleReference : swpConfiguration.getModuleReferences()) {
			for (String swpPropertyKey : swpModuleReference.getModule().getPropertyKeys()) {
				if (swpPropertyKey.equals(expPropKey)) {
					SwpProperty swpProperty = swpModuleReference.getProperty(swpPropertyKey);
					// Properties without a display name are skipped because the link text is built
					// from that name.
					if (swpProperty.getDisplay() != null) {
						swpPropertyModuleRefs.add(new SwpPropertyModuleReference(swpProperty, swpModuleReference));
					}
				}
			}

			// A matching factory config property is paired with each reference to a module of that
			// factory, so one shared property yields one link per such reference.
			SwpModuleConfig swpModuleConfig = swpModuleReference.getModule().getFactory().getModuleConfig();

			for (String swpPropertyKey : swpModuleConfig.getPropertyKeys()) {
				if (swpPropertyKey.equals(expPropKey)) {
					SwpProperty swpProperty = swpModuleConfig.getProperty(swpPropertyKey);
					if (swpProperty.getDisplay() != null) {
						swpPropertyModuleRefs.add(new SwpPropertyModuleReference(swpProperty, swpModuleReference));
					}
				}
			}

		}
	}

	/**
	 * Add the links of the properties and when clicked, bring user to
	 * corresponding property Provides the link for property to be set so that user
	 * can set it by clicking a link in tooltip.
	 *
	 * @param composite         Composite.
	 * @param reference         SwpModuleReference.
	 * @param swpProperty       SwpProperty.
	 * @param event
	 */
	private void createLink(Composite composite, final SwpModuleReference reference, final SwpProperty swpProperty,
			Event event) {
		Link link = new Link(composite, SWT.NONE);
		link.setBackground(getBackgroundColor(event));
		// The link reads reference display, " > ", then property display with each "|" turned into
		// " > "; e.g. "UART0" and "Clock|Rate" give "UART0 > Clock > Rate".
		link.setText(TOOLTIP_TEXT_INDENT.repeat(2) + makeAnchor(
				reference.getDisplay() + PROPERTY_PATH_SEPARATOR + swpProperty.getDisplay().replace("|", PROPERTY_PATH_SEPARATOR))); //$NON-NLS-1$
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The stored selection carries the property id and the module reference id for
				// whoever reads it through getSelection.
				setSelection(new StructuredSelection(new IModulePropertyIdProvider() {

					@Override
					public String getId() {
						return swpProperty.getId();
					}

					@Override
					public String getModuleId() {
						return reference.getId();
					}

				}));

				ISwpConfigurationChangeListener swpConfigurationChangeListener = stackViewer
						.getSwpConfigurationChangeListener();
				// The Properties view is only shown, and the page only updated, when the viewer's
				// change listener is a PageSWPConfigurator; otherwise the click only stores the
				// selection.
				if ((swpConfigurationChangeListener instanceof PageSWPConfigurator)) {

					PageSWPConfigurator pageSWPConfigurator = (PageSWPConfigurator) swpConfigurationChangeListener;

					IWorkbenchPage wbPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

					// An open Properties view is brought to the top; otherwise a new one is
					// opened, and a failure to open it is logged.
					IViewPart partProp = wbPage.findView(PROPERTY_VIEW_ID);

					// If one is found bring it to the front and give it focus, else open a new one
					if (partProp != null) {
						wbPage.bringToTop(partProp);
					} else {
						try {
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
									.showView(PROPERTY_VIEW_ID);
						} catch (PartInitException ex) {
							Activator.logException(ex);
						}
					}
					stackViewer.getControl().forceFocus();
					pageSWPConfigurator.setSelectedModuleReference(reference);
					// The page receives this tooltip as selection provider, and its getSelection
					// returns the selection stored at the start of this listener.
					pageSWPConfigurator.setSelectionProvider(SwpModuleToolTip.this);
					pageSWPConfigurator.setSelectedModuleReference(reference);
				}
			}
		});
	}

	/**
	 * Format the property name text as link.
	 *
	 * @param content
	 * @return String
	 */
	private String makeAnchor(String content) {
		return "<a>" + content + "</a>"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns True if there is a need to display tool-tip.
	 */
	@Override
	protected boolean shouldCreateToolTip(Event event) {
		// An empty tooltip text suppresses the popup entirely, even for a module with problems.
		return !getText(event).isEmpty();
	}

	/**
	 * Adds ISelectionChangedListener.
	 *
	 * @param listener ISelectionChangedListener.
	 */
	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// Do Nothing
	}

	/**
	 * Return ISelection.
	 *
	 * @return ISelection.
	 */
	@Override
	public ISelection getSelection() {
		return selectedLink;
	}

	/**
	 * Removes ISelectionChangedListener.
	 *
	 * @param listener ISelectionChangedListener.
	 */
	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		// Do Nothing
	}

	/**
	 * Sets ISelection.
	 *
	 * @param selection.
	 */
	@Override
	public void setSelection(ISelection selection) {
		// No listeners are kept, so storing a selection notifies nobody; readers must call
		// getSelection.
		selectedLink = selection;

	}
}
