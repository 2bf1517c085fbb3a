package com.obberel.AmrMasoud.messaging;

/**
 * Patient-side counterpart of DoctorEndCall: given the booking id as "vbookid", tells the server
 * that the consultation call of that booking has ended, then stops itself.
 */
public class PatientEndCall extends DoctorEndCall {
}
