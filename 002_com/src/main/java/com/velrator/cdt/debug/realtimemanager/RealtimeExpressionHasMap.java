package com.velrator.cdt.debug.realtimemanager;

import com.velrator.cdt.debug.realtimemanager.internal.ExpressionUpdateTask;

import java.io.IOException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.debug.internal.core.LaunchManager;
import org.eclipse.debug.internal.core.Preferences;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Map of all expressions added to be monitored by the Real-time Manager.<br>
 * Provides functionality for persisting this map (at workbench shutdown) 
 * and restoring it (when the map is first created). 
 * 
 */
public class RealtimeExpressionHasMap {
    
    /**
     * ensures only one instance of this class may ever exist
     */
    private static RealtimeExpressionHasMap instance;

    /**
     * Identifier for the RT Expression Map Property
     */
    private static final String PREF_REALTIME_EXPRESSIONS = "prefRealtimeExpressions";

    /**
     * Name of the XML tag to contain saved real-time expressions
     */
    private static final String REALTIME_EXPRESSIONS_TAG = "realtimeExpressions"; 

    /**
     * Name of the XML tag to contain an individual real-time expression
     */
    private static final String EXPRESSION_TAG = "expression"; 

    /**
     * Name of the XML attribute to contain an individual real-time expression
     */
    private static final String TEXT_TAG = "text"; 

    private static final String PLUGIN_ID = "com.velrator.cdt.debug.realtimemanager"; 
    
    /**
     * The Japanese locale shortcode; may be used for special processing.
     */
    private static final String JAPANESE_LOCALE_COUNTRY = "ja";
    
    /**
     * Map of all expressions being tracked by the realtime manager indexed 
     * by an integer key (the hashcode of the expression text when restored)
     */
    private HashMap<Integer, RealTimeExpressionObject> expressionMap = new HashMap<Integer, RealTimeExpressionObject>();

    /**
     * Map of the last known text of workbench expressions, indexed by the
     * expression object. Used to detect changes of an expression's text.
     */
    private HashMap<IExpression, String> expressionTextTrackMap = new HashMap<IExpression, String>();

    /**
     * Lazy creation without synchronization; the constructor registers a workbench listener and
     * reads preferences, so the first call needs the workbench to be running.
     */
    public static RealtimeExpressionHasMap getInstance()
    {
        if(instance==null)
        {
            instance = new RealtimeExpressionHasMap();
        }
        return instance;
    }

    /**
     * Listener first, then load, so expressions restored here are saved again at shutdown.
     */
    private RealtimeExpressionHasMap(){
        setUpWorkspaceListener();
        loadPersistedExpressions();
    }

