// Stand-in for the camera vendor SDK's video player (only declared here; the live view brings its
// working part).
package app.player.core;

public class PlayerSettings {
}
