// A plain stand-in for the MuPDF renderer (com.artifex.mupdf), which no package registry serves;
// written for this project. It opens the file and counts its pages; it renders nothing.
package com.artifex.mupdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {

	// A page object, not the /Type /Pages tree nodes
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

	private final int pageCount;

	public MuPDFCore(String filename) throws Exception {
		String text = new String(readFile(filename), "ISO-8859-1");
		if (!text.startsWith("%PDF-")) {
			throw new Exception("Failed to open " + filename);
		}
		int count = 0;
		Matcher m = PAGE.matcher(text);
		// Counts pages by raw text match, unlike MuPDF, which reads the page tree; pages in
		// compressed object streams go uncounted.
		while (m.find()) {
			count++;
		}
		pageCount = count;
	}

	private static byte[] readFile(String filename) throws IOException {
		File file = new File(filename);
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
		} finally {
			in.close();
		}
		return data;
	}

	public int countPages() {
		return pageCount;
	}
}
