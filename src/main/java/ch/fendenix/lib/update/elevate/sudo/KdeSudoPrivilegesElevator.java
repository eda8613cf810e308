/*
 * Builds a kdesudo command prefix with the prompt as comment and an optional icon.
 */
package ch.fendenix.lib.update.elevate.sudo;

import ch.fendenix.lib.update.elevate.ElevatedCommandBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Linux KDE-utility
 */
public class KdeSudoPrivilegesElevator extends SudoPrivilegesElevator {

	@Override
	protected ElevatedCommandBuilder elevatedCommandBuilder(
		String prompt,
		String icon) {

		List<String> kdeSudo = new ArrayList<>();

		kdeSudo.add("kdesudo");
		kdeSudo.add("--comment=" + prompt);
		// The -i option and its value are added only when an icon is given.
		if (icon != null) {
			kdeSudo.add("-i");
			kdeSudo.add(icon);
		}
		// -c must stay last, because LinuxCommandBuilder appends the whole quoted command as the
		// next argument.
		kdeSudo.add("-c");

		return new LinuxCommandBuilder(kdeSudo);

	}

}
