package jp.co.telvezo.android.sdk.base.function.sms;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * メッセージ情報を保持する。
 * Keeps the message information.
 *
 */
public class Message {

    /* package */final static String THREAD_ID = "thread_id";

    /* package */final static String ADDRESS = "address";

    /* package */final static String PERSON_ID = "person";

    /* package */final static String DATE = "date";

    /* package */final static String PROTOCOL = "protocol";

    /* package */final static String READ = "read";

    /* package */final static String STATUS = "status";

    /* package */final static String TYPE = "type";

    /* package */final static String REPLY_PATH_PRESENT = "reply_path_present";

    /* package */final static String SUBJECT = "subject";

    /* package */final static String BODY = "body";

    /* package */final static String SERVICE_CENTER = "service_center";

    /* package */final static String LOCKED = "locked";

    /** メッセージスレッドのID */
    private Integer mThreadId;

    /** 送信元 */
    private String mAddress;

    /** アドレス帳ID */
    private Integer mPersonId;

    /** 受信日時 */
    private Calendar mDate;

    /** プロトコル */
    private Integer mProtocol;

    /** 既読/未読状態 */
    private Read mRead;

    /** ステータス */
    private Status mStatus;

    /** メッセージの種類 */
    private MessageType mType;

    /** 返信経路 */
    private ReplyPathPresent mReplyPathPresent;

    /** 件名 */
    private String mSubject;

    /** メッセージ本文 */
    private String mBody;

    /** メッセージサービスセンター */
    private String mServiceCenter;

    /** ロック状態 */
    private Lock mLocked;

    /**
     * Gets message's thread id.
     * @return
     */
    public Integer getThreadId() {
        return mThreadId;
    }

    /**
     * Sets message's thread id.
     * @param threadId
     */
    public void setThreadId(Integer threadId) {
        this.mThreadId = threadId;
    }

    /**
     * Gets message's address.
     * @return
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * Sets message's address.
     * @param address
     */
    public void setAddress(String address) {
        this.mAddress = address;
    }

    /**
     * Gets message's person id.
     * @return
     */
    public Integer getPersonId() {
        return mPersonId;
    }

    /**
     * Sets message's person id.
     * @param personId
     */
    public void setPersonId(Integer personId) {
        this.mPersonId = personId;
    }

    /**
     * Gets message's date.
     * @return
     */
    public Calendar getDate() {
        return mDate;
    }

    /**
     * Sets message's date.
     * @param date
     */
    public void setDate(long date) {
        /* デフォルトのTimeZoneとLocaleでCalendarを作成 */
        mDate = Calendar.getInstance(TimeZone.getDefault(),
                Locale.getDefault());
        mDate.setTimeInMillis(date);
    }

    /**
     * Stores the given Calendar reference itself, so later changes by the caller show up in this
     * message.
     */
    public void setDate(Calendar date) {
        this.mDate = date;
    }

    /**
     * Gets message's protocol.
     * @return
     */
    public Integer getProtocol() {
        return mProtocol;
    }

    /**
     * Sets message's protocol.
     * @param protocol
     */
    public void setProtocol(Integer protocol) {
        this.mProtocol = protocol;
    }

    /**
     * Gets message's read.
     * @return
     */
    public Read getRead() {
        return mRead;
    }

    /**
     * Sets message's read.
     * @param read
     */
    public void setRead(Read read) {
        this.mRead = read;
    }

    /**
     * Gets message's status.
     * @return
     */
    public Status getStatus() {
        return mStatus;
    }

    /**
     * Sets message's status.
     * @param status
     */
    public void setStatus(Status status) {
        this.mStatus = status;
    }

    /**
     * Gets message's type.
     * @return
     */
    public MessageType getType() {
        return mType;
    }

    /**
     * Sets message's type.
     * @param type
     */
    public void setType(MessageType type) {
        this.mType = type;
    }

    /**
     * Gets message's replyPathPresent.
     * @return
     */
    public ReplyPathPresent getReplyPathPresent() {
        return mReplyPathPresent;
    }

    /**
     * Sets message's replyPathPresent.
     * @param replyPathPresent
     */
    public void setReplyPathPresent(ReplyPathPresent replyPathPresent) {
        this.mReplyPathPresent = replyPathPresent;
    }

    /**
     * Gets message's subject.
     * @return
     */
    public String getSubject() {
        return mSubject;
    }

    /**
     * Sets message's subject.
     * @param subject
     */
    public void setSubject(String subject) {
        this.mSubject = subject;
    }

    /**
     * Gets message's body.
     * @return
     */
    public String getBody() {
        return mBody;
    }

    /**
     * Sets message's body.
     * @param body
     */
    public void setBody(String body) {
        this.mBody = body;
    }

    /**
     * Gets message's service center.
     * @return
     */
    public String getServiceCenter() {
        return mServiceCenter;
    }

    /**
     * Sets message's service center.
     * @param serviceCenter
     */
    public void setServiceCenter(String serviceCenter) {
        this.mServiceCenter = serviceCenter;
    }

    /**
     * Gets message's locked.
     * @return
     */
    public Lock getLocked() {
        return mLocked;
    }

    /**
     * Sets message's locked.
     * @param locked
     */
    public void setLocked(Lock locked) {
        this.mLocked = locked;
    }
}
