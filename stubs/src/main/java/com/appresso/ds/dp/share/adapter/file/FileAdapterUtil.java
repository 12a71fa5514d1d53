/*
 * Stand-in for the integration host's SDK (not available here): opens an operation's file connection.
 */
package com.appresso.ds.dp.share.adapter.file;

import java.io.File;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

/**
 * Opens an operation's file connection.
 */
public class FileAdapterUtil {

	private FileAdapterUtil() {
	}

	/**
	 * @param path the file path (a relative one against the working directory)
	 */
	public static FileConnection getConnection(String path, OperationContext context,
			OperationConfiguration configuration) {
		return new FileConnection(new File(path));
	}
}
