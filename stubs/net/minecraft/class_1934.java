// Stand-in for the game (not served by any registry; see README): a game mode.
package net.minecraft;

public enum class_1934 { field_9215, field_9220 }
