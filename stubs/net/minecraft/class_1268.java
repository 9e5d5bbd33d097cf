// Stand-in for the game (not served by any registry; see README): a hand.
package net.minecraft;

public enum class_1268 { field_5808, field_5810 }
