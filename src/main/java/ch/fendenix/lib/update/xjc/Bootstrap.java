package ch.fendenix.lib.update.xjc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for Bootstrap complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;complexType name="Bootstrap">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="arch" type="Arch" />
 *       &lt;attribute name="os" type="OS" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Bootstrap", propOrder = {
    "value"
})
public class Bootstrap {

    // The element text is the value; arch and os are optional attributes with no field default, so
    // they stay null when absent.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "arch")
    protected Arch arch;
    @XmlAttribute(name = "os")
    protected OS os;

    /**
     * Gets the value of the value property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * Gets the value of the arch property.
     *
     * @return possible object is
     * {@link Arch }
     *
     */
    public Arch getArch() {
        // An absent attribute leaves the field null; ALL is reported instead, so getArch never
        // returns null.
        if (arch == null) {
            return Arch.ALL;
        } else {
            return arch;
        }
    }

    /**
     * Sets the value of the arch property.
     *
     * @param value allowed object is
     *              {@link Arch }
     *
     */
    public void setArch(final Arch value) {
        // Null clears the attribute, but getArch still reports ALL.
        arch = value;
    }

    /**
     * Gets the value of the os property.
     *
     * @return possible object is
     * {@link OS }
     *
     */
    public OS getOs() {
        // An absent attribute leaves the field null; ALL is reported instead, so getOs never
        // returns null.
        if (os == null) {
            return OS.ALL;
        } else {
            return os;
        }
    }

    /**
     * Sets the value of the os property.
     *
     * @param value allowed object is
     *              {@link OS }
     *
     */
    public void setOs(final OS value) {
        os = value;
    }

}
