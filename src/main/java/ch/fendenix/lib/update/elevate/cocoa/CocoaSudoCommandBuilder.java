package ch.fendenix.lib.update.elevate.cocoa;

import ch.fendenix.lib.update.elevate.ElevatedCommandBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * {@linkplain ElevatedCommandBuilder} implementation that uses cocoasudo to display a prompt giving elevated privileges to the delegate process.<br/>
 * The cocoasudo app should be delivered by the updater-application.
 * 
 * */
public class CocoaSudoCommandBuilder implements ElevatedCommandBuilder {
	
	private final String prompt;
	private final String icon;
	
	private final File helperProgram;
	
	public CocoaSudoCommandBuilder(String prompt, String icon, File helperProgram) {
		this.prompt = prompt;
		this.icon = icon;
		
		this.helperProgram = helperProgram;
	}
	
	@Override
	public ProcessBuilder buildCommand(String... commandAndArgs) {
		// 3 is only an initial capacity; the list grows with the arguments.
		List<String> helperCommand = new ArrayList<>(3);
		helperCommand.add(this.helperProgram.getAbsolutePath());
		
		// A null or blank prompt or icon is left out entirely, so the helper never gets an empty
		// option.
		if (this.prompt != null && !this.prompt.trim().isEmpty()) {
			helperCommand.add("--prompt="+ this.prompt);
		}
		
		if (this.icon != null && !this.icon.trim().isEmpty()) {
			helperCommand.add("--icon="+ this.icon);
		}
		
		// The command follows the helper's options. List.of throws on a null element.
		helperCommand.addAll(List.of(commandAndArgs));
		
		return new ProcessBuilder(helperCommand);
	}
}
