/*
 * Unmarshalled delete entries become this type, exposing Delete's os, arch and target getters as
 * an Item.
 */
package ch.fendenix.lib.update.type;

import ch.fendenix.lib.update.xjc.Delete;

public class DeleteItem extends Delete implements Item {
}
