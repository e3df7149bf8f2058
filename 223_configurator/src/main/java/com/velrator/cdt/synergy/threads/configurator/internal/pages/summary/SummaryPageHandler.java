/*
 * Turns the properties of a list of module containers into per-category summary tables and renders
 * them as HTML or plain text through a FreeMarker template. All collection happens in the
 * constructor: each container's properties are scanned, then its module references, whose
 * referenced modules' references are walked depth-first. A property is kept only if its category
 * id matches one of the categories passed in. Tables are created the first time a category
 * receives a row and keep that first-seen order for rendering. getThreadSummaryInfo only formats
 * what was collected, so later changes to the containers are not reflected.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages.summary;

import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.properties.SwpPropertyCategory;
import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.packs.Activator;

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

public class SummaryPageHandler
{
	private static final String PROPERTY_LABEL = "Property"; //$NON-NLS-1$
	private static final String VALUE_LABEL = "Value"; //$NON-NLS-1$
	private static final String THREADS_SUMMARY_HTML_FILE = "SummaryPropertiesHtml.ftl"; //$NON-NLS-1$
	private static final String THREADS_SUMMARY_TEXT_FILE = "SummaryPropertiesText.ftl"; //$NON-NLS-1$
	
	/**
	 * Category lookup by id; it is also the filter that decides which properties appear at all.
	 */
	private final Map<String, SwpPropertyCategory> categoryMap;
	/**
	 * One table per category, created lazily by addRowsToTable.
	 */
	private final Map<SwpPropertyCategory, SummaryPropertiesTable> dataTable;
	/**
	 * The same tables in creation order; this list, not the map, is what the template receives.
	 */
	private final List<SummaryPropertiesTable> tableToShow;
	private final List<AbstractSwpModuleContainer> swpModuleContainers;
	
	public SummaryPageHandler(SwpPropertyCategory[] propertyCategories, List<AbstractSwpModuleContainer> containers)
    {
		categoryMap       = new HashMap<>();
		dataTable         = new HashMap<>();
		tableToShow       = new ArrayList<>();
		
		for (SwpPropertyCategory cat : propertyCategories)
		{
			categoryMap.put(cat.getId(), cat);
		}
		
		swpModuleContainers = containers;
		
		// Runs once, so the containers must be fully populated before this handler is constructed.
		processModuleContainers();
    }
	
	private void processModuleContainers() {		
		
		swpModuleContainers.stream().forEach(moduleContainer -> {
			
			moduleContainer.getPropertyKeys().stream().forEach(k -> {				
				
				SwpProperty property = moduleContainer.getProperty(k);
				String propertyCategory = property.getCategory();
				
				if (propertyCategory != null && categoryMap.containsKey(propertyCategory))
					addRowsToTable(moduleContainer.getDisplay(), property, propertyCategory, true);
			});
			
			// References are read after the container's own properties, so their rows are appended
			// later within each table.
			loadModuleRefs(moduleContainer.getModuleReferences());			
			
		});
	}
	
	private void loadModuleRefs(List<SwpModuleReference> references) {
		
		for (SwpModuleReference moduleRef : references) {			
			
			moduleRef.getPropertyKeys().stream().forEach(k -> {				
				
				SwpProperty property = moduleRef.getProperty(k);
				String propertyCategory = property.getCategory();
				
				if (propertyCategory != null && categoryMap.containsKey(propertyCategory))
					addRowsToTable(moduleRef.getDisplay(), property, propertyCategory, true);
			});
			
			// Recurses into the referenced module's own references, so nested references at any
			// depth contribute rows.
			if (!moduleRef.getModule().getModuleReferences().isEmpty())
				loadModuleRefs(moduleRef.getModule().getModuleReferences());
		}
	}
	
	private void addRowsToTable(String display, SwpProperty property, 
								String propertyCategory, boolean showPropertyDisplay)
	{
		SwpPropertyCategory category = categoryMap.get(propertyCategory);
		
		// Equivalent to isShowDefault() || !hasDefaultValue(): a property still at its default is
		// dropped only when its category hides defaults. For example, with showDefault false, a
		// value left at its default produces no row, while an edited value does.
		if ((!category.isShowDefault() && !property.hasDefaultValue()) || category.isShowDefault()	) {									

			if (!dataTable.containsKey(category))
			{
				String[] header = { PROPERTY_LABEL, VALUE_LABEL };
				SummaryPropertiesTable table = new SummaryPropertiesTable(
						category.getDisplay(), header, category.isDescending());
				tableToShow.add(table);
				dataTable.put(category, table);
			}
										
			SummaryPropertiesTable table = dataTable.get(category);
			SummaryPropertiesTable.Row item = null;
			
			// Ungrouped categories get one row per property, even when several properties share
			// the same display value.
			if (!category.isGroupValues())
			{
				// Every call in this class passes true, so cells hold the property's display name
				// followed by the owning container's or reference's display.
				SummaryPropertiesTable.Cell[] cells = showPropertyDisplay ? 
						 new SummaryPropertiesTable.Cell[] 
									   {new SummaryPropertiesTable.Cell(property.getDisplay()), new SummaryPropertiesTable.Cell(display)} :
						new SummaryPropertiesTable.Cell[]
							{new SummaryPropertiesTable.Cell(display)};
							 
				item = new SummaryPropertiesTable.Row(
						new SummaryPropertiesTable.Cell(property.getDisplayValue()),
						new SummaryPropertiesTable.Value(cells));						
			}
			else
			{
				// Grouped categories key rows by display value: two threads whose property shows
				// "5" end up in one row "5" carrying two cell arrays.
				SummaryPropertiesTable.Row existingRow = table.findRow(property.getDisplayValue());
				
				SummaryPropertiesTable.Cell[] cells = showPropertyDisplay ?
									new SummaryPropertiesTable.Cell[] {
										  new SummaryPropertiesTable.Cell(property.getDisplay()), 
									      new SummaryPropertiesTable.Cell(display)} :
										new SummaryPropertiesTable.Cell[] {
									      new SummaryPropertiesTable.Cell(display)} ;
			
				if (existingRow != null) {
					existingRow.getValue().addData(cells);
				} else {
					item = new SummaryPropertiesTable.Row(
							new SummaryPropertiesTable.Cell(property.getDisplayValue()),
							new SummaryPropertiesTable.Value(cells));
				}
			}

			// item stays null when the cells were merged into an existing row, which is already in
			// the table.
			if (item != null)
			{
				table.addData(item);
			}
		}
	}
	
	public String getThreadSummaryInfo(boolean allowHtml) {
		return transformFile(tableToShow, allowHtml);
	}
	
	private String transformFile(List<SummaryPropertiesTable> tables, boolean allowHtml)	{

		// A new configuration is built on every call, with templates loaded from the /resources
		// folder on this class's classpath.
		Configuration cfg = new Configuration(new Version(2, 3, 0));
		cfg.setDefaultEncoding("UTF-8"); //$NON-NLS-1$
		cfg.setClassForTemplateLoading(SummaryPageHandler.class, "/resources"); //$NON-NLS-1$
		String fileName;

		try {
			fileName = allowHtml ? THREADS_SUMMARY_HTML_FILE : THREADS_SUMMARY_TEXT_FILE;
			
			Template template = cfg.getTemplate(fileName);

			StringWriter writer = new StringWriter();
			Map<String, List<SummaryPropertiesTable>> input = new HashMap<>();
			// The template sees the table list under the name "tables".
			input.put("tables", tables); //$NON-NLS-1$
			template.process(input, writer);

			return writer.toString();
		} catch (IOException | TemplateException ex) {
			// On a missing template or a rendering error the failure is logged and callers get an
			// empty string instead of an exception.
			Activator.logException("Unable to generate content for Summary Page", ex); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}
}
