package com.apple.mrj.tools.appbuilder;

/**
	Class MRJAppPropertiesGenerator extends TextFileGenerator to write the
	MRJApp.properties file.
*/
public class MRJAppPropertiesGenerator extends TextFileGenerator {
	public MRJAppPropertiesGenerator(MRJAppProperties writer)  {
		// The output file is named MRJApp.properties and lives in Resources.
		super("MRJApp.properties", writer);
	}
}
