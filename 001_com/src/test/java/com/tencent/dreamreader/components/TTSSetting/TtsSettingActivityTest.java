/*
 * Checks the speech settings screen against Robolectric's TextToSpeech shadow and the shared
 * VoicePlayer singleton. Choosing a voice speaks a fixed sample through VoicePlayer, destroying
 * the screen clears VoicePlayer's utterance id, and the chosen speed carries over to a second
 * screen built from the same intent.
 */
package com.tencent.dreamreader.components.TTSSetting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.modules.audio.player.VoicePlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The speech settings: a new voice reads the sample aloud through VoicePlayer; the speed is kept for the next visit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class TtsSettingActivityTest {

    @Test
    public void aNewVoiceReadsTheSampleAndTheSpeedIsKept() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TtsSettingActivity.class);
        ActivityController<TtsSettingActivity> controller = Robolectric.buildActivity(TtsSettingActivity.class, intent).setup();
        TtsSettingActivity screen = controller.get();
        // A fresh screen shows the default speed label 7.
        assertEquals("7", ((TextView) screen.findViewById(R.id.mSpeedText)).getText().toString());

        // Tapping the male voice makes the most recent TextToSpeech instance speak the sample, and
        // VoicePlayer holds the utterance id tts-test.
        screen.findViewById(R.id.manVoiceCheck).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("你好，这里是晨星读书", tts.getLastSpokenText());
        assertEquals("tts-test", VoicePlayer.getInstance().getCurrentUtteranceId());

        ((SeekBar) screen.findViewById(R.id.mSpeedSeekBar)).setProgress(2);
        // Progress 2 is shown as 3, so the label is the seek bar's progress plus one.
        assertEquals("3", ((TextView) screen.findViewById(R.id.mSpeedText)).getText().toString());
        controller.pause().stop().destroy();
        // Tearing the screen down leaves VoicePlayer with an empty utterance id.
        assertEquals("", VoicePlayer.getInstance().getCurrentUtteranceId());

        TtsSettingActivity again = Robolectric.buildActivity(TtsSettingActivity.class, intent).setup().get();
        // The speed chosen before the teardown is read back when the new screen opens.
        assertEquals("3", ((TextView) again.findViewById(R.id.mSpeedText)).getText().toString());
    }
}
