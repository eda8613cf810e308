package ch.fendenix.lib.update.xjc;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Arch.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * 
 *     <simpleType name="Arch">
 *       <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *         <enumeration value="all"/>
 *         <enumeration value="arch32"/>
 *         <enumeration value="arch64"/>
 *       </restriction>
 *     </simpleType>
 *   
 * 
 */
@XmlType(name = "Arch")
@XmlEnum
public enum Arch {

    @XmlEnumValue("all")
    ALL("all"),
    @XmlEnumValue("arch32")
    ARCH_32("arch32"),
    @XmlEnumValue("arch64")
    ARCH_64("arch64");
    private final String value;

    Arch(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. Null or unknown text throws IllegalArgumentException;
     * "ARCH64" fails because only "arch64" matches.
     */
    public static Arch fromValue(final String v) {
        for (final Arch c : Arch.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
