/*
 * Shows the contents of a bundle file, read through DDSCInterlockBundleReader, as a read-only set
 * of four tabbed trees: summary settings and zones, memory resources with their partitions,
 * peripherals grouped by group and core with their slots, and symbols taken from each secure
 * zone's import library. createContents must run first to build the viewers; setInput then reads
 * the file, stores the result in fSmartBundleData and feeds each viewer its input. Content
 * providers turn the assignment model into tree rows, often wrapping pairs of model objects in
 * small element types. Label providers format names, hex addresses, core display names and
 * security labels, and read the shared fSmartBundleData for core and tooltip lookups.
 */
package com.velrator.cdt.ddsc.trustzone.ui.internal.editors;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneMemoryResource;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZonePeripheralPartition;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZonePeripheralPartitionSlot;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneZone;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.trustzone.elf.ElfSymbolsExtractor;
import com.velrator.cdt.ddsc.trustzone.ui.BundleUtils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.xml.sax.SAXException;

public class SmartBundleViewer {

	/**
	 * Addresses are zero-padded to at least eight hex digits, so 0x1000 prints as 0x00001000;
	 * sizes use FORMAT_SIZE without padding, so 4096 prints as 0x1000.
	 */
	private static final String FORMAT_ADDRESS = "0x%08X"; //$NON-NLS-1$
	private static final String FORMAT_SIZE = "0x%X"; //$NON-NLS-1$

	/**
	 * Tree row for a peripheral group on one core; core is null when the assignments report no
	 * core for the group, and the sort key then ends in ".null".
	 */
	private record PeripheralGroupElement(String name, String core) { }
	/**
	 * Tree row for one peripheral partition shown on a given core; the core can differ from the
	 * partition's own pname because the content provider resolves it through the assignments.
	 */
	private record PeripheralElement(ICmsisZonePeripheralPartition partition, String core) { }

