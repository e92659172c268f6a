/*
 * Holds the state of one of the user's calls as a flat, mutable set of fields with no logic of its
 * own: each getter returns its field as stored and each setter overwrites it, with no checks and
 * no derived values. The fields are therefore only as consistent as whatever set them last, and
 * nothing here ties state, timestamps and duration to each other. Because the class is
 * Serializable, the value held in every non-transient field, including the list and date objects,
 * must itself be serializable for Java serialization to succeed.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.integration.uci.java.v30.values.CallState;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The state of one active call of the user, as the call events and getCallState deliver it.
 * A call in state HANGUP has ended.
 */
@RpcValueObject
public class Call implements Serializable {

    /**
     * Fixed at 1, so Java serialization accepts streams written by earlier builds as long as the
     * field changes stay compatible; changing this number makes previously serialized Call
     * instances fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    @RpcValue
    private String id;

    /**
     * Null on a fresh instance until setState is called, so readers that switch on the state must
     * handle null as well as the enum values.
     */
    @RpcValue
    private CallState state;

    /**
     * The Date is held by reference, not copied, so a caller that changes the object passed to
     * setTimestamp or returned by getTimestamp changes this call's timestamp too.
     */
    @RpcValue
    private Date timestamp;

    @RpcValue
    private String calledNumber;

    @RpcValue
    private String calledName;

    @RpcValue
    private String callerNumber;

    @RpcValue
    private String callerName;

    @RpcValue
    private String groupId;

    /**
     * Each of the three string lists starts as null rather than empty, and the setters store
     * whatever list they are given, so a reader must handle both null and an empty list.
     */
    @RpcValue
    private List<String> peerNames;

    @RpcValue
    private List<String> channelNames;

    @RpcValue
    private List<String> sipCallIds;

    /**
     * Primitive flags start as false on a fresh instance and cannot be null, so false cannot be
     * told apart from a flag that was never set; the same holds for recorder, recorded,
     * conferenceAdmin, consultationCall and internalCall.
     */
    @RpcValue
    private boolean caller;

    @RpcValue
    private Date connectedTimestamp;

    @RpcValue
    private boolean recorder;

    @RpcValue
    private boolean recorded;

    @RpcValue
    private String recordOwner;

    @RpcValue
    private String avatarHash;

    @RpcValue
    private String doorlineCamUrl;

    @RpcValue
    private String doorlineDtmfCode;

    @RpcValue
    private String doorlineImageProviderId;

    @RpcValue
    private String forwardType;

    @RpcValue
    private String forwarderCallerIdName;

    @RpcValue
    private String forwarderCallerIdNumber;

    @RpcValue
    private String conferenceRoomId;

    @RpcValue
    private boolean conferenceAdmin;

    @RpcValue
    private String referenceOfConsultation;

    /**
     * A plain int with no unit or range enforced here; a fresh instance holds 0, and nothing keeps
     * it in step with timestamp or connectedTimestamp.
     */
    @RpcValue
    private int duration;

    @RpcValue
    private boolean consultationCall;

    @RpcValue
    private String jabberId;

    @RpcValue
    private boolean internalCall;

    /**
     * Empty constructor, used by the value translation.
     */
    public Call() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CallState getState() {
        return this.state;
    }

    public void setState(CallState state) {
        this.state = state;
    }

    /**
     * Returns the stored Date itself, so any change the caller makes to it is visible through this
     * object.
     */
    public Date getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getCalledNumber() {
        return this.calledNumber;
    }

    public void setCalledNumber(String calledNumber) {
        this.calledNumber = calledNumber;
    }

    public String getCalledName() {
        return this.calledName;
    }

    public void setCalledName(String calledName) {
        this.calledName = calledName;
    }

