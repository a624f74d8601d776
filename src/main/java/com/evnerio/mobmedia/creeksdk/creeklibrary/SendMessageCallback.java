/*
 * Retrofit callback for sending a room chat message through a GSSLiveView. When the body code is
 * 0, the returned text is shown as a danmu, added to the list of the user's own messages, and the
 * input is cleared. A code of 20014 shows the server's message as a toast. An unsuccessful HTTP
 * response, an empty body or a network failure shows the "can not send" tip. Every response also
 * logs its round-trip time.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RoomMessageBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SendMessageCallback implements Callback<RoomMessageBean> {
    final GSSLiveView liveView;

    SendMessageCallback(GSSLiveView liveView) {
        this.liveView = liveView;
    }

    @Override
    public void onResponse(Call<RoomMessageBean> call, Response<RoomMessageBean> response) {
        // Any other non-zero code falls through both branches, so the user gets no toast and the
        // input stays as typed. Only the timing below is logged.
        if (response.isSuccessful() && response.body() != null) {
            if (response.body().getCode() == 0) {
                String msg = response.body().getData().getMessage();
                this.liveView.sendDanmu(true, msg);
                this.liveView.setSelfMsgBarrageList(msg);
                this.liveView.clearInput();
                this.liveView.resetEditContainer();
                LoganHelper.IXPlayerModuleReport("SendRoomMessage", "SendMessageSuccessfully");
            } else if (response.body().getCode() == 20014) {
                this.liveView.toastShort(response.body().getMessage());
                LoganHelper.IXPlayerModuleReport("SendRoomMessage", "SendMessageFailed:: Banned!");
            }
        } else {
            this.liveView.toastShort(liveView.getString("gss_res_can_not_send_danmu_tip"));
            LoganHelper.IXPlayerModuleReport("SendRoomMessage", "Error -" + (response.body() == null ? "" : response.body().getCode() + ", message: " + response.body().getMessage()));
        }

        // Round-trip time from OkHttp's timestamps. For example, sent at 1000 ms and received at
        // 1180 ms gives 180.
        LogHelper.i(liveView.TAG, "check Api: " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()));
        // Header lookups fall back to "0" for x-cost and "" for x-logid when the server omits
        // them.
        LoganHelper.DataStoreModuleReport("SendRoomMessage", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) +
            ", x-cost = " + response.raw().header("x-cost", "0")
            + ", x-logid = " + response.raw().header("x-logid", ""));
    }

    @Override
    public void onFailure(Call<RoomMessageBean> call, Throwable t) {
        this.liveView.toastShort(liveView.getString("gss_res_can_not_send_danmu_tip"));
        LoganHelper.IXPlayerModuleReport("SendMessage", "Error -" + t.getMessage());
    }
}
