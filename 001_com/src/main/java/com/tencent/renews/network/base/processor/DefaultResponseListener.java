/*
 * Looks up the error fields by reflection, walking from the data's class up through its
 * superclasses. A warning with the command's URL is logged only when the code is non-zero.
 */
package com.tencent.renews.network.base.processor;

import android.util.Log;

import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.listener.ResponseListener;
import com.tencent.renews.network.util.NetLog;

import java.lang.reflect.Field;

/**
 * 读取响应数据里的错误码（errno / ret）与错误信息（errmsg / msg），非 0 时记入网络日志
 */
public class DefaultResponseListener implements ResponseListener {

    @Override
    public void onResponse(RequestCommand command, Object data) {
        int errorCode = getErrorCode(data);
        if (errorCode != 0) {
            NetLog.log(Log.WARN, "Response", "request %s errno %s errmsg %s",
                    command == null ? "" : command.getUrlString(), errorCode, getErrorMessage(data));
        }
    }

    /**
     * A Number is used as it is, and other values are parsed as text after trimming. For example,
     * "-1" gives -1, while a missing field or "abc" gives 0 and nothing is logged.
     */
    protected int getErrorCode(Object data) {
        Object code = field(data, "errno", "ret");
        if (code instanceof Number) {
            return ((Number) code).intValue();
        }
        try {
            return code == null ? 0 : Integer.parseInt(code.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected String getErrorMessage(Object data) {
        Object message = field(data, "errmsg", "msg");
        return message == null ? "" : message.toString();
    }

    /**
     * Names are tried in the order given. The first declared field found wins even if it holds
     * null, so an errno field set to null returns null without trying ret. Object's own fields are
     * never searched.
     */
    private static Object field(Object data, String... names) {
        if (data == null) {
            return null;
        }
        for (String name : names) {
            for (Class<?> type = data.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(data);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                } catch (IllegalAccessException e) {
                    // A field that cannot be read ends the search with null.
                    return null;
                }
            }
        }
        return null;
    }
}
