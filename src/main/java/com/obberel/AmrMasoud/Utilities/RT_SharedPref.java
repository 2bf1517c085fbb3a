package com.obberel.AmrMasoud.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small wrapper over the "RT_SharedPref" preferences holding the doctor and patient ids.
 */
public class RT_SharedPref {

    /**
     * These key names are part of the stored data. Renaming them loses values that were already
     * saved.
     */
    private static final String PREFS_NAME = "RT_SharedPref";
    private static final String DOCTOR_ID = "DoctorID";
    private static final String PATIENT_ID = "PatientID";

    public RT_SharedPref() {
    }

    public void saveDoctorID(Context context, String id) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply() writes to disk in the background, but a following getString sees the new value
        // at once.
        settings.edit().putString(DOCTOR_ID, id).apply();
    }

    /**
     * Returns the stored patient id, or null when none was saved.
     */
    public String getPatientID(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PATIENT_ID, null);
    }
}
