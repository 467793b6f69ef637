/*
 * Keeps one registered controller for player events; each handled type is recognised, but its
 * branch does nothing, so events are consumed without effect.
 */
package galmevel.event.controller;

import android.content.Context;

import galmevel.event.model.BaseEvent;
import galmevel.event.model.PlayerEvent;

public class PlayerInfoController extends BaseHandler
{
	private static final boolean DEBUG = false;
	private static final String TAG = "j";

	private static volatile PlayerInfoController instance = null;

	/**
	 * Public, unlike in the other controllers; init is the only place shown that calls register()
	 * and the only one that sets the instance release clears.
	 */
	public PlayerInfoController(Context context)
	{
		super(context);
	}

	public static PlayerInfoController init(Context context){
		if (instance == null)
		{
			synchronized (PlayerInfoController.class)
			{
				if (instance == null)
				{
					instance = new PlayerInfoController(context);
					instance.register();
				}
			}
		}
		return instance;
	}

	public static void release()
	{
		if (instance == null)
			return;

		// Unregisters before clearing the field, so init can then build and register a fresh
		// controller.
		instance.unregister();
		instance = null;
	}

	public void onEventMainThread(PlayerEvent event)
	{
		// event must be non-null; types other than the three tested do nothing.
		if (BaseEvent.EventType.REQUEST == event.getType())
		{
			if(event.getEventHandleType().equals("action_open_ui")){

			}
		}
		else if (BaseEvent.EventType.RESPONSE == event.getType())
		{

		}
		else if (BaseEvent.EventType.INFO == event.getType())
		{
			if (event.getEventHandleType().equals("info_player_start")){

			}
			else if(event.getEventHandleType().equals("info_player_exit"))
			{

			}
			else if(event.getEventHandleType().equals("info_current_channel")){

			}
			else if(event.getEventHandleType().equals("info_player_locked"))
			{

			}
			else if(event.getEventHandleType().equals("info_player_unlocked"))
			{

			}
		}
	}

}
