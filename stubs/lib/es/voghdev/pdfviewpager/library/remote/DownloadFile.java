/*
 * Stand-in for the download callbacks of the PDF viewer library (es.voghdev.pdfviewpager.library.remote.DownloadFile).
 */
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
