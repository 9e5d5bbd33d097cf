// Stand-in for the game (not served by any registry; see README): the result of using something.
package net.minecraft;

public enum class_1269 { field_5811, field_5814 }
