package co.ixnorio;

/**
 * The app's start (the manifest's launcher): MainActivity with its default screens.
 */
public class LauncherActivity extends MainActivity {
}
