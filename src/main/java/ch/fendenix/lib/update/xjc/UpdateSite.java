package ch.fendenix.lib.update.xjc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Update complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;complexType name="Update">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="version" type="Version" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="appName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Update", propOrder = {
    "versions"
})
@XmlRootElement(name = "update-site")
public class UpdateSite {

    // Bound as the update-site root element, though the schema type is named Update. The schema
    // asks for at least one version, but the list starts null in code.
    @XmlElement(name = "version", required = true)
    protected List<Version> versions;
    // A required attribute, but the field stays null when it is missing from the document.
    @XmlAttribute(name = "appName", required = true)
    protected String appName;

    /**
     * Gets the value of the versions property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a {@code set} method for the
     * versions property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getVersions().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Version }
     *
     * @return the list of versions
     */
    public List<Version> getVersions() {
        // Never null; the same live list is returned each time, and it keeps the versions in
        // document order.
        if (versions == null) {
            versions = new ArrayList<>();
        }
        return versions;
    }

    /**
     * Gets the value of the appName property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Sets the value of the appName property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setAppName(final String value) {
        appName = value;
    }

}
