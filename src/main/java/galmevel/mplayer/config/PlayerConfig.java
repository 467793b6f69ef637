package galmevel.mplayer.config;

/**
 * Debug log switches of the player classes; all off.
 */
public class PlayerConfig {
    public static boolean IjkPlayer = false;
    public static boolean MPlayerDebug = false;
    public static boolean VideoPlayerFragmentDebug = false;
    public static boolean AudioServiceDebug = false;
    public static boolean PlasmaViewDebug = false;
}
