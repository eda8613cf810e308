package ch.fendenix.lib.update.type;

import ch.fendenix.lib.update.xjc.Arch;
import ch.fendenix.lib.update.xjc.OS;

/**
 * Shared view of file, archive and delete entries, implemented through inherited getters alone.
 */
@SuppressWarnings("InterfaceMayBeAnnotatedFunctional")
public interface Item {
	/**
	 * @return the os
	 */
	OS getOs();

	/**
	 * @return the arch
	 */
	Arch getArch();

	/**
	 * @return the targetLocation
	 */
	String getTargetLocation();

	/**
	 * @return the targetName
	 */
	String getTargetName();
}
