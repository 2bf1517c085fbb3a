/*
 * Stand-in for the file helpers of the PDF viewer library (es.voghdev.pdfviewpager.library.util.FileUtil).
 */
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /** The last path segment of the URL, e.g. "http://host/cv/a.pdf" gives "a.pdf". */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
