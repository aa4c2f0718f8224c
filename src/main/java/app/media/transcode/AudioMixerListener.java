/*
 * Implements the mixer's callback interface and keeps a public Transcoder reference.
 */
package app.media.transcode;

import com.qiniu.pili.droid.shortvideo.process.audio.MultiAudioMixer;

public class AudioMixerListener implements MultiAudioMixer.a {
    public Transcoder transcoder;
}
