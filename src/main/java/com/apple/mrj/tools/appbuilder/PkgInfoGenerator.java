package com.apple.mrj.tools.appbuilder;

/**
	Class PkgInfoGenerator extends TextFileGenerator to write the bundle's PkgInfo file.
*/
public class PkgInfoGenerator extends TextFileGenerator {
	/**
	 * The output name is "PkgInfo", with no extension.
	 */
	public PkgInfoGenerator(PkgInfo writer)  {
		// The bundle places it under Contents.
		super("PkgInfo", writer);
	}
}