    public String getCallerNumber() {
        return this.callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getCallerName() {
        return this.callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Hands out the stored list itself, so adding or removing names through the returned list
     * changes this call's peer names.
     */
    public List<String> getPeerNames() {
        return this.peerNames;
    }

    /**
     * Keeps a reference to the caller's list, so later changes the caller makes to that list show
     * up here as well.
     */
    public void setPeerNames(List<String> peerNames) {
        this.peerNames = peerNames;
    }

    public List<String> getChannelNames() {
        return this.channelNames;
    }

    public void setChannelNames(List<String> channelNames) {
        this.channelNames = channelNames;
    }

    public List<String> getSipCallIds() {
        return this.sipCallIds;
    }

    public void setSipCallIds(List<String> sipCallIds) {
        this.sipCallIds = sipCallIds;
    }

    public boolean isCaller() {
        return this.caller;
    }

    public void setCaller(boolean caller) {
        this.caller = caller;
    }

    /**
     * Null until set, which readers can use to tell whether a connected time was ever recorded;
     * the returned Date is shared, not copied.
     */
    public Date getConnectedTimestamp() {
        return this.connectedTimestamp;
    }

    public void setConnectedTimestamp(Date connectedTimestamp) {
        this.connectedTimestamp = connectedTimestamp;
    }

    public boolean isRecorder() {
        return this.recorder;
    }

    public void setRecorder(boolean recorder) {
        this.recorder = recorder;
    }

    public boolean isRecorded() {
        return this.recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    public String getRecordOwner() {
        return this.recordOwner;
    }

    public void setRecordOwner(String recordOwner) {
        this.recordOwner = recordOwner;
    }

    public String getAvatarHash() {
        return this.avatarHash;
    }

    public void setAvatarHash(String avatarHash) {
        this.avatarHash = avatarHash;
    }

    public String getDoorlineCamUrl() {
        return this.doorlineCamUrl;
    }

    public void setDoorlineCamUrl(String doorlineCamUrl) {
        this.doorlineCamUrl = doorlineCamUrl;
    }

    public String getDoorlineDtmfCode() {
        return this.doorlineDtmfCode;
    }

    public void setDoorlineDtmfCode(String doorlineDtmfCode) {
        this.doorlineDtmfCode = doorlineDtmfCode;
    }

    public String getDoorlineImageProviderId() {
        return this.doorlineImageProviderId;
    }

    public void setDoorlineImageProviderId(String doorlineImageProviderId) {
        this.doorlineImageProviderId = doorlineImageProviderId;
    }

    public String getForwardType() {
        return this.forwardType;
    }

    public void setForwardType(String forwardType) {
        this.forwardType = forwardType;
    }

    public String getForwarderCallerIdName() {
        return this.forwarderCallerIdName;
    }

    public void setForwarderCallerIdName(String forwarderCallerIdName) {
        this.forwarderCallerIdName = forwarderCallerIdName;
    }

    public String getForwarderCallerIdNumber() {
        return this.forwarderCallerIdNumber;
    }

    public void setForwarderCallerIdNumber(String forwarderCallerIdNumber) {
        this.forwarderCallerIdNumber = forwarderCallerIdNumber;
    }

    public String getConferenceRoomId() {
        return this.conferenceRoomId;
    }

    public void setConferenceRoomId(String conferenceRoomId) {
        this.conferenceRoomId = conferenceRoomId;
    }

    public boolean isConferenceAdmin() {
        return this.conferenceAdmin;
    }

    public void setConferenceAdmin(boolean conferenceAdmin) {
        this.conferenceAdmin = conferenceAdmin;
    }

    public String getReferenceOfConsultation() {
        return this.referenceOfConsultation;
    }

    public void setReferenceOfConsultation(String referenceOfConsultation) {
        this.referenceOfConsultation = referenceOfConsultation;
    }

    /**
     * Returns the raw stored value; a fresh instance gives 0, the same as a call whose duration
     * really is zero.
     */
    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isConsultationCall() {
        return this.consultationCall;
    }

    public void setConsultationCall(boolean consultationCall) {
        this.consultationCall = consultationCall;
    }

    public String getJabberId() {
        return this.jabberId;
    }

    public void setJabberId(String jabberId) {
        this.jabberId = jabberId;
    }

    public boolean isInternalCall() {
        return this.internalCall;
    }

    public void setInternalCall(boolean internalCall) {
        this.internalCall = internalCall;
    }
}
