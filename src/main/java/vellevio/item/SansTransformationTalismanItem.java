/*
 * A consumable item that turns the server-side player who uses it into a transformed state. That
 * state is a per-UUID compound in a static map: flag, level 1, zero experience and reset counters,
 * form "Classic", dodge on, stamina 100 and a random soul trait. Transforming also cuts the
 * player's max health to 1 and sends a set of chat lines. Static helpers are shared with the
 * mixins: getOrCreatePlayerData and savePlayerData read and write the map, addExp turns kill
 * experience into level-ups, and removeLevelBonuses strips per-level attribute modifiers. Because
 * the map lives only in memory, this state lasts only as long as the running process.
 */
package vellevio.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

public class SansTransformationTalismanItem extends class_1792 {

    /**
     * Seven traits; transformPlayer picks one uniformly at random.
     */
    private static final String[] SOUL_TRAITS = {
        "Determination", "Justice", "Patience", "Bravery", 
        "Integrity", "Kindness", "Perseverance"
    };

    /**
     * The command mixin uses these same strings as literals, so renaming a key here splits the two
     * sides apart.
     */
    private static final String TRANSFORMED_KEY = "SansTransformed";
    private static final String SOUL_TRAIT_KEY = "SoulTrait";
    private static final String LEVEL_KEY = "SansLevel";
    private static final String EXP_KEY = "SansExp";
    private static final String RESETS_KEY = "SansResets";
    private static final String TRUE_RESETS_KEY = "SansTrueResets";
    private static final String TIMELINE_RESETS_KEY = "SansTimelineResets";
    private static final String AU_FORM_KEY = "SansAUForm";
    private static final String DODGE_ENABLED_KEY = "DodgeEnabled";
    private static final String STAMINA_KEY = "Stamina";

    // Per-player state, held in memory only
    private static final Map<UUID, class_2487> PLAYER_DATA = new HashMap<>();

    public SansTransformationTalismanItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // On the client side (field_9236 set) it returns at once, so the map, health and stack
        // only change on the server.
        if (world.field_9236) {
            return class_1269.field_5812;
        }

        class_1799 stack = user.method_5998(hand);
        class_2487 playerData = getOrCreatePlayerData(user);

        // A missing key reads as false, so a freshly created compound counts as not transformed. A
        // second use only shows an action-bar message and returns field_5814 without consuming the
        // stack.
        if (playerData.method_10577(TRANSFORMED_KEY).orElse(false)) {
            user.method_7353(class_2561.method_43470("You are already Sans. There is no going back.")
                .method_27692(class_124.field_1078), true);
            return class_1269.field_5814;
        }

        transformPlayer(user, playerData);
        
