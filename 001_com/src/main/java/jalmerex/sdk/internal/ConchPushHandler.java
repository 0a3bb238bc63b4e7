package jalmerex.sdk.internal;

import android.text.TextUtils;

import com.tencent.tmsdualcore.service.conch.ConchPushInfo;
import com.tencent.tmsdualcore.service.conch.ConchPushListener;

import pelmelix.common.JalmeRexManagerCore;

/**
 * Listener bound to one CloudPuller. Every outcome it reports goes through that owner's
 * taskReporter.
 */
class ConchPushHandler extends ConchPushListener {
    final CloudPuller owner;
    
    ConchPushHandler(CloudPuller paramCloudPuller)
    {
        owner = paramCloudPuller;
    }
    
    // Applies a pushed cloud command and reports the outcome (1 = applied, 2 = rejected).
    @Override
    public void handlePush(ConchPushInfo paramConchPushInfo)
    {
        // A push with no conch has nothing to decode or report against, so it is dropped without a
        // report.
        if ((paramConchPushInfo == null) || (paramConchPushInfo.mConch == null)) {
            return;
        }
        try
        {
            // A push that carries revoke info is ignored here, and no report is sent. onRevoke
            // below is empty, so such pushes currently have no effect.
            if (paramConchPushInfo.mRevokeInfo != null) {
                return;
            }
            // Every case below reads a fixed-position string list from the decoded params. Each
            // value's meaning comes from its index, so the server must keep the order. Empty
            // entries mean "leave unchanged" wherever they are checked with isEmpty.
            switch (paramConchPushInfo.mConch.type)
            {
            case 542:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    // When the conch has no extra block, -1 is passed as the id.
                    long id = (paramConchPushInfo.mConch.extra != null) ? paramConchPushInfo.mConch.extra.id : -1L;
                    // This case only runs the filter and changes no settings. An allowed list
                    // reports 1, and a disallowed, empty or undecodable one reports 2.
                    if (ConchFilter.getInstance().isAllowed(paramConchPushInfo.mConch.type, id, params.list)) {
                        owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                        return;
                    }
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 962:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    // This case reports 1 on success, and 2 for an empty or undecodable list.
                    int i = Integer.parseInt((String) params.list.get(0));
                    ConfigStore.getInstance().setLevel(i);
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 2061:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    String str = (String) params.list.get(0);
                    if (!TextUtils.isEmpty(str)) {
                        // Switch-style fields treat exactly "1" as true. Any other non-empty text,
                        // such as "0" or "yes", stores false.
                        ConfigStore.getInstance().setEnabled("1".equals(str));
                    }
                    if (params.list.size() > 1)
                    {
                        String str1 = (String) params.list.get(1);
                        if (!TextUtils.isEmpty(str1)) {
                            SdkSettings.getInstance().setLuc(str1);
                        }
                    }
                    // A non-numeric value here throws into the outer catch. Fields already written
                    // above stay written, the later ones are skipped, and no report is sent.
                    if (params.list.size() > 2)
                    {
                        String str1 = (String) params.list.get(2);
                        if (!TextUtils.isEmpty(str1)) {
                            ConfigStore.getInstance().setDelay(Long.parseLong(str1));
                        }
                    }
                    // Index 3 is never read. Because positions are fixed, the server still has to
                    // send something at index 3 to reach index 4 and beyond.
                    if (params.list.size() > 4)
                    {
                        String str1 = (String) params.list.get(4);
                        if (!TextUtils.isEmpty(str1)) {
                            ConfigStore.getInstance().setCheckEnabled("1".equals(str1));
                        }
                    }
                    if (params.list.size() > 5)
                    {
                        String str1 = (String) params.list.get(5);
                        if (!TextUtils.isEmpty(str1)) {
                            SdkSettings.getInstance().setKcHnSo("1".equals(str1));
                        }
                    }
                    if (params.list.size() > 6)
                    {
                        String str1 = (String) params.list.get(6);
                        if (!TextUtils.isEmpty(str1)) {
                            SdkSettings.getInstance().setKcHnCo("1".equals(str1));
                        }
                    }
                    if (params.list.size() > 7)
                    {
                        String str1 = (String) params.list.get(7);
                        if (!TextUtils.isEmpty(str1)) {
                            SdkSettings.getInstance().setAInterval(Long.parseLong(str1));
                        }
                    }
                    if (params.list.size() > 8)
                    {
                        String str1 = (String) params.list.get(8);
                        if (!TextUtils.isEmpty(str1))
                        {
                            // Two flags are packed into one entry, split on '#'. For example,
                            // "1#0" sets IGPs true and ICOBP false, while "1" alone sets only
                            // IGPs.
                            String[] parts = str1.split("#");
                            SdkSettings.getInstance().setIGPs("1".equals(parts[0]));
                            if (parts.length > 1) {
                                SdkSettings.getInstance().setICOBP("1".equals(parts[1]));
                            }
                        }
                    }
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 2071:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    // Each field has its own try, so an unparsable first value does not stop the
                    // second. Either way the command reports 1.
                    try
                    {
                        String str = (String) params.list.get(0);
                        if (!TextUtils.isEmpty(str)) {
                            ConfigStore.getInstance().setModeA(Integer.parseInt(str));
                        }
                    }
                    catch (Exception e) {}
                    try
                    {
                        if (params.list.size() > 1)
                        {
                            String str = (String) params.list.get(1);
                            if (!TextUtils.isEmpty(str)) {
                                ConfigStore.getInstance().setModeB(Integer.parseInt(str));
                            }
                        }
                    }
                    catch (Exception e) {}
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 6028:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    String str = (String) params.list.get(0);
                    // Index 0 is stored as-is, without an emptiness check, so an empty or null
                    // entry overwrites the stored config.
                    ConfigStore.getInstance().setCloudConfig(str);
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 6032:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    String str = (String) params.list.get(0);
                    if (!TextUtils.isEmpty(str)) {
                        ConfigStore.getInstance().setNote(str);
                    }
                    // From here on, this case tests size with >= and index size-1, while 2061 uses
                    // > and the index. Both forms guard the same position.
                    if (params.list.size() >= 2)
                    {
                        String str1 = (String) params.list.get(1);
                        if (!TextUtils.isEmpty(str1)) {
                            SdkSettings.getInstance().setPrimaryText(str1);
                        }
                    }
                    if (params.list.size() >= 3)
                    {
                        String str1 = (String) params.list.get(2);
                        if (!TextUtils.isEmpty(str1)) {
                            SdkSettings.getInstance().setSecondaryText(str1);
                        }
                    }
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 6034:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                // Both entries are required. The first is stored even when empty.
                if ((params != null) && (params.list != null) && (params.list.size() >= 2))
                {
                    String str = (String) params.list.get(0);
                    String str1 = (String) params.list.get(1);
                    SdkSettings.getInstance().setMncFail(str);
                    try
                    {
                        // An unparsable policy is skipped, but the command still reports 1 with
                        // the new failure value already stored.
                        SdkSettings.getInstance().setMncFailPolicy(Integer.parseInt(str1));
                    }
                    catch (Exception e) {}
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 6039:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                // Five entries are required, although any of them may be empty. Entries beyond
                // index 4 are optional.
                if ((params != null) && (params.list != null) && (params.list.size() >= 5))
                {
                    String str = (String) params.list.get(0);
                    String str1 = (String) params.list.get(1);
                    String str2 = (String) params.list.get(2);
                    String str3 = (String) params.list.get(3);
                    String str4 = (String) params.list.get(4);
                    // Each numeric field is parsed in its own try block. A malformed number leaves
                    // that setting unchanged and does not block the fields after it.
                    if (!TextUtils.isEmpty(str))
                    {
                        try
                        {
                            ConfigStore.getInstance().setQueryInterval(Long.parseLong(str));
                        }
                        catch (Exception e) {}
                    }
                    if (!TextUtils.isEmpty(str1))
                    {
                        try
                        {
                            ConfigStore.getInstance().setQueryDelay(Long.parseLong(str1));
                        }
                        catch (Exception e) {}
                    }
                    if (!TextUtils.isEmpty(str2)) {
                        ConfigStore.getInstance().setQueryTarget(str2);
                    }
                    if (!TextUtils.isEmpty(str3))
                    {
                        try
                        {
                            ConfigStore.getInstance().setQueryTimeout(Long.parseLong(str3));
                        }
                        catch (Exception e) {}
                    }
                    if (!TextUtils.isEmpty(str4))
                    {
                        try
                        {
                            ConfigStore.getInstance().setQueryRetryInterval(Long.parseLong(str4));
                        }
                        catch (Exception e) {}
                    }
                    if (params.list.size() >= 6)
                    {
                        String str5 = (String) params.list.get(5);
                        if (!TextUtils.isEmpty(str5))
                        {
                            try
                            {
                                SdkSettings.getInstance().setQueryPeriod(Long.parseLong(str5));
                            }
                            catch (Exception e) {}
                        }
                    }
                    if (params.list.size() >= 7)
                    {
                        String str5 = (String) params.list.get(6);
                        if (!TextUtils.isEmpty(str5))
                        {
                            try
                            {
                                SdkSettings.getInstance().setQueryLimit(Integer.parseInt(str5));
                            }
                            catch (Exception e) {}
                        }
                    }
                    if (params.list.size() > 7)
                    {
                        String str5 = (String) params.list.get(7);
                        if (!TextUtils.isEmpty(str5))
                        {
                            // This entry splits on ';', unlike the '#' used in 2061. For example,
                            // "0;1" turns the query switch off and the report switch on.
                            String[] parts = str5.split(";");
                            SdkSettings.getInstance().setQuerySwitch("1".equals(parts[0]));
                            if (parts.length > 1) {
                                SdkSettings.getInstance().setQueryReportSwitch("1".equals(parts[1]));
                            }
                        }
                    }
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 6040:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                // Index 3 (timeout) is optional and is read as null when absent, which the isEmpty
                // check skips.
                if ((params != null) && (params.list != null) && (params.list.size() >= 3))
                {
                    String str = (String) params.list.get(0);
                    String str1 = (String) params.list.get(1);
                    String str2 = (String) params.list.get(2);
                    String str3 = (params.list.size() > 3) ? (String) params.list.get(3) : null;
                    if (!TextUtils.isEmpty(str)) {
                        // These parses are not individually guarded. A bad number aborts the rest
                        // of this command through the outer catch, with no report.
                        ConfigStore.getInstance().setSyncInterval(Long.parseLong(str));
                    }
                    if (!TextUtils.isEmpty(str1)) {
                        ConfigStore.getInstance().setSyncKey(str1);
                    }
                    if (!TextUtils.isEmpty(str2)) {
                        ConfigStore.getInstance().setSyncEnabled("1".equals(str2));
                    }
                    if (!TextUtils.isEmpty(str3)) {
                        ConfigStore.getInstance().setSyncTimeout(Long.parseLong(str3));
                    }
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 6041:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() >= 2))
                {
                    String str = (String) params.list.get(0);
                    String str1 = (String) params.list.get(1);
                    // Only an exact "1" triggers the reset. The stored cache is cleared before
                    // notifyCheck, so whatever that call reads sees the emptied state.
                    if ((!TextUtils.isEmpty(str)) && ("1".equals(str)))
                    {
                        ConfigStore.getInstance().setCacheTime(0L);
                        ConfigStore.getInstance().setCacheState(-1);
                        ConfigStore.getInstance().setCacheData(null);
                        ConfigStore.getInstance().setCacheExtra(null);
                        ConfigStore.getInstance().setFlagB(true);
                        // The tag string is passed to notifyCheck exactly as written here, so any
                        // listener matching on it depends on this spelling.
                        JalmeRexManagerCore.getInstance().notifyCheck("CLOAD_CLEAR_CACHE", false);
                    }
                    if (!TextUtils.isEmpty(str1)) {
                        ConfigStore.getInstance().setFlagD("1".equals(str1));
                    }
                    if (params.list.size() >= 3)
                    {
                        String str2 = (String) params.list.get(2);
                        if (!TextUtils.isEmpty(str2)) {
                            ConfigStore.getInstance().setFlagC("1".equals(str2));
                        }
                    }
                    if (params.list.size() >= 4)
                    {
                        String str2 = (String) params.list.get(3);
                        if (!TextUtils.isEmpty(str2))
                        {
                            try
                            {
                                SdkSettings.getInstance().setClearCtrIntervalC(Long.parseLong(str2));
                            }
                            catch (Exception e) {}
                        }
                    }
                    if (params.list.size() >= 5)
                    {
                        String str2 = (String) params.list.get(4);
                        if (!TextUtils.isEmpty(str2))
                        {
                            try
                            {
                                // The first argument is always true here. Only the second comes
                                // from the pushed value.
                                SdkSettings.getInstance().setKcCompletedFlag(true, "1".equals(str2));
                            }
                            catch (Exception e) {}
                        }
                    }
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 6047:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                // Five entries are required. Each one may be empty to leave its setting unchanged.
                if ((params != null) && (params.list != null) && (params.list.size() >= 5))
                {
                    String str1 = (String) params.list.get(0);
                    String str3 = (String) params.list.get(1);
                    String str4 = (String) params.list.get(2);
                    String str5 = (String) params.list.get(3);
                    String str6 = (String) params.list.get(4);
                    if (!TextUtils.isEmpty(str1)) {
                        SdkSettings.getInstance().setDrEnabled("1".equals(str1));
                    }
                    if (!TextUtils.isEmpty(str3)) {
                        SdkSettings.getInstance().setDrSendNow("1".equals(str3));
                    }
                    if (!TextUtils.isEmpty(str4)) {
                        SdkSettings.getInstance().setDrSsEnabled("1".equals(str4));
                    }
                    if (!TextUtils.isEmpty(str5)) {
                        // This is parsed as an int and then widened. A value outside int range,
                        // such as "3000000000", throws even though the setter takes a long.
                        SdkSettings.getInstance().setDriInterval((long) Integer.parseInt(str5));
                    }
                    if (!TextUtils.isEmpty(str6)) {
                        SdkSettings.getInstance().setDrCito("1".equals(str6));
                    }
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 6048:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                // Four entries are required even though each one may be empty. The pairs (0,1) and
                // (2,3) each hold a number followed by a text value.
                if ((params != null) && (params.list != null) && (params.list.size() >= 4))
                {
                    String str = (String) params.list.get(0);
                    String str1 = (String) params.list.get(1);
                    if (!TextUtils.isEmpty(str)) {
                        // A non-numeric value aborts here without a report. If str2 is the bad
                        // value instead, the first pair is already saved.
                        SdkSettings.getInstance().setKcRs(Long.parseLong(str));
                    }
                    if (!TextUtils.isEmpty(str1)) {
                        SdkSettings.getInstance().setKcRc(str1);
                    }
                    String str2 = (String) params.list.get(2);
                    String str3 = (String) params.list.get(3);
                    if (!TextUtils.isEmpty(str2)) {
                        SdkSettings.getInstance().setKcFs(Long.parseLong(str2));
                    }
                    if (!TextUtils.isEmpty(str3)) {
                        SdkSettings.getInstance().setKcFc(str3);
                    }
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 6169:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    // The whole list is forwarded unchanged. Its interpretation belongs to the
                    // dispatcher.
                    ConchEventDispatcher.getInstance().dispatch(params.list);
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 6200:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    String str = (String) params.list.get(0);
                    // The second id is optional. When only one entry is sent, only IdA changes.
                    String str1 = (params.list.size() > 1) ? (String) params.list.get(1) : null;
                    if (!TextUtils.isEmpty(str)) {
                        ConfigStore.getInstance().setIdA(Long.parseLong(str));
                    }
                    if (!TextUtils.isEmpty(str1)) {
                        ConfigStore.getInstance().setIdB(Long.parseLong(str1));
                    }
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            case 6221:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(paramConchPushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    String str = (String) params.list.get(0);
                    if (!TextUtils.isEmpty(str)) {
                        SdkSettings.getInstance().setPushTag(str);
                    }
                    owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
            default:
                // Unrecognised command types are acknowledged as rejected, so the sender still
                // gets a result for every valid push.
                owner.taskReporter.report(paramConchPushInfo.mTaskId, paramConchPushInfo.mTaskSeqno, paramConchPushInfo.mConch.type, paramConchPushInfo.mConch.code, 3, 2);
                return;
            }
        }
        catch (Throwable e) {}
    }
    
    /**
     * Intentionally empty. Revocations are also ignored by the early return in handlePush.
     */
    @Override
    public void onRevoke(ConchPushInfo paramConchPushInfo) {}
}
