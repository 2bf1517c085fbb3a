/*
 * Wraps one native room object behind a long handle and exposes it to Java; most public methods
 * pass that handle to a matching private native method and return its result unchanged. Operations
 * that answer later take a listener, store it in one of the private delegate fields, and only then
 * call native. The public on... methods forward an event to the field for that kind of event and
 * do nothing while that field is null. Each field keeps only the most recent listener, so starting
 * the same operation again redirects later results of the earlier one. The handle is set in the
 * constructor and released once by dispose, which finalize also reaches.
 */
package com.mibevo.MibevoClient.Endpoint;

import com.mibevo.MibevoClient.Device.LocalCamera;
import com.mibevo.MibevoClient.Device.LocalMicrophone;
import com.mibevo.MibevoClient.Device.LocalMonitor;
import com.mibevo.MibevoClient.Device.LocalRenderer;
import com.mibevo.MibevoClient.Device.LocalSpeaker;
import com.mibevo.MibevoClient.Device.LocalWindowShare;
import com.mibevo.MibevoClient.Stats.RoomStats;

import java.util.ArrayList;

/**
 * The value classes nested below are inner, not static, classes, so code outside needs an
 * enclosing instance to create one, for example room.new GenerationDiff() or props.new
 * RoomSchedule().
 */
public class Room {
  // NOTE: interfaces
  public interface IGetRoomProperties {
    /**
     * Stored by getRoomProperties and reached through onGetRoomPropertiesResult; the listener
     * stays stored after the result arrives, until the next getRoomProperties call replaces it.
     */
    public void onGetRoomPropertiesResult(RoomGetPropertiesResult result, RoomProperties properties);
  }

  public interface IAcceptIncoming {
    /**
     * acceptIncoming and enter both store their listener in the same field, so whichever of them
     * ran last receives onEntered and onExited.
     */
    public void onEntered(RoomEnterResult result);
    public void onExited(RoomExitReason reason);
  }

  public interface IAcquireMediaRoute {
    /**
     * Stored by acquireMediaRoute; this single callback carries no result or reason, so a failure
     * cannot arrive through it.
     */
    public void onMediaRouteAcquired();
  }

  public interface IEnableMedia {
    /**
     * Stored only by enableMedia; disableMedia takes no listener, so any onMediaDisabled call goes
     * to the listener from the most recent enableMedia.
     */
    public void onMediaDisabled(RoomMediaDisableReason reason);
    public void onMediaEnabled();
    public void onMediaFailed(RoomMediaFailReason reason);
  }

  public interface IGetHistory {
    /**
     * getHistory, getHistoryById and getHistoryByTime all store into one field, and nothing in the
     * arguments says which of the three calls produced a result.
     */
    public void onGetHistoryResults(ArrayList<ChatMessage> messages, long numOfUnreadMessages, RoomSearchResult result);
  }

  public interface IDelete {
    /**
     * delete returns void, so this callback is the only place its outcome can appear.
     */
    public void onDeleteResult(RoomDeleteResult result);
  }

  public interface ISetRoomProperties {
    public void onSetRoomPropertiesResult(RoomSetPropertiesResult result);
  }

  public interface ISetFavorite {
    /**
     * setFavorite returns void, so this callback is the only report of how it went.
     */
    public void onSetFavoriteResult(boolean isFavorite, RoomSetFavoriteResult result);
  }

  public interface IMessageSearch {
    /**
     * The query is passed back along with the results, which lets a listener match results to a
     * search even though only the latest listener is kept.
     */
    public void onMessageSearchResults(String query, ArrayList<ChatMessage> results, RoomSearchResult result);
  }

  public interface IRegisterMessageEventListener {
    /**
     * These four methods are reached through the forwarders onMessageAcknowledged, onMessageRead,
     * onMessageReceived and onMessageTypingIndication, while a listener is stored by
     * registerMessageEventListener.
     */
    public void onMessageAcknowledged(ChatMessage message);
    public void onMessageRead(Participant participant, long unreadCount);
    public void onMessageReceived(Participant participant, ChatMessage message);
    public void onMessageTypingIndication(Participant participant, ChatMessage.ChatMessageTypingIndication indication);
  }

  public interface IRegisterParticipantEventListener {
    /**
     * The participants list is handed on as the same reference the forwarder received, not as a
     * copy made here.
     */
    public void onDynamicParticipantChanged(ArrayList<Participant> participants);
    public void onLoudestParticipantChanged(Participant participant, boolean isAudioOnly);
    public void onParticipantJoined(Participant participant);
    public void onParticipantLeft(Participant participant);
  }

  public interface IRegisterRecorderInCallEventListener {
    /**
     * Stored by registerRecorderInCallEventListener and reached through the recorderInCall
     * forwarder, which passes the flag unchanged.
     */
    public void recorderInCall(boolean is_recorder_in_call);
  }

  public interface IRegisterResourceManagerEventListener {
    /**
     * The four counts reach the listener exactly as onAvailableResourcesChanged receives them; no
     * range check is made in Java.
     */
    public void onAvailableResourcesChanged(int cameras, int microphones, int incomingShares, int outgoingShares);
    public void onMaxRemoteSourcesChanged(int maxRemoteSources);
  }

  public interface IRegisterRoomPropertiesEventListener {
    /**
     * The RoomProperties passed here is the same reference the forwarder receives, so a listener
     * that changes it changes that object.
     */
    public void onRoomPropertiesChanged(RoomProperties roomProperties);
  }

  public interface IRegisterSubjectEventListener {
    public void onSetSubject(String subject);
  }

  // NOTE: enums
  public enum RoomMediaFailReason {
    /**
     * In this and the other enums the constants carry no values of their own; ordinal() follows
     * declaration order, so inserting or reordering constants shifts the ordinal of every later
     * one.
     */
    MIBEVO_ROOMMEDIAFAILREASON_Cancelled,
    MIBEVO_ROOMMEDIAFAILREASON_NoConference,
    MIBEVO_ROOMMEDIAFAILREASON_SignalingConnectionLost,
    MIBEVO_ROOMMEDIAFAILREASON_MediaConnectionLost,
    MIBEVO_ROOMMEDIAFAILREASON_NoResponse,
    MIBEVO_ROOMMEDIAFAILREASON_MiscLocalError,
    MIBEVO_ROOMMEDIAFAILREASON_MiscRemoteError
  }

