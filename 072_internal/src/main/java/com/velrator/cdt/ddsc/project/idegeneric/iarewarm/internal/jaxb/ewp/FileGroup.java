/*
 * Binds a named group of files that can nest further groups, so a project's file tree is a
 * recursive structure with files at any depth.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileGroup", propOrder = {
    "name",
    "group",
    "file"
})
public class FileGroup {

    @XmlElement(required = true)
    protected String name;
    protected List<FileGroup> group;
    protected List<File> file;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    // Each list getter creates its list on the first call and returns it live, so a caller walking
    // the tree never meets a null list.
    public List<FileGroup> getGroup() {
        if (group == null) {
            group = new ArrayList<>();
        }
        return this.group;
    }

    public List<File> getFile() {
        if (file == null) {
            file = new ArrayList<>();
        }
        return this.file;
    }

}
