package com.velrator.cdt.ddsc.pagecommon.ui;

import com.velrator.cdt.ddsc.contentgen.internal.config.IPinsProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.IPropertyIdProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.IModulePropertyIdProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 * SWP tree viewer used to filter all module properties and select one property.
 * Used in the dialog that allow the user to search one property.
 */
public class SwpPropertySearchComposite extends Composite implements ISelectionProvider {
	/** Width (in number of character of the widget) */
	private static final int TREE_WIDTH = 80;
	/** Height (in number of line visible in the widget) */
	private static final int TREE_HEIGHT = 15;

	/** The tree viewer of the composite */
	private TreeViewer viewer;
	/** The configuration data model from which to extract property */
	private SwpConfiguration configuration;
	/** The module to select. May be null if all is to be shown */
	private AbstractSwpContainer swpModuleReference;


	/**
	 * Filter used to match elements. It is used by {@link FilteredTree} class. Only
	 * {@link SwpModulePropertyReference} elements are selectable.
	 *
	 */
	private class PropertySearchPatternFilter extends PatternFilter {

		/**
		 * Only the module property is selected. This prevent the user to select a module.
		 *
		 * @see org.eclipse.ui.dialogs.PatternFilter#isElementSelectable(java.lang.Object)
		 */
		@Override
		public boolean isElementSelectable(Object element) {
			// Pins are left out too, so OK/double-click only lands on properties from the tree;
			// pins can still be picked by keyboard or selection change, where the dialog enables
			// OK for any module property reference.
			return (element instanceof SwpModulePropertyReference);
		}

		/**
		 * Match a property against its display text and a pin against its name. Any other element does not match.
		 * <br>
		 *
		 * {@inheritDoc}
		 *
		 * @see org.eclipse.ui.dialogs.PatternFilter#isLeafMatch(org.eclipse.jface.viewers.Viewer, java.lang.Object)
		 */
		@Override
		protected boolean isLeafMatch(Viewer viewer, Object element) {
			// Only leaves are matched; FilteredTree keeps a module visible when one of its
			// children matches, so typing never matches a module by its own label.
			if (element instanceof SwpModulePropertyReference) {
				SwpProperty swpProperty = ((SwpModulePropertyReference)element).getSwpProperty();
				if (swpProperty != null) {
					// Matching uses the full display text, including any part before the last '|',
					// even though the label provider shows only the part after it.
					return wordMatches(swpProperty.getDisplay());
				}
			} else if (element instanceof SwpModulePinReference) {
				String pinName = ((SwpModulePinReference)element).getPinName();
				if (pinName != null) {
					return wordMatches(pinName);
				}
			}
			// A property with a null SwpProperty, a pin with a null name, or any other element
			// never matches.
			return false;
		}
	}


	/**
	 * Class used to refer to a property element.
	 *
	 */
	public abstract static class AbstractModulePropertyReference implements IModulePropertyIdProvider {
		/** Reference to the module that referenced the property */
		private SwpModuleReference swpModuleReference;

		/**
		 * Construct an abstract module property reference.
		 *
		 * @param swpModuleReference the swp module reference linked to the property
		 */
		public AbstractModulePropertyReference(SwpModuleReference swpModuleReference) {
			this.swpModuleReference = swpModuleReference;
		}

		/**
		 * Get the module reference associated to the property.
		 *
		 * @return the swp module reference
		 */
		public SwpModuleReference getSwpModuleReference() {
			return swpModuleReference;
		}

		/**
		 * Get the module id associated to the property. This module is the ID associated to the module reference.
		 *
		 * @return the module id, may be null
		 */
		@Override
		public String getModuleId() {
			// A null module reference yields a null module id instead of failing.
			return swpModuleReference == null ? null : swpModuleReference.getId();
		}
	}

	/**
	 * Class used to refer to a property element.
	 *
	 */
	private static class SwpModulePropertyReference extends AbstractModulePropertyReference {

		/** The property inside the module. May be associated to a configuration item */
		private SwpProperty swpProperty;

		/**
		 * Construct a property reference.
		 *
		 * @param swpModuleReference the swp module reference linked to the property
		 * @param swpProperty the property linked, may be from the module reference itself, or from the module config
		 *            item.
		 */
		public SwpModulePropertyReference(SwpModuleReference swpModuleReference, SwpProperty swpProperty) {
			super(swpModuleReference);
			this.swpProperty = swpProperty;
		}

