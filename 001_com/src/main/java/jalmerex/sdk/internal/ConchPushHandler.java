/*
 * Turns pushed cloud commands into stored settings. handlePush checks the push, decodes its
 * payload with ProtocolCodec into a ConchParams string list, and picks a branch by the command
 * type. Each branch writes list items by fixed position into the ConfigStore or SdkSettings
 * singletons, or hands the list to ConchFilter or ConchEventDispatcher. It then sends one outcome
 * through the owning CloudPuller's taskReporter, passing the push's task id, sequence number,
 * command type and code. Any exception that escapes a branch is swallowed by the outer catch, so
 * writes made before it stay in place and no report is sent.
 */
package jalmerex.sdk.internal;

import android.text.TextUtils;

import com.tencent.tmsdualcore.service.conch.ConchPushInfo;
import com.tencent.tmsdualcore.service.conch.ConchPushListener;

import pelmelix.common.JalmeRexManagerCore;

class ConchPushHandler extends ConchPushListener {
    /**
     * Only its taskReporter is used, once per handled push. It is set once by the constructor; a
     * null puller would make each report throw, which the outer catch then swallows.
     */
    final CloudPuller owner;
    
    ConchPushHandler(CloudPuller puller)
    {
        owner = puller;
    }
    
    // Applies a pushed cloud command and reports the outcome (1 = applied, 2 = rejected).
    @Override
    public void handlePush(ConchPushInfo pushInfo)
    {
        // A push without a command object has nothing to decode and gets no report at all. An
        // unknown type is different: it is reported as 2.
        if ((pushInfo == null) || (pushInfo.mConch == null)) {
            return;
        }
        try
        {
            // Pushes that carry revoke info are dropped here, before any decoding, and no report
            // is sent for them; onRevoke is the separate callback, and it does nothing.
            if (pushInfo.mRevokeInfo != null) {
                return;
            }
            // Every case decodes its payload the same way into a fresh ConchParams, then checks a
            // minimum list length before reading any items. Most cases need one item; 6034 and
            // 6041 need two, 6040 needs three, 6048 four, and 6039 and 6047 five. A null result or
            // a short list falls through to the report of 2.
            switch (pushInfo.mConch.type)
            {
            case 542:
            {
                // Decode fills the new ConchParams from the payload. A null return, a null list or
                // an empty list all lead to the report of 2 below.
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    // Without extra info, the filter is given -1 as the id.
                    long id = (pushInfo.mConch.extra != null) ? pushInfo.mConch.extra.id : -1L;
                    // Here the outcome follows the filter's verdict rather than a stored setting:
                    // allowed reports 1 and refused reports 2. The handler itself stores nothing
                    // for this type.
                    if (ConchFilter.getInstance().isAllowed(pushInfo.mConch.type, id, params.list)) {
                        owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                        return;
                    }
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 962:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    // This case reports 1 on success, and 2 for an empty or undecodable list.
                    int level = Integer.parseInt(params.list.get(0));
                    // Only the first item is read, and any further items are ignored. For example,
                    // the list ["3","x"] calls setLevel(3) and reports 1.
                    ConfigStore.getInstance().setLevel(level);
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 2061:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    // Items are positional. Item 0 is the enabled flag, 1 is luc, 2 is the delay,
                    // 4 is the check flag, and 5 to 8 are SdkSettings flags and an interval; index
                    // 3 is never read. Each item is applied only when it is present and non-empty,
                    // so an empty string leaves that setting unchanged.
                    String enabled = params.list.get(0);
                    if (!TextUtils.isEmpty(enabled)) {
                        // Flags compare with exactly "1", so any other non-empty text, such as
                        // "true" or "01", stores false.
                        ConfigStore.getInstance().setEnabled("1".equals(enabled));
                    }
                    if (params.list.size() > 1)
                    {
                        String value = params.list.get(1);
                        if (!TextUtils.isEmpty(value)) {
                            SdkSettings.getInstance().setLuc(value);
                        }
                    }
                    if (params.list.size() > 2)
                    {
                        String value = params.list.get(2);
                        if (!TextUtils.isEmpty(value)) {
                            // A non-numeric delay makes Long.parseLong throw out of the case into
                            // the outer catch. Items 0 and 1 stay applied, but items 4 to 8 and
                            // the report are skipped; item 7 behaves the same way for everything
                            // after it.
                            ConfigStore.getInstance().setDelay(Long.parseLong(value));
                        }
                    }
                    if (params.list.size() > 4)
                    {
                        String value = params.list.get(4);
                        if (!TextUtils.isEmpty(value)) {
                            ConfigStore.getInstance().setCheckEnabled("1".equals(value));
                        }
                    }
                    if (params.list.size() > 5)
                    {
                        String value = params.list.get(5);
                        if (!TextUtils.isEmpty(value)) {
                            SdkSettings.getInstance().setKcHnSo("1".equals(value));
                        }
                    }
                    if (params.list.size() > 6)
                    {
                        String value = params.list.get(6);
                        if (!TextUtils.isEmpty(value)) {
                            SdkSettings.getInstance().setKcHnCo("1".equals(value));
                        }
                    }
                    if (params.list.size() > 7)
                    {
                        String value = params.list.get(7);
                        if (!TextUtils.isEmpty(value)) {
                            SdkSettings.getInstance().setAInterval(Long.parseLong(value));
                        }
                    }
                    if (params.list.size() > 8)
                    {
                        String value = params.list.get(8);
                        if (!TextUtils.isEmpty(value))
                        {
                            // Item 8 packs two flags separated by '#'. For example, "1#0" sets
                            // IGPs true and ICOBP false, while "1" alone sets only IGPs.
                            String[] parts = value.split("#");
                            SdkSettings.getInstance().setIGPs("1".equals(parts[0]));
                            if (parts.length > 1) {
                                SdkSettings.getInstance().setICOBP("1".equals(parts[1]));
                            }
                        }
                    }
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 2071:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    // Each item is parsed inside its own try. Unlike 2061, a non-numeric value
                    // skips only that item, and the case still reports 1.
                    try
                    {
                        String value = params.list.get(0);
                        if (!TextUtils.isEmpty(value)) {
                            ConfigStore.getInstance().setModeA(Integer.parseInt(value));
                        }
                    }
                    catch (Exception e) {}
                    try
                    {
                        if (params.list.size() > 1)
                        {
                            String value = params.list.get(1);
                            if (!TextUtils.isEmpty(value)) {
                                ConfigStore.getInstance().setModeB(Integer.parseInt(value));
                            }
                        }
                    }
                    catch (Exception e) {}
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 6028:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    // The first item is stored as it is, with no emptiness check. A list of [""]
                    // therefore overwrites the cloud config with an empty string and reports 1.
                    String cloudConfig = params.list.get(0);
                    ConfigStore.getInstance().setCloudConfig(cloudConfig);
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 6032:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    // Only item 0 is required. It goes to ConfigStore, while the optional items 1
                    // and 2 go to SdkSettings. A one-item list updates only the note.
                    String note = params.list.get(0);
                    if (!TextUtils.isEmpty(note)) {
                        ConfigStore.getInstance().setNote(note);
                    }
                    if (params.list.size() >= 2)
                    {
                        String value = params.list.get(1);
                        if (!TextUtils.isEmpty(value)) {
                            SdkSettings.getInstance().setPrimaryText(value);
                        }
                    }
                    if (params.list.size() >= 3)
                    {
                        String value = params.list.get(2);
                        if (!TextUtils.isEmpty(value)) {
                            SdkSettings.getInstance().setSecondaryText(value);
                        }
                    }
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 6034:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() >= 2))
                {
                    // Both items must be present. mncFail is stored without an emptiness check,
                    // and the policy parse has its own try, so a non-numeric policy still reports
                    // 1 with only mncFail changed.
                    String mncFail = params.list.get(0);
                    String policy = params.list.get(1);
                    SdkSettings.getInstance().setMncFail(mncFail);
                    try
                    {
                        SdkSettings.getInstance().setMncFailPolicy(Integer.parseInt(policy));
                    }
                    catch (Exception e) {}
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 6039:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() >= 5))
                {
                    // The first five items must all be present, but each may be empty to leave its
                    // setting unchanged. Every numeric parse in this case has its own try, so a
                    // bad number is skipped on its own and the case still reports 1.
                    String queryInterval = params.list.get(0);
                    String queryDelay = params.list.get(1);
                    String queryTarget = params.list.get(2);
                    String queryTimeout = params.list.get(3);
                    String queryRetryInterval = params.list.get(4);
                    if (!TextUtils.isEmpty(queryInterval))
                    {
                        try
                        {
                            ConfigStore.getInstance().setQueryInterval(Long.parseLong(queryInterval));
                        }
                        catch (Exception e) {}
                    }
                    if (!TextUtils.isEmpty(queryDelay))
                    {
                        try
                        {
                            ConfigStore.getInstance().setQueryDelay(Long.parseLong(queryDelay));
                        }
                        catch (Exception e) {}
                    }
                    if (!TextUtils.isEmpty(queryTarget)) {
                        ConfigStore.getInstance().setQueryTarget(queryTarget);
                    }
                    if (!TextUtils.isEmpty(queryTimeout))
                    {
                        try
                        {
                            ConfigStore.getInstance().setQueryTimeout(Long.parseLong(queryTimeout));
                        }
                        catch (Exception e) {}
                    }
                    if (!TextUtils.isEmpty(queryRetryInterval))
                    {
                        try
                        {
                            ConfigStore.getInstance().setQueryRetryInterval(Long.parseLong(queryRetryInterval));
                        }
                        catch (Exception e) {}
                    }
                    // Items 5 and 6 are optional and follow the same rule: an empty value keeps
                    // the old setting, and a bad number is skipped.
                    if (params.list.size() >= 6)
                    {
                        String value = params.list.get(5);
                        if (!TextUtils.isEmpty(value))
                        {
                            try
                            {
                                SdkSettings.getInstance().setQueryPeriod(Long.parseLong(value));
                            }
                            catch (Exception e) {}
                        }
                    }
                    if (params.list.size() >= 7)
                    {
                        String value = params.list.get(6);
                        if (!TextUtils.isEmpty(value))
                        {
                            try
                            {
                                SdkSettings.getInstance().setQueryLimit(Integer.parseInt(value));
                            }
                            catch (Exception e) {}
                        }
                    }
                    if (params.list.size() > 7)
                    {
                        String value = params.list.get(7);
                        if (!TextUtils.isEmpty(value))
                        {
                            // Item 7 holds two flags separated by ';'. For example, "1;1" turns on
                            // both switches, while "0" sets only the query switch, to false.
                            String[] parts = value.split(";");
                            SdkSettings.getInstance().setQuerySwitch("1".equals(parts[0]));
                            if (parts.length > 1) {
                                SdkSettings.getInstance().setQueryReportSwitch("1".equals(parts[1]));
                            }
                        }
                    }
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 6040:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() >= 3))
                {
                    String syncInterval = params.list.get(0);
                    String syncKey = params.list.get(1);
                    String syncEnabled = params.list.get(2);
                    // The timeout is optional. With only three items it stays null, and the
                    // TextUtils check below skips it.
                    String syncTimeout = (params.list.size() > 3) ? params.list.get(3) : null;
                    if (!TextUtils.isEmpty(syncInterval)) {
                        // These parses are not guarded one by one. A non-numeric interval throws
                        // before the key, flag and timeout are written, and no report is sent.
                        ConfigStore.getInstance().setSyncInterval(Long.parseLong(syncInterval));
                    }
                    if (!TextUtils.isEmpty(syncKey)) {
                        ConfigStore.getInstance().setSyncKey(syncKey);
                    }
                    if (!TextUtils.isEmpty(syncEnabled)) {
                        ConfigStore.getInstance().setSyncEnabled("1".equals(syncEnabled));
                    }
                    if (!TextUtils.isEmpty(syncTimeout)) {
                        ConfigStore.getInstance().setSyncTimeout(Long.parseLong(syncTimeout));
                    }
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 6041:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() >= 2))
                {
                    String clearCache = params.list.get(0);
                    String flagD = params.list.get(1);
                    // Only the exact value "1" in item 0 clears the cache. It sets time 0, state
                    // -1, null data and extra, and sets flag B. All of these writes are done
                    // before notifyCheck is called, so the store is already cleared when it runs.
                    if ((!TextUtils.isEmpty(clearCache)) && ("1".equals(clearCache)))
                    {
                        ConfigStore.getInstance().setCacheTime(0L);
                        ConfigStore.getInstance().setCacheState(-1);
                        ConfigStore.getInstance().setCacheData(null);
                        ConfigStore.getInstance().setCacheExtra(null);
                        ConfigStore.getInstance().setFlagB(true);
                        JalmeRexManagerCore.getInstance().notifyCheck("CLOAD_CLEAR_CACHE", false);
                    }
                    // Item 1 must be present, because of the size check, but it may be empty to
                    // keep the current flag D.
                    if (!TextUtils.isEmpty(flagD)) {
                        ConfigStore.getInstance().setFlagD("1".equals(flagD));
                    }
                    if (params.list.size() >= 3)
                    {
                        String value = params.list.get(2);
                        if (!TextUtils.isEmpty(value)) {
                            ConfigStore.getInstance().setFlagC("1".equals(value));
                        }
                    }
                    if (params.list.size() >= 4)
                    {
                        String value = params.list.get(3);
                        if (!TextUtils.isEmpty(value))
                        {
                            try
                            {
                                // Items 3 and 4 are optional, and each sits in its own try, so a
                                // bad interval here does not stop the report of 1.
                                SdkSettings.getInstance().setClearCtrIntervalC(Long.parseLong(value));
                            }
                            catch (Exception e) {}
                        }
                    }
                    if (params.list.size() >= 5)
                    {
                        String value = params.list.get(4);
                        if (!TextUtils.isEmpty(value))
                        {
                            try
                            {
                                // The first argument is always true; only the second one depends
                                // on the pushed item.
                                SdkSettings.getInstance().setKcCompletedFlag(true, "1".equals(value));
                            }
                            catch (Exception e) {}
                        }
                    }
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 6047:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() >= 5))
                {
                    // All five items must be present. Flags compare with "1", and empty items keep
                    // their old values.
                    String drEnabled = params.list.get(0);
                    String drSendNow = params.list.get(1);
                    String drSsEnabled = params.list.get(2);
                    String driInterval = params.list.get(3);
                    String drCito = params.list.get(4);
                    if (!TextUtils.isEmpty(drEnabled)) {
                        SdkSettings.getInstance().setDrEnabled("1".equals(drEnabled));
                    }
                    if (!TextUtils.isEmpty(drSendNow)) {
                        SdkSettings.getInstance().setDrSendNow("1".equals(drSendNow));
                    }
                    if (!TextUtils.isEmpty(drSsEnabled)) {
                        SdkSettings.getInstance().setDrSsEnabled("1".equals(drSsEnabled));
                    }
                    if (!TextUtils.isEmpty(driInterval)) {
                        // The interval is parsed as an int and then widened to long, so it must
                        // fit in int range. A larger value such as "3000000000" throws to the
                        // outer catch, and no report is sent.
                        SdkSettings.getInstance().setDriInterval((long) Integer.parseInt(driInterval));
                    }
                    if (!TextUtils.isEmpty(drCito)) {
                        SdkSettings.getInstance().setDrCito("1".equals(drCito));
                    }
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 6048:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() >= 4))
                {
                    String kcRs = params.list.get(0);
                    String kcRc = params.list.get(1);
                    if (!TextUtils.isEmpty(kcRs)) {
                        // A non-numeric value aborts here without a report. If kcFs is the bad
                        // value instead, the first pair is already saved.
                        SdkSettings.getInstance().setKcRs(Long.parseLong(kcRs));
                    }
                    if (!TextUtils.isEmpty(kcRc)) {
                        SdkSettings.getInstance().setKcRc(kcRc);
                    }
                    // Items 2 and 3 are handled like items 0 and 1: a long for setKcFs and text
                    // for setKcFc. They are read only after the first pair has been written.
                    String kcFs = params.list.get(2);
                    String kcFc = params.list.get(3);
                    if (!TextUtils.isEmpty(kcFs)) {
                        SdkSettings.getInstance().setKcFs(Long.parseLong(kcFs));
                    }
                    if (!TextUtils.isEmpty(kcFc)) {
                        SdkSettings.getInstance().setKcFc(kcFc);
                    }
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 6169:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    // The whole list is handed over without any checks here. The report of 1
                    // follows whatever dispatch does, unless dispatch throws.
                    ConchEventDispatcher.getInstance().dispatch(params.list);
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 6200:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    String idA = params.list.get(0);
                    // Item 1 is optional. Both ids are parsed as long without a guard, so a
                    // non-numeric idA throws before idB is read, and no report is sent.
                    String idB = (params.list.size() > 1) ? params.list.get(1) : null;
                    if (!TextUtils.isEmpty(idA)) {
                        ConfigStore.getInstance().setIdA(Long.parseLong(idA));
                    }
                    if (!TextUtils.isEmpty(idB)) {
                        ConfigStore.getInstance().setIdB(Long.parseLong(idB));
                    }
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            case 6221:
            {
                ConchParams params = (ConchParams) ProtocolCodec.decode(pushInfo.mConch.data, new ConchParams(), false);
                if ((params != null) && (params.list != null) && (params.list.size() != 0))
                {
                    // Only item 0 is used. An empty tag keeps the stored one but still reports 1.
                    String pushTag = params.list.get(0);
                    if (!TextUtils.isEmpty(pushTag)) {
                        SdkSettings.getInstance().setPushTag(pushTag);
                    }
                    owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 1);
                    return;
                }
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
            default:
                // Any type not listed above is reported as 2 without decoding its payload.
                owner.taskReporter.report(pushInfo.mTaskId, pushInfo.mTaskSeqno, pushInfo.mConch.type, pushInfo.mConch.code, 3, 2);
                return;
            }
        }
        catch (Throwable e) {}
    }
    
    /**
     * Revocations are ignored here; handlePush likewise drops any push that carries revoke info.
     */
    @Override
    public void onRevoke(ConchPushInfo pushInfo) {}
}
