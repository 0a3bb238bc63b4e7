package com.tencent.renews.network.base.processor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.listener.ResponseListener;
import com.tencent.renews.network.util.NetLog;

/**
 * 读取响应数据里的错误码（errno / ret）与错误信息（errmsg / msg），非 0 时记入网络日志
 */
public class DefaultResponseListener implements ResponseListener {

    private static final Gson gson = new Gson();

    @Override
    public void onResponse(RequestCommand command, Object data) {
        int errorCode = getErrorCode(data);
        if (errorCode != 0) {
            NetLog.log(5, "Response", "request %s errno %s errmsg %s",
                    command == null ? "" : command.getUrlString(), errorCode, getErrorMessage(data));
        }
    }

    protected int getErrorCode(Object data) {
        JsonElement code = field(data, "errno", "ret");
        if (code == null) {
            return 0;
        }
        try {
            return code.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    protected String getErrorMessage(Object data) {
        JsonElement message = field(data, "errmsg", "msg");
        return message == null ? "" : message.getAsString();
    }

    private static JsonElement field(Object data, String... names) {
        if (data == null || data instanceof String) {
            return null;
        }
        JsonElement tree;
        try {
            tree = gson.toJsonTree(data);
        } catch (RuntimeException e) {
            return null;
        }
        if (!tree.isJsonObject()) {
            return null;
        }
        JsonObject object = tree.getAsJsonObject();
        for (String name : names) {
            JsonElement value = object.get(name);
            if (value != null && value.isJsonPrimitive()) {
                return value;
            }
        }
        return null;
    }
}