  public enum RoomSetFavoriteResult {
    /**
     * Delivered together with the isFavorite flag through onSetFavoriteResult.
     */
    MIBEVO_ROOMSETFAVORITERESULT_OK,
    MIBEVO_ROOMSETFAVORITERESULT_NoResponse,
    MIBEVO_ROOMSETFAVORITERESULT_Conflict,
    MIBEVO_ROOMSETFAVORITERESULT_Unauthorized,
    MIBEVO_ROOMSETFAVORITERESULT_NotAcceptable,
    MIBEVO_ROOMSETFAVORITERESULT_NotAllowed,
    MIBEVO_ROOMSETFAVORITERESULT_MiscLocalError,
    MIBEVO_ROOMSETFAVORITERESULT_MiscRemoteError
  }

  public enum RoomMediaDisableReason {
    /**
     * Reported through onMediaDisabled to the listener stored by enableMedia.
     */
    MIBEVO_ROOMMEDIADISABLEREASON_Disabled,
    MIBEVO_ROOMMEDIADISABLEREASON_SignalingConnectionLost,
    MIBEVO_ROOMMEDIADISABLEREASON_MediaConnectionLost,
    MIBEVO_ROOMMEDIADISABLEREASON_Booted,
    MIBEVO_ROOMMEDIADISABLEREASON_SessionTerminated,
    MIBEVO_ROOMMEDIADISABLEREASON_ServerShuttingDown,
    MIBEVO_ROOMMEDIADISABLEREASON_ConferenceDestroyed,
    MIBEVO_ROOMMEDIADISABLEREASON_MiscLocalError,
    MIBEVO_ROOMMEDIADISABLEREASON_MiscRemoteError
  }

  public enum RoomSearchResult {
    /**
     * Shared by the history and the message search results, so both kinds of callback use the same
     * outcome codes.
     */
    MIBEVO_ROOMSEARCHRESULT_OK,
    MIBEVO_ROOMSEARCHRESULT_NoRecords,
    MIBEVO_ROOMSEARCHRESULT_NoResponse,
    MIBEVO_ROOMSEARCHRESULT_Unauthorized,
    MIBEVO_ROOMSEARCHRESULT_MiscLocalError,
    MIBEVO_ROOMSEARCHRESULT_MiscRemoteError
  }

  public enum RoomType {
    /**
     * getType() returns one of these constants straight from the native call.
     */
    MIBEVO_ROOMTYPE_Unknown,
    MIBEVO_ROOMTYPE_Conversation,
    MIBEVO_ROOMTYPE_Topic,
    MIBEVO_ROOMTYPE_Scheduled
  }

  public enum RoomState {
    /**
     * Twelve states in declaration order, from Creating at ordinal 0 to Exited at ordinal 11.
     */
    MIBEVO_ROOMSTATE_Creating,
    MIBEVO_ROOMSTATE_Created,
    MIBEVO_ROOMSTATE_Entering,
    MIBEVO_ROOMSTATE_Entered,
    MIBEVO_ROOMSTATE_MediaRouteAcquiring,
    MIBEVO_ROOMSTATE_MediaRouteAcquired,
    MIBEVO_ROOMSTATE_MediaEnabling,
    MIBEVO_ROOMSTATE_MediaEnabled,
    MIBEVO_ROOMSTATE_MediaDisabling,
    MIBEVO_ROOMSTATE_MediaDisabled,
    MIBEVO_ROOMSTATE_Exiting,
    MIBEVO_ROOMSTATE_Exited
  }

  public enum RoomSetPropertiesResult {
    MIBEVO_ROOMSETPROPERTIESRESULT_OK,
    MIBEVO_ROOMSETPROPERTIESRESULT_NoResponse,
    MIBEVO_ROOMSETPROPERTIESRESULT_Conflict,
    MIBEVO_ROOMSETPROPERTIESRESULT_Unauthorized,
    MIBEVO_ROOMSETPROPERTIESRESULT_NotAcceptable,
    MIBEVO_ROOMSETPROPERTIESRESULT_NotAllowed,
    MIBEVO_ROOMSETPROPERTIESRESULT_MiscLocalError,
    MIBEVO_ROOMSETPROPERTIESRESULT_MiscRemoteError
  }

  public enum RoomProfileControlMode {
    /**
     * Each of the four control fields in RoomParticipantProfile holds one of these three modes.
     */
    MIBEVO_ROOMPROFILECONTROLMODE_AlwaysOn,
    MIBEVO_ROOMPROFILECONTROLMODE_AlwaysOff,
    MIBEVO_ROOMPROFILECONTROLMODE_Default
  }

  public enum RoomDeleteResult {
    /**
     * Carried to the listener given to delete, through onDeleteResult.
     */
    MIBEVO_ROOMDELETERESULT_OK,
    MIBEVO_ROOMDELETERESULT_NoResponse,
    MIBEVO_ROOMDELETERESULT_Unauthorized,
    MIBEVO_ROOMDELETERESULT_OutOfResources,
    MIBEVO_ROOMDELETERESULT_MiscError
  }

  public enum RoomEnterResult {
    /**
     * Used by both entry paths, enter and acceptIncoming, since both of them report through
     * onEntered.
     */
    MIBEVO_ROOMENTERRESULT_OK,
    MIBEVO_ROOMENTERRESULT_Cancelled,
    MIBEVO_ROOMENTERRESULT_NoResponse,
    MIBEVO_ROOMENTERRESULT_InvalidPassword,
    MIBEVO_ROOMENTERRESULT_UnknownRoom,
    MIBEVO_ROOMENTERRESULT_RoomFull,
    MIBEVO_ROOMENTERRESULT_NotMember,
    MIBEVO_ROOMENTERRESULT_Banned,
    MIBEVO_ROOMENTERRESULT_MiscLocalError,
    MIBEVO_ROOMENTERRESULT_MiscRemoteError
  }

