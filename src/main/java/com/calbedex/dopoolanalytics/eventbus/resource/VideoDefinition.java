/*
 * Pairs each definition label with a numeric level from 0 to 4; levels 1 to 4 match the names
 * StreamInfo assigns in setDefinition, and level 0 has no name there.
 */
package com.calbedex.dopoolanalytics.eventbus.resource;

public enum VideoDefinition {

	ORIGINAL_DEFINITION("原始", 0), FLUENT_DEFINITION("流畅", 1), STANDARD_DEFINITION("标清", 2), HIGH_DEFINATION("高清", 3), 
	SUPER_DEFINATION("超清", 4);
	
	private String label; 
	private int level;
	
	private VideoDefinition(String label, int level) {
		this.label = label;
		this.level = level;
	}

	public String getLabel() {
		return label;
	}

	public int getLevel() {
		return level;
	}
	
}
