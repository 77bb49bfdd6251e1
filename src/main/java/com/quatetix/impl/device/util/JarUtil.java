package com.quatetix.impl.device.util;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Finds the folder of the jar, or of the classes folder, that a class was loaded from.
 */
public class JarUtil {

	private Class<?> clazz;

	public JarUtil(Class<?> clazz) {
		this.clazz = clazz;
	}

	public String getJarPath() {
		try {
			File file = new File(clazz.getProtectionDomain().getCodeSource()
					.getLocation().toURI());
			return file.isFile() ? file.getParent() : file.getPath();
		} catch (URISyntaxException e) {
			return null;
		}
	}
}