  public enum RoomExitReason {
    /**
     * Passed through onExited to the same listener that received onEntered.
     */
    MIBEVO_ROOMEXITREASON_Left,
    MIBEVO_ROOMEXITREASON_ConnectionLost,
    MIBEVO_ROOMEXITREASON_SessionConnectionLost,
    MIBEVO_ROOMEXITREASON_MembershipConnectionLost,
    MIBEVO_ROOMEXITREASON_NoResponse,
    MIBEVO_ROOMEXITREASON_ProtocolViolation,
    MIBEVO_ROOMEXITREASON_Booted,
    MIBEVO_ROOMEXITREASON_ShuttingDown,
    MIBEVO_ROOMEXITREASON_MiscLocalError,
    MIBEVO_ROOMEXITREASON_MiscRemoteError
  }

  public enum RoomGetPropertiesResult {
    /**
     * Arrives together with the properties object in onGetRoomPropertiesResult.
     */
    MIBEVO_ROOMGETPROPERTIESRESULT_OK,
    MIBEVO_ROOMGETPROPERTIESRESULT_NoResponse,
    MIBEVO_ROOMGETPROPERTIESRESULT_Unauthorized,
    MIBEVO_ROOMGETPROPERTIESRESULT_MiscLocalError,
    MIBEVO_ROOMGETPROPERTIESRESULT_MiscRemoteError
  }

  // NOTE: structs
  public class RoomProperties {
    /**
     * All fields are public and mutable and have no defaults: a fresh instance has null strings,
     * lists and nested objects, and zero or false primitives. equals calls methods on this
     * object's String, list and nested fields, so all of them must be non-null before equals is
     * called on it.
     */
    public String name;
    public boolean isLoggingEnabled;
    public String language;
    public boolean isPublic;
    public int maxParticipants;
    public boolean isModerated;
    public boolean isMembersOnly;
    public boolean isPasswordProtected;
    public boolean hasPassword;
    /**
     * The member, moderator, administrator, owner and outcast lists are compared in order by
     * ArrayList.equals, so ["a","b"] and ["b","a"] count as different.
     */
    public ArrayList<String> members;
    public ArrayList<String> moderators;
    public ArrayList<String> administrators;
    public ArrayList<String> owners;
    public ArrayList<String> outcasts;
    public long creationTime;
    public String password;
    public RoomParticipantProfile defaultProfile;
    /**
     * Compared element by element using RoomParticipantProfile.equals, so both the order of the
     * profiles and every field of each profile matter.
     */
    public ArrayList<RoomParticipantProfile> participantProfiles;
    public RoomSchedule schedule;
    public String description;

    /**
     * This is an inner class of RoomProperties, so an instance is created as props.new
     * RoomParticipantProfile().
     */
    public class RoomParticipantProfile {
      public String userId;
      /**
       * chat, microphone, camera and windowShare each take one RoomProfileControlMode.
       */
      public RoomProfileControlMode chat;
      public RoomProfileControlMode microphone;
      public RoomProfileControlMode camera;
      public RoomProfileControlMode windowShare;

      /**
       * instanceof is false for null and for any other type, so those cases return false. The enum
       * fields are compared by identity, which matches constant equality. userId is compared with
       * String.equals, so it must be non-null on this object, while a null on the other side gives
       * false. Example: two profiles with userId "a" and every mode Default are equal; setting one
       * camera to AlwaysOn makes the result false.
       */
      @Override
      public boolean equals(Object o) {
        if( o instanceof RoomParticipantProfile ) {
          RoomParticipantProfile other = (RoomParticipantProfile)o;
          return(
            this.camera == other.camera &&
            this.chat == other.chat &&
            this.microphone == other.microphone &&
            this.userId.equals(other.userId) &&
            this.windowShare == other.windowShare );
        }
        else {
          return false;  
        }  
      }
    }

    /**
     * Every schedule field is kept as text; nothing here parses or checks the values.
     */
    public class RoomSchedule {
      public String duration;
      public String eventId;
      public String frequency;
      public String endTime;
      public String startTime;
      public String until;
      public String interval;
      public String count;
      public String byDay;
      public String byWeekNum;
      public String byMonthDay;
      public String byYearDay;
      public String byMonth;
      public String bySetPos;
      public String weekStartDay;

      /**
       * Compares all fifteen String fields with exact, case-sensitive String.equals, so "MO" and
       * "mo" differ. Each field must be non-null on this object, and a null on the other side
       * yields false.
       */
      @Override
      public boolean equals(Object o) {
        if( o instanceof RoomSchedule ) {
          RoomSchedule other = (RoomSchedule)o;
          return (
            this.byDay.equals(other.byDay) &&
            this.byMonth.equals(other.byMonth) &&
            this.byMonthDay.equals(other.byMonthDay) &&
            this.bySetPos.equals(other.bySetPos) &&
            this.byWeekNum.equals(other.byWeekNum) &&
            this.byYearDay.equals(other.byYearDay) &&
            this.count.equals(other.count) &&
            this.duration.equals(other.duration) &&
            this.endTime.equals(other.endTime) &&
            this.eventId.equals(other.eventId) &&
            this.frequency.equals(other.frequency) &&
            this.interval.equals(other.interval) &&
            this.startTime.equals(other.startTime) &&
            this.until.equals(other.until) &&
            this.weekStartDay.equals(other.weekStartDay) );
        }
        else {
          return false;
        }  
      }
    }

    /**
     * Compares all twenty fields. && stops at the first mismatch, so if administrators differ,
     * none of the later fields is touched, not even a null one. Numbers and booleans use ==;
     * strings, lists and nested objects use their own equals.
     */
    @Override
    public boolean equals(Object o) {
      if( o instanceof RoomProperties ) {
        RoomProperties other = (RoomProperties)o;
        return (
          this.administrators.equals(other.administrators) &&
          this.creationTime == other.creationTime &&
          this.defaultProfile.equals(other.defaultProfile) &&
          this.description.equals(other.description) &&
          this.hasPassword == other.hasPassword &&
          this.isLoggingEnabled == other.isLoggingEnabled &&
          this.isMembersOnly == other.isMembersOnly &&
          this.isModerated == other.isModerated &&
          this.isPasswordProtected == other.isPasswordProtected &&
          this.isPublic == other.isPublic &&
          this.language.equals(other.language) &&
          this.maxParticipants == other.maxParticipants &&
          this.members.equals(other.members) &&
          this.moderators.equals(other.moderators) &&
          this.name.equals(other.name) &&
          this.outcasts.equals(other.outcasts) &&
          this.owners.equals(other.owners) &&
          this.participantProfiles.equals(other.participantProfiles) &&
          this.password.equals(other.password) &&
          this.schedule.equals(other.schedule) );
      }
      else{
        return false;
      }  
    }
  }