    private void setUpWorkspaceListener() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        workbench.addWorkbenchListener(new IWorkbenchListener(){

            @Override
            public boolean preShutdown(IWorkbench workbench, boolean forced) {
                // Returning true never vetoes shutdown.
                saveExpressions();
                return true;
            }

            @Override
            public void postShutdown(IWorkbench workbench) {
            }
            
        });
    }
        
    /**
     * Saves the current set of real-time expressions in this map in 
     * a XML format for retrieval later.
     */
    private void saveExpressions() {
        // If building the XML fails, the empty string is stored, which erases the previously saved
        // list.
        String s="";
        try {
            s = getRealtimeExpressionsAsXML();
        } catch (IOException | ParserConfigurationException | TransformerException e) {
            RealtimeManagerPlugin.logException(e);
        }
        Preferences.setString(PLUGIN_ID, PREF_REALTIME_EXPRESSIONS, s, null); 
        Preferences.savePreferences(PLUGIN_ID);
    }
    
    /**
     * Creates an XML representation of all real-time expressions owned by
     * this map.
     * @return an xml document where the root is named {@code REALTIME_EXPRESSIONS_TAG}
     * a child for each {@code IExpression} which is a part of this map.
     * 
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws TransformerException
     */
    private String getRealtimeExpressionsAsXML() throws IOException, ParserConfigurationException, TransformerException{
        IExpression[] exps = DebugPlugin.getDefault().getExpressionManager().getExpressions();

        Document doc = LaunchManager.getDocument();
        Element root = doc.createElement(REALTIME_EXPRESSIONS_TAG); 
        doc.appendChild(root);

        for (IExpression exp : exps) {
            // Only watch expressions whose text matches an entry here are written, so entries
            // whose workbench expression is gone are dropped on save.
            if(exp instanceof IWatchExpression && containsExpression(exp.getExpressionText())){
                Element ele = doc.createElement(EXPRESSION_TAG); 
                ele.setAttribute(TEXT_TAG, exp.getExpressionText()); 
                root.appendChild(ele);
            }
        }

        return LaunchManager.serializeDocument(doc);
    }
    
    /**
     * Adds all real-time expressions found in persisted XML to this map.
     */
    private void loadPersistedExpressions(){
        //Start tracking initial expression values
        IExpression[] exps = DebugPlugin.getDefault().getExpressionManager().getExpressions();
        for (IExpression expression: exps) {
            // Fills the text-tracking map first; the XML entries below are restored only if their
            // text appears there.
            trackExpressionTextChange(expression);
        }
        
        String xml = Platform.getPreferencesService().getString(PLUGIN_ID, PREF_REALTIME_EXPRESSIONS, "", null); //$NON-NLS-1$
        if(xml == null || xml.isEmpty()){
            return;
        }
        
        try{
            Element root = DebugPlugin.parseDocument(xml);
            if (!REALTIME_EXPRESSIONS_TAG.equals(root.getNodeName())){
                RealtimeManagerPlugin.log("Invalid format encountered while loading real-time expressions."); 
                return;
            }
            findRealtimeExpressionsFromXML(root);

            //Start the real-time manager if it needs to be run.
            if (!isEmpty()){
                // The update task is started only if at least one saved expression still exists in
                // the workbench.
                RealtimeManager.getInstance().setHasTaskToRun(ExpressionUpdateTask.class, true);
            }
        } catch(CoreException e){
            RealtimeManagerPlugin.logException(e);
        }
    }
    
    /**
     * Finds the children of a given XML node and enables only the real-time expressions.
     * @param root
     */
    private void findRealtimeExpressionsFromXML(Element root){
        NodeList list = root.getChildNodes();
        int numItems = list.getLength();

        for (int i = 0; i < numItems; i++) {
            Node node= list.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element currentNode = (Element) node;
                //Handle the expressions entries
                if (EXPRESSION_TAG.equals(currentNode.getNodeName())){
                    String text = currentNode.getAttribute(TEXT_TAG);
                    // An entry whose text is not among current workbench expressions is skipped
                    // without logging; only empty text is logged.
                    if (expressionTextTrackMap.containsValue(text)){ //Only enable expressions that still exist in the workbench.
                        enableExpression(text);
                    }else if (text.length() <= 0){
                        RealtimeManagerPlugin.log("Invalid expression entry encountered while loading real-time expressions. Expression text is empty."); 
                        continue;
                    }
                }else{
                    RealtimeManagerPlugin.log(MessageFormat.format("Invalid XML element encountered while loading real-time expressions: {0}", node.getNodeName())); 
                }
            }
        }
    }
    
    
    /**
     * Helper function for enabling each real-time expression found in the XML.
     * Creates a new {@link RealTimeExpressionObject} and adds it to this map.
     * @param text actual name (expression text) of the variable to be enabled for real-time updates
     */
    private void enableExpression(String text){
        RealTimeExpressionObject realTExpressionObject = new RealTimeExpressionObject(text, false);
        realTExpressionObject.setPath(text);
        // Restored entries are keyed by the text's hashCode, so two texts with the same hash keep
        // only the last one put.
        int hash = text.hashCode();  
        realTExpressionObject.setCount(1);
        expressionMap.put(hash, realTExpressionObject);
    }

    /**
     * Adds an expression to this map and starts the update task.
     * @param i key of the expression
     * @param rTO the expression object
     */
    public void putExpression(Integer i, RealTimeExpressionObject rTO){
        // Any previous object under the same key is replaced.
        expressionMap.put(i, rTO);  
        if(!isEmpty()){
            RealtimeManager.getInstance().setHasTaskToRun(ExpressionUpdateTask.class, true);
        }
    }
    
