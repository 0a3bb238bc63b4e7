/*
 * Loads the speech-recognition plugin when asked and hands it a command once it is loaded.
 * isSpeechRecogAvailable calls the same loader with no callback and returns its boolean.
 * loadSpeechRecogPlugin passes a callback that, on success, queries the plugin's communication
 * service, connects it to the voice command controller, forwards the command and posts a
 * PluginReadyEvent on the RxBus. Load failures are logged for upload, and shown as a toast only in
 * debug mode.
 */
package com.tencent.dreamreader.components.VoiceRecog;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.plugin.PluginLoader;
import com.tencent.news.dlplugin.ServiceManager;
import com.tencent.news.dlplugin.plugin_interface.IRuntimeService;
import com.tencent.news.dlplugin.plugin_interface.internal.IPluginCommunicateService;
import com.tencent.news.event.bus.RxBus;
import com.tencent.news.utils.DebugUtils;

public class SpeechRecognizerHelper {

    public static boolean isSpeechRecogAvailable() {
        return PluginLoader.loadPlugin("com.tencent.dreamreader.speechRecognition", null);
    }

    public static void loadSpeechRecogPlugin(final String command) {
        PluginLoader.loadPlugin("com.tencent.dreamreader.speechRecognition", new PluginLoader.PluginLoadCallback() {
            @Override
            public void onSuccess() {
                IRuntimeService service = ServiceManager.getInstance().query("com.tencent.dreamreader.speechRecognition.TNCommunicate_speechRecog", "0.1");
                // If the queried service is missing or of another type, the command is dropped,
                // but the ready event below is still posted.
                if (service instanceof IPluginCommunicateService) {
                    IPluginCommunicateService pluginService = (IPluginCommunicateService) service;
                    // The communicator is set before the request, so the plugin already has it
                    // when the command arrives.
                    pluginService.setCommunicator(VoiceCommandController.Companion.getInstance());
                    pluginService.request(command, null, null);
                }
                RxBus.getDefault().post(new PluginReadyEvent());
            }

            @Override
            public void onFail(String error) {
                String msg = "语音识别插件加载失败：" + error;
                LogUploader.logError("SpeechRecognizerPlugin", msg);
                if (DebugUtils.isDebugMode()) {
                    TipsToast.getInstance().showTipsIfEnabled(msg);
                }
            }
        });
    }

    /**
     * Empty marker event: subscribers learn only that the plugin loaded.
     */
    public static class PluginReadyEvent {

    }
}
