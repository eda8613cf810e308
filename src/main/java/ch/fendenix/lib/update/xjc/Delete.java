package ch.fendenix.lib.update.xjc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Delete complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;complexType name="Delete">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="os" type="OS" default="all"/>
 *         &lt;element name="arch" type="Arch" default="all"/>
 *         &lt;element name="targetLocation" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="targetName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Delete", propOrder = {})
public class Delete {

    // Child elements may appear in any order. os and arch start as ALL, so an absent element
    // leaves ALL rather than null.
    @XmlElement(defaultValue = "all")
    @XmlSchemaType(name = "string")
    protected OS os = OS.ALL;
    @XmlElement(defaultValue = "all")
    @XmlSchemaType(name = "string")
    protected Arch arch = Arch.ALL;
    // Both targets are required here, unlike the optional ones in File; with no initializer they
    // stay null until set or read.
    @XmlElement(required = true)
    protected String targetLocation;
    @XmlElement(required = true)
    protected String targetName;

    /**
     * Gets the value of the os property.
     *
     * @return possible object is
     * {@link OS }
     *
     */
    public OS getOs() {
        return os;
    }

    /**
     * Sets the value of the os property.
     *
     * @param value allowed object is
     *              {@link OS }
     *
     */
    public void setOs(final OS value) {
        // Null is stored as given, and getOs then returns null, unlike the ALL fallback in
        // Bootstrap and ClassPathEntry.
        os = value;
    }

    /**
     * Gets the value of the arch property.
     *
     * @return possible object is
     * {@link Arch }
     *
     */
    public Arch getArch() {
        return arch;
    }

    /**
     * Sets the value of the arch property.
     *
     * @param value allowed object is
     *              {@link Arch }
     *
     */
    public void setArch(final Arch value) {
        arch = value;
    }

    /**
     * Gets the value of the targetLocation property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getTargetLocation() {
        return targetLocation;
    }

    /**
     * Sets the value of the targetLocation property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setTargetLocation(final String value) {
        targetLocation = value;
    }

    /**
     * Gets the value of the targetName property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getTargetName() {
        return targetName;
    }

    /**
     * Sets the value of the targetName property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setTargetName(final String value) {
        targetName = value;
    }

}