  /**
   * Holds an old and a new index along with the participant they belong to.
   */
  public class GenerationDiff {
    public int newIndex;
    public int oldIndex;
    public Participant participant;

    /**
     * Equal only when both indices match and participant.equals agrees. participant must be
     * non-null on this object; for example oldIndex 2 and newIndex 0 do not equal oldIndex 0 and
     * newIndex 2.
     */
    @Override
    public boolean equals(Object o) {
      if( o instanceof GenerationDiff ) {
        GenerationDiff other = (GenerationDiff)o;
        return (
                 this.newIndex == other.newIndex &&
                 this.oldIndex == other.oldIndex &&
                 this.participant.equals( other.participant ) );
      }
      else {
        return false;
      }  
    }
  }


  /**
   * Native handle. Zero means no native object is held, which is the state after dispose.
   */
  private long objPtr;
  /**
   * Exposes the raw handle; it returns 0 once dispose has run.
   */
  public long GetObjectPtr() { return objPtr; }
  public String id;
  public RoomType type;

  /**
   * Keeps the handle returned by constructCopyNative(p), not p itself, so dispose later passes
   * only that returned handle to destructNative.
   */
  public Room( long p ) {
    objPtr = constructCopyNative( p );
  }

  /**
   * Protected, so it can be called from this package, from subclasses and from finalize. The zero
   * check means a second call skips destructNative.
   */
  protected void dispose() {
    if( objPtr != 0 ) {
      destructNative( objPtr );
    }


    // Resetting the handle stops a later dispose, such as the one from finalize, from destroying
    // it a second time; calls made after this pass 0 to their native method.
    objPtr = 0;
  }

  /**
   * try/finally makes super.finalize run even if dispose throws.
   */
  protected void finalize() throws Throwable {
    try {
      this.dispose();       
    } 
    finally { 
      super.finalize(); 
    }
  }


  /*Change in max sources allowed to be shared*/
  public void onMaxRemoteSourcesChanged( int maxRemoteSources ) {
    // Events that arrive before registerResourceManagerEventListener has stored a listener are
    // dropped, not queued.
    if( RegisterResourceManagerEventListener != null ) {
      RegisterResourceManagerEventListener.onMaxRemoteSourcesChanged( maxRemoteSources );
    }  
  }
  /*Change in available local resources*/
  public void onAvailableResourcesChanged( int cameras, int microphones, int incomingShares, int outgoingShares ) {
    if( RegisterResourceManagerEventListener != null ) {
      RegisterResourceManagerEventListener.onAvailableResourcesChanged( cameras, microphones, incomingShares, outgoingShares );
    }  
  }
  public void onDeleteResult( RoomDeleteResult result ) {
    // Goes to the listener from the latest delete call; until delete has been called the field is
    // null and the result is ignored.
    if( Delete != null ) {
      Delete.onDeleteResult( result );
    }
  }
  /*List of loudest participants changed*/
  public void onDynamicParticipantChanged( ArrayList<Participant> participants ) {
    // Forwards the list itself, so the listener sees the same object the caller passed in.
    if( RegisterParticipantEventListener != null ) {
      RegisterParticipantEventListener.onDynamicParticipantChanged( participants );
    }
  }
  public void onEntered( RoomEnterResult result ) {
    // Reaches whichever listener enter or acceptIncoming stored most recently.
    if( AcceptIncoming != null ) {
      AcceptIncoming.onEntered( result );
    }
  }
  public void onExited( RoomExitReason reason ) {
    // Reads the same field as onEntered, so a leave or an exit reaches the listener from the last
    // enter or acceptIncoming.
    if( AcceptIncoming != null ) {
      AcceptIncoming.onExited( reason );
    }
  }
  public void onGetHistoryResults( ArrayList<ChatMessage> messages, long numberOfUnreadMessages, RoomSearchResult result ) {
    // The unread count and the result code pass through unchanged, whichever history call is being
    // answered.
    if( GetHistory != null ) {
      GetHistory.onGetHistoryResults( messages, numberOfUnreadMessages, result );
    }
  }
  public void onGetRoomPropertiesResult( RoomGetPropertiesResult result, RoomProperties props ) {
    // Forwards the result code and the properties together; nothing here checks one against the
    // other.
    if( GetRoomProperties != null ) {
      GetRoomProperties.onGetRoomPropertiesResult( result, props );
    }
  }
  /*Loudest participant changed*/
  public void onLoudestParticipantChanged( Participant participant, boolean isAudioOnly ) {
    // Both arguments go to the participant listener as received.
    if( RegisterParticipantEventListener != null ) {
      RegisterParticipantEventListener.onLoudestParticipantChanged( participant, isAudioOnly );
    }
  }
  public void onMediaDisabled( RoomMediaDisableReason reason ) { 
    // Uses the field set by enableMedia, because disableMedia stores no listener of its own.
    if( EnableMedia != null ) {
      EnableMedia.onMediaDisabled( reason );
    }
  }
  public void onMediaEnabled() {
    // Same field as onMediaDisabled and onMediaFailed, so all three media outcomes go to one
    // listener.
    if( EnableMedia != null ) {
      EnableMedia.onMediaEnabled();
    }
  }
  public void onMediaFailed( RoomMediaFailReason reason ) {
    if( EnableMedia != null ) {
      EnableMedia.onMediaFailed( reason );
    }
  }
  public void onMediaRouteAcquired() {
    // Does nothing if acquireMediaRoute has not been called since this object was built.
    if( AcquireMediaRoute != null ) {
      AcquireMediaRoute.onMediaRouteAcquired();
    }
  }
  /*Attempt to send a message server acknowledged*/
  public void onMessageAcknowledged( ChatMessage message ) {
    // Only a listener stored by registerMessageEventListener receives acknowledgements;
    // sendMessage stores none.
    if( RegisterMessageEventListener != null ) {
      RegisterMessageEventListener.onMessageAcknowledged( message );
    }
  }
  /*Other participant read a message*/
  public void onMessageRead( Participant participant, long readMessageId ) {
    // The long value is passed to the listener unchanged.
    if( RegisterMessageEventListener != null ) {
      RegisterMessageEventListener.onMessageRead( participant, readMessageId );
    }
  }
  /*Received new message or messages*/
  public void onMessageReceived( Participant participant, ChatMessage message ) {
    if( RegisterMessageEventListener != null ) {
      RegisterMessageEventListener.onMessageReceived( participant, message );
    }
  }
  public void onMessageSearchResults( String query, ArrayList<ChatMessage> messages, RoomSearchResult result ) {
    // Echoes the query so the latest search listener can tell which search the results belong to.
    if( MessageSearch != null ) {
      MessageSearch.onMessageSearchResults( query, messages, result );
    }
  }
  public void onMessageTypingIndication( Participant participant, ChatMessage.ChatMessageTypingIndication indication ) {
    // Indications are lost while no message listener is stored.
    if( RegisterMessageEventListener != null ) {
      RegisterMessageEventListener.onMessageTypingIndication( participant, indication );
    }
  }
  /*Participant joined*/
  public void onParticipantJoined( Participant participant ) {
    if( RegisterParticipantEventListener != null ) {
      RegisterParticipantEventListener.onParticipantJoined( participant );
    }
  }
  /*Participant left*/
  public void onParticipantLeft( Participant participant ) {
    if( RegisterParticipantEventListener != null ) {
      RegisterParticipantEventListener.onParticipantLeft( participant );
    }
  }
  /*Properties of the conference have been modified*/
  public void onRoomPropertiesChanged( RoomProperties roomProperties ) {
    if( RegisterRoomPropertiesEventListener != null ) {
      RegisterRoomPropertiesEventListener.onRoomPropertiesChanged( roomProperties );
    }
  }
  /*Recorder in call*/
  public void recorderInCall( boolean isRecorderInCall ) {
    // The flag is forwarded unchanged to the recorder listener.
    if( RegisterRecorderInCallEventListener != null ) {  
      RegisterRecorderInCallEventListener.recorderInCall( isRecorderInCall );
    }  
  }
  public void onSetFavoriteResult( boolean isFavorite, RoomSetFavoriteResult result ) {
    // Reaches only the listener from the most recent setFavorite call.
    if( SetFavorite != null ) {
      SetFavorite.onSetFavoriteResult( isFavorite, result );
    }
  }
  public void onSetRoomPropertiesResult( RoomSetPropertiesResult result ) {
    // An earlier setRoomProperties still waiting for its result reports here to the newer
    // listener, because each call overwrites the field.
    if( SetRoomProperties != null ) {
      SetRoomProperties.onSetRoomPropertiesResult( result );
    }
  }
  /*Subject has changed*/
  public void onSetSubject( String subject ) {
    // setSubject stores no listener, so a subject change is reported only through this path, and
    // only to a registered subject listener.
    if( RegisterSubjectEventListener != null ) {
      RegisterSubjectEventListener.onSetSubject( subject );
    }
  }


