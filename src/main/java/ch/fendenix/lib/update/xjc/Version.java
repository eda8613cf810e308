package ch.fendenix.lib.update.xjc;

import ch.fendenix.lib.update.type.ArchiveItem;
import ch.fendenix.lib.update.type.DeleteItem;
import ch.fendenix.lib.update.type.FileItem;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for Version complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;complexType name="Version">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="description" type="Description" minOccurs="0"/>
 *         &lt;element name="properties" type="VersionProperties" minOccurs="0"/>
 *         &lt;choice maxOccurs="unbounded" minOccurs="0">
 *           &lt;element ref="file"/>
 *           &lt;element ref="archive"/>
 *           &lt;element ref="delete"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *       &lt;attribute name="number" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Version", propOrder = {
    "description",
    "properties",
    "filesAndArchivesAndDeletes"
})
public class Version {

    // Both are optional and stay null when absent, so callers must check before use.
    protected Description description;
    protected VersionProperties properties;
    // One mixed list keeps file, archive and delete entries in document order. Each element name
    // is bound to an Item subclass, so every entry is a FileItem, ArchiveItem or DeleteItem and
    // can be cast to Item. A new element kind needs its own entry here.
    @XmlElements({
        @XmlElement(name = "file", type = FileItem.class),
        @XmlElement(name = "archive", type = ArchiveItem.class),
        @XmlElement(name = "delete", type = DeleteItem.class)
    })
    protected List<Object> filesAndArchivesAndDeletes;
    // The adapter trims the token and collapses inner whitespace runs to one space; " 1.2   beta "
    // reads as "1.2 beta".
    @XmlAttribute(name = "number", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String number;

    /**
     * Gets the value of the description property.
     *
     * @return possible object is
     * {@link Description }
     *
     */
    public Description getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is
     *              {@link Description }
     *
     */
    public void setDescription(final Description value) {
        description = value;
    }

    /**
     * Gets the value of the properties property.
     *
     * @return possible object is
     * {@link VersionProperties }
     *
     */
    public VersionProperties getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     *
     * @param value allowed object is
     *              {@link VersionProperties }
     *
     */
    public void setProperties(final VersionProperties value) {
        properties = value;
    }

    /**
     * Gets the value of the filesAndArchivesAndDeletes property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a {@code set} method for the
     * filesAndArchivesAndDeletes property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getFilesAndArchivesAndDeletes().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link FileItem } {@link DeleteItem } {@link
     * ArchiveItem }
     *
     * @return the list of filesAndArchivesAndDeletes
     */
    @SuppressWarnings("ReturnOfCollectionOrArrayField")
    public List<Object> getFilesAndArchivesAndDeletes() {
        // Never null. The list is typed Object, so callers cast to Item or test each entry with
        // instanceof.
        if (filesAndArchivesAndDeletes == null) {
            filesAndArchivesAndDeletes = new ArrayList<>();
        }
        return filesAndArchivesAndDeletes;
    }

    /**
     * Gets the value of the number property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setNumber(final String value) {
        number = value;
    }

}
