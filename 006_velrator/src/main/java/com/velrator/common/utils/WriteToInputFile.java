/*
 * Writes GnuHelper's address-to-sections map to a file. For each address key, in TreeMap order, it
 * writes "Section=", the section names joined by commas and closed with ">>", then "Address=" and
 * the key, with ">>>>" between entries but not after the last. Example: {"0x100":[".a",".b"],
 * "0x200":[".c"]} gives "Section=.a,.b>>Address=0x100>>>>Section=.c>>Address=0x200".
 */
package com.velrator.common.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

@Deprecated(forRemoval = true)
public class WriteToInputFile {
    /**
     * Static, so constructing another instance changes the target file for all instances.
     */
    protected static File f;
    protected static Writer output;
    protected TreeMap<String, ArrayList<String>> addressSectionPair = new TreeMap<String, ArrayList<String>>();
    protected ArrayList<String> sectionValues =  new ArrayList<String>();

    public WriteToInputFile(String aFileName) {
        f = new File(aFileName);
    }

    public void writeToFile(){
        try {
            output = new BufferedWriter(new FileWriter(f));
            addressSectionPair = GnuHelper.getInstance().getAddressSectionPair();
            Set<String> set = addressSectionPair.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                int count = 0;
                output.write("Section=");
                String key = iter.next();
                sectionValues = addressSectionPair.get(key);
                // count equals i+1, so the last name gets ">>" and the others get ",". An empty
                // list writes neither, and "Address=" follows "Section=" directly.
                for (int i = 0; i < sectionValues.size(); i++) {
                    count++;
                    output.write(sectionValues.toArray()[i].toString());
                    if (count == sectionValues.size()) {
                        output.write(">>");
                    } else {
                        output.write(",");
                    }
                }
                if (iter.hasNext()) {
                    output.write("Address="+key +">>>>");
                }else{
                    output.write("Address="+key);
                }
            }
            output.close();
        }catch (IOException e){
            e.printStackTrace();
            throw new UncheckedIOException(e);
        }finally {
            // The writer has usually been closed already inside the try; closing a BufferedWriter
            // a second time does nothing.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException closeEx) {
                    closeEx.printStackTrace();
                }
            }
        }

    }

}