  /**
   * The listener is stored before the native call, so an onEntered made during that call already
   * finds it. The field stays set even when the native call returns false.
   */
  public boolean acceptIncoming( IAcceptIncoming AcceptIncoming ) {
    this.AcceptIncoming = AcceptIncoming;
    return this.acceptIncomingNative( this.objPtr );
  }

  /**
   * Stored first for the same reason; the boolean comes straight from the native call.
   */
  public boolean acquireMediaRoute( IAcquireMediaRoute AcquireMediaRoute ) {
    this.AcquireMediaRoute = AcquireMediaRoute;
    return this.acquireMediaRouteNative( this.objPtr );
  }

  /**
   * Adds no listener; the default flag is passed through as given.
   */
  public void addLocalCamera( LocalCamera localCamera, boolean defaultCamera ) {
    this.addLocalCameraNative( this.objPtr, localCamera, defaultCamera );
  }

  /**
   * Both flags go to native unchanged; no Java state changes.
   */
  public void addLocalMicrophone( LocalMicrophone localMicrophone, boolean defaultMicrophone, boolean echoCancellationEnabled ) {
    this.addLocalMicrophoneNative( this.objPtr, localMicrophone, defaultMicrophone, echoCancellationEnabled );
  }

  public void addLocalMonitor( LocalMonitor localMonitor, boolean defaultMonitor ) {
    this.addLocalMonitorNative( this.objPtr, localMonitor, defaultMonitor );
  }

  public void addLocalRenderer( LocalRenderer localRenderer, boolean defaultRenderer ) {
    this.addLocalRendererNative( this.objPtr, localRenderer, defaultRenderer );
  }

  /**
   * defaultSpeaker and currentSpeaker are separate flags and are passed through separately.
   */
  public void addLocalSpeaker( LocalSpeaker localSpeaker, boolean defaultSpeaker, boolean currentSpeaker ) {
    this.addLocalSpeakerNative( this.objPtr, localSpeaker, defaultSpeaker, currentSpeaker );
  }

  public void addLocalWindowShare( LocalWindowShare localWindowShare, boolean currentWindowShare ) {
    this.addLocalWindowShareNative( this.objPtr, localWindowShare, currentWindowShare );
  }

  /**
   * Returns nothing, so the caller learns the outcome only through the stored IDelete.
   */
  public void delete( IDelete Delete ) {
    this.Delete = Delete;
    this.deleteNative( this.objPtr );
  }

  /**
   * Takes no listener; the outcome reaches the listener stored by the last enableMedia, if there
   * was one.
   */
  public boolean disableMedia() {
    return this.disableMediaNative( this.objPtr );
  }

