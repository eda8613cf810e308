/**
 * Places this package's XML types in one namespace and requires locally declared elements to be
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.fendenix.ch/taxme/lib-update", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.fendenix.lib.update.xjc;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
