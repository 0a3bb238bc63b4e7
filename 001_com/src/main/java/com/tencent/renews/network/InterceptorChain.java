/*
 * Holds three ordered lists of f objects filled from the nested builder: a general list, a
 * connection list and a network list. The constructor copies the builder's lists, and where the
 * connection or network list is empty it copies the general list instead. build() uses a static
 * default builder when nothing was added at all, so an empty builder never yields three empty
 * lists.
 */
package com.tencent.renews.network;

import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.connection.a.b;
import okhttp3.internal.connection.a.c;
import okhttp3.internal.connection.a.d;
import okhttp3.internal.connection.a.e;
import okhttp3.internal.connection.a.f;
import okhttp3.internal.connection.a.i;

/**
 * 拦截器chain
 */
public class InterceptorChain {

    //拦截器链
    private List<f> interceptors = new ArrayList<f>();
    //连接拦截器链，为空时使用拦截器链
    private List<f> connectionInterceptors = new ArrayList<f>();
    //网络拦截器链，为空时使用拦截器链
    private List<f> networkInterceptors = new ArrayList<f>();

    /**
     * Copies list contents, so later adds on the builder leave this chain unchanged, though the f
     * objects themselves are shared. The fallback is chosen per list: a builder holding only two
     * general entries gives all three lists those same two entries.
     */
    public InterceptorChain(InterceptorChainBuilder builder){
        interceptors.addAll(builder.interceptorList);
        if(!builder.connectionInterceptorList.isEmpty())
            connectionInterceptors.addAll(builder.connectionInterceptorList);
        else connectionInterceptors.addAll(builder.interceptorList);
        if(!builder.networkInterceptorList.isEmpty()){
            networkInterceptors.addAll(builder.networkInterceptorList);
        }
        else networkInterceptors.addAll(builder.interceptorList);
    }

    /**
     * Returns the internal list itself, so a caller that modifies it changes this chain.
     */
    public List<f> getInterceptors(){
        return interceptors;
    }

    public List<f> getConnectionInterceptors(){
        return connectionInterceptors;
    }

    public List<f> getNetworkInterceptors(){
        return networkInterceptors;
    }

    /**
     * 拦截器chain的构建者
     */
    public static class InterceptorChainBuilder{
        /**
         * Built once at class load, so every chain that build() makes from it holds the same f
         * instances.
         */
        private final static InterceptorChainBuilder defaultChain;
        static {
            defaultChain = new InterceptorChainBuilder()
                    .addInterceptor(new b())
                    .addInterceptor(new i(true, 3))
                    .addInterceptor(new okhttp3.internal.connection.a.a_2())
                    .addInterceptor(new d())
                    .addConnectionInterceptor(new e())
                    .addConnectionInterceptor(new i(false, 3))
                    .addConnectionInterceptor(new c())
                    .addConnectionInterceptor(new d())
                    .addNetworkInterceptor(new b())
                    .addNetworkInterceptor(new i(true, 1))
                    .addNetworkInterceptor(new d());
        }

        //拦截器链
        private List<f> interceptorList = new ArrayList<f>();
        //连接拦截器链
        private List<f> connectionInterceptorList = new ArrayList<f>();
        //网络拦截器链
        private List<f> networkInterceptorList = new ArrayList<f>();

        /**
         * Appends in call order and keeps duplicates; the same goes for the connection and network
         * adders below.
         */
        public InterceptorChainBuilder addInterceptor(f interceptor){
            interceptorList.add(interceptor);
            return this;
        }
        public InterceptorChainBuilder addConnectionInterceptor(f interceptor){
            connectionInterceptorList.add(interceptor);
            return this;
        }
        public InterceptorChainBuilder addNetworkInterceptor(f interceptor){
            networkInterceptorList.add(interceptor);
            return this;
        }

        /**
         * 构建InterceptorChain，未添加任何拦截器时使用默认拦截器链
         * @return InterceptorChain实例
         */
        public InterceptorChain build(){
            // Only a fully empty builder takes the default. With just one network entry, the
            // general list stays empty and the connection list falls back to that empty general
            // list.
            if(connectionInterceptorList.size() == 0 && networkInterceptorList.size() == 0 && interceptorList.size() == 0){
                return new InterceptorChain(defaultChain);
            }else{
                return new InterceptorChain(this);
            }
        }
    }

}
