package ch.fendenix.lib.update.elevate;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator that for IPrivilegesElevator<br/>
 * It sorts the first argument depending on the higher priority of this first argument.<br/>
 * Ex.: pe1 has priority 4 while pe2 has prio 2, then pe1 is greater than pe2, so this comparator will return a value greater than zero
 * */
public class PrivilegesElevatorPriorityComparator implements Comparator<IPrivilegesElevator>, Serializable {
	
	private static final long serialVersionUID = -8410849523422256035L;
	
	@Override
	public int compare(IPrivilegesElevator pe1, IPrivilegesElevator pe2) {
		// A null elevator counts as greater than any non-null one. Two nulls are equal.
		if (pe1 == null) {
			if (pe2 == null) {
				return 0;
			} else {
				return 1;
			}
		}
		if (pe2 == null) {
			return -1;
		}
		
		// Equal priorities give 0, so this ordering does not separate them.
		Integer priority1 = pe1.getPriority();
		Integer priority2 = pe2.getPriority();
		
		return priority1.compareTo(priority2);
	}
}