	/**
	 * Each icon is looked up in the plug-in bundle; an empty Optional leaves the matching tree
	 * rows without an image, since the column factories map it to null.
	 */
	private static final Optional<ImageDescriptor>	IMAGE_FOLDER				=
			ResourceLocator.imageDescriptorFromBundle("com.velrator.cdt.ddsc.trustzone.ui", "icons/fldr_obj.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final Optional<ImageDescriptor>	IMAGE_MEMORY_RESOURCE		=
			ResourceLocator.imageDescriptorFromBundle("com.velrator.cdt.ddsc.trustzone.ui", "icons/memory_view.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final Optional<ImageDescriptor>	IMAGE_PARTITION				=
			ResourceLocator.imageDescriptorFromBundle("com.velrator.cdt.ddsc.trustzone.ui", "icons/stckframe_obj.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final Optional<ImageDescriptor>	IMAGE_PERIPHERAL_GROUP		=
			ResourceLocator.imageDescriptorFromBundle("com.velrator.cdt.ddsc.trustzone.ui", "icons/brkp_type.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final Optional<ImageDescriptor>	IMAGE_PERIPHERAL			=
			ResourceLocator.imageDescriptorFromBundle("com.velrator.cdt.ddsc.trustzone.ui", "icons/brkp_obj.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final Optional<ImageDescriptor>  IMAGE_SETTING 				=
			ResourceLocator.imageDescriptorFromBundle("com.velrator.cdt.ddsc.trustzone.ui", "icons/prop_ps.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final Optional<ImageDescriptor>	IMAGE_SYMBOL				=
			ResourceLocator.imageDescriptorFromBundle("com.velrator.cdt.ddsc.trustzone.ui", "icons/nsc.png"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Summary key with no configuration property behind it: the value column formats the bundle
	 * time for this row instead of reading the settings.
	 */
	private static final String KEY_TIMESTAMP = "_time"; //$NON-NLS-1$
	/**
	 * Localized medium date-time style, applied after the epoch time is converted to the system
	 * default zone.
	 */
	private static final DateTimeFormatter	TIME_FORMATTER_MEDIUM	=
			DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);
	/**
	 * Insertion order sets the row order of the summary tab: timestamp first, then the two
	 * configuration properties. Keys other than KEY_TIMESTAMP are passed to
	 * ConfigurationSettings.getPropertyValue by the value column; the map values are the row
	 * labels.
	 */
	private static final Map<String, String> SUMMARY_SETTINGS		= new LinkedHashMap<>();
	static {
		SUMMARY_SETTINGS.put(KEY_TIMESTAMP, Messages.SmartBundleViewer_Timestamp_Label);
		SUMMARY_SETTINGS.put("#TargetName#", Messages.SmartBundleViewer_Device_Label); //$NON-NLS-1$
		SUMMARY_SETTINGS.put("#FSPVersion#", Messages.SmartBundleViewer_FspVersion_Label); //$NON-NLS-1$
	}

	/**
	 * Holds what readSmartBundleData takes out of one bundle before the reader is closed; setInput
	 * keeps it in fSmartBundleData for the content and label providers.
	 */
	private static class SmartBundleData {

		private final ConfigurationSettings	fConfigSettings;
		private final ICmsisZoneAssignments	fCmsisZoneAssignments;
		/**
		 * Bundle time in epoch milliseconds, shown in the timestamp row of the summary tab.
		 */
		private final long	fTime;

		public SmartBundleData(final ConfigurationSettings configSettings, final ICmsisZoneAssignments cmsisZoneAssignments,
				final long epochMilli) {
			this.fConfigSettings = configSettings;
			this.fCmsisZoneAssignments = cmsisZoneAssignments;
			this.fTime = epochMilli;
		}

		public ConfigurationSettings getConfigSettings() {
			return this.fConfigSettings;
		}

		public ICmsisZoneAssignments getCmsisZoneAssignments() {
			return this.fCmsisZoneAssignments;
		}

		public long getTime() {
			return this.fTime;
		}

	}

	/**
	 * Pairs a partition with its owning resource, because the start column needs the resource
	 * start and the partition offset together, and the tooltip reuses the resource info.
	 */
	private static class MemoryPartitionElement {

		private final ICmsisZoneMemoryResource	fResource;
		private final ICmsisZoneMemoryPartition	fPartition;

		public MemoryPartitionElement(final ICmsisZoneMemoryResource resource, final ICmsisZoneMemoryPartition partition) {
			this.fResource = resource;
			this.fPartition = partition;
		}

		public ICmsisZoneMemoryResource getResource() {
			return this.fResource;
		}

		public ICmsisZoneMemoryPartition getPartition() {
			return this.fPartition;
		}

	}

	/**
	 * Pairs a slot with its peripheral so the combined name can be built for the zone lookup in
	 * getPeripheralToolTip.
	 */
	private static class PeripheralPartitionSlotElement {

		private final ICmsisZonePeripheralPartition			fPeripheral;
		private final ICmsisZonePeripheralPartitionSlot		fSlot;

		public PeripheralPartitionSlotElement(final ICmsisZonePeripheralPartition peripheral, final ICmsisZonePeripheralPartitionSlot slot) {
			this.fPeripheral = peripheral;
			this.fSlot = slot;
		}

		public ICmsisZonePeripheralPartitionSlot getSlot() {
			return this.fSlot;
		}

		/**
		 * Joins peripheral and slot names with a dot, e.g. peripheral P and slot S give "P.S";
		 * this is the key passed to getPeripheralZone.
		 */
		public String getPeripheralSlotName() {
			return this.fPeripheral.getName() + "." + this.fSlot.getName(); //$NON-NLS-1$
		}

	}

	/**
	 * Top level holds the setting keys as Strings followed by one List of zones; that List is the
	 * only expandable node and its children are the zones. Label providers tell the rows apart by
	 * type: String, List or zone.
	 */
	private static class SummaryContentProvider implements ITreeContentProvider {

		private SmartBundleData	fSmartBundleData	= null;

		@Override
		public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
			// Any non-null input other than SmartBundleData fails the cast; setInput passes only
			// SmartBundleData to this viewer.
			this.fSmartBundleData = (SmartBundleData) newInput;
		}

		@Override
		public Object[] getElements(final Object inputElement) {
			if (inputElement instanceof SmartBundleData) {
				final List<Object> elements = new ArrayList<>();
				final SmartBundleData data = (SmartBundleData) inputElement;
				elements.addAll(SUMMARY_SETTINGS.keySet());
				// The zones list is added as one element, so it appears as a single folder row
				// with the zones beneath it rather than one top-level row per zone.
				elements.add(data.getCmsisZoneAssignments().getZones());

				return elements.toArray();
			}
			// Any other input, including null, gives an empty tree.
			return new Object[] { };
		}

		@Override
		public Object[] getChildren(final Object parentElement) {
			if (parentElement instanceof List) {
				return ((List<?>) parentElement).toArray();
			}
			return new Object[] { };
		}

		@Override
		public Object getParent(final Object element) {
			// Zones report the assignments' device as parent; every other element reports none.
			if (element instanceof ICmsisZoneZone) {
				return this.fSmartBundleData.getCmsisZoneAssignments().getDevice();
			}
			return null;
		}

		@Override
		public boolean hasChildren(final Object element) {
			return element instanceof List;
		}

	}

	/**
	 * Two-level tree: memory resources at the top, and under each the memory partitions whose
	 * parent name equals the resource name, wrapped as MemoryPartitionElement.
	 */
	private static class MemoryContentProvider implements ITreeContentProvider {

		private ICmsisZoneAssignments	fAssignments	= null;

		@Override
		public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
			// Kept so getChildren can search all memories of the current input; JFace calls
			// inputChanged before requesting elements, so it is set by then.
			this.fAssignments = (ICmsisZoneAssignments) newInput;
		}

		@Override
		public Object[] getElements(final Object inputElement) {
			if (inputElement instanceof ICmsisZoneAssignments) {
				final ICmsisZoneAssignments assignments = (ICmsisZoneAssignments) inputElement;
				return assignments.getMemoryResources().toArray();
			}
			return new Object[] { };
		}

		@Override
		public Object[] getChildren(final Object parentElement) {
			if (parentElement instanceof ICmsisZoneMemoryResource) {
				final ICmsisZoneMemoryResource resource = (ICmsisZoneMemoryResource) parentElement;
				final String resourceName = resource.getName();
				// Matching is by resource name, so a partition whose parent names no listed
				// resource never appears in the tree.
				return this.fAssignments.getMemories().stream()
					.filter(m -> m.getParent().equals(resourceName))
					.map(m -> new MemoryPartitionElement(resource, m))
					.toArray();
			}
			return new Object[] { };
		}

		@Override
		public Object getParent(final Object element) {
			if (element instanceof MemoryPartitionElement) {
				final MemoryPartitionElement partition = (MemoryPartitionElement) element;
				return partition.getResource();
			}
			return null;
		}

		@Override
		public boolean hasChildren(final Object element) {
			return element instanceof ICmsisZoneMemoryResource;
		}

	}

	/**
	 * Builds peripheral rows per core: groups and ungrouped peripherals at the top, then group
	 * members, then slots. Rows are deduplicated through maps keyed by "name.core", so several
	 * partitions with the same name and core give one row; HashMap order is unspecified, and the
	 * viewer's comparator sorts the rows.
	 */
	private static class PeripheralContentProvider implements ITreeContentProvider {

		/**
		 * Read by both getElements and getChildren for core lookups and for searching all
		 * peripherals of the current input.
		 */
		private ICmsisZoneAssignments	fAssignments	= null;

		@Override
		public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
			this.fAssignments = (ICmsisZoneAssignments) newInput;
		}

		@Override
		public Object[] getElements(final Object inputElement) {
			if (inputElement instanceof ICmsisZoneAssignments) {
				final ICmsisZoneAssignments assignments = (ICmsisZoneAssignments) inputElement;
				final Map<String, Object> groups = new HashMap<>();
				// For example, two partitions in group G whose group core resolves to C both map
				// to key "G.C", and the second put replaces the first with an equal record,
				// leaving one row.
				for (final ICmsisZonePeripheralPartition partition : assignments.getPeripherals()) {
					final Optional<String> group = partition.getGroup();
					if (group.isPresent()) {
						// This is a peripheral group: only one element for each group + core pair

						final String groupCore = this.fAssignments.getPeripheralGroupCore(group.get(), partition.getPname()).orElse(null);

						groups.put(group.get() + "." + groupCore, new PeripheralGroupElement(group.get(), groupCore)); //$NON-NLS-1$
					} else {
						// This is a peripheral without group: one element for each core

						final String peripheralCore = this.fAssignments.getPeripheralResourceCore(partition.getName(), partition.getPname()).orElse(null);

						groups.put(partition.getName() + "." + peripheralCore, new PeripheralElement(partition, peripheralCore)); //$NON-NLS-1$
					}
				}
				// Only the deduplicated rows are returned; their order is set later by the
				// viewer's comparator.
				return groups.values().toArray();
			}
			return new Object[] { };
		}

		@Override
		public Object[] getChildren(final Object parentElement) {
			if (parentElement instanceof PeripheralGroupElement) {
				// Returns a list of all peripherals of the group (one only for each core)

				final PeripheralGroupElement group = (PeripheralGroupElement) parentElement;

				final String groupName = group.name;
				final String groupCore = group.core;

				final Map<String, Object> peripherals = new HashMap<>();
				for (final ICmsisZonePeripheralPartition partition : this.fAssignments.getPeripherals()) {
					// A partition without pname inherits the group's core, so it still passes the
					// core filter below; with a null group core every member of the group passes.
					final String resourceCore = Optional.ofNullable(partition.getPname()).orElse(groupCore);
					if (groupName.equals(partition.getGroup().orElse(null)) &&
							(groupCore == null || groupCore.equals(resourceCore))) {
						// Partitions without slots keep that core; partitions with slots ask the
						// assignments for the resource core and fall back to the group core.
						final String peripheralCore = partition.getSlots().isEmpty() ? resourceCore :
								this.fAssignments.getPeripheralResourceCore(partition.getName(), resourceCore).orElse(groupCore);

						// Same "name.core" key as the top level, so members resolved to the same
						// core collapse into one row.
						peripherals.put(partition.getName() + "." + peripheralCore, //$NON-NLS-1$
								new PeripheralElement(partition, peripheralCore));
					}
				}
				return peripherals.values().toArray();
			}
			if (parentElement instanceof PeripheralElement) {
				// Returns a list of all slots assigned to the peripheral on the corresponding core

				final PeripheralElement peripheral = (PeripheralElement) parentElement;

				final String peripheralName = peripheral.partition.getName();
				// The core is resolved again for this peripheral name, falling back to the row's
				// own core; a null result matches every partition of that name.
				final String peripheralCore = this.fAssignments.getPeripheralResourceCore(peripheral.partition.getName(), peripheral.core).orElse(peripheral.core);
				// Slots come from every partition with this name on the matched core, not only the
				// partition held in the row, so slots split across partitions are listed under one
				// node.
				return this.fAssignments.getPeripherals().stream()
					.filter(p -> peripheralName.equals(p.getName()))
					.filter(p -> peripheralCore == null || peripheralCore.equals(p.getPname()))
					.flatMap(p -> p.getSlots().stream().map(s -> new PeripheralPartitionSlotElement(p, s)))
					.toArray();
			}
			return new Object[] { };
		}

		@Override
		public Object getParent(final Object element) {
			if (element instanceof MemoryPartitionElement) {
				final MemoryPartitionElement partition = (MemoryPartitionElement) element;
				return partition.getResource();
			}
			return null;
		}

		@Override
		public boolean hasChildren(final Object element) {
			// Groups are always expandable; a peripheral is expandable only when its own partition
			// has slots, which also makes the name column draw it with the group icon.
			return element instanceof PeripheralGroupElement ||
					(element instanceof PeripheralElement && !((PeripheralElement) element).partition.getSlots().isEmpty());
		}

	}

	/**
	 * Input is a map from zone to a map of symbol name to address, as built by
	 * getImportLibrarySymbols. Top-level rows are the outer entries and their children the inner
	 * entries; only entries keyed by a zone expand.
	 */
	private static class SymbolContentProvider implements ITreeContentProvider {
		@Override
		public Object[] getElements(final Object inputElement) {
			if (inputElement instanceof Map) {
				return ((Map<?, ?>) inputElement).entrySet().toArray();
			}
			return new Object[] { };
		}

		@Override
		public Object[] getChildren(final Object parentElement) {
			if (parentElement instanceof Entry) {
				final Entry<?, ?> entry = (Entry<?, ?>) parentElement;
				final Object value = entry.getValue();
				if (value instanceof Map) {
					final Map<?, ?> table = (Map<?, ?>) value;
					return table.entrySet().toArray();
				}
			}
			return new Object[] { };
		}

		@Override
		public Object getParent(final Object element) {
			return null;
		}

		@Override
		public boolean hasChildren(final Object element) {
			return element instanceof Entry && ((Entry<?, ?>) element).getKey() instanceof ICmsisZoneZone;
		}
	}

	/**
	 * Created by createContents; every public method other than createContents dereferences them,
	 * so it must run first.
	 */
	private TreeViewer	fSummaryViewer;
	private TreeViewer	fMemoriesViewer;
	private TreeViewer	fPeripheralsViewer;
	private TreeViewer	fSymbolsViewer;

	/**
	 * Set by setInput before any viewer gets its input; label providers, getCoreLabel and
	 * getPeripheralToolTip read it while rendering.
	 */
	private SmartBundleData fSmartBundleData;

	/**
	 * Builds the summary tab's name and value columns, weighted 2 to 1. Images come from a
	 * LocalResourceManager owned by the viewer's control, so they are released when that control
	 * is disposed.
	 */
	@SuppressWarnings("unqualified-field-access")
	private void createSummaryColumns(final TreeViewer viewer, final TreeColumnLayout layout) {
		final ResourceManager memoryResourceManager = new LocalResourceManager(JFaceResources.getResources(), viewer.getControl());
		final Image folderImage = IMAGE_FOLDER.map(memoryResourceManager::createImage).orElse(null);
		final Image zoneImage = IMAGE_PARTITION.map(memoryResourceManager::createImage).orElse(null);
		final Image settingImage = IMAGE_SETTING.map(memoryResourceManager::createImage).orElse(null);

		final TreeViewerColumn nameColumn = new TreeViewerColumn(viewer, SWT.NONE);
		layout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(2));
		nameColumn.getColumn().setText(Messages.SmartBundleViewer_Name_Column);
		nameColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public Image getImage(final Object element) {
				if (element instanceof List) {
					return folderImage;
				}
				if (element instanceof ICmsisZoneZone) {
					return zoneImage;
				}
				if (element instanceof String) {
					return settingImage;
				}
				return null;
			}
			@Override
			public String getText(final Object element) {
				// The zones List has no name of its own, so it gets a fixed label; setting keys
				// show their label from SUMMARY_SETTINGS.
				if (element instanceof List) {
					return Messages.SmartBundleViewer_Zones_Label;
				}
				if (element instanceof ICmsisZoneZone) {
					return ((ICmsisZoneZone) element).getName();
				}
				if (element instanceof String) {
					return SUMMARY_SETTINGS.get(element);
				}
				return null;
			}
		});

		final TreeViewerColumn coreColumn = new TreeViewerColumn(viewer, SWT.NONE);
		layout.setColumnData(coreColumn.getColumn(), new ColumnWeightData(1));
		coreColumn.getColumn().setText(Messages.SmartBundleViewer_Value_Column);
		coreColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				// A zone shows its core label, followed by a comma and the security label when
				// getSecurityLabel returns one; otherwise only the core label appears.
				if (element instanceof ICmsisZoneZone) {
					final StringBuilder label = new StringBuilder(getCoreLabel((ICmsisZoneZone) element));
					Optional.ofNullable(getSecurityLabel(((ICmsisZoneZone) element).getSecurity())).ifPresent(sl -> label.append(", ").append(sl)); //$NON-NLS-1$
					return label.toString();
				}
				if (element instanceof String) {
					// The timestamp row shows the bundle time as a local date and time in the
					// default zone.
					if (KEY_TIMESTAMP.equals(element)) {
						return LocalDateTime.ofInstant(Instant.ofEpochMilli(fSmartBundleData.getTime()),
								ZoneId.systemDefault()).format(TIME_FORMATTER_MEDIUM);
					}
					// Other keys are configuration property names; toString is called on whatever
					// getPropertyValue returns for them.
					return fSmartBundleData.getConfigSettings().getPropertyValue((String) element).toString();
				}
				return null;
			}
		});
	}

	/**
	 * Builds the memory tab's columns: name, start, size, core and security, with the name
	 * weighted twice the others. Each provider handles both row types, resources and partition
	 * wrappers, and returns null for anything else.
	 */
	@SuppressWarnings("unqualified-field-access")
	private void createMemoriesColumns(final TreeViewer viewer, final TreeColumnLayout layout) {
		final ResourceManager memoryResourceManager = new LocalResourceManager(JFaceResources.getResources(), viewer.getControl());
		final Image resourceImage = IMAGE_MEMORY_RESOURCE.map(memoryResourceManager::createImage).orElse(null);
		final Image partitionImage = IMAGE_PARTITION.map(memoryResourceManager::createImage).orElse(null);

		final TreeViewerColumn nameColumn = new TreeViewerColumn(viewer, SWT.NONE);
		layout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(2));
		nameColumn.getColumn().setText(Messages.SmartBundleViewer_Name_Column);
		nameColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public Image getImage(final Object element) {
				if (element instanceof ICmsisZoneMemoryResource) {
					return resourceImage;
				}
				if (element instanceof MemoryPartitionElement) {
					return partitionImage;
				}
				return null;
			}
			@Override
			public String getText(final Object element) {
				if (element instanceof ICmsisZoneMemoryResource) {
					return ((ICmsisZoneMemoryResource) element).getName();
				}
				if (element instanceof MemoryPartitionElement) {
					return ((MemoryPartitionElement) element).getPartition().getName();
				}
				return null;
			}
			@Override
			public String getToolTipText(final Object element) {
				// Partition rows have no info of their own and show their resource's info; an
				// empty info gives no tooltip.
				if (element instanceof ICmsisZoneMemoryResource) {
					return ((ICmsisZoneMemoryResource) element).getInfo().orElse(null);
				}
				if (element instanceof MemoryPartitionElement) {
					return ((MemoryPartitionElement) element).getResource().getInfo().orElse(null);
				}
				return null;
			}
		});

		final TreeViewerColumn startColumn = new TreeViewerColumn(viewer, SWT.NONE);
		layout.setColumnData(startColumn.getColumn(), new ColumnWeightData(1));
		startColumn.getColumn().setText(Messages.SmartBundleViewer_Start_Column);
		startColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				if (element instanceof ICmsisZoneMemoryResource) {
					return String.format(FORMAT_ADDRESS, ((ICmsisZoneMemoryResource) element).getStart());
				}
				if (element instanceof MemoryPartitionElement) {
					final MemoryPartitionElement partition = (MemoryPartitionElement) element;
					// A partition's absolute start is the resource start plus the partition
					// offset, e.g. start 0x20000000 and offset 0x800 show as 0x20000800.
					return String.format(FORMAT_ADDRESS, partition.getResource().getStart() + partition.getPartition().getOffset());
				}
				return null;
			}
		});

		final TreeViewerColumn sizeColumn = new TreeViewerColumn(viewer, SWT.NONE);
		layout.setColumnData(sizeColumn.getColumn(), new ColumnWeightData(1));
		sizeColumn.getColumn().setText(Messages.SmartBundleViewer_Size_Column);
		sizeColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				if (element instanceof ICmsisZoneMemoryResource) {
					return String.format(FORMAT_SIZE, ((ICmsisZoneMemoryResource) element).getSize());
				}
				if (element instanceof MemoryPartitionElement) {
					return String.format(FORMAT_SIZE, ((MemoryPartitionElement) element).getPartition().getSize());
				}
				return null;
			}
		});

		final TreeViewerColumn coreColumn = new TreeViewerColumn(viewer, SWT.NONE);
		layout.setColumnData(coreColumn.getColumn(), new ColumnWeightData(1));
		coreColumn.getColumn().setText(Messages.SmartBundleViewer_Core_Column);
		coreColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				if (element instanceof ICmsisZoneMemoryResource) {
					// Resources show their core name as stored, while partitions map their pname
					// through getCoreLabel to the device core's display text.
					return ((ICmsisZoneMemoryResource) element).getCore().orElse(null);
				}
				if (element instanceof MemoryPartitionElement) {
					return getCoreLabel(((MemoryPartitionElement) element).getPartition().getPname());
				}
				return null;
			}
		});

		final TreeViewerColumn securityColumn = new TreeViewerColumn(viewer, SWT.NONE);
		layout.setColumnData(securityColumn.getColumn(), new ColumnWeightData(1));
		securityColumn.getColumn().setText(Messages.SmartBundleViewer_Security_Column);
		securityColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				if (element instanceof ICmsisZoneMemoryResource) {
					return getSecurityLabel(((ICmsisZoneMemoryResource) element).getSecurity());
				}
				if (element instanceof MemoryPartitionElement) {
					return getSecurityLabel(((MemoryPartitionElement) element).getPartition().getSecurity());
				}
				return null;
			}
		});
	}

	/**
	 * Builds the peripheral tab's name, core and security columns. Slot rows take core and
	 * security from the slot, peripheral rows from the row's resolved core and the partition.
	 */
	@SuppressWarnings("unqualified-field-access")
	private void createPeripheralsColumns(final TreeViewer viewer, final TreeColumnLayout layout) {
		final ResourceManager memoryResourceManager = new LocalResourceManager(JFaceResources.getResources(), viewer.getControl());
		final Image groupImage = IMAGE_PERIPHERAL_GROUP.map(memoryResourceManager::createImage).orElse(null);
		final Image peripheralImage = IMAGE_PERIPHERAL.map(memoryResourceManager::createImage).orElse(null);

		final TreeViewerColumn nameColumn = new TreeViewerColumn(viewer, SWT.NONE);
		layout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(2));
		nameColumn.getColumn().setText(Messages.SmartBundleViewer_Name_Column);
		nameColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public Image getImage(final Object element) {
				if (element instanceof PeripheralGroupElement) {
					return groupImage;
				}
				if (element instanceof PeripheralPartitionSlotElement) {
					return peripheralImage;
				}
				// A peripheral with slots gets the group icon, since it expands into slot rows
				// like a group does.
				if (element instanceof PeripheralElement) {
					return ((PeripheralElement) element).partition.getSlots().isEmpty() ? peripheralImage : groupImage;
				}
				return null;
			}
			@Override
			public String getText(final Object element) {
				if (element instanceof PeripheralGroupElement) {
					return ((PeripheralGroupElement) element).name;
				}
				if (element instanceof PeripheralElement) {
					return ((PeripheralElement) element).partition.getName();
				}
				if (element instanceof PeripheralPartitionSlotElement) {
					return ((PeripheralPartitionSlotElement) element).getSlot().getName();
				}
				return null;
			}
			@Override
			public String getToolTipText(final Object element) {
				// Groups and peripherals look up info by name and the row's core; slots resolve
				// their core through the zone holding their combined name.
				if (element instanceof PeripheralGroupElement) {
					return getPeripheralToolTip(((PeripheralGroupElement) element).name, ((PeripheralGroupElement) element).core);
				}
				if (element instanceof PeripheralElement) {
					return getPeripheralToolTip(((PeripheralElement) element).partition.getName(), ((PeripheralElement) element).core);
				}
				if (element instanceof PeripheralPartitionSlotElement) {
					return getPeripheralToolTip((PeripheralPartitionSlotElement) element);
				}
				return null;
			}
		});

		final TreeViewerColumn coreColumn = new TreeViewerColumn(viewer, SWT.NONE);
		layout.setColumnData(coreColumn.getColumn(), new ColumnWeightData(1));
		coreColumn.getColumn().setText(Messages.SmartBundleViewer_Core_Column);
		coreColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				if (element instanceof PeripheralElement) {
					return getCoreLabel(((PeripheralElement) element).core);
				}
				if (element instanceof PeripheralPartitionSlotElement) {
					return getCoreLabel(((PeripheralPartitionSlotElement) element).getSlot().getPname());
				}
				// Group rows show the raw core name, without the display lookup used for
				// peripheral and slot rows.
				if (element instanceof PeripheralGroupElement) {
					return ((PeripheralGroupElement) element).core;
				}
				return null;
			}
		});

		final TreeViewerColumn securityColumn = new TreeViewerColumn(viewer, SWT.NONE);
		layout.setColumnData(securityColumn.getColumn(), new ColumnWeightData(1));
		securityColumn.getColumn().setText(Messages.SmartBundleViewer_Security_Column);
		securityColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				if (element instanceof PeripheralElement) {
					// Partition security is optional here; an empty value leaves the cell blank.
					return ((PeripheralElement) element).partition.getSecurity().map(SmartBundleViewer::getSecurityLabel).orElse(null);
				}
				if (element instanceof PeripheralPartitionSlotElement) {
					return getSecurityLabel(((PeripheralPartitionSlotElement) element).getSlot().getSecurity());
				}
				return null;
			}
		});
	}

	/**
	 * Builds the symbol tab's name and value columns; zone rows get the zone icon and every other
	 * row the symbol icon.
	 */
	@SuppressWarnings("unqualified-field-access")
	private void createSymbolsColumns(final TreeViewer viewer, final TreeColumnLayout layout) {
		final ResourceManager memoryResourceManager = new LocalResourceManager(JFaceResources.getResources(), viewer.getControl());
		final Image symbolImage = IMAGE_SYMBOL.map(memoryResourceManager::createImage).orElse(null);
		final Image zoneImage = IMAGE_PARTITION.map(memoryResourceManager::createImage).orElse(null);

		final TreeViewerColumn nameColumn = new TreeViewerColumn(viewer, SWT.NONE);
		layout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(2));
		nameColumn.getColumn().setText(Messages.SmartBundleViewer_Name_Column);
		nameColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public Image getImage(final Object element) {
				return element instanceof Entry && ((Entry<?, ?>) element).getKey() instanceof ICmsisZoneZone ? zoneImage : symbolImage;
			}
			@Override
			public String getText(final Object element) {
				if (element instanceof Entry) {
					if (((Entry<?, ?>) element).getKey() instanceof ICmsisZoneZone) {
						final ICmsisZoneZone zone = (ICmsisZoneZone) ((Entry<?, ?>) element).getKey();
						return zone.getName();
					}
					if (((Entry<?, ?>) element).getKey() instanceof String) {
						return (String) ((Entry<?, ?>) element).getKey();
					}
				}
				return null;
			}
		});

		final TreeViewerColumn valueColumn = new TreeViewerColumn(viewer, SWT.NONE);
		layout.setColumnData(valueColumn.getColumn(), new ColumnWeightData(1));
		valueColumn.getColumn().setText(Messages.SmartBundleViewer_Value_Column);
		valueColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				if (element instanceof Entry) {
					// Zone rows show core label and security the same way the summary tab does.
					if (((Entry<?, ?>) element).getKey() instanceof ICmsisZoneZone) {
						final ICmsisZoneZone zone = (ICmsisZoneZone) ((Entry<?, ?>) element).getKey();
						final StringBuilder label = new StringBuilder(getCoreLabel(zone));
						Optional.ofNullable(getSecurityLabel(zone.getSecurity())).ifPresent(sl -> label.append(", ").append(sl)); //$NON-NLS-1$
						return label.toString();
					}
					// Symbol rows show their BigInteger address with FORMAT_ADDRESS; values wider
					// than eight hex digits print in full, since the width is only a minimum.
					if (((Entry<?, ?>) element).getValue() instanceof BigInteger) {
						final BigInteger value = (BigInteger) ((Entry<?, ?>) element).getValue();
						return String.format(FORMAT_ADDRESS, value);
					}
				}
				return null;
			}
		});
	}

	/**
	 * Creates the tab folder with four tabs, each a composite holding a read-only tree whose
	 * columns are sized by a TreeColumnLayout. Viewers get columns and label providers before
	 * their content provider; no input is set here, so the trees stay empty until setInput.
	 * Returns the folder for the caller to place.
	 */
	public Control createContents(final Composite parent) {
		final CTabFolder tabFolder = new CTabFolder(parent, SWT.BORDER | SWT.FLAT);

		final Composite summaryComposite = new Composite(tabFolder, SWT.NONE);
		final TreeColumnLayout summaryLayout = new TreeColumnLayout();
		summaryComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		summaryComposite.setLayout(summaryLayout);

		final CTabItem summaryTabItem = new CTabItem(tabFolder, SWT.NONE);
		summaryTabItem.setControl(summaryComposite);
		summaryTabItem.setText(Messages.SmartBundleViewer_Tab_Summary);

		this.fSummaryViewer = new TreeViewer(summaryComposite, SWT.READ_ONLY);
		final Tree summaryTree = this.fSummaryViewer.getTree();
		summaryTree.setHeaderVisible(true);
		summaryTree.setLinesVisible(true);
		summaryTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Needed for the label providers' getToolTipText to take effect; the symbols viewer, whose
		// providers define no tooltips, does not enable it.
		ColumnViewerToolTipSupport.enableFor(this.fSummaryViewer);
		createSummaryColumns(this.fSummaryViewer, summaryLayout);
		this.fSummaryViewer.setContentProvider(new SummaryContentProvider());

		final Composite memoriesComposite = new Composite(tabFolder, SWT.NONE);
		final TreeColumnLayout memoriesLayout = new TreeColumnLayout();
		memoriesComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		memoriesComposite.setLayout(memoriesLayout);

		final CTabItem memoriesTabItem = new CTabItem(tabFolder, SWT.NONE);
		memoriesTabItem.setControl(memoriesComposite);
		memoriesTabItem.setText(Messages.SmartBundleViewer_Tab_Memory);

		this.fMemoriesViewer = new TreeViewer(memoriesComposite, SWT.READ_ONLY);
		final Tree memoriesTree = this.fMemoriesViewer.getTree();
		memoriesTree.setHeaderVisible(true);
		memoriesTree.setLinesVisible(true);
		memoriesTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		ColumnViewerToolTipSupport.enableFor(this.fMemoriesViewer);
		createMemoriesColumns(this.fMemoriesViewer, memoriesLayout);
		this.fMemoriesViewer.setContentProvider(new MemoryContentProvider());

		final Composite peripheralsComposite = new Composite(tabFolder, SWT.NONE);
		final TreeColumnLayout peripheralsLayout = new TreeColumnLayout();
		peripheralsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		peripheralsComposite.setLayout(peripheralsLayout);

		final CTabItem peripheralsTabItem = new CTabItem(tabFolder, SWT.NONE);
		peripheralsTabItem.setControl(peripheralsComposite);
		peripheralsTabItem.setText(Messages.SmartBundleViewer_Tab_Peripherals);

		this.fPeripheralsViewer = new TreeViewer(peripheralsComposite, SWT.READ_ONLY);
		final Tree peripheralsTree = this.fPeripheralsViewer.getTree();
		peripheralsTree.setHeaderVisible(true);
		peripheralsTree.setLinesVisible(true);
		peripheralsTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		ColumnViewerToolTipSupport.enableFor(this.fPeripheralsViewer);
		createPeripheralsColumns(this.fPeripheralsViewer, peripheralsLayout);
		// Peripheral rows come out of HashMaps in no set order, so they are sorted by
		// getComparableName, e.g. group G on core C sorts as "G.C".
		this.fPeripheralsViewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(final Viewer viewer, final Object e1, final Object e2) {
				return getComparableName(e1).compareTo(getComparableName(e2));
			}
		});
		this.fPeripheralsViewer.setContentProvider(new PeripheralContentProvider());

		final Composite symbolsComposite = new Composite(tabFolder, SWT.NONE);
		final TreeColumnLayout symbolsLayout = new TreeColumnLayout();
		symbolsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		symbolsComposite.setLayout(symbolsLayout);

		final CTabItem symbolsTabItem = new CTabItem(tabFolder, SWT.NONE);
		symbolsTabItem.setControl(symbolsComposite);
		symbolsTabItem.setText(Messages.SmartBundleViewer_Tab_Symbols);

		this.fSymbolsViewer = new TreeViewer(symbolsComposite, SWT.READ_ONLY);
		final Tree symbolsTable = this.fSymbolsViewer.getTree();
		symbolsTable.setHeaderVisible(true);
		symbolsTable.setLinesVisible(true);
		symbolsTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createSymbolsColumns(this.fSymbolsViewer, symbolsLayout);
		this.fSymbolsViewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(final Viewer viewer, final Object e1, final Object e2) {
				// Top-level rows are all zone entries, so zones compare equal and keep the map's
				// order; symbol entries fall through to ViewerComparator's label-based order.
				if (e1 instanceof Entry && ((Entry<?, ?>) e1).getKey() instanceof ICmsisZoneZone) {
					return 0;
				}
				return super.compare(viewer, e1, e2);
			}
		});
		this.fSymbolsViewer.setContentProvider(new SymbolContentProvider());

		// Opens on the summary tab, the first one created.
		tabFolder.setSelection(0);

		return tabFolder;
	}

	/**
	 * Reads settings, assignments and time while the reader is open; try-with-resources closes it
	 * afterwards. IO, zone and XML errors become a CoreException carrying the cause, which
	 * setInput passes on.
	 */
	private static SmartBundleData readSmartBundleData(final IPath secureBundlePath) throws CoreException {
		try (final DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(secureBundlePath)) {
			return new SmartBundleData(reader.getConfigSettings(), reader.getCmsisZoneAssignments(), reader.getTime());
		} catch (IOException | CmsisZoneException | SAXException e) {
			throw new CoreException(Status.error("Error reading Smart Bundle", e)); //$NON-NLS-1$
		}
	}

	/**
	 * Sort key for peripheral rows: groups and peripherals by "name.core", slots by slot name,
	 * anything else by toString.
	 */
	private static String getComparableName(final Object element) {
		if (element instanceof PeripheralGroupElement) {
			final PeripheralGroupElement group = (PeripheralGroupElement) element;
			return group.name + "." + group.core; //$NON-NLS-1$
		}
		if (element instanceof PeripheralElement) {
			final PeripheralElement peripheral = (PeripheralElement) element;
			return peripheral.partition.getName() + "." + peripheral.core; //$NON-NLS-1$
		}
		if (element instanceof PeripheralPartitionSlotElement) {
			return ((PeripheralPartitionSlotElement) element).getSlot().getName();
		}
		return element.toString();
	}

	/**
	 * Returns the display text of the device core whose name equals coreName, or coreName itself
	 * when none matches; a null name matches no core and comes back as null.
	 */
	private String getCoreLabel(final String coreName) {
		return this.fSmartBundleData.getCmsisZoneAssignments().getDevice().getCores().stream()
				.filter(core -> core.getName().equals(coreName)).findFirst().map(ICmsisZoneDeviceCore::getDisplay).orElse(coreName);
	}

	/**
	 * Same lookup as the String overload, keyed by the zone's core name.
	 */
	private String getCoreLabel(final ICmsisZoneZone zone) {
		final String coreName = zone.getCore();
		return this.fSmartBundleData.getCmsisZoneAssignments().getDevice().getCores().stream()
				.filter(core -> core.getName().equals(coreName)).findFirst().map(ICmsisZoneDeviceCore::getDisplay).orElse(coreName);
	}

	/**
	 * Returns the assignments' info text for this peripheral on the given core, or null so no
	 * tooltip shows.
	 */
	private String getPeripheralToolTip(final String name, final String core) {
		return this.fSmartBundleData.getCmsisZoneAssignments().getPeripheralInfo(name, core).orElse(null);
	}

	/**
	 * Finds the zone holding the slot's combined "peripheral.slot" name and uses its core, or null
	 * when no zone is found, then looks up info by the slot name alone.
	 */
	private String getPeripheralToolTip(final PeripheralPartitionSlotElement slot) {
		final String core = this.fSmartBundleData.getCmsisZoneAssignments().getPeripheralZone(slot.getPeripheralSlotName()).map(ICmsisZoneZone::getCore).orElse(null);
		return this.fSmartBundleData.getCmsisZoneAssignments().getPeripheralInfo(slot.getSlot().getName(), core).orElse(null);
	}

	/**
	 * Maps the three known security values to message text; any other value, including null,
	 * yields null, which callers treat as no label.
	 */
	private static String getSecurityLabel(final ICmsisZoneAssignments.Security security) {
		if (ICmsisZoneAssignments.Security.SECURE.equals(security)) {
			return Messages.SmartBundleViewer_Security_Secure;
		}
		if (ICmsisZoneAssignments.Security.NON_SECURE.equals(security)) {
			return Messages.SmartBundleViewer_Security_Non_Secure;
		}
		if (ICmsisZoneAssignments.Security.NON_SECURE_CALLABLE.equals(security)) {
			return Messages.SmartBundleViewer_Security_Non_Secure_Callable;
		}
		return null;
	}

	/**
	 * Collects symbols for each secure zone from the import library stored in the bundle for that
	 * zone's core, keyed by zone in zone order. One temporary file is created on the first secure
	 * zone, overwritten for each library and deleted in the finally block. On an IO or zone error
	 * the error is logged and the symbols gathered so far are returned.
	 */
	private Map<ICmsisZoneZone, Map<String, BigInteger>> getImportLibrarySymbols(final IPath file) {
		final Map<ICmsisZoneZone, Map<String, BigInteger>> symbols = new LinkedHashMap<>();
		Path impLibPath = null;
		try (final DDSCInterlockBundleReader reader = new DDSCInterlockBundleReader(file)) {
			final List<ICmsisZoneZone> secureZones = reader.getCmsisZoneAssignments().getZones().stream()
					.filter(z -> z.getSecurity().equals(ICmsisZoneAssignments.Security.SECURE))
					.toList();
			for (final ICmsisZoneZone zone : secureZones) {
				if (impLibPath == null) {
					impLibPath = Files.createTempFile(null, null);
				}
				// A null stream means the bundle holds no import library for that core, and the
				// zone is left out of the map.
				final InputStream importLibrary = reader.getImportLibrary(zone.getCore());
				if (importLibrary != null) {
					// The import library is copied to a temporary file so the ELF symbols can be extracted from it
					Files.copy(importLibrary, impLibPath, StandardCopyOption.REPLACE_EXISTING);
					// The extractor reads from a file path, hence the stream is first copied out
					// and the temporary file's path converted to an Eclipse path.
					symbols.put(zone, new ElfSymbolsExtractor(new org.eclipse.core.runtime.Path(impLibPath.toString())).getSymbols(1, Set.of((byte) 2)));
				}
			}
		} catch (IOException | CmsisZoneException e) {
			Platform.getLog(getClass()).log(Status.error("Error reading symbols", e)); //$NON-NLS-1$
		} finally {
			if (impLibPath != null) {
				deleteFile(impLibPath);
			}
		}
		return symbols;
	}

	/**
	 * Deletion errors are logged rather than thrown, so they cannot replace the result of
	 * getImportLibrarySymbols.
	 */
	private void deleteFile(final Path path) {
		try {
			Files.deleteIfExists(path);
		} catch (IOException ex) {
			BundleUtils.logException(ex);
		}
	}

	/**
	 * Walks up from the memory tree through its tab composite and the tab folder to the composite
	 * passed to createContents, and gives that composite the focus.
	 */
	public void setFocus() {
		this.fMemoriesViewer.getControl().getParent().getParent().getParent().setFocus();
	}

	/**
	 * Checks only the memory and peripheral trees; all four trees sit in the same tab folder.
	 */
	public boolean isDisposed() {
		return this.fMemoriesViewer.getTree().isDisposed() || this.fPeripheralsViewer.getTree().isDisposed();
	}

	/**
	 * Order matters: fSmartBundleData is set first because the label providers read it as the
	 * viewers render. The summary tree is expanded so the zones folder opens. The file is read
	 * twice, once here and once for the symbols; a read error in the first step throws before any
	 * viewer changes, while symbol errors are only logged.
	 */
	public void setInput(final IPath file) throws CoreException {
		this.fSmartBundleData = readSmartBundleData(file);
		this.fSummaryViewer.setInput(this.fSmartBundleData);
		this.fSummaryViewer.expandAll();
		this.fMemoriesViewer.setInput(this.fSmartBundleData.getCmsisZoneAssignments());
		this.fPeripheralsViewer.setInput(this.fSmartBundleData.getCmsisZoneAssignments());
		this.fSymbolsViewer.setInput(getImportLibrarySymbols(file));
	}

}
