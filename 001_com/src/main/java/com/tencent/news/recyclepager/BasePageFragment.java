/*
 * Base fragment for list pages that ties a page's view, visibility and lifecycle to its list.
 * initPage and updateIntent merge the intent extras into the fragment arguments, read the channel
 * model and then hand the intent to the subclass. onCreateView keeps one root view and reuses it
 * each time the view is rebuilt. Each lifecycle callback pushes a FragmentEvent into a
 * BehaviorSubject that backs the RxLifecycle bindings. Resume and pause, gated on the user-visible
 * hint, reach onPageResume and onPagePause, which flip hidden and notify the page components and
 * the first AbsPullRefreshRecyclerView found in the view tree.
 */
package com.tencent.news.recyclepager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.base.AppContext;
import com.tencent.base.perf.trace.PerfTracer;
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView;
import com.tencent.news.recyclepager.c.LifecycleListener;
import com.tencent.news.recyclepager.c.PageEventListener;
import com.tencent.news.recyclepager.protocol.IChannelModel;
import com.tencent.news.recyclepager.d.StateCheckable;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.Log2;
import com.tencent.news.utils.lang.ThrowableUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.view.ViewHelper;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * 列表相关的Fragment页面基类，支持生命周期处理，页面可见判断
 */
public abstract class BasePageFragment extends Fragment
        implements LifecycleListener, StateCheckable, LifecycleProvider<FragmentEvent>
{
    /** 栏目数据 */
    private IChannelModel channelModel;
    /** Fragment辅助组件 **/
    private final List<LifecycleListener> pageComponents = new ArrayList<>();
    /** 用于 RxJava 生命周期对象 */
    private final rx.subjects.BehaviorSubject<FragmentEvent> lifecycleSubject = rx.subjects.BehaviorSubject.create();
    /** 页卡索引 */
    protected int pageIndex = 0;
    /** 页卡Key */
    protected String channelKey = "";
    /** 页卡名称 */
    protected String channelName = "";
    /** 当前页面Context **/
    protected Context context;
    /** 页面根视图 **/
    protected View rootView;
    /** 页面初始的Intent */
    private Intent intent;
    /**页面回收回调**/
    private RecyclerFragmentStatePagerAdapter.FragmentRecycleListener pageListener;
    /**关联父页面**/
    private BasePageFragment parentPage;
    /**Fragment页面持有的RecyclerView对象**/
    private RecyclerView recyclerView;
    /**
     * 页面是否处于隐藏状态，由 onPageResume / onPagePause 维护
     */
    protected boolean hidden = true;
    /** 页面是否保持存活，不被回收 */
    private boolean keepAlive = false;

    public void setParentPage(BasePageFragment parent)
    {
        this.parentPage = parent;
    }

    /**
     * 初始化页面
     * @param context Activity Context
     * @param intent 页面初始化的Intent
     */
    public final void initPage(Context context, Intent intent)
    {
        // setVisibleToUser checks this field and dispatches nothing while it is null, so
        // visibility changes before initPage are only recorded in the hint.
        this.context = context;
        this.intent = intent;
        // The channel is parsed before handleIntent, so the subclass already sees the merged
        // arguments, channelKey and channelName.
        parseChannel(intent);
        handleIntent(intent);
        logPageDebug("init");
    }

    /**
     * Handle intent data.
     * @param intent 初始化的Intent数据
     */
    protected abstract void handleIntent(Intent intent);

    /**
     * 更新Intent数据
     * @param intent 更新的Intent数据
     */
    public final void updateIntent(Intent intent)
    {
        this.intent = intent;
        parseChannel(intent);
        handleIntent(intent);
        logPageEvent("onNewIntent");
    }

    /**
     * 解析参数并获取频道栏目数据，并将Intent的extras合并到Arguments
     * @param intent 页面Intent
     */
    private void parseChannel(Intent intent)
    {
        if (null == intent)
        {
            // A null intent leaves the arguments, the channel model and the channel key and name
            // as they were.
            return;
        }
        try
        {
            // Existing arguments absorb the intent extras. Without arguments, the extras become
            // the arguments only while the state is not yet saved.
            if (null != getArguments())
            {
                // putAll overwrites existing argument keys that have the same name as an extra.
                getArguments().putAll(intent.getExtras());
            }
            else
            {
                // setArguments is not allowed once the fragment state is saved, so in that case
                // the extras are dropped.
                if (!isStateSaved())
                {
                    setArguments(intent.getExtras());
                }
            }
            channelModel = (IChannelModel) intent.getSerializableExtra("com.tencent.news.list.protocol.IChannelModel");
            if (null != channelModel)
            {
                setChannelKey(channelModel.getChannelKey());
                setChannelName(channelModel.getChannelName());
            }
            else if (isChannelRequired() && DebugUtils.isDebug())
            {
                // Only in debug builds does a missing channel model fail here, and only for pages
                // that override isChannelRequired to return true.
                throw new RuntimeException(ViewHelper.getSimpleClassName(this) + " 页卡未传递 IChannelModel.KEY 数据");
            }
        }
        catch (Exception e)
        {
            // Debug builds rethrow, while release builds only log, and the fields assigned before
            // the failure keep their new values.
            if (DebugUtils.isDebug())
            {
               throw new RuntimeException(e);
            }
            AppContext.getLogger().error("BaseLifecycleFragment", ThrowableUtils.getStackTrace(e));
        }
    }

    public IChannelModel getChannelModel()
    {
        return channelModel;
    }

    public void setPageListener(RecyclerFragmentStatePagerAdapter.FragmentRecycleListener listener)
    {
        this.pageListener = listener;
    }

    /**
     * 是否保持页面存活；为 false 时，页面视图销毁后交由回收回调回收
     */
    public boolean isKeepAlive()
    {
        return keepAlive;
    }

    /**
     * 初始化布局
     */
    protected void initView()
    {
        logPageEvent("initView");
    }

    /**
     * 是否使用资源加载布局
     * @return true 使用资源加载布局，false 手动生成布局视图
     */
    protected boolean useLayoutRes()
    {
        return true;
    }

    /**
     * 返回布局资源id
     *
     * @return layout id 一个layout 对应的int值
     */
    protected int getLayoutResId()
    {
        return -1;
    }

    /**
     * 获取日志标签
     * @return 获取日志的标签
     */
    private String getLogTag()
    {
        // In debug with an empty key the tag falls back to the class name; otherwise the key is
        // used, so in release an empty key gives the tag "PageLifecycle/".
        String key = channelKey;
        return Md5Utils.nullToEmpty(DebugUtils.isDebug()
                && Md5Utils.isEmpty((CharSequence) key)
                ? ViewHelper.getSimpleClassName(this) : key);
    }

    private void logPageEvent(String message)
    {
        Log2.info("PageLifecycle/" + getLogTag(), message);
    }

    private void logPageDebug(String message)
    {
        Log2.debug("PageLifecycle/" + getLogTag(), message);
    }

    /**
     * Holds data and views
     * @param layoutInflater    activity layout inflater
     * @param container         fragment layout's container view
     * @param savedInstanceState    Fragment saved instance state
     * @return                  Fragment view
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root view outlives view destruction, so a rebuilt view reuses it; a View may have
        // only one parent, so it is first detached from the old container.
        if (rootView != null)
        {
            logPageDebug("onCreateView, reuse");
            if (rootView.getParent() instanceof ViewGroup)
            {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            // A reused view skips initView and onAfterInflate but still sends the visible event to
            // the components.
            onPageVisible();
        }
        else
        {
            logPageDebug("onCreateView, createNew");
            PerfTracer.getInstance().trace(PerfTracer.DEFAULT_CATEGORY, channelName + "AbsBaseFragment inflate start");
            if (useLayoutRes())
            {
                // attachToRoot is false because the fragment manager adds the returned view
                // itself. The default id is -1, so a page that loads from a layout must override
                // getLayoutResId.
                rootView = layoutInflater.inflate(getLayoutResId(), container, false);
            }
            else
            {
                // The default createPageView returns null, so a page that returns false from
                // useLayoutRes must override it.
                rootView = createPageView(layoutInflater, container);
            }
            PerfTracer.getInstance().trace(PerfTracer.DEFAULT_CATEGORY, channelName + "AbsBaseFragment inflate end");
            // initView runs before the components hear onPageVisible, so they get views that are
            // already set up.
            initView();
            onPageVisible();
            onAfterInflate();
        }
        return rootView;
    }

    @Deprecated
    protected void onAfterInflate()
    {

    }

    /**
     * 当需要手动加载布局时，在这里生成视图
     * @param layoutInflater    外部layoutInflater
     * @param container         容器视图，或为空
     * @return                  返回新的视图
     */
    protected View createPageView(LayoutInflater layoutInflater, ViewGroup container)
    {
        return null;
    }

    /**
     * 视图创建完成后查找并绑定页面持有的列表
     * @param view              Fragment view
     * @param savedInstanceState A previous saved state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        logPageDebug("onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // After CREATE_VIEW is pushed, the list is found and its PagerRecyclerAdapter gets this
        // page as its state check.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        this.onChannelsLoaded();
    }

    /**
     * Fragment创建
     * @param savedInstanceState saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        logPageEvent("onCreate");
        super.onCreate(savedInstanceState);
        // Creation events are pushed after super, while PAUSE, STOP, DESTROY_VIEW, DESTROY and
        // DETACH are pushed before super, so bound streams end before the fragment tears down.
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    /**
     * Let fragment visible
     */
    @Override
    public void onStart()
    {
        logPageDebug("onStart");
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    /**
     * Let fragment interactable
     */
    @Override
    public void onResume()
    {
        logPageDebug("onResume");
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
        // onPageResume runs only for the page whose user-visible hint is set, so off-screen pages
        // in a pager stay hidden after a resume.
        dispatchShow();
    }

    public void dispatchShow()
    {
        // onPageResume is only dispatched when ـ() is true, and dispatchHide uses the same gate.
        if (getUserVisibleHint())
        {
            onPageResume();
        }
    }

    /**
     * Let fragment uninteractable
     */
    @Override
    public void onPause()
    {
        logPageDebug("onPause");
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
        dispatchHide();
    }

    public void dispatchHide()
    {
        if (getUserVisibleHint())
        {
            onPagePause();
        }
    }

    /**
     * Let fragment invisible
     */
    @Override
    public void onStop()
    {
        logPageDebug("onStop");
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    /**
     * Clear data
     */
    @Override
    public void onDestroy()
    {
        logPageEvent("onDestroy");
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    /**
     * Clear view
     */
    @Override
    public void onDestroyView()
    {
        logPageEvent("onDestroyView");
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
        // The invisible event is sent after super.onDestroyView, and the root view is kept for the
        // next onCreateView.
        onPageInvisible();
        // The page is handed to the recycle listener only when it is not kept alive, is not being
        // removed and a listener is set; the true argument is passed on as given.
        if (!isKeepAlive()
                && !this.isRemoving()
                && pageListener != null)
        {
            //执行缓存销毁
            pageListener.recycleFragment(this, true);
        }
    }

    public void setVisibleToUser(boolean visible)
    {
        if (visible)
        {
            // The hint is set first because dispatchShow reads it.
            setUserVisibleHint(true);
            // onPageResume is dispatched only if the fragment is already resumed; otherwise the
            // later onResume does it through dispatchShow.
            if (isResumed() && null != context)
            {
                dispatchShow();
            }
            if (this != getRootPage())
            {
                // Visibility is passed up to the root page, which by default is this page, so a
                // nested page also shows or hides its root.
                getRootPage().setVisibleToUser(true);
            }
        }
        else
        {
            // dispatchHide only acts while the hint is true, so the hint is raised briefly to make
            // sure onPagePause runs, then cleared, even if the hint was already false.
            setUserVisibleHint(true);
            if (null != context)
            {
                dispatchHide();
            }
            setUserVisibleHint(false);
            if (this != getRootPage())
            {
                getRootPage().setVisibleToUser(false);
            }
        }
    }

    @Override
    public void onAttach(Context context)
    {
        logPageDebug("onAttach");
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    /**
     * 当这个Fragment从其宿主中移除时候会调用这个方法
     */
    @Override
    public void onDetach()
    {
        logPageDebug("onDetach");
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * 页面是否处于显示状态（未隐藏）
     * @return true 显示状态 / false 隐藏状态
     */
    public boolean hasMoreData()
    {
        // hidden starts true and changes only in onPageResume/onPagePause after their null check passes.
        // Before the first show this returns false.
        return !hidden;
    }

    /**
     * Handle return value
     * @param requestCode requestCode 请求activity的code
     * @param resultCode resultCode 返回的结果码
     * @param data Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        logPageDebug("onActivityResult");
    }

    /**
     * 配置变化回调
     * @param newConfig new config
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        logPageDebug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    public void setPageIndex(int index)
    {
        this.pageIndex = index;
    }

    public String getChannelKey()
    {
        return channelKey;
    }

    /**
     * 设置页面栏目Key
     * @param channelKey
     */
    public void setChannelKey(String channelKey)
    {
        this.channelKey = channelKey;
    }

    /**
     * 设置页面栏目Name
     * @param channelName
     */
    public void setChannelName(String channelName)
    {
        this.channelName = channelName;
    }

    /**
     * 列表页面是否处于显示状态
     * @return true 显示状态 / false 不可见状态
     */
    protected final boolean isVisibleOnScreen()
    {
        return isVisible();
    }

    /**
     * 返回根页面，默认为自身
     * @return
     */
    public BasePageFragment getRootPage() {
        return this;
    }

    /**
     * 是否必须传递频道数据 IChannelModel
     * @return
     */
    protected boolean isChannelRequired()
    {
        return false;
    }

    /**
     * 页面视图创建（包括复用）时调用
     */
    @Override
    public void onPageVisible()
    {
        logPageEvent("onPageCreateView");
        LifecycleListener.LifecycleDispatcher.dispatchVisible(pageComponents);
    }

    /**
     * 页面视图销毁时调用
     */
    @Override
    public void onPageInvisible()
    {
        logPageEvent("onPageDestroyView");
        LifecycleListener.LifecycleDispatcher.dispatchInvisible(pageComponents);
        if (isPageCacheEnabled())
        {
            PageEventListener.PageEventDispatcher.dispatchPageDestroyed(onChannelsLoaded(), getChannelKey());
        }
    }

    /**
     * 是否向页面持有的列表分发页面事件
     * @return true 分发 / false 不分发
     */
    protected boolean isPageCacheEnabled()
    {
        return true;
    }

    /**
     * 当前页卡显示给用户时调用
     */
    @Override
    public void onPageResume()
    {
        // Without a context the call returns before touching hidden or notifying anyone, so the
        // page stays in its previous state.
        if (getContext() == null)
        {
            logPageEvent("onShow Returned for NULL context"+this);
            return;
        }
        logPageEvent("onShow:"+this);
        this.hidden = false;
        LifecycleListener.LifecycleDispatcher.dispatchResume(pageComponents);
        if (isPageCacheEnabled())
        {
            // The list from onChannelsLoaded may be null when the view has no
            // AbsPullRefreshRecyclerView; it is passed on as is with the channel key.
            PageEventListener.PageEventDispatcher.dispatchPageShown(onChannelsLoaded(), getChannelKey());
        }
    }

    /**
     * 当前页卡隐藏时调用
     */
    @Override
    public void onPagePause()
    {
        if (getContext() == null)
        {
            logPageEvent("onHide Returned for NULL context"+this);
            return;
        }
        logPageEvent("onHide:"+this);
        this.hidden = true;
        LifecycleListener.LifecycleDispatcher.dispatchPause(pageComponents);
        if (isPageCacheEnabled())
        {
            PageEventListener.PageEventDispatcher.dispatchPageHidden(onChannelsLoaded(), getChannelKey());
        }
    }

    private RecyclerView onChannelsLoaded()
    {
        // The view tree is searched only while the field is null; after a list is found, the
        // cached one is reused.
        if (this.recyclerView == null)
        {
            //查找View
            this.recyclerView = PageEventListener.PageEventDispatcher.findFirstInTree(getView(), new Func1<View, RecyclerView>()
            {
                @Override
                public RecyclerView call(View view)
                {
                    if (view instanceof AbsPullRefreshRecyclerView)
                    {
                        return (RecyclerView)view;
                    }
                    return null;
                }
            });
        }
        //RecyclerView事件处理
        bindAdapter(recyclerView);
        return recyclerView;
    }

    /**
     * 处理Adapter事件
     * @param recyclerView  列表视图容器
     */
    private void bindAdapter(RecyclerView recyclerView)
    {
        // Only a PagerRecyclerAdapter is bound; any other adapter, or no list at all, is skipped.
        if (null == recyclerView
                || !(recyclerView.getAdapter() instanceof PagerRecyclerAdapter))
        {
            return;
        }
        ((PagerRecyclerAdapter)recyclerView.getAdapter()).setOnItemClickListener(this);
    }

    /**
     * 页面是否可见
     * @return true 当前可见状态 / false 不可见
     */
    @Override
    public boolean isVisibleNow()
    {
        return getUserVisibleHint();
    }

    /**
     * 页面是否处于显示状态（未隐藏）
     * @return  true 显示状态 / false 隐藏状态
     */
    @Override
    public boolean isAttachedNow()
    {
        return hasMoreData();
    }

    /**
     * 绑定到指定的生命周期事件
     * @param <T> type bind
     * @return bind LifecycleTransformer
     */
    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        // The subject replays the latest event to new subscribers, so a stream bound here ends at
        // the first matching event emitted after subscription.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final rx.Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // The end event is chosen from the latest lifecycle event, for example a subscription made
        // after RESUME ends at PAUSE.
        return com.trello.rxlifecycle.android.RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public String toString()
    {
        return ViewHelper.getSimpleClassName(this) + IChannelModel.ChannelModelUtils.describe(getChannelModel());
    }
}
