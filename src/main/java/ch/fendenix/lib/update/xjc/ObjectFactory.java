package ch.fendenix.lib.update.xjc;

import ch.fendenix.lib.update.type.ArchiveItem;
import ch.fendenix.lib.update.type.DeleteItem;
import ch.fendenix.lib.update.type.FileItem;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the ch.fendenix.lib.update.xjc package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * ch.fendenix.lib.update.xjc
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link VersionConfig }
     */
    public VersionConfig createVersionConfig() {
        // Each create method returns a fresh instance with its field defaults; contained lists
        // stay null until their getters first run.
        return new VersionConfig();
    }

    /**
     * Create an instance of {@link ClassPath }
     */
    public ClassPath createClassPath() {
        return new ClassPath();
    }

    /**
     * Create an instance of {@link UpdateSite }
     */
    public UpdateSite createUpdateSite() {
        return new UpdateSite();
    }

    /**
     * Create an instance of {@link Version }
     */
    public Version createVersion() {
        return new Version();
    }

    /**
     * Create an instance of {@link Bootstrap }
     */
    public Bootstrap createBootstrap() {
        return new Bootstrap();
    }

    /**
     * Create an instance of {@link ClassPathEntry }
     */
    public ClassPathEntry createClassPathEntry() {
        return new ClassPathEntry();
    }

    /**
     * Create an instance of {@link Description }
     */
    public Description createDescription() {
        return new Description();
    }

    /**
     * Create an instance of {@link VersionProperties }
     */
    public VersionProperties createVersionProperties() {
        return new VersionProperties();
    }

    /**
     * Create an instance of {@link VersionProperty }
     */
    public VersionProperty createVersionProperty() {
        return new VersionProperty();
    }

    /**
     * Create an instance of {@link LocalizedText }
     */
    public LocalizedText createLocalizedText() {
        return new LocalizedText();
    }

    /**
     * Create an instance of {@link File }
     */
    public File createFile() {
        // Returns the FileItem subclass, so files created here also implement DownloadableItem
        // while the declared type stays File.
        return new FileItem();
    }

    /**
     * Create an instance of {@link Archive }
     */
    public Archive createArchive() {
        // Returns the ArchiveItem subclass, so archives created here also implement
        // DownloadableItem.
        return new ArchiveItem();
    }

    /**
     * Create an instance of {@link Delete }
     */
    public Delete createDelete() {
        // Returns the DeleteItem subclass, so deletes created here also implement Item.
        return new DeleteItem();
    }
}
