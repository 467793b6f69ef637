/*
 * Callback reporting the maximum volume as an int.
 */
package galmevel.manager.callback.player;

public interface MaxVoiceListener {
	void maxVoice(int voice);
}