        world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
            class_3417.field_14879, class_3419.field_15248, 1.0f, 0.8f);

        // The stack shrinks by one unless the abilities flag field_7477 is set.
        if (!user.method_31549().field_7477) {
            stack.method_7934(1);
        }

        return class_1269.field_5812;
    }

    /**
     * Overwrites every counter, so it must only run for untransformed players, which method_7836
     * guarantees.
     */
    private void transformPlayer(class_1657 player, class_2487 data) {
        data.method_10556(TRANSFORMED_KEY, true);
        data.method_10569(LEVEL_KEY, 1);
        data.method_10569(EXP_KEY, 0);
        data.method_10569(RESETS_KEY, 0);
        data.method_10569(TRUE_RESETS_KEY, 0);
        data.method_10569(TIMELINE_RESETS_KEY, 0);
        data.method_10582(AU_FORM_KEY, "Classic");
        data.method_10556(DODGE_ENABLED_KEY, true);
        data.method_10548(STAMINA_KEY, 100.0f);

        Random random = new Random();
        String soulTrait = SOUL_TRAITS[random.nextInt(SOUL_TRAITS.length)];
        data.method_10582(SOUL_TRAIT_KEY, soulTrait);

        // Attribute and health changes only apply to server players; other players still get the
        // data and messages.
        if (player instanceof class_3222 serverPlayer) {
            // Bonuses and base health saved with the player outlive the in-memory state
            removeLevelBonuses(serverPlayer);
            // Removing the base_health modifier first means the add below never meets a modifier
            // with the same id already present.
            serverPlayer.method_5996(class_5134.field_23716).method_6200(class_2960.method_60655("vellevio", "base_health"));
            // Drops max health to 1
            serverPlayer.method_5996(class_5134.field_23716)
                .method_26837(new class_1322(
                    class_2960.method_60655("vellevio", "base_health"),
                    -19.0D,
                    class_1322.class_1323.field_6328
                ));
            
            // Sets current health to 1 to match the lowered maximum; with the usual base of 20, 20
            // - 19 = 1.
            serverPlayer.method_6033(1.0f);
        }

        player.method_7353(class_2561.method_43470("* You feel your sins crawling on your back...")
            .method_27692(class_124.field_1078), false);
        
        player.method_7353(class_2561.method_43470("* You have become Sans.")
            .method_27692(class_124.field_1075), false);
        
        player.method_7353(class_2561.method_43470("* Soul Trait: " + soulTrait)
            .method_27692(class_124.field_1054), false);
        
        player.method_7353(class_2561.method_43470("* Level: 1 | HP: 1 | Dodge: Enabled")
            .method_27692(class_124.field_1060), false);

        // The compound came from the map, so this put stores the same instance again under the
        // player's UUID.
        savePlayerData(player, data);
    }

    /**
     * computeIfAbsent inserts an empty compound the first time a UUID is seen, so even a read-only
     * query adds a map entry.
     */
    public static class_2487 getOrCreatePlayerData(class_1657 player) {
        UUID playerId = player.method_5667();
        return PLAYER_DATA.computeIfAbsent(playerId, k -> new class_2487());
    }

    public static void savePlayerData(class_1657 player, class_2487 data) {
        UUID playerId = player.method_5667();
        PLAYER_DATA.put(playerId, data);
    }

    /**
     * Only server players can count as transformed. Any other player type gets false without the
     * map being touched, so addExp and every command treat it as untransformed.
     */
    public static boolean isTransformed(class_1657 player) {
        if (player instanceof class_3222) {
            class_2487 data = getOrCreatePlayerData(player);
            return data.method_10577(TRANSFORMED_KEY).orElse(false);
        }
        return false;
    }

    public static int getLevel(class_1657 player) {
        class_2487 data = getOrCreatePlayerData(player);
        return data.method_10550(LEVEL_KEY).orElse(1);
    }

    public static int getExp(class_1657 player) {
        class_2487 data = getOrCreatePlayerData(player);
        return data.method_10550(EXP_KEY).orElse(0);
    }

    /**
     * The multiplier grows by 10% per reset and shrinks by 5% per true reset. For example, 3
     * resets and 2 true resets give 1.3 × 0.9 = 1.17, so 10 EXP becomes round(11.7) = 12. With 20
     * true resets and no resets the factor is 0.
     */
    public static void addExp(class_1657 player, int amount) {
        if (!isTransformed(player)) return;

        class_2487 data = getOrCreatePlayerData(player);
        int currentExp = data.method_10550(EXP_KEY).orElse(0);
        int currentLevel = data.method_10550(LEVEL_KEY).orElse(1);
        int resets = data.method_10550(RESETS_KEY).orElse(0);
        int trueResets = data.method_10550(TRUE_RESETS_KEY).orElse(0);

        float expMultiplier = 1.0f + (resets * 0.1f);
        if (trueResets > 0) {
            expMultiplier *= (1.0f - trueResets * 0.05f);
        }
        
        int adjustedAmount = Math.round(amount * expMultiplier);
        int newExp = currentExp + adjustedAmount;
        // The threshold is for the next level. From level 1 that is 2 × 2 × 10 = 40, so reaching
        // 40 EXP moves the player to level 2.
        int expRequired = getExpRequiredForLevel(currentLevel + 1);
        
        // At most one level is gained per call, and levelUp zeroes experience so any excess is
        // dropped. At level 20 the else branch keeps adding experience with no cap.
        if (newExp >= expRequired && currentLevel < 20) {
            levelUp(player, data);
        } else {
            data.method_10569(EXP_KEY, newExp);
            savePlayerData(player, data);
        }
    }

    /**
     * Covers ids for levels 2 to 20, the only levels levelUp can add, on health, attack and armor.
     * transformPlayer and each reset command call it.
     */
    public static void removeLevelBonuses(class_3222 player) {
        for (int level = 2; level <= 20; level++) {
            player.method_5996(class_5134.field_23716).method_6200(class_2960.method_60655("vellevio", "level_health_" + level));
            player.method_5996(class_5134.field_23721).method_6200(class_2960.method_60655("vellevio", "level_attack_" + level));
            player.method_5996(class_5134.field_23724).method_6200(class_2960.method_60655("vellevio", "level_armor_" + level));
        }
    }

    /**
     * Quadratic cost: level 2 needs 40, level 10 needs 1000 and level 20 needs 4000.
     */
    private static int getExpRequiredForLevel(int level) {
        return level * level * 10;
    }

    /**
     * Each level adds modifiers with ids ending in the new level. Because a reset strips ids 2 to
     * 20 first, reaching the same level again does not reuse an id that is still present.
     */
    private static void levelUp(class_1657 player, class_2487 data) {
        int currentLevel = data.method_10550(LEVEL_KEY).orElse(1);
        int newLevel = currentLevel + 1;
        
        data.method_10569(LEVEL_KEY, newLevel);
        data.method_10569(EXP_KEY, 0);

        if (player instanceof class_3222 serverPlayer) {
            // Each level adds 2 max health on top of base_health's -19. At level 20 the maximum is
            // 1 + 2 × 19 = 39 on a base of 20.
            serverPlayer.method_5996(class_5134.field_23716)
                .method_26837(new class_1322(
                    class_2960.method_60655("vellevio", "level_health_" + newLevel),
                    2.0D,
                    class_1322.class_1323.field_6328
                ));
            
            serverPlayer.method_5996(class_5134.field_23721)
                .method_26837(new class_1322(
                    class_2960.method_60655("vellevio", "level_attack_" + newLevel),
                    0.5D,
                    class_1322.class_1323.field_6328
                ));
            
            serverPlayer.method_5996(class_5134.field_23724)
                .method_26837(new class_1322(
                    class_2960.method_60655("vellevio", "level_armor_" + newLevel),
                    0.5D,
                    class_1322.class_1323.field_6328
                ));
            
            // Heals to the maximum, which is read after the new health modifier has been added.
            serverPlayer.method_6033(serverPlayer.method_6063());
        }

        String[] charaDialogue = {
            "* You feel yourself growing stronger...",
            "* Determination fills your soul.",
            "* You have gained LOVE.",
            "* Your sins weigh heavier on your back.",
            "* The voice of Chara whispers: 'Power...'",
            "* Something stirs in the darkness.",
            "* You feel your SOUL growing darker.",
            "* Chara: 'Excellent progress, partner.'",
            "* The taste of EXP lingers in your mouth.",
            "* You feel... different."
        };
        
        Random random = new Random();
        String dialogue = charaDialogue[random.nextInt(charaDialogue.length)];
        
        player.method_7353(class_2561.method_43470("=== LEVEL UP ===")
            .method_27692(class_124.field_1065), false);
        player.method_7353(class_2561.method_43470("* Level " + currentLevel + " \u2192 " + newLevel)
            .method_27692(class_124.field_1075), false);
        player.method_7353(class_2561.method_43470(dialogue)
            .method_27692(class_124.field_1061), false);
        
        // The sound plays in the player's own world at the player's position.
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_14709, class_3419.field_15248, 1.0f, 1.2f);

        savePlayerData(player, data);
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        // Returns true for every stack regardless of its contents.
        return true;
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        // Fixed display name for every stack, styled with two formats.
        return class_2561.method_43470("Sans Transformation Talisman")
            .method_27695(class_124.field_1078, class_124.field_1067);
    }
}
