package app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the patient id stored on the doctor's side.
 */
public class RT_Pref {

    private static final String PREFS_NAME = "RT_Pref";
    private static final String PATIENT_ID_FROM_DOCTOR_END = "PatientIdFromDoctorEnd";

    public RT_Pref() {
    }

    /**
     * Returns the stored "patient id from doctor end", or null when none was saved.
     */
    public String getValue(Context context) {
        // The file name and key must match the ones used when the id is saved, or this returns
        // null.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PATIENT_ID_FROM_DOCTOR_END, null);
    }
}
