/*
 * Callback reporting the current volume as an int.
 */
package galmevel.manager.callback.player;

public interface VoiceListener {
	void currentVoice(int voice);
}