  /**
   * Stores the listener that later receives onMediaEnabled, onMediaDisabled and onMediaFailed.
   */
  public boolean enableMedia( IEnableMedia EnableMedia ) {
    this.EnableMedia = EnableMedia;
    return this.enableMediaNative( this.objPtr );
  }

  /**
   * Overwrites the listener set by acceptIncoming, because both use the same field.
   */
  public boolean enter( IAcceptIncoming AcceptIncoming ) {
    this.AcceptIncoming = AcceptIncoming;
    return this.enterNative( this.objPtr );
  }

  /**
   * count is not checked in Java; zero or a negative value reaches native as given.
   */
  public boolean getHistory( int count, IGetHistory GetHistory ) {
    this.GetHistory = GetHistory;
    return this.getHistoryNative( this.objPtr, count );
  }

  /**
   * lCount and rCount go to native unchanged alongside pastMessageId. Overlapping history calls
   * share one field, so both of their results go to the second listener.
   */
  public boolean getHistoryById( long pastMessageId, int lCount, int rCount, IGetHistory GetHistory ) {
    this.GetHistory = GetHistory;
    return this.getHistoryByIdNative( this.objPtr, pastMessageId, lCount, rCount );
  }

  /**
   * timeInMs is passed as a long together with the same lCount and rCount arguments as
   * getHistoryById.
   */
  public boolean getHistoryByTime( long timeInMs, int lCount, int rCount, IGetHistory GetHistory ) {
    this.GetHistory = GetHistory;
    return this.getHistoryByTimeNative( this.objPtr, timeInMs, lCount, rCount );
  }

  /**
   * Asks native on every call instead of caching the id.
   */
  public String getId() {
    return this.getIdNative( this.objPtr );
  }

  public boolean getRoomProperties( IGetRoomProperties GetRoomProperties ) {
    this.GetRoomProperties = GetRoomProperties;
    return this.getRoomPropertiesNative( this.objPtr );
  }

  /**
   * Returns nothing; the caller's list is handed to the native call, the only way a result can
   * come back. The same holds for the other getSelected methods.
   */
  public void getSelectedLocalCameras( ArrayList<LocalCamera> outCameras ) {
    this.getSelectedLocalCamerasNative( this.objPtr, outCameras );
  }

  public void getSelectedLocalMicrophones( ArrayList<LocalMicrophone> outMicrophones ) {
    this.getSelectedLocalMicrophonesNative( this.objPtr, outMicrophones );
  }

  public void getSelectedLocalMonitors( ArrayList<LocalMonitor> outMonitors ) {
    this.getSelectedLocalMonitorsNative( this.objPtr, outMonitors );
  }

  public void getSelectedLocalRenderers( ArrayList<LocalRenderer> outRenderers ) {
    this.getSelectedLocalRenderersNative( this.objPtr, outRenderers );
  }

  public void getSelectedLocalSpeakers( ArrayList<LocalSpeaker> outSpeakers ) {
    this.getSelectedLocalSpeakersNative( this.objPtr, outSpeakers );
  }

  public void getSelectedLocalWindowShares( ArrayList<LocalWindowShare> outShares ) {
    this.getSelectedLocalWindowSharesNative( this.objPtr, outShares );
  }

  /**
   * The caller supplies the RoomStats object; the boolean is the native call's result.
   */
  public boolean getStats( RoomStats stats ) {
    return this.getStatsNative( this.objPtr, stats );
  }

  /**
   * Queries native each time it is called.
   */
  public RoomType getType() {
    return this.getTypeNative( this.objPtr );
  }

  public User getUser() {
    return this.getUserNative( this.objPtr );
  }

  public void hideStatisticsDialog() {
    this.hideStatisticsDialogNative( this.objPtr );
  }

  /**
   * Sends one participant id; inviteN passes a list and inviteAll passes none, and all three take
   * the same identifier argument.
   */
  public boolean invite( String participantId, String identifier ) {
    return this.inviteNative( this.objPtr, participantId, identifier );
  }

  public boolean inviteAll( String identifier ) {
    return this.inviteAllNative( this.objPtr, identifier );
  }

  /**
   * The list reference goes straight to native, with no check for empty or duplicate entries here.
   */
  public boolean inviteN( ArrayList<String> participantIds, String identifier ) {
    return this.inviteNNative( this.objPtr, participantIds, identifier );
  }

  /**
   * Stores no listener; an onExited that follows goes to the IAcceptIncoming listener.
   */
  public boolean leave() {
    return this.leaveNative( this.objPtr );
  }

  /**
   * The lCount and rCount arguments are passed to native exactly as getHistoryById passes them.
   */
  public boolean messageSearch( String query, int lCount, int rCount, IMessageSearch MessageSearch ) {
    this.MessageSearch = MessageSearch;
    return this.messageSearchNative( this.objPtr, query, lCount, rCount );
  }

  /**
   * Stores the listener even when native returns false, so a false return leaves it in place.
   */
  public boolean registerMessageEventListener( IRegisterMessageEventListener RegisterMessageEventListener ) {
    this.RegisterMessageEventListener = RegisterMessageEventListener;
    return this.registerMessageEventListenerNative( this.objPtr );
  }

  public boolean registerParticipantEventListener( IRegisterParticipantEventListener RegisterParticipantEventListener ) {
    this.RegisterParticipantEventListener = RegisterParticipantEventListener;
    return this.registerParticipantEventListenerNative( this.objPtr );
  }

  public boolean registerRecorderInCallEventListener( IRegisterRecorderInCallEventListener RegisterRecorderInCallEventListener ) {
    this.RegisterRecorderInCallEventListener = RegisterRecorderInCallEventListener;
    return this.registerRecorderInCallEventListenerNative( this.objPtr );
  }

  public boolean registerResourceManagerEventListener( IRegisterResourceManagerEventListener RegisterResourceManagerEventListener ) {
    this.RegisterResourceManagerEventListener = RegisterResourceManagerEventListener;
    return this.registerResourceManagerEventListenerNative( this.objPtr );
  }

