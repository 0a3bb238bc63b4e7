// Stand-in for the Baidu speech synthesis SDK (com.baidu.tts.client), which no registry serves: the
// error type of a synthesis listener. The app only names the type.
package com.baidu.tts.client;

public class SpeechError {
}
