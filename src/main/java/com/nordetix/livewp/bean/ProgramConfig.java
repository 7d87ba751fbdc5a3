package com.nordetix.livewp.bean;

import java.util.ArrayList;

/**
 * A wallpaper's main config: the programs it draws, each with its type and the file of its
 * attributes.
 */
public class ProgramConfig {
	/**
	 * Stays null unless set. A config without programs may therefore give null rather than an
	 * empty list, and callers should check.
	 */
	private ArrayList<ProgramConfigAttr> programConfigList;

	public ArrayList<ProgramConfigAttr> getProgramConfigList() {
		return programConfigList;
	}

	public void setProgramConfigList(ArrayList<ProgramConfigAttr> programConfigList) {
		this.programConfigList = programConfigList;
	}

	public static class ProgramConfigAttr {
		private int programType;
		private String filename;

		public int getProgramType() {
			return programType;
		}

		public void setProgramType(int programType) {
			this.programType = programType;
		}

		public String getFilename() {
			return filename;
		}

		public void setFilename(String filename) {
			this.filename = filename;
		}
	}
}
