package ch.fendenix.lib.update.xjc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for VersionConfig complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;complexType name="VersionConfig">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="appName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="version">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *             &lt;/restriction>
 *           &lt;/simpleType>
 *         &lt;/element>
 *         &lt;element name="userFolder" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="mainClass" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="bootstrap" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="assemblyBaseDir" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="logFile" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="classPath" type="ClassPath"/>
 *         &lt;element name="bundledJRE" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VersionConfig", propOrder = {})
@XmlRootElement(name = "versionConfig")
public class VersionConfig {

    // Bound as the versionConfig root element, and children may appear in any order. appName,
    // version, userFolder, mainClass, bootstrap and classPath are required.
    @XmlElement(required = true)
    protected String appName;
    // A token type: the adapter trims it and collapses inner whitespace runs to one space, so "
    // 2.0   rc " reads as "2.0 rc".
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String version;
    @XmlElement(required = true)
    protected String userFolder;
    @XmlElement(required = true)
    protected String mainClass;
    // A plain string, not the Bootstrap type with its arch and os attributes.
    @XmlElement(required = true)
    protected String bootstrap;
    // assemblyBaseDir, logFile and bundledJRE are optional, with no initializers, so each reads as
    // null when missing and callers must supply their own fallback.
    protected String assemblyBaseDir;
    protected String logFile;
    // Not created lazily: getClassPath returns null if the element is missing, unlike the entries
    // list inside ClassPath.
    @XmlElement(required = true)
    protected ClassPath classPath;
    protected String bundledJRE;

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

    /**
     * Gets the value of the version property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getVersion() {
        // Returns the collapsed token, so equality checks compare whitespace that has already been
        // normalised.
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setVersion(final String value) {
        version = value;
    }

    /**
     * Gets the value of the userFolder property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getUserFolder() {
        return userFolder;
    }

    /**
     * Sets the value of the userFolder property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setUserFolder(final String value) {
        userFolder = value;
    }

    /**
     * Gets the value of the mainClass property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getMainClass() {
        return mainClass;
    }

    /**
     * Sets the value of the mainClass property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setMainClass(final String value) {
        mainClass = value;
    }

    /**
     * Gets the value of the bootstrap property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getBootstrap() {
        return bootstrap;
    }

    /**
     * Sets the value of the bootstrap property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setBootstrap(final String value) {
        bootstrap = value;
    }

    /**
     * Gets the value of the assemblyBaseDir property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getAssemblyBaseDir() {
        return assemblyBaseDir;
    }

    /**
     * Sets the value of the assemblyBaseDir property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setAssemblyBaseDir(final String value) {
        assemblyBaseDir = value;
    }

    /**
     * Gets the value of the logFile property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getLogFile() {
        return logFile;
    }

    /**
     * Sets the value of the logFile property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setLogFile(final String value) {
        logFile = value;
    }

    /**
     * Gets the value of the classPath property.
     *
     * @return possible object is
     * {@link ClassPath }
     *
     */
    public ClassPath getClassPath() {
        return classPath;
    }

    /**
     * Sets the value of the classPath property.
     *
     * @param value allowed object is
     *              {@link ClassPath }
     *
     */
    public void setClassPath(final ClassPath value) {
        classPath = value;
    }

    /**
     * Gets the value of the bundledJRE property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getBundledJRE() {
        return bundledJRE;
    }

    /**
     * Sets the value of the bundledJRE property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setBundledJRE(final String value) {
        bundledJRE = value;
    }

}
