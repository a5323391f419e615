// Stand-in for Minecraft's CommandManager.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /**
     * Registers no vanilla commands; Minecraft's constructor registers them all.
     */
    public class_2170(class_5364 environment, class_7157 commandRegistryAccess) {
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    public static ArgumentBuilder<class_2168> method_9247(String name) {
        return ArgumentBuilder.literal(name);
    }

    public static ArgumentBuilder<class_2168> method_9244(String name, ArgumentType<?> type) {
        return ArgumentBuilder.argument(name, type);
    }

    public enum class_5364 {
        field_25421
    }
}
