/*
 * Process-wide singleton around one RTMClient connection. init fills in default credentials; then
 * a pool thread builds the client and logs in with up to two retries. The room is entered once
 * login has succeeded and setRoomId has been called, in whichever order those two happen. The
 * client, ids, token, endpoint, callbacks and status are shared between caller threads and pool
 * threads. Gift messages go to the current room. bye and release tear the connection down and drop
 * the singleton, so a later getInstance starts from default fields.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.rtm;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fpnn.sdk.ErrorCode;
import com.solrilor.RTMClient;
import com.solrilor.RTMStruct;
import com.solrilor.UserInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;

public class GssRTMClient {
    private static final String TAG = GssRTMClient.class.getSimpleName();
    private static final long SPID = 0L;
    /**
     * Fallback user id that init uses when mSUid is 0 or negative.
     */
    private static final long LOGIN_UID = 10000L;
    /**
     * Fallback room that setRoomId uses when it is given 0 or less.
     */
    private static final long ROOM_ID = 9999L;
    /**
     * Fallback token and dispatch endpoint that init uses when mSToken or mEndPoint is still
     * empty.
     */
    private static final String STOKEN = "YOUR_RTM_TOKEN";
    private static final String DISPATCH_END_POINT = "rtm-nx-front.ilivedata.com:13325";
    /**
     * release clears this on a pool thread, so the next getInstance creates a new object whose
     * fields are back to their defaults.
     */
    private static GssRTMClient sInstance;
    /**
     * Number of extra attempts after a failed login. With 2, login runs at most three times.
     * mRetryCount is reset only on success and by bye, so a second init after three failures gets
     * a single attempt.
     */
    public static final int LOGIN_MAX_RETRY_COUNT = 2;
    private Context mContext;
    private RTMClient mClient;
    /**
     * Passed to the RTMClient constructor. init neither checks nor defaults it, so it stays 0
     * unless setSpid runs first.
     */
    private long mSpid;
    private long mSUid;
    private String mSToken = "";
    private String mEndPoint = "";
    private String mAttrsMsg;
    /**
     * Answer from the most recent login attempt; bye clears it.
     */
    private RTMStruct.RTMAnswer mLoginAnswer;
    private UserInterface.IRTMEmptyCallback mLoginCallback;
    private RTMQuestProcessor mRTMQuestProcessor;
    private long mRoomId;
    /**
     * setRoomId stores this callback and enterRoom invokes it with each enter-room answer; bye
     * clears it.
     */
    private UserInterface.IRTMEmptyCallback mEnterRoomCallback;

    // RTM状态
    enum RTMStatus {
        IDLE,
        INIT,
        INIT_FAILURE,
        LOGIN_SUCCESS,
        LOGIN_FAILURE,
        SET_ROOM_ID,
        ENTER_ROOM_SUCCESS,
        ENTER_ROOM_FAILURE,
        LEAVE_ROOM,
        RELEASE
    }

    /**
     * mRetryCount counts login retries. mLoginSuccess and mIsSetRoomId are the two conditions that
     * must both hold before either login or setRoomId calls enterRoom.
     */
    int mRetryCount = 0;
    boolean mLoginSuccess = false;
    private boolean mIsSetRoomId = false;

    RTMStatus mRTMStatus = RTMStatus.IDLE;

    /**
     * Message-type bytes for room messages. Within this class only the gift value is sent, by
     * sendGiftMessage.
     */
    public static final byte MESSAGE_TYPE_CHAT_MESSAGE = 66;
    public static final byte MESSAGE_TYPE_LOTTERY_MESSAGE = 88;
    public static final byte MESSAGE_TYPE_GIFT_MESSAGE = 73;
    public static final byte MESSAGE_TYPE_COMPLEX_MESSAGE = 99;

    /**
     * 单例模式 获取RTMClient
     */
    public static GssRTMClient getInstance() {
        // The outer test skips the lock once an instance exists. The inner test, under the lock,
        // stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (GssRTMClient.class) {
                if (sInstance == null) {
                    sInstance = new GssRTMClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * 私有构造方法，禁止外部实例化
     */
    private GssRTMClient() {
    }

    /**
     * 初始化方法
     */
    public void init(Context context, UserInterface.IRTMEmptyCallback loginCallback) {

        mContext = context;

        // Values from setSUid, setSToken and setEndPoint must be in place before init. Any still
        // unset (an id of 0 or less, or an empty string) is replaced here by the fallback constant
        // and reported.
        if (mSUid <= 0) {
            log("init: user id <= 0");
            LoganHelper.RTMModuleReport("Init", "Error: UserIDLessZero");
            mSUid = LOGIN_UID;
        }

        if (TextUtils.isEmpty(mSToken)) {
            log("init: token is null");
            LoganHelper.RTMModuleReport("Init", "Error: TokenIsNull");
            mSToken = STOKEN;
        }

        if (TextUtils.isEmpty(mEndPoint)) {
            log("init: end point is null");
            LoganHelper.RTMModuleReport("Init", "Error: EndPointIsNull");
            mEndPoint = DISPATCH_END_POINT;
        }

        // Kept in a field because login runs later, on a pool thread, from initClient.
        mLoginCallback = loginCallback;

        // 初始化RTMClient
        initClient();

    }

    private void initClient() {
        // Client creation and login both run off the caller's thread, so init returns before
        // either finishes.
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                try {

                    long startTime = SystemClock.elapsedRealtime();

                    mRTMStatus = RTMStatus.INIT;

                    // The processor and client are created only when absent. A repeated init
                    // therefore reuses an existing client, together with the endpoint and ids it
                    // was built with.
                    if (mRTMQuestProcessor == null) {
                        mRTMQuestProcessor = new RTMQuestProcessor(GssRTMClient.this);
                    }

                    if (mClient == null) {
                        if(mRTMQuestProcessor != null) {
                            mClient = new RTMClient(mEndPoint, mSpid, mSUid, mRTMQuestProcessor, mContext);
                        }
                    }

                    // 设置错误监听
                    mClient.setErrorRecoder(new RTMErrorRecorder());

                    // The measured time covers only building the client and its error recorder.
                    // elapsedRealtime is used, so wall-clock changes do not skew it.
                    long endTime = SystemClock.elapsedRealtime();
                    long timeDiff = endTime - startTime;
                    LogHelper.i(TAG, "RTMClient : " + timeDiff);
                    LoganHelper.RTMModuleReport("Init", "Success");
                    LoganHelper.DataStoreModuleReport("Init", " TotalCost = " + timeDiff);
                    // 进入登录流程
                    login(mLoginCallback);

                } catch (IllegalArgumentException e) {
                    // Only IllegalArgumentException is caught. In that case login is never reached
                    // and mLoginCallback is not called.
                    e.printStackTrace();
                    log("initClient: init failure");
                    LoganHelper.RTMModuleReport("Init", "Error: Exception-->" +e.getMessage());
                    mRTMStatus = RTMStatus.INIT_FAILURE;
                }
            }
        });
    }

    /**
     * Within this class, only a successful login sets this to true; a failed attempt or bye sets
     * it back to false.
     */
    public boolean isLogin() {
        return mLoginSuccess;
    }

    private void login(final UserInterface.IRTMEmptyCallback loginCallback) {
        // The start time is taken before the pool hop, so the logged cost includes queueing time
        // as well as the login call.
        final long startTime = SystemClock.elapsedRealtime();
        // With no client the callback receives null instead of an answer, so callbacks must accept
        // a null argument.
        if (mClient == null) {
            log("login: RTMClient is null");
            LoganHelper.RTMModuleReport("Login", "Error: ClientIsNull");
            mRTMStatus = RTMStatus.LOGIN_FAILURE;
            if (loginCallback != null) {
                loginCallback.onResult(null);
            }
            return;
        }
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {

                // Blocking network call. It runs on a pool thread, so the thread that called init
                // is not held up.
                mLoginAnswer = mClient.login(mSToken);
                log("login: answer.errorCode = " + mLoginAnswer.errorCode);
                long endTime = SystemClock.elapsedRealtime();
                long timeDiff = endTime - startTime;
                LogHelper.i(TAG, "RTMLogin Api: " +(endTime-startTime));
                LoganHelper.w("RTMLogin User-" +mSUid + "login req TotalCost =  " +timeDiff);

                // FPNN_EC_OK is the success code. Any other value counts as a failure and triggers
                // a retry while retries remain.
                if (mLoginAnswer.errorCode == ErrorCode.FPNN_EC_OK.value()) {
                    log("User: " + mSUid + " login successfully");
                    LoganHelper.RTMModuleReport("Login", "Success: User-" +mSUid);
                    mRetryCount = 0;
                    // Under the same lock as setRoomId, so exactly one of the two enters the room.
                    synchronized (GssRTMClient.this) {
                        mLoginSuccess = true;
                        mRTMStatus = RTMStatus.LOGIN_SUCCESS;

                        // 若已经设置过房间，则直接进入房间
                        if (mRoomId > 0 && mIsSetRoomId) {
                            // enterRoom only schedules work on the pool, so holding the lock here
                            // does not block on the network call.
                            enterRoom();
                        }
                    }
                } else {
                    log("login: Pid = " +mSpid + ", Uid: " + mSUid + ", Endpoint: " +mEndPoint + " login failure->errorCode: " + mLoginAnswer.errorCode + ", errorMsg: " + mLoginAnswer.errorMsg);
                    LoganHelper.RTMModuleReport("Login", "Error: " +" Pid = " +mSpid + ",Uid: " + mSUid + ", Endpoint: " +mEndPoint +  "LoginFailure->errorCode: " + mLoginAnswer.errorCode + ", errorMsg: " + mLoginAnswer.errorMsg);
                    mLoginSuccess = false;
                    mRTMStatus = RTMStatus.LOGIN_FAILURE;
                    // Worked count: successive failures move mRetryCount from 0 to 1 to 2, giving
                    // the first attempt plus two retries. Each retry schedules a new pool task,
                    // and this task still goes on to report its own failure.
                    if (mRetryCount < LOGIN_MAX_RETRY_COUNT) {
                        mRetryCount++;
                        // 登录失败时重试
                        login(loginCallback);
                    }
                }

                // This runs after every attempt, so the callback fires once per attempt, including
                // failed attempts that are followed by a retry.
                if (loginCallback != null) {
                    loginCallback.onResult(mLoginAnswer);
                }
            }
        });
    }

    /**
     * State is cleared on the calling thread before the pool task starts, so isLogin returns false
     * as soon as bye returns. The server goodbye and the close happen later.
     */
    public void bye() {
        mRTMStatus = RTMStatus.LEAVE_ROOM;
        mRetryCount = 0;
        mLoginSuccess = false;
        mIsSetRoomId = false;
        mLoginCallback = null;
        mEnterRoomCallback = null;
        // Dropping the processor makes a later initClient build a new one for the next client.
        mRTMQuestProcessor = null;
        mLoginAnswer = null;
        if (mClient == null) {
            log("bye: RTMClient is null");
            LoganHelper.RTMModuleReport("LeaveRoom", "Error: " +"RTMClient is null");
            return;
        }
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                if (mClient != null) {
                    mClient.bye();
                    log("RTM_Client bye");
                    mClient.closeRTM();
                    LoganHelper.RTMModuleReport("LeaveRoom", "Success: Bye");
                }
                // release sets the status to RELEASE. If mClient is still set, release schedules a
                // further task that drops the client, context and singleton.
                release();
            }
        });
    }

    /**
     * Called from setRoomId and from a successful login; it does not check mLoginSuccess itself.
     * The pool task reads mRoomId when it runs, so a setRoomId made before then changes which room
     * is entered.
     */
    public void enterRoom() {
        if (mClient == null) {
            log("enterRoom: RTMClient is null");
            LoganHelper.RTMModuleReport("EnterRoom", "ERROR: " +"ClientIsNull");
            mRTMStatus = RTMStatus.ENTER_ROOM_FAILURE;
            return;
        }
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {

                final RTMStruct.RTMAnswer answer = mClient.enterRoom(mRoomId);
                log("enterRoom: answer.errorCode = " + answer.errorCode);
                if (answer.errorCode == ErrorCode.FPNN_EC_OK.value()) {
                    log("User: " + mSUid + " success to enter room: " + mRoomId);
                    LoganHelper.RTMModuleReport("EnterRoom", "Success: " +"User-" +mSUid + "SuccessToEnterRoom-" +mRoomId);
                    mRTMStatus = RTMStatus.ENTER_ROOM_SUCCESS;
                } else {
                    log("User: " + mSUid + " enter room: " + mRoomId + " failure->errorCode: " + answer.errorCode + ", errorMsg: " + answer.errorMsg);
                    LoganHelper.RTMModuleReport("EnterRoom", "ERROR:: " +" Pid = " +mSpid + ",Uid: " + mSUid + ", Endpoint: " +mEndPoint + " enter room: " + mRoomId + mEndPoint + "enterRoom -> errorCode: " + answer.errorCode + ", errorMsg: " + answer.errorMsg);
                    mRTMStatus = RTMStatus.ENTER_ROOM_FAILURE;
                }
                // The callback receives the answer on both success and failure. It is not called
                // when mClient is null.
                if (mEnterRoomCallback != null) {
                    mEnterRoomCallback.onResult(answer);
                }
            }
        });
    }

    public void sendGiftMessage(final UserInterface.IRTMEmptyCallback callback, final String message) {
        sendGiftMessage(callback, message, mAttrsMsg);
    }

    /**
     * Sends to the current mRoomId with the gift message type, without checking login or room
     * state. The outcome is known only from the answer passed to the callback, and there is no
     * callback at all when mClient is null.
     */
    public void sendGiftMessage(final UserInterface.IRTMEmptyCallback callback, final String message, final String attrs) {
        if (mClient == null) {
            log("sendGiftMessage: RTMClient is null");
            LoganHelper.w("FE_RTM_ClientIsNull");
            return;
        }
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                RTMStruct.RTMAnswer answer = mClient.sendRoomMessage(mRoomId, MESSAGE_TYPE_GIFT_MESSAGE, message, attrs);
                log("sendGiftMessage: answer.errorCode = " + answer.errorCode);
                if (answer.errorCode == ErrorCode.FPNN_EC_OK.value()) {
                    log("User: " + mSUid + " success to send gift message: " + message);
                    LoganHelper.w("FE_RTM_User-" +mSUid + "SentGiftMessageSuccessfully");
                } else {
                    log("User: " + mSUid + " send gift messsage failure->errorCode: " + answer.errorCode + ", errorMsg: " + answer.errorMsg);
                    LoganHelper.w("FE_RTM_User-" +mSUid + "SentGiftMessageFailure->errorCode: " + answer.errorCode + ", errorMsg: " + answer.errorMsg);
                }
                if (callback != null) {
                    callback.onResult(answer);
                }
            }
        });
    }

    /**
     * The status changes at once. Clearing the client, context and singleton happens in a later
     * pool task. If mClient is already null, release returns before scheduling that task, and
     * sInstance stays in place.
     */
    public void release() {
        mRTMStatus = RTMStatus.RELEASE;
        LoganHelper.w("FE_RTM_Release");
        if (mClient == null) {
            log("release: RTMClient is null");
            LoganHelper.w("FE_RTM_ClientIsNull");
            return;
        }
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                if (mClient != null) {
                    mClient.closeRTM();
                    LoganHelper.w("FE_RTM_ConnectClose");
                }
                // After this task, getInstance returns a new object, so an old reference held
                // elsewhere is no longer the singleton.
                mClient = null;
                mContext = null;
                sInstance = null;
            }
        });
    }

    private void log(String msg) {
        LogHelper.i(TAG, msg);
    }

    private void toastShort(String msg) {
        ToastUtils.toastShort(mContext, msg);
    }

    public long getSUid() {
        return mSUid;
    }

    /**
     * The uid is fixed into the RTMClient when it is built. Changing it afterwards only affects
     * log text, not the live connection; the same holds for setEndPoint and setSpid.
     */
    public void setSUid(long sUid) {
        this.mSUid = sUid;
    }

    public String getEndPoint() {
        return mEndPoint;
    }

    public void setEndPoint(String endPoint) {
        this.mEndPoint = endPoint;
    }

    public long getSpid() {
        return mSpid;
    }

    public void setSpid(long spid) {
        this.mSpid = spid;
    }

    public String getSToken() {
        return mSToken;
    }

    /**
     * The token is read again on each login attempt, so a token set before a retry runs is the one
     * that retry uses.
     */
    public void setSToken(String sToken) {
        this.mSToken = sToken;
    }

    /**
     * Locks the same monitor as the success block in login. A room id of 0 or less is replaced by
     * the fallback room, and the callback is kept for enterRoom. Each call made after login
     * succeeds enters the room again.
     */
    public synchronized void setRoomId(long roomId, UserInterface.IRTMEmptyCallback enterRoomCallback) {
        this.mRoomId = roomId;
        this.mEnterRoomCallback = enterRoomCallback;
        if (mRoomId <= 0) {
            log("setRoomId: room id <= 0");
            LoganHelper.w("FE_RTM_InvalidRoomIDError");
            mRoomId = ROOM_ID;
        }
        mIsSetRoomId = true;
        mRTMStatus = RTMStatus.SET_ROOM_ID;
        if (mLoginSuccess) {
            enterRoom();
        } else {
            log("login step not completed before enter room, wait to login callback");
            LoganHelper.w("FE_RTM_SetRoomIdWaitToLoginCallback");
        }
    }

    /**
     * Null after bye, and also before the first initClient task has run.
     */
    public RTMQuestProcessor getRTMQuestProcessor() {
        return mRTMQuestProcessor;
    }
}
