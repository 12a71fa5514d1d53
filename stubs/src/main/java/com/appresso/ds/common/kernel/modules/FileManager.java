/*
 * Stand-in for the integration host's SDK (not available here): the host's file access for the settings screen.
 */
package com.appresso.ds.common.kernel.modules;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's file access for the settings screen, on real files (paths as given, relative ones
 * against the working directory). {@link #close()} closes every stream it opened.
 */
public class FileManager {

	private final List<InputStream> opened = new ArrayList<InputStream>();

	public boolean canRead(String path) {
		File file = new File(path);
		return file.isFile() && file.canRead();
	}

	public InputStream getInputStream(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		opened.add(in);
		return in;
	}

	public void close() {
		for (InputStream in : opened) {
			try {
				in.close();
			} catch (IOException e) {
				// already closed or gone: nothing left to release
			}
		}
		opened.clear();
	}
}
