// Stand-in for Minecraft's World.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1937 {
    public final boolean field_9236;
    public final List<class_1297> entities = new ArrayList<>();
    protected long time;

    public class_1937(boolean isClient) {
        field_9236 = isClient;
    }

    public long method_8510() {
        return time;
    }

    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return entities.stream().filter(type::isInstance).map(type::cast)
            .filter(entity -> entity.method_5829().intersects(box)).toList();
    }

    /**
     * Only prints and ignores the excepted player; Minecraft plays it for nearby players except
     * that one.
     */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category,
            float volume, float pitch) {
        System.out.println("[sound] " + sound.id() + " at " + x + " " + y + " " + z + ", volume " + volume + ", pitch " + pitch);
    }
}
