// Stand-in for Minecraft's game: a single-player world played from standard input (see README.md).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_7157;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8103;

public class Main {
    private static final class_3218 world = new class_3218();
    private static final class_2170 commandManager = new class_2170(class_2170.class_5364.field_25421, new class_7157() {});
    private static class_3222 player = join();

    public static void main(String[] args) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.print("> ");
        System.out.flush();
        // Each line is handled fully before the next prompt, whereas Minecraft's loop ticks on its
        // own timer.
        for (String line; (line = in.readLine()) != null; ) {
            try {
                play(line.trim(), line.trim().split(" +"));
            } catch (CommandSyntaxException | RuntimeException e) {
                System.out.println(player.name + " [chat] " + e.getMessage() + " [red]");
            }
            if (player.field_6037) {
                System.out.println(player.name + " is pushed: velocity " + player.velocity());
                player.field_6037 = false;
            }
            System.out.print("> ");
            System.out.flush();
        }
    }

    private static class_3222 join() {
        class_3222 joined = new class_3222(world, "Player" + (world.entities.size() + 1));
        world.entities.add(joined);
        return joined;
    }

    private static void play(String line, String[] words) throws CommandSyntaxException {
        int count = words.length > 1 && words[words.length - 1].matches("\\d+") ? Integer.parseInt(words[words.length - 1]) : 1;
        switch (words[0]) {
            case "" -> {
            }
            case "tab" -> {
                FabricItemGroupEntries entries = new FabricItemGroupEntries();
                ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).invoke(entries);
                for (class_1799 stack : entries.stacks) {
                    System.out.println("Functional Blocks: " + stack.item.key.value() + " \"" + stack.item.method_7864(stack) + "\""
                        + (stack.item.method_7886(stack) ? " with glint" : "") + ", max stack " + stack.item.maxCount);
                }
            }
            case "give" -> {
                class_1792 item = class_7923.field_41178.get(words[1]);
                if (item == null) throw new IllegalArgumentException("Unknown item '" + words[1] + "'");
                player.setStackInHand(new class_1799(item, 1));
            }
            case "use" -> {
                class_1799 stack = player.method_5998(class_1268.field_5808);
                if (!stack.isEmpty()) stack.item.method_7836(world, player, class_1268.field_5808);
            }
            case "kill" -> {
                for (int i = 0; i < count; i++) {
                    class_1309 victim = switch (words[1]) {
                        case "hostile" -> new class_1588(world);
                        case "passive" -> new class_1309(world);
                        case "player" -> new class_3222(world, "Victim");
                        default -> throw new IllegalArgumentException("Kill hostile, passive or player");
                    };
                    victim.method_64397(world, new class_1282(player, player), victim.method_6032());
                }
            }
            case "hurt" -> {
                class_1282 source = line.contains("bypass") ? new class_1282(null, null, class_8103.field_42242) : new class_1282(null, null);
                for (int i = 0; i < (words.length > 2 ? count : 1); i++) {
                    player.method_64397(world, source, Float.parseFloat(words[1]));
                }
                System.out.println(player.name + " health " + player.method_6032() + (player.method_6032() <= 0 ? ": died" : ""));
            }
            case "tick" -> {
                for (int i = 0; i < count; i++) world.tick();
            }
            case "hud" -> System.out.println(player.name + " health " + player.method_6032() + "/" + player.method_6063()
                + ", attack " + player.method_5996(class_5134.field_23721).value() + ", armor " + player.method_5996(class_5134.field_23724).value()
                + ", food " + player.method_7344() + ", held " + player.method_5998(class_1268.field_5808)
                + (player.method_31549().field_7477 ? ", creative" : ", survival"));
            case "creative", "survival" -> player.method_31549().field_7477 = words[0].equals("creative");
            case "food" -> player.method_7344().setFoodLevel(count);
            case "join" -> {
                player = join();
                System.out.println(player.name + " joined the game and takes the keyboard");
            }
            case "player" -> {
                player = (class_3222) world.entities.get(count - 1);
                System.out.println(player.name + " takes the keyboard");
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown action '" + line + "'");
                commandManager.method_9235().execute(line.substring(1), new class_2168(player));
            }
        }
    }
}
