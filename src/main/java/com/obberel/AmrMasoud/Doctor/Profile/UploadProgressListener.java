/*
 * Forwards upload progress reported by MyHttpEntity to DoctorProfileEducation's upload task,
 * truncating each float value to an int before calling publishProgress on that task.
 */
package com.obberel.AmrMasoud.Doctor.Profile;

import com.obberel.AmrMasoud.Utilities.MyHttpEntity;

class UploadProgressListener implements MyHttpEntity.ProgressListener
{
    private final DoctorProfileEducation.UploadAsyncTask uploadTask;

    UploadProgressListener(DoctorProfileEducation.UploadAsyncTask instance)
    {
        uploadTask = instance;
    }

    @Override
    public void transferred(float num)
    {
        uploadTask.publishProgress((int) num);
    }
}
