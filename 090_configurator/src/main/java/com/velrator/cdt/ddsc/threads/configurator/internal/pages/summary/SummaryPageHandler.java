/*
 * Collects per-category summary tables from module containers and their nested module references,
 * then renders them as HTML or plain text through FreeMarker templates. All collection happens
 * once, in the constructor: categories are indexed by id, each container's properties and
 * reference tree are walked, and each qualifying property becomes a row in its category's table.
 * Tables are held twice, mapped by category for lookup and listed in first-appearance order for
 * rendering. getThreadSummaryInfo only renders what was collected, so later model changes are not
 * picked up.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages.summary;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyCategory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.threads.configurator.Activator;
import com.velrator.cdt.ddsc.threads.configurator.internal.pages.summary.SummaryPropertiesTable.Cell;
import com.velrator.cdt.ddsc.threads.configurator.internal.pages.summary.SummaryPropertiesTable.Row;
import com.velrator.cdt.ddsc.threads.configurator.internal.pages.summary.SummaryPropertiesTable.Value;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.Version;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryPageHandler {
	private static final String PROPERTY_LABEL = Messages.SummaryPageHandler_Property;
	private static final String VALUE_LABEL = Messages.SummaryPageHandler_Value;
	private static final String THREADS_SUMMARY_HTML_FILE = "SummaryPropertiesHtml.ftl"; //$NON-NLS-1$
	private static final String THREADS_SUMMARY_TEXT_FILE = "SummaryPropertiesText.ftl"; //$NON-NLS-1$

	/**
	 * Category id to category; only properties whose category id is a key here are summarized, and
	 * a repeated id keeps the last category given.
	 */
	private final Map<String, SwpPropertyCategory> categoryMap = new HashMap<>();
	private final Map<SwpPropertyCategory, SummaryPropertiesTable> dataTable = new HashMap<>();
	/**
	 * Tables in the order their category first produced a row; this list, not the map, is what the
	 * template receives.
	 */
	private final List<SummaryPropertiesTable> tableToShow = new ArrayList<>();
	private final List<AbstractSwpModuleContainer> swpModuleContainers;

	public SummaryPageHandler(SwpPropertyCategory[] categories, List<AbstractSwpModuleContainer> swpModuleContainers) {
		for (SwpPropertyCategory category : categories) {
			categoryMap.put(category.getId(), category);
		}
		this.swpModuleContainers = swpModuleContainers;
		processModuleContainers();
	}

	private void processModuleContainers() {
		// A container's own properties are visited before its references, so this walk fixes the
		// order in which categories, and thus tables, first appear.
		swpModuleContainers.stream().forEach(moduleContainer -> {
			// Load Properties
			moduleContainer.getPropertyKeys().stream().forEach(k -> {
				SwpProperty property = moduleContainer.getProperty(k);
				String propertyCategory = property.getCategory();
				// Properties with no category, or with one not passed to the constructor, are left
				// out of the summary.
				if (propertyCategory != null && categoryMap.containsKey(propertyCategory)) {
					addRowsToTable(moduleContainer.getDisplay(), property, propertyCategory, true);
				}
			});
			// Load Module References
			loadModuleRefs(moduleContainer.getModuleReferences());
		});

	}

	/**
	 * Depth-first: each reference's own properties are added, then the references of the module it
	 * points to, recursively.
	 */
	private void loadModuleRefs(List<SwpModuleReference> references) {
		for (SwpModuleReference moduleRef : references) {
			moduleRef.getPropertyKeys().stream().forEach(k -> {
				SwpProperty property = moduleRef.getProperty(k);
				String propertyCategory = property.getCategory();
				if (propertyCategory != null && categoryMap.containsKey(propertyCategory)) {
					addRowsToTable(moduleRef.getDisplay(), property, propertyCategory, true);
				}
			});
			if (!moduleRef.getModule().getModuleReferences().isEmpty()) {
				loadModuleRefs(moduleRef.getModule().getModuleReferences());
			}

		}

	}

	/**
	 * The row key is the property's display value, and the cells hold the property's display name
	 * and the owning container's display. Both callers pass true, so the two-cell form is used.
	 */
	private void addRowsToTable(String display, SwpProperty property, String propertyCategory,
			boolean showPropertyDisplay) {
		SwpPropertyCategory category = categoryMap.get(propertyCategory);
		// Net effect: a row is added when the category shows defaults or when the property has no
		// default value.
		if ((category.isShowDefault() || !property.hasDefaultValue()) || category.isShowDefault()) {
			// A table is created on its category's first accepted property, which also fixes its
			// position in tableToShow.
			if (!dataTable.containsKey(category)) {
				String[] header = new String[] { PROPERTY_LABEL, VALUE_LABEL };
				SummaryPropertiesTable table = new SummaryPropertiesTable(category.getDisplay(), header,
						category.isDescending());
				tableToShow.add(table);
				dataTable.putIfAbsent(category, table);
			}
			SummaryPropertiesTable table = dataTable.get(category);
			Row item = null;
			if (!category.isGroupValues()) {
				Cell[] cells = showPropertyDisplay
						? new Cell[] { new Cell(property.getDisplay()), new Cell(display) }
						: new Cell[] { new Cell(display) };
				item = new Row(new Cell(property.getDisplayValue()), new Value(cells));
			} else {
				// With grouping, properties sharing a display value share one row; two threads
				// both set to 5 give one row keyed 5 holding two cell arrays.
				Row existingRow = table.findRow(property.getDisplayValue());
				Cell[] cells = showPropertyDisplay
						? new Cell[] { new Cell(property.getDisplay()), new Cell(display) }
						: new Cell[] { new Cell(display) };
				if (existingRow != null) {
					existingRow.getValue().addData(cells);
				} else {
					item = new Row(new Cell(property.getDisplayValue()), new Value(cells));
				}
			}
			// item is null only when the cells were merged into an existing row.
			if (item != null)
				table.addData(item);
		}
	}

	public String getThreadSummaryInfo(boolean allowHtml) {
		return transformFile(tableToShow, allowHtml);
	}

	/**
	 * Templates load from /resources relative to this class and receive one model entry named
	 * tables; a load or render failure is logged and an empty string returned.
	 */
	private String transformFile(List<SummaryPropertiesTable> tables, boolean allowHtml) {
		Configuration cfg = new Configuration(new Version(2, 3, 0));
		cfg.setDefaultEncoding("UTF-8");
		cfg.setClassForTemplateLoading(SummaryPageHandler.class, "/resources");
		Template template;
		try {
			String fileName = allowHtml?THREADS_SUMMARY_HTML_FILE:THREADS_SUMMARY_TEXT_FILE;
			template = cfg.getTemplate(fileName);
			StringWriter writer = new StringWriter();
			Map<String, List<SummaryPropertiesTable>> input = new HashMap<>();
			input.put("tables", tables); //$NON-NLS-1$
			template.process(input, writer);
			return writer.toString();
		} catch (IOException | TemplateException e) {
			Activator.logException(e);
		}
		return ""; //$NON-NLS-1$
	}

}
