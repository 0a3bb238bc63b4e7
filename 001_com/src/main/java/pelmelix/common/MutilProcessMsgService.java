/*
 * A single shared instance keeps a map from message type to listener lists. The first
 * registerCallback in a process also registers a broadcast receiver on the app context, and
 * nothing here unregisters it. notifyMsg sends the type's name and a content string. In every
 * process that has registered at least one callback, onReceive parses the type back and calls each
 * listener for it on the receiver's thread, which includes the sending process itself. A process
 * that never registered receives nothing.
 */
package pelmelix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jalmerex.sdk.internal.AppContext;

/**
 * Messages between the app's processes (the base process runs the SDK, the others ask it): a
 * message goes out as a broadcast within the app's package and reaches the listeners registered
 * for its type in every process.
 */
public class MutilProcessMsgService {

    public enum MsgType {
        TO_BASE_FORCE_CHECK,
        TO_BASE_REFRESH_TOKEN,
        TO_FORE_REFRESHED_TOKEN
    }

    public interface OnMsgListener {
        void onEvent(MsgType msgType, String content);
    }

    private static final String ACTION = "pelmelix.common.MutilProcessMsgService.MSG";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_CONTENT = "content";

    private static final MutilProcessMsgService instance = new MutilProcessMsgService();

    private final Map<MsgType, List<OnMsgListener>> listeners = new ConcurrentHashMap<>();
    private BroadcastReceiver receiver;

    public static MutilProcessMsgService getInstance() {
        return instance;
    }

    /**
     * Synchronized so two concurrent first calls can't both create a list for one type or both
     * register a receiver. The concurrent map and copy-on-write lists let onReceive and
     * unRegisterCallback work without this lock.
     */
    public synchronized void registerCallback(MsgType type, OnMsgListener listener) {
        List<OnMsgListener> list = listeners.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(type, list);
        }
        // There is no duplicate check. A listener added twice is called twice per message, and one
        // unRegisterCallback removes only one copy.
        list.add(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // valueOf throws on a missing extra or a name not in MsgType, and the
                        // catch below drops the message. That catch also swallows an exception
                        // thrown by a listener, which skips the listeners after it.
                        MsgType msgType = MsgType.valueOf(intent.getStringExtra(EXTRA_TYPE));
                        List<OnMsgListener> targets = listeners.get(msgType);
                        if (targets != null) {
                            for (OnMsgListener target : targets) {
                                target.onEvent(msgType, intent.getStringExtra(EXTRA_CONTENT));
                            }
                        }
                    } catch (Exception e) {
                        // a message of an unknown type is dropped
                    }
                }
            };
            // From API 33 a receiver registered at run time can take an export flag.
            // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppContext.getContext().registerReceiver(receiver, new IntentFilter(ACTION),
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                AppContext.getContext().registerReceiver(receiver, new IntentFilter(ACTION));
            }
        }
    }

    /**
     * Not synchronized. It leaves the emptied list and the receiver in place, so a later
     * registerCallback for the type reuses the list.
     */
    public void unRegisterCallback(MsgType type, OnMsgListener listener) {
        List<OnMsgListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void notifyMsg(MsgType type, String content) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(ACTION);
        // Without setPackage the broadcast would be implicit and could reach other apps' receivers
        // for ACTION.
        intent.setPackage(context.getPackageName());
        // Sent as the constant's name so onReceive can rebuild it with valueOf; renaming a
        // constant changes what goes over the wire.
        intent.putExtra(EXTRA_TYPE, type.name());
        intent.putExtra(EXTRA_CONTENT, content);
        context.sendBroadcast(intent);
    }
}
