/*
 * Forwards upload progress from the HTTP entity to the booking upload task, truncating each float
 * value to an int before publishing it.
 */
package com.obberel.AmrMasoud.Patient.BookAppointment;

import com.obberel.AmrMasoud.Utilities.MyHttpEntity;

class UploadProgressListener implements MyHttpEntity.ProgressListener {

    final BookAppoinment.UploadAsyncTask uploadTask;

    UploadProgressListener(BookAppoinment.UploadAsyncTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void transferred(float num) {
        uploadTask.publishProgress((int) num);
    }

}
