/*
 * Builds a one-page PDF 1.4 file in memory. A content stream draws the title and at most 42 lines.
 * Five numbered objects hold the catalog, page tree, page, stream and font. A cross-reference
 * table records each object's byte offset so that readers can find them.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a minimal one-page PDF (A4, Helvetica) holding a title and lines of text; no library.
 */
class PdfMaker {

    private static final Charset WIN_ANSI = Charset.forName("windows-1252");

    private PdfMaker() {
    }

    /**
     * A page with the title in 18 pt and the lines below it in 12 pt, as many as fit.
     */
    static byte[] page(String title, List<String> lines) {
        StringBuilder text = new StringBuilder();
        text.append("BT\n/F1 18 Tf\n50 780 Td\n(").append(escape(title)).append(") Tj\nET\n");
        text.append("BT\n/F1 12 Tf\n16 TL\n50 745 Td\n");
        int max = Math.min(lines.size(), 42);
        for (int i = 0; i < max; i++) {
            text.append("(").append(escape(lines.get(i))).append(") Tj\nT*\n");
        }
        text.append("ET\n");
        byte[] content = text.toString().getBytes(WIN_ANSI);

        List<byte[]> objects = new ArrayList<>();
        objects.add(ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(ascii("<< /Type /Pages /Kids [3 0 R] /Count 1 >>"));
        objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] "
                + "/Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>"));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        write(stream, ascii("<< /Length " + content.length + " >>\nstream\n"));
        write(stream, content);
        write(stream, ascii("endstream"));
        objects.add(stream.toByteArray());
        objects.add(ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"));

        // Objects, then the cross-reference table with each object's byte offset
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, ascii("%PDF-1.4\n"));
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = out.size();
            write(out, ascii((i + 1) + " 0 obj\n"));
            write(out, objects.get(i));
            write(out, ascii("\nendobj\n"));
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder();
        table.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\n");
        table.append("startxref\n").append(xref).append("\n%%EOF\n");
        write(out, ascii(table.toString()));
        return out.toByteArray();
    }

    /**
     * Escapes the PDF string delimiters; characters outside WinAnsi become '?'.
     */
    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 32) {
                b.append(' ');
            } else if (WIN_ANSI.newEncoder().canEncode(c)) {
                b.append(c);
            } else {
                b.append('?');
            }
        }
        return b.toString();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(WIN_ANSI);
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
