package ch.fendenix.lib.update.xjc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Archive complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;complexType name="Archive">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="location" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="size" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="os" type="OS" default="all"/>
 *         &lt;element name="arch" type="Arch" default="all"/>
 *         &lt;element name="desc" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="targetLocation" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="targetName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Archive", propOrder = {})
public class Archive {

    // The empty propOrder lets child elements appear in any order. Unlike File, desc,
    // targetLocation and targetName are required here, but each field is still null until set or
    // read.
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String location;
    // size is a primitive long, so a missing element reads as 0, not null; an absent size cannot
    // be told apart from a real 0.
    protected long size;
    // The initializer makes ALL the value when the os element is absent.
    @XmlElement(defaultValue = "all")
    @XmlSchemaType(name = "string")
    protected OS os = OS.ALL;
    // The initializer makes ALL the value when the arch element is absent.
    @XmlElement(defaultValue = "all")
    @XmlSchemaType(name = "string")
    protected Arch arch = Arch.ALL;
    // Required here with no initializer, unlike File, where desc starts as an empty string.
    @XmlElement(required = true)
    protected String desc;
    @XmlElement(required = true)
    protected String targetLocation;
    @XmlElement(required = true)
    protected String targetName;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setName(final String value) {
        name = value;
    }

    /**
     * Gets the value of the location property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setLocation(final String value) {
        location = value;
    }

    /**
     * Gets the value of the size property.
     *
     */
    public long getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     *
     */
    public void setSize(final long value) {
        size = value;
    }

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
        // Null is stored as given, and getOs then returns null; Bootstrap and ClassPathEntry fall
        // back to ALL instead.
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
     * Gets the value of the desc property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Sets the value of the desc property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setDesc(final String value) {
        desc = value;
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
