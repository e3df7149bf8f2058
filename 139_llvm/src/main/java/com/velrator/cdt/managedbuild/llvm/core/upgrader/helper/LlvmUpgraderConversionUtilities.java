package com.velrator.cdt.managedbuild.llvm.core.upgrader.helper;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

// Utility class used by the LLVM project upgrader
public class LlvmUpgraderConversionUtilities {

    private LlvmUpgraderConversionUtilities() {
        // To prevent instantiation
    }

    /**
     * Initializes local map used to add option map values to upgraderMapper
     * 
     * @param filePath URL of the comma separated option map
     */
    public static Map<String, String> initializeMap(URL filePath) {
        Map<String, String> notSupportedOptions = new HashMap<>();

        String line = "";
        String cvsSplit = ",";

        // Each line is split at the first comma only, so values may contain commas: "a,b,c" maps
        // "a" to "b,c".
        try (BufferedReader br = new BufferedReader(new InputStreamReader(filePath.openStream()))) {
            while ((line = br.readLine()) != null) {

                String[] options = line.split(cvsSplit, 2);
                // A line with no comma is skipped. A duplicate key keeps the later value.
                if (options.length < 2) {
                    continue;
                }
                notSupportedOptions.put(options[0], options[1]); // key - value pair

            }

        } catch (Exception e) {
            // Any failure, including a bad URL stream, is logged and yields a partial or empty
            // map, never an exception.
            LlvmPluginUtils.logException("File can not be closed", e);
        }
        return notSupportedOptions;

    }

    /**
     * Initializes local map used to add option map values to upgraderMapper
     * 
     * @param pathToPropertiesFile
     * @throws FileNotFoundException
     */
    @Deprecated
    public static Map<String, String> initializeMap(String pathToPropertiesFile) throws FileNotFoundException {
        Map<String, String> notSupportedOptions = new HashMap<>();

        File file = new File(pathToPropertiesFile);
        String line = "";
        String cvsSplit = ",";

        // Unlike the URL variant, only IOException is caught. A line with no comma is skipped.
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            while ((line = br.readLine()) != null) {

                String[] options = line.split(cvsSplit, 2);
                if (options.length < 2) {
                    continue;
                }
                notSupportedOptions.put(options[0], options[1]); // key - value pair

            }

        } catch (IOException e) {
            LlvmPluginUtils.logException("File can not be closed", e);
        }
        return notSupportedOptions;

    }

    /**
     * Removes the part after the last dot if it is a generated numeric id
     * 
     * @param optionID
     *            - option ID
     */
    public static String removeSessionID(String optionID) {
        // With no dot, lastIndexOf gives -1 and the whole ID is tested.
        String tempStr = optionID.substring(optionID.lastIndexOf('.') + 1);
        String modID = optionID;
        // "tool.opt.1234" becomes "tool.opt"; "tool.opt.v2" is left unchanged. An ID that is all
        // digits with no dot would make the substring call below throw.
        if (tempStr.matches("[0-9]+")) { // determines whether tempStr is integer by using regex
            modID = optionID.substring(0, optionID.lastIndexOf('.'));

        }
        return modID;

    }

}
