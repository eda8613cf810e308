package ch.fendenix.lib.update.xjc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for ClassPathEntry complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;complexType name="ClassPathEntry">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="arch" type="Arch" default="all" />
 *       &lt;attribute name="os" type="OS" default="all" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClassPathEntry", propOrder = {
    "value"
})
public class ClassPathEntry {

    // The element text is the value. The schema defaults arch and os to all, but the fields stay
    // null when the attributes are absent.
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
        // Null means the attribute was absent; ALL is returned so getArch is never null.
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
        // Null is accepted and makes getArch report ALL again.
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
        // Null means the attribute was absent; ALL is returned so getOs is never null.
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
