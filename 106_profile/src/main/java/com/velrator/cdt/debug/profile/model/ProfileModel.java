package com.velrator.cdt.debug.profile.model;

import com.velrator.cdt.debug.adm.IFunctionProfileData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-session profile state, keyed by session id across several parallel maps; every method
 * ignores a null session id.
 */
public class ProfileModel {
    /**
     * Represents single instance of class ProfileModel
     */
    private static ProfileModel instance;
    /**
     * The mapping of session id and whether feature support was checked
     */
    private Map<String, Boolean> checkedForFeatureSupportedMap;
    /**
     * The mapping of session id and is profile supported
     */
    private Map<String, Boolean> profileSupportedMap;
    /**
     * The mapping of session id and functions
     */
    private Map<String, List<IFunctionProfileData>> functionsMap;
    /**
     * The mapping of session id and executed functions
     */
    private Map<String, List<IFunctionProfileData>> functionsExecutedMap;
    /**
     * The mapping of session id and is functions are sent
     */
    private Map<String, Boolean> functionsSentMap;
    /**
     * The mapping of session id and message
     */
    private Map<String, String> messagedUnsupportedMap;
    /**
     * The string value of unsupported message
     */
    private String unSupportMessage;

    /**
     * The default constructor of ProfileModel class. Initializes all the
     * containers.
     */
    public ProfileModel() {
        checkedForFeatureSupportedMap = new HashMap<>();
        profileSupportedMap = new HashMap<>();
        functionsMap = new HashMap<>();
        functionsExecutedMap = new HashMap<>();
        functionsSentMap = new HashMap<>();
        messagedUnsupportedMap = new HashMap<>();
    }

    /**
     * This method returns instance of ProfileModel
     *
     * @return instance of ProfileModel
     */
    public static synchronized ProfileModel getInstance() {
        // Synchronized, so concurrent first calls still share one instance; the maps themselves
        // are plain HashMaps with no locking.
        if (instance == null) {
            instance = new ProfileModel();
        }
        return instance;
    }

    /**
     * Adds session
     *
     * @param sessionId
     *            the session id
     */
    public void addSession(String sessionId) {
        // The checked-for-feature map acts as the registration key, so adding an existing session
        // again does not reset its state. The unsupported-message map is not initialised here.
        if (sessionId != null && !checkedForFeatureSupportedMap.containsKey(sessionId)) {
            checkedForFeatureSupportedMap.put(sessionId, false);
            profileSupportedMap.put(sessionId, false);
            functionsMap.put(sessionId, new ArrayList<IFunctionProfileData>());
            functionsExecutedMap.put(sessionId, new ArrayList<IFunctionProfileData>());
            functionsSentMap.put(sessionId, false);
        }
    }

    /**
     * Remove session
     *
     * @param sessionId
     *            the session id
     */
    public void removeSession(String sessionId) {
        // The unsupported-message map is not cleared here, so a message set for a removed session
        // can still be read back later.
        if (sessionId != null) {
            checkedForFeatureSupportedMap.remove(sessionId);
            profileSupportedMap.remove(sessionId);
            functionsMap.remove(sessionId);
            functionsExecutedMap.remove(sessionId);
            functionsSentMap.remove(sessionId);
        }
    }

    /**
     * Clear values
     *
     * @param sessionId
     *            the session id
     */
    public void clearValues(String sessionId) {
        // Only counts and times are reset to zero; the functions stay in the list. Executed
        // functions are not touched.
        if (sessionId != null && functionsMap.containsKey(sessionId)) {
            for (IFunctionProfileData function : functionsMap.get(sessionId)) {
                function.setExecutionCount(0);
                function.setExecutionTime(0);
                function.setAverageExecutionTime(0);
            }
        }
    }

    /**
     * Clear functions
     *
     * @param sessionId
     *            the session id
     */
    public void clearFunctions(String sessionId) {
        if (sessionId != null && functionsMap.containsKey(sessionId)) {
            functionsMap.get(sessionId).clear();
        }
    }

    /**
     * Checks whether feature support was already checked
     *
     * @param sessionId
     *            the session id
     * @return true if feature support was checked else false
     */
    public boolean isCheckedForFeatureSupported(String sessionId) {
        // A missing entry and an unregistered session both read as false. The maps only ever hold
        // false or true values, so unboxing never fails on null.
        if (sessionId != null && checkedForFeatureSupportedMap.containsKey(sessionId)) {
            return checkedForFeatureSupportedMap.get(sessionId);
        }
        return false;
    }

    /**
     * Sets whether feature support was checked
     *
     * @param checkedForFeatureSupported
     *            set true if feature support was checked else false
     * @param sessionId
     *            the session id
     */
    public void setCheckedForFeatureSupported(boolean checkedForFeatureSupported, String sessionId) {
        // Unlike addFunction, this puts the value even for a session that was never added, which
        // creates an entry in this map only.
        if (sessionId != null) {
            checkedForFeatureSupportedMap.put(sessionId, checkedForFeatureSupported);
        }
    }

