// Stand-in for the game (not served by any registry; see README): the client's player.
package net.minecraft;

public class class_746 extends class_1657 {
    public final class_634 field_3944;

    class_746(class_1937 clientWorld, class_3222 serverPlayer) {
        super(clientWorld, serverPlayer.method_5667());
        this.field_3944 = new class_634(serverPlayer);
    }
}