  public boolean registerRoomPropertiesEventListener( IRegisterRoomPropertiesEventListener RegisterRoomPropertiesEventListener ) {
    this.RegisterRoomPropertiesEventListener = RegisterRoomPropertiesEventListener;
    return this.registerRoomPropertiesEventListenerNative( this.objPtr );
  }

  public boolean registerSubjectEventListener( IRegisterSubjectEventListener RegisterSubjectEventListener ) {
    this.RegisterSubjectEventListener = RegisterSubjectEventListener;
    return this.registerSubjectEventListenerNative( this.objPtr );
  }

  /**
   * Leaves the IAcceptIncoming field untouched.
   */
  public boolean rejectIncoming() {
    return this.rejectIncomingNative( this.objPtr );
  }

  /**
   * This and the other remove methods mirror the add methods, passing the same device object back
   * to native.
   */
  public void removeLocalCamera( LocalCamera localCamera ) {
    this.removeLocalCameraNative( this.objPtr, localCamera );
  }

  public void removeLocalMicrophone( LocalMicrophone localMicrophone ) {
    this.removeLocalMicrophoneNative( this.objPtr, localMicrophone );
  }

  public void removeLocalMonitor( LocalMonitor localMonitor ) {
    this.removeLocalMonitorNative( this.objPtr, localMonitor );
  }

  public void removeLocalRenderer( LocalRenderer localRenderer ) {
    this.removeLocalRendererNative( this.objPtr, localRenderer );
  }

  public void removeLocalSpeaker( LocalSpeaker localSpeaker ) {
    this.removeLocalSpeakerNative( this.objPtr, localSpeaker );
  }

  public void removeLocalWindowShare( LocalWindowShare localWindowShare ) {
    this.removeLocalWindowShareNative( this.objPtr, localWindowShare );
  }

  /**
   * Returns only the native call's result; an acknowledgement, if one comes, arrives through
   * onMessageAcknowledged and only to a registered message listener.
   */
  public boolean sendMessage( String message ) {
    return this.sendMessageNative( this.objPtr, message );
  }

  public boolean sendMessageAcknowledged( long messageId ) {
    return this.sendMessageAcknowledgedNative( this.objPtr, messageId );
  }

  public boolean sendMessageTypingIndication( ChatMessage.ChatMessageTypingIndication indication ) {
    return this.sendMessageTypingIndicationNative( this.objPtr, indication );
  }

  /**
   * The rectangle corners, generation and timeout are passed unchecked; Java does not require left
   * to be less than right or top less than bottom.
   */
  public boolean setDynamicGenerationPosition( int leftTopX, int leftTopY, int rightBottomX, int rightBottomY, int generation, long timeoutInMs ) {
    return this.setDynamicGenerationPositionNative( this.objPtr, leftTopX, leftTopY, rightBottomX, rightBottomY, generation, timeoutInMs );
  }

  public boolean setDynamicLocalRenderer( LocalRenderer localRenderer ) {
    return this.setDynamicLocalRendererNative( this.objPtr, localRenderer );
  }

  /**
   * Returns nothing; the outcome is known only through the stored ISetFavorite.
   */
  public void setFavorite( boolean isFavorite, ISetFavorite SetFavorite ) {
    this.SetFavorite = SetFavorite;
    this.setFavoriteNative( this.objPtr, isFavorite );
  }

  /**
   * The limit is passed as given; setMaxVideoSources works the same way for video.
   */
  public boolean setMaxAudioSources( int maxIncomingAudioSources ) {
    return this.setMaxAudioSourcesNative( this.objPtr, maxIncomingAudioSources );
  }

  /**
   * Returns nothing, so any rejection of the value cannot be seen here.
   */
  public void setMaxBitRate( int maxBitRate ) {
    this.setMaxBitRateNative( this.objPtr, maxBitRate );
  }

  public boolean setMaxVideoSources( int maxIncomingVideoSources ) {
    return this.setMaxVideoSourcesNative( this.objPtr, maxIncomingVideoSources );
  }

  /**
   * Stores the listener before sending; the RoomProperties reference goes to native as it is.
   */
  public boolean setRoomProperties( RoomProperties roomProperties, ISetRoomProperties SetRoomProperties ) {
    this.SetRoomProperties = SetRoomProperties;
    return this.setRoomPropertiesNative( this.objPtr, roomProperties );
  }

  public boolean setSubject( String subject ) {
    return this.setSubjectNative( this.objPtr, subject );
  }

  public void showStatisticsDialog() {
    this.showStatisticsDialogNative( this.objPtr );
  }

  /**
   * Only the native registration is changed; the Java field keeps the listener until the next
   * register call replaces it.
   */
  public boolean unregisterMessageEventListener() {
    return this.unregisterMessageEventListenerNative( this.objPtr );
  }
  
  public boolean unregisterParticipantEventListener() {
    return this.unregisterParticipantEventListenerNative( this.objPtr );
  }

  public boolean unregisterRecorderInCallEventListener() {
    return this.unregisterRecorderInCallEventListenerNative( this.objPtr );
  }

  public boolean unregisterResourceManagerEventListener() {
    return this.unregisterResourceManagerEventListenerNative( this.objPtr );
  }
  
  public boolean unregisterRoomPropertiesEventListener() {
    return this.unregisterRoomPropertiesEventListenerNative( this.objPtr );
  }

  public boolean unregisterSubjectEventListener() {
    return this.unregisterSubjectEventListenerNative( this.objPtr );
  }



  // NOTE: private natives (JNI)
  private native long constructCopyNative( long p );
  /**
   * Paired with constructCopyNative; dispose calls it at most once for each held handle.
   */
  private native void destructNative( long objPtr );

