/*
 * Callback reporting the minimum volume as an int.
 */
package galmevel.manager.callback.player;

public interface MinVoiceListener {
	void minVoice(int voice);
}