		/**
		 * Get the property from which the reference is done.
		 *
		 * @return the property, may be null
		 */
		public SwpProperty getSwpProperty() {
			return swpProperty;
		}


		/**
		 * Get the ID of the property. It is used to retrieve it in the module later. The property ID reference
		 * configuration item if the property is comming from the module config item.
		 *
		 * @return the ID of the property
		 */
		@Override
		public String getId() {
			// A null property yields a null id, which the dialog then passes on as the selected
			// property id.
			return (swpProperty != null) ? swpProperty.getId() : null;
		}
	}


	/**
	 * Pin entry shown under a module next to its properties; its id is the pin id and its text
	 * comes from the pins provider.
	 */
	private static class SwpModulePinReference extends AbstractModulePropertyReference {

		/** The pin ID linked to the module */
		private String pinId;

		/** The pin Name linked to the module */
		private String pinName;

		/**
		 * Construct a property reference.
		 *
		 * @param swpModuleReference the swp module reference linked to the property
		 * @param pinId the pin identifier
		 * @param pinName the pin name
		 */
		public SwpModulePinReference(SwpModuleReference swpModuleReference, String pinId, String pinName) {
			super(swpModuleReference);
			this.pinId = pinId;
			this.pinName = pinName;
		}

		/**
		 * Gets the pin name.
		 *
		 * @return the pin name
		 */
		public String getPinName() {
			return pinName;
		}

		/**
		 * Get the ID of the pin. It is used to retrieve it in the module later.
		 *
		 * @return the ID of the pin
		 */
		@Override
		public String getId() {
			return pinId;
		}
	}


