/*
 * Wraps a native call handle to start or answer a call, hang up or reject it, read its
 * participants, renderers, speakers, user and subject, and send messages. Each public operation
 * passes the stored handle to a private native method. Three listener slots hold the objects that
 * the public on... methods forward events to. Each slot is set by the method that also makes the
 * matching native request. Events are dropped while their slot is null. The handle is destroyed at
 * most once, through dispose or finalization.
 */
package com.mibevo.MibevoClient.Endpoint;

import com.mibevo.MibevoClient.Device.RemoteRenderer;
import com.mibevo.MibevoClient.Device.RemoteSpeaker;

import java.util.ArrayList;

public class Call {
	/**
	 * Native handle; dispose sets it to zero, which keeps destructNative from running twice.
	 */
	private long objPtr = 0;
	public long GetObjectPtr() { return objPtr; }

    /**
     * Shared by accept and initiate, so whichever of them runs last decides who receives onEnded
     * and onInitiated.
     */
    private IAccept Accept = null;
    private IRegisterMessageEventListener RegisterMessageEventListener = null;
    public String id = null;
    private IRegisterSubjectEventListener RegisterSubjectEventListener = null;

	public Call(long _objptr) {
		objPtr = constructCopyNative(_objptr);
	}

	/**
	 * Destroys the native object only when the handle is non-zero, then zeroes it, so repeated
	 * calls and the later finalizer skip the destroy step.
	 */
	protected void dispose() {
		if (objPtr != 0) {
			destructNative(objPtr);
		}
		objPtr = 0;
	}

	@Override
	protected void finalize() throws Throwable
	{
		try {
			dispose();
		} finally {
			super.finalize();
		}
	}

	public interface IAccept {
		public void onEnded(Participant participant, CallEndReason callEndReason);
		public void onInitiated(CallInitiatedResult CallInitiatedResult, Participant participant);
	}

	/**
	 * Like the other on... methods below, forwards to the listener in its slot and does nothing
	 * while that slot is null.
	 */
	public void onEnded(Participant participant, CallEndReason callEndReason) {
		if (null != Accept) {
			Accept.onEnded(participant, callEndReason);
		}
	}

	public void onInitiated(CallInitiatedResult CallInitiatedResult, Participant participant) {
		if (null != Accept) {
			Accept.onInitiated(CallInitiatedResult, participant);
		}
	}

	public interface IRegisterMessageEventListener {
		public void onMessageAcknowledged(ChatMessage chatMessage);
		public void onMessageRead(Participant participant, long index);
		public void onMessageReceived(Participant participant, ChatMessage chatMessage);
		public void onMessageTypingIndication(Participant participant, ChatMessage.ChatMessageTypingIndication chatMessageTypingIndication);
	}

	public void onMessageAcknowledged(ChatMessage chatMessage) {
		if (null != RegisterMessageEventListener) {
			RegisterMessageEventListener.onMessageAcknowledged(chatMessage);
		}
	}

	public void onMessageRead(Participant participant, long index) {
		if (null != RegisterMessageEventListener) {
			RegisterMessageEventListener.onMessageRead(participant, index);
		}
	}

	public void onMessageReceived(Participant participant, ChatMessage chatMessage) {
		if (null != RegisterMessageEventListener) {
			RegisterMessageEventListener.onMessageReceived(participant, chatMessage);
		}
	}

	public void onMessageTypingIndication(Participant participant, ChatMessage.ChatMessageTypingIndication chatMessageTypingIndication) {
		if (null != RegisterMessageEventListener) {
			RegisterMessageEventListener.onMessageTypingIndication(participant, chatMessageTypingIndication);
		}
	}

	public interface IRegisterSubjectEventListener {
		public void onSetSubject(String subject);
	}

	public void onSetSubject(String subject) {
		if (null != RegisterSubjectEventListener) {
			RegisterSubjectEventListener.onSetSubject(subject);
		}
	}

	public enum CallInitiatedResult
    {
		MIBEVO_CALLINITIATEDRESULT_OK,
		MIBEVO_CALLINITIATEDRESULT_Cancelled,
		MIBEVO_CALLINITIATEDRESULT_NoResponse,
		MIBEVO_CALLINITIATEDRESULT_UnknownParticipant,
		MIBEVO_CALLINITIATEDRESULT_MiscLocalError,
		MIBEVO_CALLINITIATEDRESULT_MiscRemoteError
	}

