// A small PDF writer for the school server replacement (a working stand-in for the school's
// servers, written for this project's tests). Pages of plain text lines, uncompressed, in the
// standard Traditional Chinese font MSung-Light (not embedded; readers supply it).
package schoolserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Pdf {

	private static final int LINES_PER_PAGE = 42;
	private static final double LINE_EMS = 40; // text width in ems of 12pt

	private Pdf() {
	}

	/** A document with the title on its first page and the lines below it, wrapped to the page. */
	static byte[] make(String title, List<String> lines) {
		List<String> wrapped = new ArrayList<>();
		for (String line : lines) {
			wrap(line, wrapped);
		}
		List<String> pages = new ArrayList<>();
		StringBuilder page = new StringBuilder("BT /F1 18 Tf 50 780 Td " + hex(title) + " Tj ET\nBT /F1 12 Tf 16 TL 50 745 Td\n");
		int n = 0;
		for (String line : wrapped) {
			if (n == LINES_PER_PAGE) {
				pages.add(page.append("ET\n").toString());
				page = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td\n");
				n = 0;
			}
			page.append(hex(line)).append(" Tj T*\n");
			n++;
		}
		pages.add(page.append("ET\n").toString());

		List<String> objects = new ArrayList<>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages.size(); i++) {
			kids.append(6 + 2 * i).append(" 0 R ");
		}
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [ " + kids + "] /Count " + pages.size() + " >>");
		objects.add("<< /Type /Font /Subtype /Type0 /BaseFont /MSung-Light-UniCNS-UCS2-H /Encoding /UniCNS-UCS2-H"
				+ " /DescendantFonts [ 4 0 R ] >>");
		objects.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /MSung-Light"
				+ " /CIDSystemInfo << /Registry (Adobe) /Ordering (CNS1) /Supplement 0 >> /FontDescriptor 5 0 R"
				+ " /DW 1000 /W [ 1 95 500 ] >>");
		objects.add("<< /Type /FontDescriptor /FontName /MSung-Light /Flags 6 /FontBBox [ -160 -249 1015 888 ]"
				+ " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
		for (int i = 0; i < pages.size(); i++) {
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [ 0 0 595 842 ] /Resources << /Font << /F1 3 0 R >> >>"
					+ " /Contents " + (7 + 2 * i) + " 0 R >>");
			String content = pages.get(i);
			objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "endstream");
		}

		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.size(); i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}

	/** Splits a line where it passes the text width; a wide (CJK) character counts one em, others half. */
	private static void wrap(String line, List<String> out) {
		double width = 0;
		int start = 0;
		for (int i = 0; i < line.length(); i++) {
			double w = line.charAt(i) >= 0x2E80 ? 1 : 0.5;
			if (width + w > LINE_EMS) {
				out.add(line.substring(start, i));
				start = i;
				width = 0;
			}
			width += w;
		}
		out.add(line.substring(start));
	}

	/** The text as a hex string of UCS-2 codes, for the UniCNS-UCS2-H encoding. */
	private static String hex(String text) {
		StringBuilder sb = new StringBuilder("<");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			sb.append(String.format("%04X", Character.isSurrogate(c) ? (int) '?' : (int) c));
		}
		return sb.append('>').toString();
	}
}
