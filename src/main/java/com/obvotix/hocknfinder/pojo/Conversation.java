/*
 * Holds one conversation message for Jackson JSON mapping and Android parceling, with the parcel
 * work handed to ConversationParcelHelper. Most fields are boxed types, so unset values stay null.
 * Builder makes a new message with only msgtype, sender and data filled in.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.Date;

public class Conversation implements Parcelable, Serializable {

	/**
	 * String values meant for msgtype; Builder itself takes any string, not only these.
	 */
	public static final String TYPE_MATCH = "match";
	public static final String TYPE_MSG = "msg";
	public static final String TYPE_APPLIED = "applied";
	public static final String TYPE_SAVED = "saved";
	public static final String TYPE_JOBOFFER = "joboffer";
	public static final String TYPE_CANCEL = "cancel";
	public static final String TYPE_CONTACT = "contact";
	public static final String TYPE_INTERNAL = "internalmsg";

	/**
	 * Android reads CREATOR to rebuild instances from a Parcel; ConversationParcelHelper does the
	 * actual reading.
	 */
	public static Parcelable.Creator<Conversation> CREATOR = ConversationParcelHelper.CREATOR;

	/**
	 * Boxed, so isSeen() can return null, and unboxing it into a boolean would throw.
	 */
	private Boolean seen;

	public Boolean isSeen() {
		return seen;
	}

	public void setSeen(Boolean seen) {
		this.seen = seen;
	}

	public String getRelatedObjId() {
		return relatedObjId;
	}

	public void setRelatedObjId(String relatedObjId) {
		this.relatedObjId = relatedObjId;
	}

	private String relatedObjId;

	private String username;

	private Long rowid;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	/**
	 * ID of the conversation, mapped from the JSON property "_id".
	 */
	@JsonProperty("_id")
	private String id;

	private String conversationId;

	private Integer conversationType;

	private String sender;

	private String msgtype;

	private ConversationData data;

	private Date time;

	private Long checksum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public Integer getConversationType() {
		return conversationType;
	}

	public void setConversationType(Integer conversationType) {
		this.conversationType = conversationType;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public ConversationData getData() {
		return data;
	}

	public void setData(ConversationData data) {
		this.data = data;
	}

	public Date getTime() {
		return time;
	}

	/**
	 * Creates a new ObjectMapper on each call. Null data gives the text "null", while a
	 * serialization failure gives a Java null.
	 */
	public String getDataAsJson() {
		try {
			ObjectMapper mapper = new ObjectMapper();
			return mapper.writeValueAsString(getData());
		} catch (JsonProcessingException e) {
			return null;
		}
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * The checksum appears in JSON under "msgCheckSum" instead of its field name.
	 */
	@JsonProperty("msgCheckSum")
	public Long getChecksum() {
		return checksum;
	}

	public void setChecksum(Long checksum) {
		this.checksum = checksum;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		ConversationParcelHelper.writeToParcel(this, parcel, flags);
	}

	@Override
	public int describeContents() {
		// 0 means no special contents such as file descriptors.
		return 0;
	}

	public static class Builder {
		private final String mType;
		private ConversationData data;
		private String sender;

		public Builder(String type) {
			this.mType = type;
		}

		/**
		 * Stores the name as sender; the username field stays unset.
		 */
		public Builder username(String username) {
			this.sender = username;
			return this;
		}

		public Builder data(ConversationData data) {
			this.data = data;
			return this;
		}

		/**
		 * Each call makes a new Conversation; id, time, seen, checksum and the other fields stay
		 * null.
		 */
		public Conversation build() {
			Conversation c = new Conversation();
			c.msgtype = this.mType;
			c.sender = sender;
			c.data = data;
			return c;
		}
	}

}