	/**
	 * Content Provider for the viewer.
	 * <p>
	 * Provides lists of elements, implement {@link ITreeContentProvider}.
	 * </p>
	 * <p>
	 * Only provide elements if the element is a {@link SwpConfiguration}. Elements are of type
	 * {@link SwpModuleReference}: the module matching the module filter if there is one, otherwise all modules having
	 * properties or pins.
	 * </p>
	 *
	 */
	private class PropertySearchTreeContentProvider implements ITreeContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof SwpConfiguration) {
				SwpConfiguration swpConfig = (SwpConfiguration)inputElement;
				List<SwpModuleReference> swpModuleReferences = swpConfig.getModuleReferences();
				if (swpModuleReference != null) {
					// With a module filter set, only modules whose id equals the filter's id are
					// shown, even if that module has no properties or pins; getId() of each listed
					// reference must be non-null.
					return swpModuleReferences.stream()
							.filter(moduleRef -> moduleRef.getId().equals(swpModuleReference.getId()))
							.collect(Collectors.toList())
							.toArray();
				} else {
					// Without a filter, modules with no properties and no pins are hidden so the
					// tree has no empty branches.
					return swpModuleReferences.stream()
							.filter(this::hasModuleProperties)
							.collect(Collectors.toList())
							.toArray();
				}
			}

			return new Object[0];
		}


		/**
		 * Check if the module reference has properties. Check properties from the module reference and the config
		 * item, then the pins of the module.
		 *
		 * @param moduleRef the module reference
		 * @return true or false
		 */
		private boolean hasModuleProperties(SwpModuleReference moduleRef) {
			// No props on the module reference and on the config item -> no display
			if (moduleRef.getPropertyKeys().isEmpty() &&
					moduleRef.getModule().getFactory().getModuleConfig().getPropertyKeys().isEmpty()) {

				// If we have pins, return true, otherwise false
				SwpModuleConfig swpModuleConfig = moduleRef.getModule().getFactory().getModuleConfig();
				// Pins come only from a SwpConfiguration parent; any other parent type means no
				// pins, and the module is hidden.
				IPinsProvider pinsProvider = getPinsProvider(swpModuleConfig.getParent());
				if (pinsProvider != null) {
					List<String> modulePins = getModulePins(moduleRef.getModule(), pinsProvider);
					if (!modulePins.isEmpty()) {
						return true;
					}
				} else {
					return false;
				}
				return false;
			} else {
				// Either the reference or the module config has property keys, so the module has
				// children without looking at pins.
				return true;
			}
		}


		/*
		 * Return the properties and pins of a module reference.
		 */
		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof SwpModuleReference) {
				return getModuleProperties(parentElement);
			} else {
				return new Object[0];
			}
		}

		/**
		 * Get and set list of module properties.
		 *
		 * @param parentElement the parent element
		 * @return the module properties
		 */
		private Object[] getModuleProperties(Object parentElement) {
			SwpModuleReference swpModuleReference = (SwpModuleReference)parentElement;
			// Config properties come first and reference properties after, so a key present in
			// both is listed twice, once from each source.
			SwpModuleConfig swpModuleConfig = swpModuleReference.getModule().getFactory().getModuleConfig();
			List<IPropertyIdProvider> moduleProperties = new ArrayList<>();

			// properties of module configuration
			for (String swpPropertyKey : swpModuleConfig.getPropertyKeys()) {
				SwpProperty swpProperty = swpModuleConfig.getProperty(swpPropertyKey);
				moduleProperties.add(new SwpModulePropertyReference(swpModuleReference, swpProperty));
			}

			// properties of module instance
			for (String swpPropertyKey : swpModuleReference.getPropertyKeys()) {
				SwpProperty swpProperty = swpModuleReference.getProperty(swpPropertyKey);
				moduleProperties.add(new SwpModulePropertyReference(swpModuleReference, swpProperty));
			}

			// Add pins to the properties
			IPinsProvider pinsProvider = getPinsProvider(swpModuleConfig.getParent());
			if (pinsProvider != null) {
				List<String> modulePins = getModulePins(swpModuleReference.getModule(), pinsProvider);
				for (String pin : modulePins) {
					moduleProperties.add(new SwpModulePinReference(swpModuleReference, pin, pinsProvider.getPinName(pin)));
				}// end for pin
			}

			return moduleProperties.toArray();
		}

		/**
		 * Gets the pin configuration
		 *
		 * @param container the the container
		 * @return the pin configuration
		 */
		private IPinsProvider getPinsProvider(AbstractSwpContainer container) {
			if (container instanceof SwpConfiguration) {
				SwpConfiguration swpConfiguration = (SwpConfiguration)container;
				// The cast requires the pins configuration to implement IPinsProvider; any other
				// type throws ClassCastException.
				return (IPinsProvider)swpConfiguration.getPinsConfiguration();
			}
			return null;
		}

		/**
		 * Search the pins linked to the module.
		 *
		 * @param swpModule the SWP variable set
		 * @param pinsConfig the pin configuration
		 * @return the module pins
		 */
		private List<String> getModulePins(SwpModule swpModule, IPinsProvider pinsConfig) {

			List<String> pinsToAdd = new ArrayList<>();
			// add all pins that are in module.peripheral and in pinsModel
			for (SwpPeripheral peripheral : swpModule.getPeripherals()) {

				// Retrieves pin ids from model
				String peripheralId = peripheral.getComponent();
				for (String pin : pinsConfig.getPinIds(peripheralId)) {

					// Perform the checks
					Collection<?> peripheralPins = peripheral.getPins();
					// An empty pin list on the peripheral means every pin known for that
					// peripheral is taken; otherwise only pins it lists. The same pin can be added
					// twice if two peripherals share a component.
					if (peripheralPins.isEmpty() || peripheralPins.contains(pin)) {
						pinsToAdd.add(pin);
					} // end if
				} // end for pin
			} // end for peripheral
			return pinsToAdd;
		}

		@Override
		public Object getParent(Object element) {
			// Return module reference of the properties
			if (element instanceof SwpModuleReference) {
				// Only modules have a parent here; properties and pins return null, so revealing
				// one of them by path relies on the viewer's own items.
				return ((SwpModuleReference)element).getParent();
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Return if modules have properties
			// A module has children if it has at least one property, if
			// the module's config model has properties, or if it has pins
			if (element instanceof SwpModuleReference) {
				SwpModuleReference swpModuleReference = (SwpModuleReference)element;
				// Must agree with hasModuleProperties used by getElements, otherwise a module
				// would show an expand arrow with no children or the reverse.
				return hasModuleProperties(swpModuleReference);
			} else {
				return false;
			}
		}
	}


	/**
	 * Label provider that generates labels for elements used into Viewer.
	 * <p>
	 * Gives label for the Viewer.
	 * </p>
	 *
	 */
	private class PropertySearchTreeLabelProvider extends LabelProvider {
		@Override
		public String getText(Object element) {

			// Display the display name of the module
			if (element instanceof SwpModuleReference) {
				return ((SwpModuleReference)element).getDisplay();
			}

			if (element instanceof SwpModulePropertyReference) {
				// Show only the part of the display text after the last '|'
				String displayString;
				SwpProperty swpProperty = ((SwpModulePropertyReference)element).getSwpProperty();
				if (swpProperty != null) {
					displayString = swpProperty.getDisplay();
					if (displayString != null) {
						// Text after the last '|' is shown, e.g. "Common|Interrupts|Priority"
						// shows "Priority"; with no '|' lastIndexOf gives -1 and the whole text is
						// kept.
						return displayString.substring(displayString.lastIndexOf('|') + 1);
					} else {
						return swpProperty.getId();
					}
				}
			} else if (element instanceof SwpModulePinReference) {
				String pinId = ((SwpModulePinReference)element).getId();
				// Needs the composite's configuration; with a null configuration or pin id the
				// label falls through to null.
				if ((pinId != null) && (configuration != null)) {
					IPinsProvider pinsConfig = (IPinsProvider)configuration.getPinsConfiguration();
					return pinsConfig.getPinName(pinId);
				}

			}
			// Null text is returned for unknown elements and for properties with no SwpProperty.
			return null;
		}
	}


	/**
	 * Create a property search viewer for all modules.
	 *
	 * @param parent the parent of the widget
	 * @param style the style
	 * @param configuration the SWP configuration
	 */
	public SwpPropertySearchComposite(Composite parent, int style, SwpConfiguration configuration) {
		super(parent, style);
		this.configuration = configuration;
		// The tree is built while swpModuleReference is still null; the filter is only read later
		// in getElements, so it must be set before setInput is called.
		createComposite(parent);

	}


	/**
	 * Create a property search viewer for the only module referenced by swpModuleReference.
	 *
	 * @param parent the parent of the widget
	 * @param style the style
	 * @param configuration the SWP configuration
	 * @param swpModuleReference the swp module reference
	 */
	public SwpPropertySearchComposite(Composite parent, int style, SwpConfiguration configuration, AbstractSwpContainer swpModuleReference) {
		this(parent, style, configuration);
		// Assigned after the tree exists; it takes effect because content is pulled only when
		// setInput runs.
		this.swpModuleReference = swpModuleReference;
	}


	/**
	 * Creates the composite.
	 *
	 * @param parent the parent of the widget
	 */
	private void createComposite(Composite parent) {
		// Child of the given parent rather than of this composite, so the tree is a sibling of
		// this composite in the parent's layout.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Preference about size
		GC gc = new GC(composite);
		// A GC is needed to read font metrics and must be disposed right away to free the native
		// resource.
		int charWidth = (int)(gc.getFontMetrics().getAverageCharacterWidth());
		gc.dispose();
		PatternFilter filter = new PropertySearchPatternFilter(); // Only leaf match
		FilteredTree tree = new FilteredTree(composite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER, filter, true, true);
		GridData treeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Sizes the tree to about 80 average characters wide and 15 rows high, e.g. 7 px per char
		// gives a 560 px width hint.
		treeLayoutData.widthHint = charWidth * TREE_WIDTH;
		treeLayoutData.heightHint = tree.getViewer().getTree().getItemHeight() * TREE_HEIGHT;
		tree.setLayoutData(treeLayoutData);
		// Focus goes to the filter text so the user can type a search at once.
		tree.getFilterControl().setFocus();

		// Set Viewer parameter. We use filtered tree instead of tree
		// Use Tree widget instead of table (no column)
		viewer = tree.getViewer();

		// Set content provider
		viewer.setContentProvider(new PropertySearchTreeContentProvider());

		// Set label provider
		viewer.setLabelProvider(new PropertySearchTreeLabelProvider());

	}


	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		viewer.addSelectionChangedListener(listener);
	}

	/**
	 * Adds the double click listener.
	 *
	 * @param listener the listener
	 */
	public void addDoubleClickListener(IDoubleClickListener listener) {
		viewer.addDoubleClickListener(listener);
	}

	@Override
	public ISelection getSelection() {
		return viewer.getSelection();
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		viewer.removeSelectionChangedListener(listener);
	}

	@Override
	public void setSelection(ISelection selection) {
		viewer.setSelection(selection);
	}

	/**
	 * Sets the input.
	 */
	public void setInput() {
		// Builds the tree content; call only after any module filter is set and the listeners are
		// attached.
		viewer.setInput(configuration);
	}


}
