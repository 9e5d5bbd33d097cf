// Stand-in for the game (not served by any registry; see README): a player's abilities.
package net.minecraft;

public class class_1656 {
    public boolean field_7479;
    public boolean field_7478;
    public boolean field_7480;
}
