/*
 * Reports account and role events to the analytics agent: login start, success and failure,
 * logout, role creation, and level or account-type updates. Each public entry point returns early
 * if the shared agent says it is not initialized. Otherwise it builds a JSON payload and queues it
 * as a CustomEvent in category "account" through CAAgent. Login success and logout share state:
 * the uid and channel ID saved in SharedPrefUtil, the user fields in AppInfo, and the heartbeat
 * switch. Because of this, a successful login first closes any session still marked as online.
 */
package com.cocos.sdkhub.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.cocos.sdkhub.analytics.event.CustomEvent;
import com.cocos.sdkhub.analytics.utils.AppInfo;
import com.cocos.sdkhub.analytics.utils.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CAUser {
    /**
     * Gender codes, stored in AppInfo as decimal strings; setGender accepts only these three
     * values.
     */
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * 通过此接口设置用户的基本信息{年龄，性别，账号ID}
     *
     * @param uid 用户唯一标识
     */
    public static void loginSuccess(String uid) {
        // Defaults to age 0 and unknown gender, so AppInfo receives "0" for both.
        loginSuccess(uid, 0, GENDER_UNKNOWN);
    }

    /**
     * 通过此接口设置用户的基本信息{年龄，性别，账号ID}
     *
     * @param uid    用户唯一标识
     * @param age    年龄
     * @param gender 性别
     */
    public static void loginSuccess(String uid, int age, int gender) {
        // When the agent reports it is not initialized, nothing is stored or queued.
        if (!CAAgent.sharedInstance().checkSDKInit()) return;
        if (TextUtils.isEmpty(uid)) {
            CAAgent.sharedInstance().sendError("uid would not be an empty string!");
            return;
        }
        // Captured before the possible logout below, because logout overwrites AppInfo's channel
        // with the persisted one. The restore after it keeps this value, so a channel passed
        // through the four-argument overload survives the logout.
        String channelID = AppInfo.getChannelID();

        Context context = CAAgent.sharedInstance().getContext();
        String olduid = (new SharedPrefUtil(context)).getValue("uid", "");
        //如果已上线且未下线
        if (olduid.length() > 0 && CAAgent.sharedInstance().getPlayTime() > 0) {
            // The previous session's logout event is queued first, carrying the old uid and its
            // play time, before the new uid is saved.
            logout();
        }
        // Restores and persists this login's channel, so a later logout reports the same channel.
        AppInfo.setChannelID(channelID);
        (new SharedPrefUtil(context)).setValue("channelID", AppInfo.getChannelID());

        // The uid is written only when it differs. After a logout the stored uid is empty, so a
        // repeat login with the same uid still writes it.
        if (olduid.compareTo(uid) != 0) {
            (new SharedPrefUtil(context)).setValue("uid", uid);
        }
        AppInfo.setUserID(uid);

        // Stored as decimal strings, e.g. age 25 and GENDER_FEMALE become "25" and "2".
        AppInfo.setAge(String.valueOf(age));
        AppInfo.setSex(String.valueOf(gender));

        // onlineDuration is 0 because the session starts here; logout reports the agent's play
        // time instead.
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("onlineDuration", 0);
            jsonobj.put("eventTag", "successed");
            jsonobj.put("eventID", "login");
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent event = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsonobj);
        CAAgent.sharedInstance().addEvent(event);
        // Heartbeats run from a successful login until logout switches them off.
        CAAgent.sharedInstance().enableHeartBeat(true);
    }

    /**
     * The channel is set before delegating, so it changes even if the delegated init check then
     * returns early; when the check passes, the delegated call persists it.
     */
    public static void loginSuccess(String uid, int age, int gender, String channelID) {
        AppInfo.setChannelID(channelID);
        loginSuccess(uid, age, gender);
    }

    /**
     * 登出
     */
    public static void logout() {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;
        Context context = CAAgent.sharedInstance().getContext();
        // Read before the stored uid is cleared at the end, so the payload names the user who is
        // leaving.
        String olduid = (new SharedPrefUtil(context)).getValue("uid", "");
        // The channel persisted by the last successful login replaces whatever channel AppInfo
        // holds, so the logout is attributed to that login.
        String channelID = (new SharedPrefUtil(context)).getValue("channelID", "");

        AppInfo.setChannelID(channelID);

        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("onlineDuration", CAAgent.sharedInstance().getPlayTime());
            jsonobj.put("exitTag", "successed");
            jsonobj.put("eventID", "logout");
            jsonobj.put("userID", olduid);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent event = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsonobj);
        CAAgent.sharedInstance().addEvent(event);

        CAAgent.sharedInstance().enableHeartBeat(false);
        // Clearing the uid in AppInfo and in preferences means the next loginSuccess finds no old
        // uid and does not queue a second logout.
        AppInfo.setUserID("");

        (new SharedPrefUtil(CAAgent.sharedInstance().getContext())).setValue("uid", "");
    }

    /**
     * 设置用户年龄
     *
     * @param age 用户年龄
     */
    public static void setAge(int age) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;
        // Zero is accepted. A negative age is reported through sendError and leaves the stored age
        // unchanged.
        if (age < 0) {
            CAAgent.sharedInstance().sendError("age would be >= 0");
            return;
        }

        AppInfo.setAge(String.valueOf(age));
    }

    /**
     * 设置用户性别
     *
     * @param gender 用户性别
     */
    public static void setGender(int gender) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;
        // Any code outside 0 to 2 is rejected; for example, 3 is reported as an error and the
        // stored gender is kept.
        if (gender != GENDER_UNKNOWN && gender != GENDER_MALE && gender != GENDER_FEMALE) {
            CAAgent.sharedInstance().sendError("gender would be CAAccount.GENDER_UNKNOWN, CAAccount.GENDER_MALE or CAAccount.GENDER_FEMALE");
            return;
        }
        AppInfo.setSex(String.valueOf(gender));
    }

    //----------------------------------角色相关接口----------------------------------------------------

    /**
     * 角色创建事件
     *
     * @param roleID     角色id
     * @param gameServer 区服id
     * @param userName   角色昵称
     * @param race       角色种族
     * @param className     角色职业
     */
    public static void createRole(String roleID, String userName, String race, String className, String gameServer) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;
        // Only the role ID and name are required. A null race, class or server is simply left out
        // of the payload, since JSONObject.put drops null values.
        if (TextUtils.isEmpty(roleID) || TextUtils.isEmpty(userName)) {
            CAAgent.sharedInstance().sendError("roleID and userName would not be an empty string!");
            return;
        }

        // Role events share eventID "role" and nest their details under eventValue, where action
        // separates creation from updates.
        JSONObject jsonobj = new JSONObject();

        JSONObject eventValue = new JSONObject();
        try {
            eventValue.put("roleID", roleID);
            eventValue.put("userName", userName);
            eventValue.put("race", race);
            eventValue.put("class", className);
            eventValue.put("gameServer", gameServer);
            eventValue.put("action", "createRole");

            jsonobj.put("eventTag", "successed");
            jsonobj.put("eventID", "role");
            jsonobj.put("eventValue", eventValue);

        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent event = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsonobj);
        CAAgent.sharedInstance().addEvent(event);
    }

    /**
     * 设置用户等级
     *
     * @param level 用户等级
     */
    public static void setLevel(int level) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;
        if (level < 0) {
            CAAgent.sharedInstance().sendError("level would be >= 0");
            return;
        }

        // Level 0 is accepted. The level is not stored locally; it is only sent as a role "update"
        // event.
        JSONObject jsonobj = new JSONObject();

        JSONObject eventValue = new JSONObject();
        try {
            eventValue.put("level", level);
            eventValue.put("action", "update");

            jsonobj.put("eventTag", "successed");
            jsonobj.put("eventID", "role");
            jsonobj.put("eventValue", eventValue);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent event = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsonobj);
        CAAgent.sharedInstance().addEvent(event);
    }

    /**
     * 设置用户账号类型
     *
     * @param accountType 用户接入类型
     */
    public static void setAccountType(String accountType) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;
        if (TextUtils.isEmpty(accountType)) {
            CAAgent.sharedInstance().sendError("accountType would not be an empty string!");
            return;
        }

        // Uses the same role update shape as setLevel, with accountType in place of level.
        JSONObject jsonobj = new JSONObject();

        JSONObject eventValue = new JSONObject();
        try {
            eventValue.put("accountType", accountType);
            eventValue.put("action", "update");

            jsonobj.put("eventTag", "successed");
            jsonobj.put("eventID", "role");
            jsonobj.put("eventValue", eventValue);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent event = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsonobj);
        CAAgent.sharedInstance().addEvent(event);
    }

    /**
     * 角色登录失败实现
     */
    public static void loginFailed() {
        // Sends a login failure with an empty description.
        loginFailed("");
    }

    /**
     * As with the four-argument loginSuccess, the channel changes before the delegated init check,
     * so it is applied even when that check stops the event.
     */
    public static void loginFailed(String failDesc, String channelID) {
        AppInfo.setChannelID(channelID);
        loginFailed(failDesc);
    }

    /**
     * 角色登录失败实现
     */
    public static void loginFailed(String failDesc) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;
        // The description goes under exitFailDesc; a null description is dropped by
        // JSONObject.put, leaving only the tag and ID.
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("eventTag", "failed");
            jsonobj.put("eventID", "login");
            jsonobj.put("exitFailDesc", failDesc);
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent event = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsonobj);
        CAAgent.sharedInstance().addEvent(event);
    }

    /**
     * Same payload as loginStart(), but switches AppInfo's channel after the init check. This
     * channel is not persisted, so a later logout does not use it.
     */
    public static void loginStart(String channelID) {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;
        AppInfo.setChannelID(channelID);
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("eventTag", "started");
            jsonobj.put("eventID", "login");
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent event = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsonobj);
        CAAgent.sharedInstance().addEvent(event);
    }

    /**
     * 角色登录开始实现
     */
    public static void loginStart() {
        if (!CAAgent.sharedInstance().checkSDKInit()) return;
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("eventTag", "started");
            jsonobj.put("eventID", "login");
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }

        CustomEvent event = new CustomEvent(CAAgent.sharedInstance().getContext(), "account", jsonobj);
        CAAgent.sharedInstance().addEvent(event);
    }
}
