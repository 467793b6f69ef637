/*
 * Converts control commands and their typed replies to and from JSON text. An Action holds a type
 * string plus optional int, string and analytics arguments. toString writes them as a JSON object
 * and decode reads one back, with the reply nested as the compact string from Response.encode.
 * Type checks throughout compare with ==, so they hold only for literals and for types interned by
 * decode. generateResponse attaches a typed Response that links back to its Action, and
 * changeToRequestType renames a reply type to its request type.
 */
package galmevel.connect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不要直接使用该类
 * 除非你知道你在做什么
 * 
 * 本类说明：本类用于将现用的用户自定义参数格式转换成JSON形式。
 *          直接使用该类中的IntArg、StringArg、Response参数，which can
 *          be encoded as json object
 */
public class Action {

	private static final String ACTION = "action";

	private static final String ANALYTICS_PARAMS = "analytics";

	public static final boolean DEBUG = true;

	private static final String INT_ARG = "intArg";

	private static final String RESPONSE = "response";

	private static final String STR_ARG = "strArg";

	public static final String TAG = "Action";

	/**
	 * change a response to its corresponding request type. action won't change if it is not a response
	 * @param action action to be changed
	 * @return false if is not a response
	 */
	static boolean changeToRequestType(Action action){
		// Reply types map to their request type by dropping "_response", e.g. "mute_response"
		// becomes "mute". A reply type with no mapping here, such as "message", stays unchanged
		// and still returns true.
		if(action.isResponse()){
			String type;
			if(action.getType()=="full_screen_response")
				type="full_screen";
			else if(action.getType()=="mute_response")
				type="mute";
			else if(action.getType()=="unmute_response")
				type="unmute";
			else if(action.getType()=="pause_response")
				type="pause";
			else if(action.getType()=="play_response")
				type="play";
			else if(action.getType()=="get_volumn_response")
				type="get_volumn";
			else if(action.getType()=="origin_response")
				type="origin";
			else if(action.getType()=="check_full_screen_response")
				type="check_full_screen";
			else if(action.getType()=="connect_response")
				type="connect";
			else if(action.getType()=="start_chat_response")
				type="start_chat";
			else if(action.getType()=="stop_chat_response")
				type="stop_chat";
			else{
				return true;
			}
			action.action=type;
		}else 
			return false;
		return true;
	}

	public static Action decode(String encoded) {
		try {
			// Any failure below, including a missing "action" key or a bad response string, is
			// rethrown as IllegalArgumentException carrying the input text.
			JSONObject jObject = new JSONObject(encoded);
			// get action
			// Interned, so the type compares equal (==) with the literal type names used throughout.
			Action a=newInstance(jObject.getString(ACTION).intern());
			
			// get integer arg
			a.intArg = jObject.optInt(INT_ARG);
			// optInt yields 0 when the key is absent, so hasIntArg is what tells a real 0 apart
			// from no argument.
			a.hasIntArg = jObject.has(INT_ARG);
			// get string arg
			a.strArg = jObject.optString(STR_ARG);
			// get response
			String r = jObject.optString(RESPONSE);
			// optString yields "" for an absent key, so after decode strArg and analyticsParams
			// are non-null and toString writes them back as empty strings.
			if (r != null && r.length()>0) {
				// Response.decode does not set the back-link, so a decoded response's action stays
				// null.
				a.response = Response.decode(r);
			}
			//get analytics params
			a.analyticsParams=jObject.optString(ANALYTICS_PARAMS);
			return a;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("invalid format : "+encoded);
		}
	}

	public static Action newInstance(String action) {
		return new Action(action);
	}

	/**
	 * Request or reply type; compared by identity, so it must be a literal or an interned string.
	 */
	String action;
	int intArg;
	String analyticsParams;
	/**
	 * True only after setIntArg or when the decoded JSON had an intArg key; it decides whether
	 * toString writes intArg.
	 */
	boolean hasIntArg = false;
	Response response = null;
	String strArg;

	/**
	 * use newInstance(String action)
	 * @see Action#newInstance(String)
	 */
	private Action(String action) {
		this.action = action;
	}

	public Response generateResponse(double value) {
		// Attaches a DOUBLE reply for any type without checking it; a later generateResponse call
		// replaces it.
		response = new Response(value);
		this.response.action = this;
		return response;
	}

	// use in "get_volumn"
	public Response generateResponse(int value) {
		// INT replies are allowed only for these two types; any other type throws before the
		// stored response is touched.
		if (action == "get_volumn" || action == "connect_response") {
			response = new Response(value);
			this.response.action = this;
			return response;
		} else {
			throw new UnsupportedOperationException(
					"this action can not generate this type of response.");
		}
	}

	// use in "get_duration"
	public Response generateResponse(long value) {
		if (action == "get_duration") {
			response = new Response(value);
			this.response.action = this;
			return response;
		} else {
			throw new UnsupportedOperationException(
					"this action can not generate this type of response.");
		}
	}

	public Response generateResponse(String value) {
		// STRING replies are accepted for any type.
		response = new Response(value);
		this.response.action = this;
		return response;
	}

