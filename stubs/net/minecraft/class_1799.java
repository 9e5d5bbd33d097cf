// Stand-in for the game (not served by any registry; see README): a stack of items.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public boolean method_7960() {
        return count <= 0 || item == class_1802.field_8162;
    }

    /** 64 for block items, 1 for buckets. */
    public int method_7914() {
        return item.maxCount();
    }

    public class_1799 method_7972() {
        return new class_1799(item, count);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
