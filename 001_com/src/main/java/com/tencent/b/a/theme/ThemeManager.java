/*
 * Resolves color and drawable resources for the current day or night theme and applies them to
 * views, through a lazily created singleton. The theme mode is a static int, 0 for day and 1 for
 * night, seeded from shared preferences when the singleton is built. In night mode a resource id
 * is turned into its entry name with a "night_" prefix and looked up by name, falling back to the
 * id itself. Colors are passed through GrayscaleUtil. The class also walks weak references to
 * ThemeAware objects to finish or list activities, rewrites URLs with an isnm theme parameter, and
 * tags views so an unchanged theme is not applied twice.
 */
package com.tencent.b.a.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.base.ResourceIds;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.Log2;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThemeManager {
    private static ThemeManager instance;
    /**
     * Static, so it is shared by every caller even though it is set through an instance method;
     * values other than 0 and 1 count as neither day nor night.
     */
    private static int themeMode;
    private final CopyOnWriteArrayList<WeakReference<ThemeAware>> listeners;

    public interface ThemeAware {
    }

    protected ThemeManager() {
        this.listeners = new CopyOnWriteArrayList<>();
        // The stored "setting_theme" value, or 0 (day) when none is stored, becomes the mode on
        // the first getInstance call.
        setThemeMode(DebugUtils.getApplication().getSharedPreferences("sp_theme_setting", Context.MODE_PRIVATE).getInt("setting_theme", 0));
    }

    /**
     * The method lock and the inner block use the same class monitor, so only one instance is ever
     * created.
     */
    public static synchronized ThemeManager getInstance() {
        synchronized (ThemeManager.class) {
            if (instance == null) {
                instance = new ThemeManager();
            }
            return instance;
        }
    }

    /**
     * Drawable load failures, including OutOfMemoryError, return null so callers can fall back.
     * Color loading is not wrapped, and any other resource type returns null.
     */
    protected Object loadResource(Resources res, int resId, String resourceTypeName) {
        if ("drawable".equals(resourceTypeName)) {
            try {
                return ResourceLoader.loadDrawable(res, resId);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            } catch (Throwable it) {
                it.printStackTrace();
                return null;
            }
        } else if ("color".equals(resourceTypeName)) {
            return ResourceLoader.loadColor(res, resId);
        } else {
            return null;
        }
    }

    protected Object loadNamedResource(Context context, String resourceName, String resourceTypeName) {
        String namedResource = resourceName.trim();
        Resources res = context.getResources();
        // getIdentifier returns 0 when no resource has that name and type, and this method then
        // returns null.
        int id = res.getIdentifier(namedResource, resourceTypeName, context.getPackageName());
        if (id == 0) {
            return null;
        }
        return loadResource(res, id, resourceTypeName);
    }

    // In night mode a "night_"-prefixed resource is preferred, falling back to the original one.
    protected Object loadResourceById(Context context, int resourceId) {
        if (resourceId == 0) {
            return null;
        }
        Resources res = context.getResources();
        String resourceTypeName = res.getResourceTypeName(resourceId);
        Object object = null;
        // For example, in night mode an id with entry name "title" of type color looks up the
        // color "night_title".
        if (1 == getThemeMode()) {
            object = loadNamedResource(context, "night_" + res.getResourceEntryName(resourceId), resourceTypeName);
        } else if (getThemeMode() == 0) {
            object = loadResource(res, resourceId, resourceTypeName);
        }
        // Covers a missing night_ variant and any mode other than 0 or 1, both of which load the
        // original id.
        if (object == null) {
            object = loadResource(res, resourceId, resourceTypeName);
        }
        return object;
    }

    public void setThemeMode(int themeMode) {
        ThemeManager.themeMode = themeMode;
    }

    public int getThemeMode() {
        return themeMode;
    }

    public Integer getColor(Context context, int resourceId) {
        Integer color = (Integer) loadResourceById(context, resourceId);
        if (color != null) {
            return Integer.valueOf(GrayscaleUtil.toGrayColor(color.intValue()));
        }
        // A color that cannot be found becomes 0, which as ARGB is fully transparent.
        return Integer.valueOf(0);
    }

    public Drawable getDrawable(Context context, int resourceId) {
        if (resourceId == 0) {
            return null;
        }
        return (Drawable) loadResourceById(context, resourceId);
    }

    public boolean isDayTheme() {
        return getThemeMode() == 0;
    }

    public boolean isNightTheme() {
        return getThemeMode() == 1;
    }

    public void applyImageTheme(Context context, ImageView imageView, int resourceId) {
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(getDrawable(context, resourceId));
    }

    public void applyTextColor(Context context, TextView textView, int resourceId) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(getColor(context, resourceId).intValue());
    }

    public void applyButtonColor(Context context, Button button, int resourceId) {
        if (button == null) {
            return;
        }
        button.setTextColor(getColor(context, resourceId).intValue());
    }

    public void applyBackground(Context context, View view, int resourceId) {
        if (view == null) {
            return;
        }
        if (resourceId == 0) {
            // Id 0 clears the background instead of going through the lookup, which would return
            // null.
            view.setBackgroundResource(0);
        } else {
            view.setBackgroundDrawable(getDrawable(context, resourceId));
        }
    }

    public void applyBackgroundColor(Context context, View view, int resourceId) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(getColor(context, resourceId).intValue());
    }

    public void finishActivities() {
        try {
            // Finishes each ThemeAware that is still reachable and is an Activity. Cleared
            // references resolve to null and are skipped. An exception stops the loop and is
            // swallowed.
            if (this.listeners != null && this.listeners.size() > 0) {
                Iterator<WeakReference<ThemeAware>> it = this.listeners.iterator();
                while (it.hasNext()) {
                    ThemeAware ta = resolve(it.next());
                    if (ta != null && (ta instanceof Activity)) {
                        ((Activity) ta).finish();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private ThemeAware resolve(WeakReference<ThemeAware> ref) {
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    // Sets the isnm query parameter to 1 for the day theme and 2 otherwise, keeping any fragment.
    public String appendThemeParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int jumpLen = 0;
        String jumpStr = "";
        int jumpIndex = url.indexOf("#");
        // A '#' at index 0 is not split off as a fragment.
        if (jumpIndex > 0) {
            jumpStr = url.substring(jumpIndex);
            url = url.substring(0, jumpIndex);
        }
        boolean isDay = isDayTheme();
        String replaceUrl = url;
        try {
            Matcher m = Pattern.compile("isnm=([^&]*)").matcher(url);
            while (m.find()) {
                // String.replace swaps every occurrence of the matched text in the whole URL, not
                // just the one at this match position.
                replaceUrl = replaceUrl.replace(url.substring(m.start(), m.end()), "isnm=" + (isDay ? "1" : "2"));
            }
        } catch (Throwable th) {
        }
        if (replaceUrl.indexOf("isnm=") < 0) {
            String str = isDay ? "1" : "2";
            if (replaceUrl.indexOf("?") > -1) {
                // jumpLen only flags whether a query already exists, choosing "&" over "?" as the
                // separator.
                jumpLen = 1;
            }
            replaceUrl = replaceUrl + (jumpLen != 0 ? "&" : "?") + "isnm=" + str;
        }
        if (!TextUtils.isEmpty(jumpStr)) {
            replaceUrl = replaceUrl + jumpStr;
        }
        return replaceUrl;
    }

    public String dumpActivityStack() {
        StringBuilder sbuilder = new StringBuilder();
        sbuilder.append("ACTIVITY_STACK:");
        // A missing or empty list yields just the header followed by " \n ".
        if (this.listeners == null || this.listeners.size() <= 0) {
            sbuilder.append(" \n ");
        } else {
            Iterator<WeakReference<ThemeAware>> it = this.listeners.iterator();
            while (it.hasNext()) {
                WeakReference<ThemeAware> weakRef = it.next();
                if (weakRef != null) {
                    ThemeAware ta = weakRef.get();
                    if (ta != null && (ta instanceof Activity)) {
                        sbuilder.append(ta.getClass().toString());
                        sbuilder.append(" \n ");
                    }
                }
            }
        }
        // The text is logged only in debug builds but is always returned.
        if (DebugUtils.isDebug()) {
            Log2.log(sbuilder.toString());
        }
        return sbuilder.toString();
    }

    // Returns true when the theme (or extra state) recorded on the view differs from the current one,
    // recording the current values in that case.
    public static boolean shouldApplyTheme(View view, int extraState) {
        boolean dayTheme = getInstance().isDayTheme();
        Object obj = view.getTag(ResourceIds.ViewIds.apply_theme_tag_key);
        // The view is tagged with the day flag under one key and extraState under another. A
        // matching day flag means nothing is applied unless extraState is not -1 and differs from
        // a stored Integer. If no extra state is stored, the result is false.
        if (obj != null && (obj instanceof Boolean) && ((Boolean) obj).booleanValue() == dayTheme) {
            if (extraState != -1) {
                Object stateObj = view.getTag(ResourceIds.ViewIds.apply_theme_extra_state);
                if (stateObj != null && (stateObj instanceof Integer) && ((Integer) stateObj).intValue() != extraState) {
                    view.setTag(ResourceIds.ViewIds.apply_theme_tag_key, Boolean.valueOf(dayTheme));
                    view.setTag(ResourceIds.ViewIds.apply_theme_extra_state, Integer.valueOf(extraState));
                    return true;
                }
            }
            return false;
        }
        // An untagged view or a changed theme records the current values and returns true. A
        // second call with the same theme and -1 then returns false.
        view.setTag(ResourceIds.ViewIds.apply_theme_tag_key, Boolean.valueOf(dayTheme));
        view.setTag(ResourceIds.ViewIds.apply_theme_extra_state, Integer.valueOf(extraState));
        return true;
    }

    public static boolean shouldApplyThemeDefault(View view) {
        return shouldApplyTheme(view, -1);
    }

    public CopyOnWriteArrayList<WeakReference<ThemeAware>> copyListeners() {
        CopyOnWriteArrayList<WeakReference<ThemeAware>> copy = new CopyOnWriteArrayList<>();
        // CopyOnWriteArrayList.addAll takes a snapshot of the list, but the WeakReference objects
        // in it are shared with the original list.
        copy.addAll(this.listeners);
        return copy;
    }
}
