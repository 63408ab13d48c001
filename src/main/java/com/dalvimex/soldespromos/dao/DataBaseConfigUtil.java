/*
 * Standalone entry point, run outside the app, that writes the ORMLite table configuration file
 * ormlite_config.txt.
 */
package com.dalvimex.soldespromos.dao;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DataBaseConfigUtil extends OrmLiteConfigUtil {

	public static void main(String[] args) throws Exception {
		writeConfigFile("ormlite_config.txt");
	}
}