	public Response generateResponse(boolean value) {
		// BOOLEAN replies are limited to these types; for example a "pause" action throws here.
		if (action == "mute" || action == "unmute" ||
				action =="check_full_screen" || action == "full_screen" || action== "origin"|| action== "connect_response"|| action=="start_chat"||action == "stop_chat") {
			response = new Response(value);
			this.response.action = this;
			return response;
		} else {
			throw new UnsupportedOperationException(
					"this action can not generate this type of response.");
		}
	}

	public int getIntArg() {
		return intArg;
	}

	public Response getResponse() {
		return response;
	}

	public String getStringArg() {
		return strArg;
	}

	public String getType() {
		return action;
	}

	boolean isResponse() {
		// "message" counts as a reply here even though it does not end in "_response".
		if (action == "pause_response" || action == "play_response" || 
				action == "mute_response" || action == "unmute_response" || action == "get_volumn_response" || action=="full_screen_response"
				||action=="full_screen_response"|| action=="origin_response" || action =="check_full_screen_response"|| action == "connect_response"
				||action=="start_chat_response"||action=="stop_chat_response"||action=="message") {
			return true;
		} else {
			return false;
		}
	}
	
	public void setAnalyticsParams(String params){
		this.analyticsParams=params;
	}

	public void setIntArg(int intArg) {
		this.hasIntArg = true;
		this.intArg = intArg;
	}

	public void setStringArg(String strArg) {
		this.strArg = strArg;
	}

	/**
	 * The response is stored as its encoded string, not as a nested JSON object. intArg is written
	 * only after setIntArg, or when decoded with one. On a JSON error this returns "".
	 */
	@Override
	public String toString() {
		try {
			JSONObject json = new JSONObject();
			json.put(ACTION, action);
			if (response != null) {
				json.put(RESPONSE, response.encode());
			}
			if (hasIntArg) {
				json.put(INT_ARG, intArg);
			}
			if (strArg != null) {
				json.put(STR_ARG, strArg);
			}
			if(analyticsParams!=null){
				json.put(ANALYTICS_PARAMS,analyticsParams);
			}
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Typed reply value kept as text plus a one-digit type code, so it can travel inside an Action
	 * as a short string.
	 */
	public static class Response {
		final public static int BOOLEAN = 1;
		final public static int DOUBLE = 4;
		final public static int INT = 2;
		final public static int LONG = 3;
		final public static int STRING = 5;

		/**
		 * Back-link set by Action.generateResponse; Response.decode leaves it null.
		 */
		Action action;
		int type;
		String value;

		Response(double value) {
			this.type = DOUBLE;
			this.value = String.valueOf(value);
		}

		Response(int value) {
			this.type = INT;
			this.value = String.valueOf(value);
		}

		private Response(int type, String value) {
			this.type = type;
			this.value = value;
		}

		Response(long value) {
			this.type = LONG;
			this.value = String.valueOf(value);
		}

		Response(String value) {
			this.type = STRING;
			this.value = value;
		}

		Response(boolean value) {
			this.type = BOOLEAN;
			this.value = String.valueOf(value);
		}

		static Response decode(String source) {

			// Only the first character is read as the type, which works because every code is one
			// digit; e.g. "242" gives type INT and value "42". An empty source or a non-digit
			// first character throws before the switch.
			int type = Integer.valueOf(String.valueOf(source.charAt(0)));
			String value = source.substring(1);
			switch (type) {
			case BOOLEAN:
			case INT:
			case LONG:
			case DOUBLE:
			case STRING:
				return new Response(type, value);
			default:
				throw new IllegalArgumentException(source);
			}
		}

		String encode() {
			StringBuilder builder = new StringBuilder();
			// Inverse of decode: the type digit then the value text, e.g. a true BOOLEAN encodes
			// as "1true".
			builder.append(type).append(value);
			return builder.toString();
		}

		public int getType() {
			return type;
		}

		public Object getValue() {
			// Parses the stored text by type, e.g. LONG "123" becomes a Long; malformed numeric
			// text throws NumberFormatException, while BOOLEAN gives false for anything other than
			// "true" ignoring case.
			switch (type) {
			case BOOLEAN:
				return Boolean.valueOf(value);
			case INT:
				return Integer.valueOf(value);
			case LONG:
				return Long.valueOf(value);
			case DOUBLE:
				return Double.valueOf(value);
			case STRING:
				return String.valueOf(value);
			default:
				return null;
			}
		}
		
		@Override
		public String toString(){
			// Readable form for logs, e.g. "{type=INT value=42}"; codes outside 1 to 5 show as
			// UNKNOWN.
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append("type=");
			switch (type) {
			case BOOLEAN:
				builder.append("BOOLEAN");
				break;
			case INT:
				builder.append("INT");
				break;
			case LONG:
				builder.append("LONG");
				break;
			case DOUBLE:
				builder.append("DOUBLE");
				break;
			case STRING:
				builder.append("STRING");
				break;
			default:
				builder.append("UNKNOWN");
				break;
			}
			builder.append(" value=");
			builder.append(value);
			builder.append("}");
			return builder.toString();
		}
	}
}
