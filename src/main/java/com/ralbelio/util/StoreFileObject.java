package com.ralbelio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serializable object in a file.
 */
public class StoreFileObject {

	/**
	 * Writes the object to path, creating its folders.
	 */
	public static void writeObject(String path, Object obj) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	/**
	 * Reads the object stored at path; null when there is no such file.
	 */
	public static Object readObject(String path) throws IOException, ClassNotFoundException {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fileIn = new FileInputStream(file);
		try {
			ObjectInputStream in = new ObjectInputStream(fileIn);
			return in.readObject();
		} finally {
			fileIn.close();
		}
	}
}