  /**
   * Every native here takes the handle as its first argument. As with any JNI method, the native
   * library must be bound before the first call, or the JVM throws UnsatisfiedLinkError.
   */
  private native boolean acceptIncomingNative( long objPtr );
  private native boolean acquireMediaRouteNative( long objPtr );
  private native void addLocalCameraNative( long objPtr, LocalCamera localCamera, boolean defaultCamera );
  private native void addLocalMicrophoneNative( long objPtr, LocalMicrophone localMicrophone, boolean defaultMicrophone, boolean echoCancellationEnabled );
  private native void addLocalMonitorNative( long objPtr, LocalMonitor localMonitor, boolean defaultMonitor );
  private native void addLocalRendererNative( long objPtr, LocalRenderer localRenderer, boolean defaultRenderer );
  private native void addLocalSpeakerNative( long objPtr, LocalSpeaker localSpeaker, boolean defaultSpeaker, boolean currentSpeaker );
  private native void addLocalWindowShareNative( long objPtr, LocalWindowShare localWindowShare, boolean currentWindowShare );
  private native void deleteNative( long objPtr );
  private native boolean disableMediaNative( long objPtr );
  private native boolean enableMediaNative( long objPtr );
  private native boolean enterNative( long objPtr );
  private native boolean getHistoryNative( long objPtr, int count );
  private native boolean getHistoryByIdNative( long objPtr, long pastMessageId, int lCount, int rCount );
  private native boolean getHistoryByTimeNative( long objPtr, long timeInMs, int lCount, int rCount );
  private native String getIdNative( long objPtr );
  private native boolean getRoomPropertiesNative( long objPtr );
  private native void getSelectedLocalCamerasNative( long objPtr, ArrayList<LocalCamera> outCameras );
  private native void getSelectedLocalMicrophonesNative( long objPtr, ArrayList<LocalMicrophone> outMicrophones );
  private native void getSelectedLocalMonitorsNative( long objPtr, ArrayList<LocalMonitor> outMonitors );
  private native void getSelectedLocalRenderersNative( long objPtr, ArrayList<LocalRenderer> outRenderers );
  private native void getSelectedLocalSpeakersNative( long objPtr, ArrayList<LocalSpeaker> outSpeakers );
  private native void getSelectedLocalWindowSharesNative( long objPtr, ArrayList<LocalWindowShare> outShares );
  private native boolean getStatsNative( long objPtr, RoomStats roomStats );
  private native RoomType getTypeNative( long objPtr );
  private native User getUserNative( long objPtr );
  private native void hideStatisticsDialogNative( long objPtr );
  private native boolean inviteNative( long objPtr, String participantId, String identifier );
  private native boolean inviteAllNative( long objPtr, String identifier );
  private native boolean inviteNNative( long objPtr, ArrayList<String> participantIds, String identifier );
  private native boolean leaveNative( long objPtr );
  private native boolean messageSearchNative( long objPtr, String query, int lCount, int rCount );
  private native boolean registerMessageEventListenerNative( long objPtr );
  private native boolean registerParticipantEventListenerNative( long objPtr );
  private native boolean registerRecorderInCallEventListenerNative( long objPtr );
  private native boolean registerResourceManagerEventListenerNative( long objPtr );
  private native boolean registerRoomPropertiesEventListenerNative( long objPtr );
  private native boolean registerSubjectEventListenerNative( long objPtr );
  private native boolean rejectIncomingNative( long objPtr );
  private native void removeLocalCameraNative( long objPtr, LocalCamera localCamera );
  private native void removeLocalMicrophoneNative( long objPtr, LocalMicrophone localMicrophone );
  private native void removeLocalMonitorNative( long objPtr, LocalMonitor localMonitor );
  private native void removeLocalRendererNative( long objPtr, LocalRenderer localRenderer );
  private native void removeLocalSpeakerNative( long objPtr, LocalSpeaker localSpeaker );
  private native void removeLocalWindowShareNative( long objPtr, LocalWindowShare localWindowShare );
  private native boolean sendMessageNative( long objPtr, String message );
  private native boolean sendMessageAcknowledgedNative( long objPtr, long messageId );
  private native boolean sendMessageTypingIndicationNative( long objPtr, ChatMessage.ChatMessageTypingIndication indication );
  private native boolean setDynamicGenerationPositionNative( long objPtr, int leftTopX, int leftTopY, int rightBottomX, int rightBottomY, int generation, long timeoutInMs );
  private native boolean setDynamicLocalRendererNative( long objPtr, LocalRenderer localRenderer );
  private native void setFavoriteNative( long objPtr, boolean isFavorite );
  private native boolean setMaxAudioSourcesNative( long objPtr, int maxIncomingAudioSources );
  private native void setMaxBitRateNative( long objPtr, int maxBitRate );
  private native boolean setMaxVideoSourcesNative( long objPtr, int maxIncomingVideoSources );
  private native boolean setRoomPropertiesNative( long objPtr, RoomProperties roomProperties );
  private native boolean setSubjectNative( long objPtr, String subject );
  private native void showStatisticsDialogNative( long objPtr );
  private native boolean unregisterMessageEventListenerNative( long objPtr );
  private native boolean unregisterParticipantEventListenerNative( long objPtr );
  private native boolean unregisterRecorderInCallEventListenerNative( long objPtr );
  private native boolean unregisterResourceManagerEventListenerNative( long objPtr );
  private native boolean unregisterRoomPropertiesEventListenerNative( long objPtr );
  private native boolean unregisterSubjectEventListenerNative( long objPtr );


  // NOTE: private members (delegates)
  private IAcceptIncoming AcceptIncoming;
  /**
   * These listener fields start as null and are assigned only by the public operation and register
   * methods; the forwarders read them and skip the call while they are null.
   */
  private IAcquireMediaRoute AcquireMediaRoute;
  private IDelete Delete;
  private IEnableMedia EnableMedia;
  private IGetHistory GetHistory;
  private IGetRoomProperties GetRoomProperties;
  private IMessageSearch MessageSearch;
  private IRegisterMessageEventListener RegisterMessageEventListener;
  private IRegisterParticipantEventListener RegisterParticipantEventListener;
  private IRegisterRecorderInCallEventListener RegisterRecorderInCallEventListener;
  private IRegisterResourceManagerEventListener RegisterResourceManagerEventListener;
  private IRegisterRoomPropertiesEventListener RegisterRoomPropertiesEventListener;
  private IRegisterSubjectEventListener RegisterSubjectEventListener;
  private ISetFavorite SetFavorite;
  private ISetRoomProperties SetRoomProperties;


}
