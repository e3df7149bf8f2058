package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Complex type that stores all 'heap' definitions
 * 
 * <p>Java class for heapsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="heapsType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="heap" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}heapAndStackType" maxOccurs="unbounded"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "heapsType", propOrder = {
    "heap"
})
public class HeapsType {

    // An empty list writes a heaps element with no heap children.
    @XmlElement(required = true)
    protected List<HeapAndStackType> heap;

    /**
     * Gets the value of the heap property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the heap property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getHeap().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link HeapAndStackType }
     * 
     * 
     */
    public List<HeapAndStackType> getHeap() {
        // Created lazily, so this getter never returns null.
        if (heap == null) {
            heap = new ArrayList<HeapAndStackType>();
        }
        return this.heap;
    }

}
