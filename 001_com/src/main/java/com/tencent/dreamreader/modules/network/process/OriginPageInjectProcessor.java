/*
 * Copies the originPage extra from the request builder into the context info of each item a
 * response exposes through InjectListProvider. Other response types, a null or empty list, and an
 * empty originPage leave the data untouched.
 */
package com.tencent.dreamreader.modules.network.process;

import com.tencent.dreamreader.pojo.ContextInfoProvider;
import com.tencent.dreamreader.pojo.InjectListProvider;
import com.tencent.news.utils.lang.ListUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.listener.ResponseListener;

import java.util.List;

/**
 * 往对象里添加originPage
 */
public class OriginPageInjectProcessor implements ResponseListener
{
    @Override public void onResponse(RequestCommand command, Object data)
    {
        if(data instanceof InjectListProvider)
        {
            List<ContextInfoProvider> list = ((InjectListProvider) data).getInjectList();
            if(ListUtils.isEmpty(list))
            {
                return;
            }
            // The extra defaults to an empty string, which the next check treats as nothing to
            // inject.
            String originPage = (String) command.getBuilder().getExtra("originPage", "");
            if(!Md5Utils.isEmpty((CharSequence) originPage))
            {
                for(ContextInfoProvider provider : list)
                {
                    provider.getContextInfo().originPage = originPage;
                }
            }
        }
    }
}