	public enum CallEndReason
	{
		MIBEVO_CALLENDREASON_Ended,
		MIBEVO_CALLENDREASON_ConnectionFailed,
		MIBEVO_CALLENDREASON_ConnectionLost,
		MIBEVO_CALLENDREASON_ParticipantBusy,
		MIBEVO_CALLENDREASON_ParticipantRejected,
		MIBEVO_CALLENDREASON_ParticipantEnded,
		MIBEVO_CALLENDREASON_MiscError
	}
    
    /**
     * Stores the listener before asking the native side to accept, so the slot is filled even when
     * the native result is false.
     */
    public boolean accept(IAccept accept) {
		Accept = accept;
		return acceptNative(objPtr);
	}
    
    public String getId() {
        return getIdNative(objPtr);
    }
    
    /**
     * The caller supplies the list, which is handed to the native method with the handle; the
     * boolean is that method's result, so check it before reading the list.
     */
    public boolean getParticipants(ArrayList<Participant> participants) {
		return getParticipantsNative(objPtr, participants);
	}
    
    /**
     * Same caller-supplied list and boolean result as getParticipants, here for remote renderers;
     * getRemoteSpeakers below works the same way.
     */
    public boolean getRemoteRenderers(ArrayList<RemoteRenderer> remoteRenderers) {
		return getRemoteRenderersNative(objPtr, remoteRenderers);
	}
    
    public boolean getRemoteSpeakers(ArrayList<RemoteSpeaker> remoteSpeakers) {
		return getRemoteSpeakersNative(objPtr, remoteSpeakers);
	}
    
    public String getSubject() {
		return getSubjectNative(objPtr);
	}
    
    public User getUser() {
		return getUserNative(objPtr);
	}
    
    /**
     * Returns nothing, so the native outcome of hang-up, like that of reject, is not visible here.
     */
    public void hangUp() {
		hangUpNative(objPtr);
	}
    
    /**
     * Sets the listener before starting the native call, so onInitiated and onEnded reach it from
     * then on.
     */
    public boolean initiate(IAccept accept) {
		Accept = accept;
		return initiateNative(objPtr);
	}
    
    /**
     * The listener is kept whatever the native result; passing null stops forwarding on the Java
     * side, and no separate native unregister call is made here.
     */
    public boolean registerMessageEventListener(IRegisterMessageEventListener listener) {
		RegisterMessageEventListener = listener;
		return registerMessageEventListenerNative(objPtr);
	}

	public boolean registerSubjectEventListener(IRegisterSubjectEventListener listener) {
		RegisterSubjectEventListener = listener;
		return registerSubjectEventListenerNative(objPtr);
	}

    public void reject() {
		rejectNative(objPtr);
	}
    
    public boolean sendMessage(String payload) {
		return sendMessageNative(objPtr, payload);
	}
    
    public boolean setSubject(String subject) {
		return setSubjectNative(objPtr, subject);
	}


    private native boolean acceptNative(long _objptr);
    private native long constructCopyNative(long _objptr);
    private native void destructNative(long _objptr);
    private native String getIdNative(long _objptr);
    private native boolean getParticipantsNative(long _objptr, ArrayList<Participant> participants);
    private native boolean getRemoteRenderersNative(long _objptr, ArrayList<RemoteRenderer> remoteRenderers);
    private native boolean getRemoteSpeakersNative(long _objptr, ArrayList<RemoteSpeaker> remoteSpeakers);
    private native String getSubjectNative(long _objptr);
    private native User getUserNative(long _objptr);
    private native void hangUpNative(long _objptr);
    private native boolean initiateNative(long _objptr);
    private native boolean registerMessageEventListenerNative(long _objptr);
	private native boolean registerSubjectEventListenerNative(long _objptr);
    private native void rejectNative(long _objptr);
    private native boolean sendMessageNative(long _objptr, String payload);
    private native boolean setSubjectNative(long _objptr, String subject);
}
