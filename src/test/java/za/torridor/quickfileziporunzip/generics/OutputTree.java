/*
 * Builds sorted maps of relative path to file text, either from a real folder or from given pairs,
 * so whole output trees compare with one assertEquals.
 */
package za.torridor.quickfileziporunzip.generics;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import za.torridor.quickfileziporunzip.TestSupport;

/** A folder's contents as relative path to text ("dir/" for a folder), for whole-folder comparisons. */
final class OutputTree {

	private OutputTree() {
	}

	static Map<String, String> of(File dir) throws IOException {
		Map<String, String> tree = new TreeMap<String, String>();
		walk(dir, "", tree);
		return tree;
	}

	static Map<String, String> expected(String... pathsAndContents) {
		Map<String, String> tree = new TreeMap<String, String>();
		// Arguments are read as path, text pairs; an odd count throws at i + 1.
		for (int i = 0; i < pathsAndContents.length; i += 2) {
			tree.put(pathsAndContents[i], pathsAndContents[i + 1]);
		}
		return tree;
	}

	private static void walk(File dir, String prefix, Map<String, String> tree) throws IOException {
		File[] files = dir.listFiles();
		// listFiles gives null for a non-folder or a read error; nothing is added then.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Folders get an entry of their own, so empty folders still show.
				tree.put(prefix + file.getName() + "/", "");
				walk(file, prefix + file.getName() + "/", tree);
			}
			else {
				tree.put(prefix + file.getName(), TestSupport.read(file));
			}
		}
	}
}
