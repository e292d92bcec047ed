package com.calveza.model;

/**
 * One row of a help dialog: the label of a control and the instruction for it.
 */
public class HelpListEntry {
	private String labelName;
	private String instruction;

	public HelpListEntry(String labelName, String instruction) {
		this.labelName = labelName;
		this.instruction = instruction;
	}

	public String getLabelName() {
		return labelName;
	}

	public String getInstruction() {
		return instruction;
	}
}