/**	
* To get a real time expression object using the varName
* @param varName
* @return the object, or null if none has this name
*/
    public RealTimeExpressionObject getObject(String varName) {
        if (varName == null || varName.isEmpty())
            return null;
        for (RealTimeExpressionObject exp : expressionMap.values()) {
            if (varName.equals(exp.getName()))
                return exp;
        }
        return null;
    }

    public void removeExpression(Integer i){
        expressionMap.remove(i);
        // Stops the update task once the last expression is gone.
        if(isEmpty())
        {
            RealtimeManager.getInstance().setHasTaskToRun(ExpressionUpdateTask.class, false);
        }
    }
    /**
     * Method overload. Removes an expression by value rather than key
     * @param s
     */
    public void removeExpression(String s){
        if (s == null || s.isEmpty()) return;

        Collection<Integer> c = expressionMap.keySet();
        // Keys are collected first and removed afterwards, as removing during iteration over
        // keySet would throw ConcurrentModificationException.
        List<Integer> expressionList = new ArrayList<Integer>();
        for (Integer i : c) {
            RealTimeExpressionObject obj = expressionMap.get(i);
            if (obj != null) {
                if (s.equals(obj.getName()))
                {
                    expressionList.add(i);
                }
            }
        }
        for (Integer i : expressionList) {
            expressionMap.remove(i);
        }

        if(isEmpty())
        {
            RealtimeManager.getInstance().setHasTaskToRun(ExpressionUpdateTask.class, false);
        }
    }

    public boolean containsExpression(Integer i){
        return expressionMap.containsKey(i);
    }

    public String getExpression(Integer i) {
        RealTimeExpressionObject rTO = expressionMap.get(i);
        if(rTO==null){
            return null;
        }
        return rTO.getName();
    }

    public boolean containsExpression(String text){
        if (text == null || text.isEmpty()) return false;
        // In a Japanese default locale, a PRIMARY-strength collator also treats strings as equal
        // when they differ only in case or similar minor variants.
        Collator c = getJapaneseCollator();
        for(RealTimeExpressionObject exp: expressionMap.values())
        {
        	// Matches against the path, whereas containsExpressionName matches the name.
        	if (text.equals(exp.getPath()) || (c != null && c.compare(exp.getPath(), text) == 0))
          {
                return true;
            }
        }
        return false;
    }

    public boolean containsExpressionName(String text){
        if (text == null || text.isEmpty()) return false;
        Collator c = getJapaneseCollator();
        for(RealTimeExpressionObject exp: expressionMap.values())
        {
            if(text.equals(exp.getName()) || (c != null && c.compare(exp.getName(), text)==0))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the map of <code>Integer, RealTimeExpressionObject</code>
     * <code>Integer</code> - the hashcode of the variable name
     * <code>RealTimeExpressionObject</code> - the RealTime Expression object
     *  containing the name and extra information 
     * @return the expression map
     */
    public HashMap<Integer, RealTimeExpressionObject> getExpressionMap() {
        // Returns the live map; changes made through it skip the task start/stop done by put and
        // remove.
        return expressionMap;
    }

    /**
     * Sets a new map of <code>Integer, RealTimeExpressionObject</code>
     * <code>Integer</code> - the hashcode of the variable name
     * <code>RealTimeExpressionObject</code> - the RealTime Expression object
     *  containing the name and extra information 
     * @param exp
     */
    public void setExpressionMap(HashMap<Integer, RealTimeExpressionObject> exp) {
        // Replacing the map does not start or stop the update task.
        this.expressionMap = exp;
    }

    public Collection<RealTimeExpressionObject> getValues(){
        return expressionMap.values();
    }

    /**
     * Get the Japanese collator
     * @return the collator or null if not a Japanese locale
     */
    private Collator getJapaneseCollator(){
        // If this is happening in a Japanese locale then we need to create a case-
        // insensitive collator for the compare
        String strCountry = Locale.getDefault().getLanguage();
        if (JAPANESE_LOCALE_COUNTRY.equals(strCountry))
        {
            Collator c = Collator.getInstance(Locale.JAPANESE);
            c.setStrength(Collator.PRIMARY);
            return c;
        }
        return null;
    }
    
    /**
     * Keeps track of the initial text of the provided expression.
     * @param expression - existing expression (presumably just added to the workbench
     * @return - old text for this expression or null if this expression wasn't tracked already 
     */
    public String trackExpressionTextChange(IExpression expression){
        // HashMap.put returns the previous text, or null if the expression was not tracked.
        return expressionTextTrackMap.put(expression, expression.getExpressionText());
    }
    
    /**
     * Stops keeping track of the initial text of the provided expression.
     * @param expression - expression to remove from the tracking list.
     */
    public void untrackExpressionTextChange(IExpression expression){
        expressionTextTrackMap.remove(expression);
    }
    
    /**
     * Checks if this expression's text differs from its previous value.
     * @param expression - expression to check the text of.
     * @return - true if the text of the expression has changed, false otherwise.
     */
    public boolean isExpressionTextChanged(IExpression expression){
        String oldText = expressionTextTrackMap.get(expression);
        // An untracked expression gives oldText null and so always counts as changed.
        return !expression.getExpressionText().equals(oldText);
    }
    
    /**
     * Checks if there are no variables currently on the watchlist
     * @return true if there are not variables to watch.
     */
    public boolean isEmpty(){
        return expressionMap.isEmpty();
    }
}
