package ch.fendenix.lib.update.xjc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ClassPath complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;complexType name="ClassPath">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="entry" type="ClassPathEntry" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClassPath", propOrder = {
    "entries"
})
public class ClassPath {

    // The schema asks for at least one entry, but an instance built in code starts with no list at
    // all.
    @XmlElement(name = "entry", required = true)
    protected List<ClassPathEntry> entries;

    /**
     * Gets the value of the entries property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a {@code set} method for the
     * entries property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getEntries().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ClassPathEntry }
     *
     * @return the list of entries
     */
    public List<ClassPathEntry> getEntries() {
        // Created on first access, so getEntries never returns null; the same live list comes back
        // each time, and edits change this object.
        if (entries == null) {
            entries = new ArrayList<>();
        }
        return entries;
    }

}
