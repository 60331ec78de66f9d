package com.apple.mrj.tools.appbuilder;

/**
	Class InfoPListGenerator extends TextFileGenerator to write the bundle's Info.plist file.
*/

public class InfoPListGenerator extends TextFileGenerator {
	public InfoPListGenerator(PList writer)  {
		// The output is named Info.plist; the bundle places it under Contents.
		super("Info.plist", writer);
	}
}