    /**
     * Sets is profile supported
     *
     * @param profileSupported
     *            set true if profile is supported else false
     * @param sessionId
     *            the session id
     */
    public void setProfileSupported(boolean profileSupported, String sessionId) {
        if (sessionId != null) {
            profileSupportedMap.put(sessionId, profileSupported);
        }
    }

    /**
     * Checks whether profile is supported
     *
     * @param sessionId
     *            the session id
     * @return true if profile is supported else false
     */
    public boolean isProfileSupported(String sessionId) {
        if (sessionId != null && profileSupportedMap.containsKey(sessionId)) {
            return profileSupportedMap.get(sessionId);
        }
        return false;
    }

    /**
     * Adds function
     *
     * @param functionProfileData
     *            the function profile data
     * @param sessionId
     *            the session id
     */
    public void addFunction(IFunctionProfileData functionProfileData, String sessionId) {
        // Functions added for a session that is not registered are silently dropped.
        if (sessionId != null && functionsMap.containsKey(sessionId)) {
            functionsMap.get(sessionId).add(functionProfileData);
        }
    }

    /**
     * Adds the executed function
     *
     * @param functionProfileData
     *            the executed function profile data
     * @param sessionId
     *            the session id
     */
    public void addFunctionExecuted(IFunctionProfileData functionProfileData, String sessionId) {
        if (sessionId != null && functionsExecutedMap.containsKey(sessionId)) {
            functionsExecutedMap.get(sessionId).add(functionProfileData);
        }
    }

    /**
     * Gets functions
     *
     * @param sessionId
     *            the session id
     * @return the list of functions
     */
    public List<IFunctionProfileData> getFunctions(String sessionId) {
        // Returns the live list for a registered session; for any other session it returns a new
        // empty list, and adding to that list has no effect on the model.
        if (sessionId != null && functionsMap.containsKey(sessionId)) {
            return functionsMap.get(sessionId);
        }
        return new ArrayList<>();
    }

    /**
     * Gets executed functions
     *
     * @param sessionId
     *            the session id
     * @return the list of executed functions
     */
    public List<IFunctionProfileData> getFunctionsExecuted(String sessionId) {
        if (sessionId != null && functionsExecutedMap.containsKey(sessionId)) {
            return functionsExecutedMap.get(sessionId);
        }
        return new ArrayList<>();
    }

    /**
     * Clear executed functions
     *
     * @param sessionId
     *            the session id
     */
    public void clearFunctionsExecuted(String sessionId) {
        if (sessionId != null && functionsExecutedMap.containsKey(sessionId)) {
            functionsExecutedMap.get(sessionId).clear();
        }
    }

    /**
     * Gets temporary data
     *
     * @param startIndex
     *            the start index
     * @param endIndex
     *            the end index
     * @return the temporary data
     * @param sessionId
     *            the session id
     */
    public List<IFunctionProfileData> getTempData(int startIndex, int endIndex, String sessionId) {
        // Returns entries from startIndex up to, but not including, endIndex; for example 2 and 5
        // give entries 2, 3 and 4. Indices outside the list throw IndexOutOfBoundsException.
        List<IFunctionProfileData> tempList = new ArrayList<>();
        if (sessionId != null && functionsMap.containsKey(sessionId)) {
            for (int i = startIndex; i < endIndex; i++) {
                tempList.add(functionsMap.get(sessionId).get(i));
            }
        }
        return tempList;
    }

    /**
     * Sets the functions are sent
     *
     * @param functionsSent
     *            set true if functions are sent else false
     * @param sessionId
     *            the session id
     */
    public void setFunctionsSent(boolean functionsSent, String sessionId) {
        if (sessionId != null) {
            functionsSentMap.put(sessionId, functionsSent);
        }
    }

    /**
     * Gets whether functions are sent
     *
     * @param sessionId
     *            the session id
     * @return true is functions are sent else false
     */
    public boolean getFunctionsSent(String sessionId) {
        if (sessionId != null && functionsSentMap.containsKey(sessionId)) {
            return functionsSentMap.get(sessionId);
        }
        return false;
    }

    /**
     * Sets the message because feature is unsupported
     *
     * @param message
     *            the message
     * @param sessionId
     *            the session id
     */
    public void setMessageUnsupported(String message, String sessionId) {
        if (sessionId != null) {
            // The message is also kept in a single shared field, which is overwritten by whichever
            // session set it last.
            this.unSupportMessage = message;
            messagedUnsupportedMap.put(sessionId, unSupportMessage);
        }
    }

    /**
     * Gets message because feature is unsupported
     *
     * @param sessionId
     *            the session id
     * @return the message, or an empty string if none is set
     */
    public String getMessageUnsupported(String sessionId) {
        // When no message has been set for the session, this returns an empty string rather than
        // null.
        if (sessionId != null && messagedUnsupportedMap.containsKey(sessionId)) {
            return messagedUnsupportedMap.get(sessionId);
        }
        return "";
    }
}
