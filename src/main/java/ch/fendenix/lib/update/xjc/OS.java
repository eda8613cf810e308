package ch.fendenix.lib.update.xjc;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for OS.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * 
 *     <simpleType name="OS">
 *       <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *         <enumeration value="all"/>
 *         <enumeration value="win"/>
 *         <enumeration value="mac"/>
 *         <enumeration value="linux"/>
 *       </restriction>
 *     </simpleType>
 *   
 * 
 */
@XmlType(name = "OS")
@XmlEnum
public enum OS {

    @XmlEnumValue("all")
    ALL("all"),
    @XmlEnumValue("win")
    WIN("win"),
    @XmlEnumValue("mac")
    MAC("mac"),
    @XmlEnumValue("linux")
    LINUX("linux");
    private final String value;

    OS(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static OS fromValue(final String v) {
        for (final OS c : OS.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
