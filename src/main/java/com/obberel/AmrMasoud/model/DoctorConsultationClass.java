/*
 * Holds the details of one consultation booking as fifteen text values that are set together in
 * the constructor and read back through getters. There are no setters, so only code in the same
 * package can change a value after construction.
 */
package com.obberel.AmrMasoud.model;

public class DoctorConsultationClass {

    /**
     * All fields are package-private Strings, so the class does no parsing or checking: numbers,
     * dates and status values are kept exactly as passed in, and any of them may be null.
     */
    String bookid,patientid,docid,shareInformation,meeting_method, meeting_purpose,current_medical_condition,
            fees,payment_method,bookingdatetime,createddatetime,status,images,patient_name,phone;

    /**
     * The arguments are fifteen positional Strings in the same order as the fields, so swapping
     * two arguments still compiles and silently stores each value in the wrong field.
     */
    public DoctorConsultationClass(String bookid, String patientid, String docid, String shareInformation, String meeting_method, String meeting_purpose, String current_medical_condition, String fees, String payment_method, String bookingdatetime, String createddatetime, String status, String images, String patient_name, String phone) {
        this.bookid = bookid;
        this.patientid = patientid;
        this.docid = docid;
        this.shareInformation = shareInformation;
        this.meeting_method = meeting_method;
        this.meeting_purpose = meeting_purpose;
        this.current_medical_condition = current_medical_condition;
        this.fees = fees;
        this.payment_method = payment_method;
        this.bookingdatetime = bookingdatetime;
        this.createddatetime = createddatetime;
        this.status = status;
        this.images = images;
        this.patient_name = patient_name;
        this.phone = phone;
    }

    public String getBookid() {
        return bookid;
    }

    public String getPatientid() {
        return patientid;
    }

    public String getDocid() {
        return docid;
    }

    public String getShareInformation() {
        return shareInformation;
    }

    public String getMeeting_method() {
        return meeting_method;
    }

    public String getMeeting_purpose() {
        return meeting_purpose;
    }

    public String getCurrent_medical_condition() {
        return current_medical_condition;
    }

    /**
     * Returns the fee as text; callers must parse it themselves before doing any arithmetic.
     */
    public String getFees() {
        return fees;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getBookingdatetime() {
        return bookingdatetime;
    }

    public String getCreateddatetime() {
        return createddatetime;
    }

    public String getStatus() {
        return status;
    }

    public String getImages() {
        return images;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public String getPhone() {
        return phone;
    }
}
