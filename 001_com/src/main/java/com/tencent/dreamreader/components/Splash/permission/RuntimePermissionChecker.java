/*
 * Decides whether to show a one-time permission prompt at startup and, if the user agrees,
 * requests the phone, location and storage permissions one after another. Static
 * PermissionCondition chains gate the prompt. checkFirstRun sets needsCheck at class load, and
 * shouldShowPrompt adds a once-per-process flag and a 30-day interval stored in CommonPrefs.
 * Confirming runs a chain of PermissionStep objects, each of which either moves on at once or
 * waits for a permission callback. Permissions reported as denied for good are then shown in one
 * dialog. Cancelling the prompt and the denied-permissions step both finish through
 * completionListener.
 */
package com.tencent.dreamreader.components.Splash.permission;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.dreamreader.SharePreference.CommonPrefs;
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils;
import com.tencent.dreamreader.components.BaseActivity;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.system.Application;
import com.tencent.b.a.permission.PermissionDialog;
import com.tencent.b.a.permission.PermissionHelper;
import com.tencent.b.a.permission.PermissionPrompt;
import com.tencent.b.a.permission.PermissionRequest;
import com.tencent.news.utils.DebugUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RuntimePermissionChecker {
    /**
     * Static slot for the callback of the step currently waiting on a permission result. Each
     * SinglePermissionRequest sets it before requesting, and clearStep sets it back to null at the
     * end of the chain.
     */
    static PermissionRequest.PermissionListener currentListener;
    private PermissionPromptDialog promptDialog;
    private BaseActivity activity;
    private PermissionStep foreverDeniedStep;
    /**
     * The device info cache is cleared only when the grant arrives through the callback. If the
     * permission was already held, doRequest returns true and this override is not called.
     */
    private PermissionStep firstStep = new SinglePermissionRequest(PermissionPrompt.IMEI_BLANK) {
        @Override
        void onGranted() {
            DeviceInfoUtils.clearCache();
            super.onGranted();
        }
    };
    private PermissionStep secondStep = new SinglePermissionRequest(PermissionPrompt.LOCATE_BLANK);
    private PermissionStep thirdStep = new SinglePermissionRequest(PermissionPrompt.STORAGE_BLANK);
    /**
     * Ends the chain: returning false stops start from calling proceed, and no next step is linked
     * anyway.
     */
    private PermissionStep clearStep = new PermissionStep() {
        @Override
        protected boolean doRequest() {
            RuntimePermissionChecker.currentListener = null;
            return false;
        }
    };
    /**
     * The end point of the flow. It notifies the caller's listener, then sets needsCheck to false
     * whatever the outcome.
     */
    private PermissionResultListener completionListener = new PermissionResultListener() {
        @Override
        public void onFinished() {
            if (RuntimePermissionChecker.this.resultListener != null) {
                RuntimePermissionChecker.this.resultListener.onFinished();
            }
            RuntimePermissionChecker.this.onPromptDismissed();
            RuntimePermissionChecker.needsCheck = false;
        }
    };
    private PermissionResultListener resultListener;
    private boolean promptShowing = false;
    private boolean userConfirmed = false;
    private boolean userCancelled = false;
    private List<String> foreverDeniedPermissions = new ArrayList<>();
    /**
     * Static, so once a prompt has been shown, no checker created later in the same process shows
     * another.
     */
    private static boolean promptShown = false;
    private static PermissionCondition versionCondition = new PermissionCondition() {
        @Override
        public boolean evaluate() {
            // Fails if either the device SDK or DebugUtils.getSdkVersion is below Android 6.0 (M),
            // the level that introduced runtime permissions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || DebugUtils.getSdkVersion() < Build.VERSION_CODES.M) {
                log(" version illegal", new Object[0]);
                return false;
            }
            return true;
        }
    };
    private static PermissionCondition intervalCondition = new PermissionCondition() {
        @Override
        public boolean evaluate() {
            long lastTime = CommonPrefs.getPermissionPromptTime();
            // 2592000000 ms is 30 × 86,400,000 ms, or 30 days. A stored time of 0 (never prompted)
            // passes, since the current time minus 0 far exceeds the limit.
            if (System.currentTimeMillis() - lastTime <= 2592000000L) {
                log(" interval less than 30 days", new Object[0]);
                return false;
            }
            return true;
        }
    };
    private static PermissionCondition firstLaunchCondition = new PermissionCondition() {
        @Override
        public boolean evaluate() {
            // True only while no prompt time is stored, and showPromptDialog writes one. So
            // needsCheck can be true only on runs before the first prompt.
            return 0 == CommonPrefs.getPermissionPromptTime();
        }
    };
    // True while at least one of the requested permissions is still missing.
    private static PermissionCondition permissionCondition = new PermissionCondition() {
        @Override
        public boolean evaluate() {
            boolean phoneCheck;
            // The phone permission counts as missing only when the original IMEI is invalid and
            // READ_PHONE_STATE is not held. With a valid IMEI, this check does not require the
            // phone permission.
            if (DeviceInfoUtils.isInvalidImei(DeviceInfoUtils.getOriginImei())
                    && !PermissionHelper.hasPermissions(Application.getInstance(),
                    new String[]{Manifest.permission.READ_PHONE_STATE})) {
                log(" phone permission has not been granted", new Object[0]);
                phoneCheck = false;
            } else {
                phoneCheck = true;
            }
            // Example: a valid IMEI with location granted but storage not granted gives phoneCheck
            // true but hasPermissions false. The condition then returns true, so a prompt may
            // follow.
            if (phoneCheck && PermissionHelper.hasPermissions(Application.getInstance(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                log(" all permission have been granted", new Object[0]);
                return false;
            }
            return true;
        }
    };
    /**
     * Static initialization runs in declaration order, so this field must stay below the condition
     * fields it reads; otherwise checkFirstRun would find them null.
     */
    public static boolean needsCheck = checkFirstRun();

    private void onPromptDismissed() {
    }

    public interface PermissionResultListener {
        void onFinished();
    }

    /**
     * Private; instances come from create. foreverDeniedStep is built here because it calls the
     * instance method handleForeverDenied.
     */
    private RuntimePermissionChecker(BaseActivity baseActivity, PermissionResultListener resultListener) {
        this.activity = baseActivity;
        this.resultListener = resultListener;
        this.foreverDeniedStep = new PermissionStep() {
            @Override
            protected boolean doRequest() {
                RuntimePermissionChecker.this.handleForeverDenied();
                // Returns true, so the chain moves on to clearStep right after the denied dialog
                // is shown, without waiting for it.
                return true;
            }
        };
    }

    public static RuntimePermissionChecker create(BaseActivity baseActivity, PermissionResultListener resultListener) {
        return new RuntimePermissionChecker(baseActivity, resultListener);
    }

    private static void log(String format, Object... args) {
    }

    /**
     * Relinks the shared condition objects as firstLaunch, then version, then permission before
     * checking. shouldShowPrompt relinks versionCondition, so each method sets its own links right
     * before calling check.
     */
    public static boolean checkFirstRun() {
        PermissionCondition condition = firstLaunchCondition;
        condition.setNextCondition(versionCondition);
        versionCondition.setNextCondition(permissionCondition);
        return condition.check();
    }

    /**
     * The chain here is version, then the 30-day interval, then missing permissions. The first
     * false short-circuits the rest.
     */
    public static boolean shouldShowPrompt() {
        if (promptShown) {
            log(" hasShownPermissionsPrompt");
            return false;
        }
        PermissionCondition condition = versionCondition;
        condition.setNextCondition(intervalCondition);
        intervalCondition.setNextCondition(permissionCondition);
        return condition.check();
    }

    public boolean checkAndRequest() {
        log("#checkAndRequest");
        // Returns true only when the prompt was shown. When this returns false, resultListener is
        // never called by this flow.
        if (shouldShowPrompt()) {
            showPromptDialog();
            return true;
        }
        return false;
    }

    private void showPromptDialog() {
        log("#showPermissionsPromptDialog");
        this.promptShowing = true;
        // The dialog and its listeners are created once per checker and reused on later calls.
        if (this.promptDialog == null) {
            this.promptDialog = new PermissionPromptDialog();
            this.promptDialog.setConfirmListener(new PermissionPromptDialog.PromptConfirmListener() {
                @Override
                public void onPromptConfirmed() {
                    // A step whose permission is already held moves straight to the next, so
                    // several steps may finish inside this call, before userConfirmed is set.
                    RuntimePermissionChecker.this.startRequestChain();
                    RuntimePermissionChecker.this.userConfirmed = true;
                }
            });
            this.promptDialog.setCancelListener(new PermissionPromptDialog.PromptCancelListener() {
                @Override
                public void onPromptCancelled() {
                    log("PromptDialog#onCancel", new Object[0]);
                    RuntimePermissionChecker.this.userCancelled = true;
                    if (RuntimePermissionChecker.this.completionListener != null) {
                        RuntimePermissionChecker.this.completionListener.onFinished();
                    }
                }
            });
        }
        // show only schedules the fragment transaction, so the colour call after it has no effect
        // until the fragment's onCreate has run. The dialog recolours itself in onCreateDialog.
        this.promptDialog.show(this.activity.getFragmentManager(), "Permissions_Prompt");
        this.promptDialog.applyStatusBarColor();
        // The static flag and the stored time are both set when the prompt is shown, not when the
        // user answers. A dismissed prompt therefore still blocks another for this process and for
        // 30 days.
        promptShown = true;
        LogUploader.logInfo2("RuntimePermissionChecker", "show prompt dialog");
        CommonPrefs.setPermissionPromptTime(System.currentTimeMillis());
    }

    class SinglePermissionRequest extends PermissionStep {
        private PermissionRequest.PermissionListener grantCallback;
        private String permissionName;
        private PermissionRequest permissionRequest;

        /**
         * Only the first permission of the request is kept, for logging and for the forever-denied
         * list. A request with no permissions leaves permissionName null.
         */
        SinglePermissionRequest(PermissionRequest permissionRequest) {
            super();
            this.permissionRequest = permissionRequest;
            String[] permissions = this.permissionRequest.getPermissions();
            if (permissions != null && permissions.length > 0) {
                this.permissionName = permissions[0];
            }
            // Maps PermissionHelper callbacks onto this step: onRationale goes to onDenied, and
            // onDenied goes to onForeverDenied. Only the second path adds the permission to the
            // denied list.
            this.grantCallback = new PermissionRequest.PermissionListener() {
                @Override
                public void onRationale(int requestCode) {
                    SinglePermissionRequest.this.onDenied();
                }

                @Override
                public void onDenied(int requestCode) {
                    SinglePermissionRequest.this.onForeverDenied();
                }

                @Override
                public void onGranted(int requestCode) {
                    SinglePermissionRequest.this.onGranted();
                }
            };
        }

        void onGranted() {
            RuntimePermissionChecker.log(" Permission[%s] Grant", this.permissionName);
            LogUploader.logInfo2("RuntimePermissionChecker", String.format(Locale.CHINA, "Permission[%s] Grant", this.permissionName));
            proceed();
        }

        /**
         * Each outcome logs and then proceeds, so a refusal never stops the chain, and later
         * permissions are still requested.
         */
        void onDenied() {
            RuntimePermissionChecker.log(" Permission[%s] Denied", this.permissionName);
            LogUploader.logInfo2("RuntimePermissionChecker", String.format(Locale.CHINA, "Permission[%s] Denied", this.permissionName));
            proceed();
        }

        void onForeverDenied() {
            RuntimePermissionChecker.log(" Permission[%s] ForeverDenied", this.permissionName);
            LogUploader.logInfo2("RuntimePermissionChecker", String.format(Locale.CHINA, "Permission[%s] ForeverDenied", this.permissionName));
            // Empty names are skipped, so the denied dialog receives only non-empty permission
            // names.
            if (!TextUtils.isEmpty(this.permissionName)) {
                RuntimePermissionChecker.this.foreverDeniedPermissions.add(this.permissionName);
            }
            proceed();
        }

        @Override
        protected boolean doRequest() {
            RuntimePermissionChecker.log("#request permission[%s]", this.permissionName);
            // Set before the request is issued, so it names this step's callback while the system
            // result is pending.
            RuntimePermissionChecker.currentListener = this.grantCallback;
            // True means the permission is already held, so start calls proceed at once and no
            // callback is expected. False means the step waits for grantCallback, whose handlers
            // call proceed.
            boolean granted = PermissionHelper.requestPermission(RuntimePermissionChecker.this.activity, this.permissionRequest, this.grantCallback);
            if (granted) {
                RuntimePermissionChecker.log(" permission[%s] has been granted", this.permissionName);
            }
            return granted;
        }
    }

    /**
     * Order: the IMEI_BLANK request, the LOCATE_BLANK request, the STORAGE_BLANK request, the
     * forever-denied dialog, then clearStep, which ends the chain.
     */
    void startRequestChain() {
        // The links are reset on every call. The chain runs synchronously while permissions are
        // already held and pauses at the first request that needs a system result.
        this.firstStep.setNextStep(this.secondStep);
        this.secondStep.setNextStep(this.thirdStep);
        this.thirdStep.setNextStep(this.foreverDeniedStep);
        this.foreverDeniedStep.setNextStep(this.clearStep);
        this.firstStep.start();
    }

    void handleForeverDenied() {
        log("#checkForeverDeniedPermissions");
        // With nothing denied for good, the flow finishes at once. Otherwise it finishes only when
        // the denied dialog is cancelled, through the listener passed here.
        if (this.foreverDeniedPermissions.size() != 0) {
            PermissionDialog.showDeniedDialog(this.activity, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    log("ForeverDenied#onCancel", new Object[0]);
                    if (RuntimePermissionChecker.this.completionListener != null) {
                        RuntimePermissionChecker.this.completionListener.onFinished();
                    }
                }
            }, this.foreverDeniedPermissions.toArray(new String[0]));
        } else if (this.completionListener != null) {
            this.completionListener.onFinished();
        }
    }

    // One link of the request chain; moves on to the next step once this one is done.
    abstract class PermissionStep {
        private PermissionStep nextStep;

        protected abstract boolean doRequest();

        PermissionStep() {
        }

        public void setNextStep(PermissionStep step) {
            this.nextStep = step;
        }

        /**
         * If doRequest returns true, the step is done and the next step starts within this call.
         * If it returns false, this step must call proceed itself later, and clearStep never does.
         */
        public void start() {
            if (doRequest()) {
                proceed();
            }
        }

        protected void proceed() {
            // A null next step ends the chain with no further action.
            if (this.nextStep != null) {
                this.nextStep.start();
            }
        }
    }

    // Conditions are chained; the chain holds only if every condition in it holds.
    static abstract class PermissionCondition {
        private PermissionCondition nextCondition;

        public abstract boolean evaluate();

        PermissionCondition() {
        }

        public void setNextCondition(PermissionCondition condition) {
            this.nextCondition = condition;
        }

        /**
         * Short-circuits: evaluate runs first, and later links are checked only if it holds. For
         * the version, interval and permission chain on a pre-M device, only the version test
         * runs.
         */
        public boolean check() {
            return evaluate() && (this.nextCondition == null || this.nextCondition.check());
        }
    }
}
