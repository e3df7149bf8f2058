/*
 * Copies property and symbol definitions from DOM element children into the configuration model.
 * initProperties builds each property's definition from a "property" child and registers it by id
 * on a container. loadProperties then applies saved values, but only to properties already defined
 * on that container, so it must run after initProperties. initSymbols adds id and value pairs to a
 * factory. Only direct children are scanned, and other node names, including text nodes, are
 * skipped. In the init methods a missing required attribute makes getNamedItem return null, and
 * the call then throws NullPointerException.
 */
package com.velrator.cdt.synergy.configurator.model.utils;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.synergy.configurator.model.threads.SwpSymbol;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigurationUtils {

   public static final boolean DEBUG = false;

   /**
    * Element and attribute names are compared exactly, so matching is case-sensitive.
    */
   private static final String PROPERTY_ELEMENT_NAME = "property"; //$NON-NLS-1$
   private static final String ID_ATTRIBUTE_NAME = "id"; //$NON-NLS-1$
   private static final String VALUE_ATTRIBUTE_NAME = "value"; //$NON-NLS-1$
   private static final String PROMOTE_ATTRIBUTE_NAME = "promote"; //$NON-NLS-1$
   private static final String DESCRIPTION_ATTRIBUTE_NAME = "description"; //$NON-NLS-1$
   private static final String DEFAULT_ATTRIBUTE_NAME = "default"; //$NON-NLS-1$
   private static final String DISPLAY_ATTRIBUTE_NAME = "display"; //$NON-NLS-1$
   private static final String MACRO_ATTRIBUTE_NAME = "macro"; //$NON-NLS-1$
   private static final String ENUM_ATTRIBUTE_NAME = "enum"; //$NON-NLS-1$
   private static final String CATEGORY_ATTRIBUTE_NAME = "category"; //$NON-NLS-1$
   private static final String OPTION_ELEMENT_NAME = "option"; //$NON-NLS-1$
   private static final String CONSTRAINT_ELEMENT_NAME = "constraint"; //$NON-NLS-1$
   private static final String SELECT_ELEMENT_NAME = "select"; //$NON-NLS-1$
   private static final String EXPORT_ELEMENT_NAME = "export"; //$NON-NLS-1$
   private static final String SYMBOL_ELEMENT_NAME = "symbol"; //$NON-NLS-1$
   /**
    * @param p_parent
    * @param p_container
    *
    * Read properties from Swp item
    */
   public static void initProperties(Node p_parent, AbstractSwpContainer p_container) {
      NodeList list = p_parent.getChildNodes();
      for (int i = 0; i < list.getLength(); i++) {

         Node node = list.item(i);
         if (node.getNodeName().equals(PROPERTY_ELEMENT_NAME)) { 
            SwpProperty property;
            // The display attribute is optional and passes null when absent, while default is
            // required.
            Node display = node.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);
            property = new SwpProperty(display == null ? null : display.getNodeValue(), 
                  node.getAttributes().getNamedItem(DEFAULT_ATTRIBUTE_NAME).getNodeValue());

            Node namedItem = node.getAttributes().getNamedItem(DESCRIPTION_ATTRIBUTE_NAME);

            if (namedItem != null) {
               // replace escaped "\n" sequences with real new lines
               property.setDescription(namedItem.getNodeValue().replace("\\n", "\n"));
            }

            namedItem = node.getAttributes().getNamedItem(MACRO_ATTRIBUTE_NAME);
            if (namedItem != null) {
               // The macro attribute is stored as the property's help key.
               property.setHelpKey(namedItem.getNodeValue());
            }

            namedItem = node.getAttributes().getNamedItem(CATEGORY_ATTRIBUTE_NAME);
            if (namedItem != null) {
               property.setCategory(namedItem.getNodeValue());
            }

            // Nested elements refine the property. Each option needs id, display and value. A
            // constraint takes its display name and its trimmed text. Select names the
            // enumeration, and export takes its trimmed text as the expression.
            NodeList children = node.getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
               Node child = children.item(j);
               if (child.getNodeName().equals(OPTION_ELEMENT_NAME)) { 
                  property.createOption(
                        child.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(),
                        child.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue(),
                        child.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue());
               }
               else if (child.getNodeName().equals(CONSTRAINT_ELEMENT_NAME)) { 
                  property.createConstraint(child.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue(), 
                        child.getTextContent().trim());
               }
               else if (child.getNodeName().equals(SELECT_ELEMENT_NAME)) { 
                  property.setEnumerationId(child.getAttributes().getNamedItem(ENUM_ATTRIBUTE_NAME).getNodeValue());
               }
               else if (child.getNodeName().equals(EXPORT_ELEMENT_NAME)) {  
                  property.setExportExpression(child.getTextContent().trim());
               }
            }

            // The property is registered only after all of its children have been read, so the
            // container receives a complete definition.
            p_container.addProperty(node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(), property);
         }
      }
   }

   /**
    * @param p_parent
    * @param p_container
    *
    * Load properties from Swp item
    */
   public static void loadProperties(Node p_parent, AbstractSwpContainer p_container) {
      NodeList list = p_parent.getChildNodes();
      for (int i = 0; i < list.getLength(); i++) {
         Node node = list.item(i);
         if (node.getNodeName().equals(PROPERTY_ELEMENT_NAME)) {  
            Node id = node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
            Node value = node.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME);
            Node promote = node.getAttributes().getNamedItem(PROMOTE_ATTRIBUTE_NAME);
            // Entries lacking an id or a value are ignored, and so are ids the container does not
            // define.
            if (id != null && value != null) {
               if (p_container.getProperty(id.getNodeValue()) != null) {
                  SwpProperty property = p_container.getProperty(id.getNodeValue());
                  // For a property with options, the saved value is matched first against option
                  // ids and then against option values, and the matching option's id is stored.
                  // For example, with option id "a" and value "1", both "a" and "1" store "a". Any
                  // other value, such as "x", leaves the property's current value untouched.
                  if (!property.getOptions().isEmpty()) {
                     boolean found = false;
                     for (SwpPropertyOption option : property.getOptions()) {
                        if (option.getId().equals(value.getNodeValue())) {
                           p_container.setProperty(id.getNodeValue(), value.getNodeValue());
                           found = true;
                           break;
                        }
                     }
                     if (!found) {
                        for (SwpPropertyOption option : property.getOptions()) {
                           if (option.getValue().equals(value.getNodeValue())) {
                              p_container.setProperty(id.getNodeValue(), option.getId());
                              break;
                           }
                        }
                     }
                  }
                  else {
                     // freeform, value can be set to anything
                     p_container.setProperty(id.getNodeValue(), value.getNodeValue());
                  }
                  // The promote flag is applied whether or not the value matched. parseBoolean
                  // yields true only for "true", ignoring case, and false for anything else.
                  if (promote != null) {
                     property.setPromoted(Boolean.parseBoolean(promote.getNodeValue()));
                  }
               }
            }
         }
      }
   }

   /**
    * @param p_parent
    *
    * Read symbols from Swp item
    */
   public static void initSymbols(Node p_parent, AbstractSwpFactory p_factory) {
      // Each "symbol" child must carry both id and value. Symbols are added to the factory in
      // document order.
      NodeList list = p_parent.getChildNodes();
      for (int i = 0; i < list.getLength(); i++) {
         Node node = list.item(i);

         if (node.getNodeName().equals(SYMBOL_ELEMENT_NAME)) {  
            SwpSymbol symbol;

            symbol = new SwpSymbol(
                  node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(),
                  node.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue());

            p_factory.addSymbol(symbol);
         }
      }
   }
}
