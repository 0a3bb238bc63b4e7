/*
 * Keeps a map of visibility nodes by key, each with an optional parent, children and view. Nodes
 * are registered statically, views are attached later, and events posted on RxBus reach
 * updateVisible or updateHidden through one static subscriber. show() marks a node and every
 * ancestor visible. hide() recomputes a node's visibility from its children and repeats that up
 * the chain. Each change posts the node's updateTask through Application, which sets the view to
 * VISIBLE or GONE.
 */
package com.tencent.dreamreader.modules.update;

import android.text.TextUtils;
import android.view.View;

import com.tencent.dreamreader.system.Application;
import com.tencent.news.event.bus.RxBus;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;

/**
 * Description:
 * 此类来实现一个树形结构来实现UI显隐控制
 * 任何一个节点根据依赖来进行数据更新，链条上的所有节点都会更新状态
 * 无需感知依赖，直接对预定义好的key进行更新即可
 */

public class VisibilityManager {

    private static VisibilityManager instance;
    private static VisibilitySubscriber subscriber;

    /**
     * Static, so register works before getInstance is ever called.
     */
    private static HashMap<String, VisibilityNode> nodes = new HashMap<>();

    private VisibilityManager() {
        VersionUpdateModule.Companion.postUpdateEvent();
        // Runs after the update event is posted; subscribe replaces any earlier subscriber.
        subscribe();
    }

    public static VisibilityManager getInstance() {
        if (instance == null) {
            synchronized (VisibilityManager.class) {
                if (instance == null) {
                    instance = new VisibilityManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nodes with a null or empty key are ignored, and a second node with the same key replaces the
     * first.
     */
    public static void register(VisibilityNode node) {
        if (node == null || TextUtils.isEmpty(node.key)) {
            return;
        }

        nodes.put(node.key, node);
    }

    /**
     * Does nothing for an unregistered key or a null view; otherwise it replaces the view, then
     * applies show() or hide(), which also touch the ancestors.
     */
    public void attachView(String key, View view) {
        VisibilityNode node = nodes.get(key);

        if (node == null || view == null) {
            return;
        }

        // 设置view，并且刷新一次显隐状态
        node.view = view;
        if (node.visible && !node.hidden) {
            node.show();
        } else {
            node.hide();
        }
    }

    /**
     * The flag is stored in hidden and then show() runs; for example, post("k", true) passes
     * visible=false, so hidden becomes false and the view turns VISIBLE.
     */
    public void updateVisible(String key, boolean hidden) {
        VisibilityNode node = nodes.get(key);
        if (node == null) {
            return;
        }
        node.hidden = hidden;
        node.show();
    }

    /**
     * The flag is stored in hidden, then hide() recomputes visible from the children and walks up
     * to the parent.
     */
    public void updateHidden(String key, boolean hidden) {
        VisibilityNode node = nodes.get(key);
        if (node == null) {
            return;
        }
        node.hidden = hidden;
        node.hide();
    }

    private static void subscribe() {
        if (subscriber != null) {
            unsubscribe();
        }
        subscriber = new VisibilitySubscriber();
        RxBus.getDefault().toObservable(VisibilityEvent.class).subscribe(subscriber);
    }

    /**
     * The singleton is kept and subscription happens only in the constructor, so a later
     * getInstance call does not subscribe again.
     */
    public void release() {
        unsubscribe();
    }

    private static void unsubscribe() {
        if (subscriber != null) {
            subscriber.unsubscribe();
            subscriber = null;
        }
    }

    private static class VisibilitySubscriber extends Subscriber {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object o) {
            // The observable is filtered to VisibilityEvent, so this cast holds.
            VisibilityEvent event = (VisibilityEvent) o;
            handleEvent(event);
        }

        /**
         * Events with show=true go to updateVisible and the others go to updateHidden; both pass
         * event.visible as the hidden flag.
         */
        public void handleEvent(VisibilityEvent event) {
            boolean visible = event.visible;
            if (event.show) {
                VisibilityManager.getInstance().updateVisible(event.key, event.visible);
            } else {
                VisibilityManager.getInstance().updateHidden(event.key, event.visible);
            }
        }
    }

    public static class VisibilityEvent {
        private String key;
        // 是否可见
        private boolean show;
        // 值
        private boolean visible;

        public VisibilityEvent(String key, boolean show, boolean visible) {
            this.key = key;
            this.show = show;
            this.visible = visible;
        }

        /**
         * visible defaults to false, which means hidden=false after handling.
         */
        public static void post(String key, boolean show) {
            post(key, show, false);
        }

        public static void post(String key, boolean show, boolean visible) {
            RxBus.getDefault().post(new VisibilityEvent(key, show, visible));
        }
    }

    public static class VisibilityNode {
        // 父亲
        private VisibilityNode parent;
        // 下属
        private ArrayList<VisibilityNode> children;
        // key
        private String key;
        // visible默认值
        private boolean visible;

        // 可供外部修改的状态
        // 默认应该为可见状态，如果隐藏就设置为true
        private boolean hidden;

        // 此节点的UI
        private View view;

        /**
         * The fields are read when the task runs, so the state at that moment decides the result;
         * a hidden node stays GONE even while visible is true.
         */
        private final Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    // 优先判断是否此节点主动隐藏 坚持主动权；再次根据依赖关系隐藏节点
                    if (!visible || hidden) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        /**
         * Adds itself to the parent's children, but lookup by key still needs register.
         */
        public VisibilityNode(VisibilityNode parent, String key, boolean visible) {
            this.parent = parent;
            this.key = key;
            this.visible = visible;
            this.children = new ArrayList<>();
            if (parent != null) {
                parent.children.add(this);
            }
        }

        /**
         * Sets visible on this node and on every ancestor, posting each node's update; ancestors'
         * hidden flags are untouched.
         */
        private void show() {
            visible = true;
            Application.getInstance().post(updateTask);
            if (parent != null) {
                parent.show();
            }
        }

        /**
         * A node stays visible only if it was visible and at least one child is visible, so a leaf
         * always becomes invisible. For example, if parent P has children A (visible) and B,
         * hiding B keeps P visible, and hiding A as well makes P GONE.
         */
        private void hide() {
            boolean visible = false;
            if (children != null && this.visible) {
                for (VisibilityNode child : children) {
                    if (child.visible) {
                        visible = true;
                    }
                }
            }
            this.visible = visible;
            Application.getInstance().post(updateTask);
            if (parent != null) {
                parent.hide();
            }
        }
    }
}
