/*
 * A mixin that runs at the end of class_2170's constructor and registers four commands on its
 * dispatcher: dodge (toggle or set), reset, truereset and timelinereset. Each handler finds the
 * source's server player and returns 0 when there is none or the player is not transformed. It
 * then edits the compound from the item's shared map using the same key strings the item defines,
 * saves it back and returns 1. The resets form a ladder: level 20 allows a reset, 10 resets allow
 * a true reset, and 20 true resets allow a timeline reset. Each step clears the counters below it
 * and can assign a new form.
 */
package vellevio.mixin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Random;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vellevio.item.SansTransformationTalismanItem;

@Mixin(class_2170.class)
public class CommandManagerMixin {

    /**
     * TAIL runs after the constructor body, so the dispatcher already exists. Registration repeats
     * for every class_2170 instance constructed.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void sansTransformationTalisman$registerCommands(
        class_2170.class_5364 environment,
        class_7157 commandRegistryAccess,
        CallbackInfo ci
    ) {
        // The double cast is needed because the mixin class is not a subtype of the target at
        // compile time; at runtime this is the target instance.
        class_2170 commandManager = (class_2170) (Object) this;
        CommandDispatcher<class_2168> dispatcher = commandManager.method_9235();

        // "dodge" on its own toggles the flag, and "dodge <bool>" sets it. No requires clause is
        // attached to any of these commands.
        dispatcher.register(
            class_2170.method_9247("dodge")
                .executes(this::toggleDodge)
                .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                    .executes(this::setDodge))
        );

        dispatcher.register(class_2170.method_9247("reset")
            .executes(this::resetSans));

        dispatcher.register(class_2170.method_9247("truereset")
            .executes(this::trueResetSans));

        dispatcher.register(class_2170.method_9247("timelinereset")
            .executes(this::timelineResetSans));
    }

    private int toggleDodge(CommandContext<class_2168> context) {
        // method_44023 yields null for sources that are not players, and the handler returns 0
        // without any message.
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;

        if (!SansTransformationTalismanItem.isTransformed(player)) {
            player.method_7353(class_2561.method_43470("* You are not Sans.")
                .method_27692(class_124.field_1061), false);
            return 0;
        }

        class_2487 data = SansTransformationTalismanItem.getOrCreatePlayerData(player);
        // Defaults to true, matching the value transformPlayer writes, so a missing key toggles to
        // disabled.
        boolean currentState = data.method_10577("DodgeEnabled").orElse(true);
        boolean newState = !currentState;
        
        data.method_10556("DodgeEnabled", newState);
        SansTransformationTalismanItem.savePlayerData(player, data);

        player.method_7353(class_2561.method_43470("* Dodge system " + (newState ? "enabled" : "disabled") + ".")
            .method_27692(newState ? class_124.field_1060 : class_124.field_1061), false);
        
        return 1;
    }

    private int setDodge(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;

        if (!SansTransformationTalismanItem.isTransformed(player)) {
            player.method_7353(class_2561.method_43470("* You are not Sans.")
                .method_27692(class_124.field_1061), false);
            return 0;
        }

        // Reads the parsed boolean from the "enabled" argument declared in the registration.
        boolean enabled = BoolArgumentType.getBool(context, "enabled");
        
        class_2487 data = SansTransformationTalismanItem.getOrCreatePlayerData(player);
        data.method_10556("DodgeEnabled", enabled);
        SansTransformationTalismanItem.savePlayerData(player, data);

        player.method_7353(class_2561.method_43470("* Dodge system " + (enabled ? "enabled" : "disabled") + ".")
            .method_27692(enabled ? class_124.field_1060 : class_124.field_1061), false);
        
        return 1;
    }

    private int resetSans(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;

        if (!SansTransformationTalismanItem.isTransformed(player)) {
            player.method_7353(class_2561.method_43470("* You are not Sans.")
                .method_27692(class_124.field_1061), false);
            return 0;
        }

        class_2487 data = SansTransformationTalismanItem.getOrCreatePlayerData(player);
        int currentLevel = data.method_10550("SansLevel").orElse(1);
        int resets = data.method_10550("SansResets").orElse(0);

        // Only level 20 allows a reset, and addExp caps the level there.
        if (currentLevel < 20) {
            player.method_7353(class_2561.method_43470("* You must reach level 20 before you can reset.")
                .method_27692(class_124.field_1061), false);
            return 0;
        }

        // The level and EXP are cleared and the level bonuses stripped. The base_health modifier
        // stays, so max health falls back to the transformed baseline.
        data.method_10569("SansLevel", 1);
        data.method_10569("SansExp", 0);
        data.method_10569("SansResets", resets + 1);
        SansTransformationTalismanItem.removeLevelBonuses(player);

        // Only exactly the fifth reset picks a form; later resets keep whatever form is stored.
        if (resets + 1 == 5) {
            String[] auForms = {
                "Bloodline Sans", "Shatter Sans", "Voidstep Sans",
                "Soulburn Sans", "Chrono Sans"
            };
            Random random = new Random();
            String newForm = auForms[random.nextInt(auForms.length)];
            data.method_10582("SansAUForm", newForm);

            player.method_7353(class_2561.method_43470("=== AU TRANSFORMATION ===")
                .method_27692(class_124.field_1065), false);
            player.method_7353(class_2561.method_43470("* You have become " + newForm + "!")
                .method_27692(class_124.field_1076), false);
        }

        SansTransformationTalismanItem.savePlayerData(player, data);
        
        player.method_7353(class_2561.method_43470("=== RESET ===")
            .method_27692(class_124.field_1079), false);
        player.method_7353(class_2561.method_43470("* Level reset to 1. Reset count: " + (resets + 1))
            .method_27692(class_124.field_1075), false);
        // The percentage matches addExp's resets × 0.1 term; for example, a third reset reports
        // 30%.
        player.method_7353(class_2561.method_43470("* EXP gain permanently increased by " + ((resets + 1) * 10) + "%")
            .method_27692(class_124.field_1054), false);

        return 1;
    }

    private int trueResetSans(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;

        if (!SansTransformationTalismanItem.isTransformed(player)) {
            player.method_7353(class_2561.method_43470("* You are not Sans.")
                .method_27692(class_124.field_1061), false);
            return 0;
        }

        class_2487 data = SansTransformationTalismanItem.getOrCreatePlayerData(player);
        int resets = data.method_10550("SansResets").orElse(0);
        int trueResets = data.method_10550("SansTrueResets").orElse(0);

        // Needs 10 regular resets, which means reaching level 20 ten times since the last true
        // reset.
        if (resets < 10) {
            player.method_7353(class_2561.method_43470("* You need 10 regular resets before you can perform a True Reset.")
                .method_27692(class_124.field_1061), false);
            return 0;
        }

        data.method_10569("SansLevel", 1);
        data.method_10569("SansExp", 0);
        // Regular resets go back to 0, so addExp loses the reset bonus and keeps only the 5% cut
        // per true reset; 2 true resets give 0.9.
        data.method_10569("SansResets", 0);
        data.method_10569("SansTrueResets", trueResets + 1);
        SansTransformationTalismanItem.removeLevelBonuses(player);

        // Only the first true reset picks a form, and it overwrites any form set at the fifth
        // reset.
        if (trueResets + 1 == 1) {
            String[] trueAuForms = {
                "Overcode Sans", "Oblivion Sans", "Genesis Sans",
                "Deathcore Sans", "Mythos Sans"
            };
            Random random = new Random();
            String newForm = trueAuForms[random.nextInt(trueAuForms.length)];
            data.method_10582("SansAUForm", newForm);

            player.method_7353(class_2561.method_43470("=== TRUE AU TRANSFORMATION ===")
                .method_27692(class_124.field_1065), false);
            player.method_7353(class_2561.method_43470("* You have become " + newForm + "!")
                .method_27692(class_124.field_1064), false);
            player.method_7353(class_2561.method_43470("* Outversal scaling unlocked!")
                .method_27692(class_124.field_1064), false);
        }

        SansTransformationTalismanItem.savePlayerData(player, data);

        player.method_7353(class_2561.method_43470("=== TRUE RESET ===")
            .method_27692(class_124.field_1064), false);
        player.method_7353(class_2561.method_43470("* All progress reset. True Reset count: " + (trueResets + 1))
            .method_27692(class_124.field_1075), false);
        player.method_7353(class_2561.method_43470("* EXP gain reduced but power massively increased!")
            .method_27692(class_124.field_1054), false);

        return 1;
    }

    private int timelineResetSans(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;

        if (!SansTransformationTalismanItem.isTransformed(player)) {
            player.method_7353(class_2561.method_43470("* You are not Sans.")
                .method_27692(class_124.field_1061), false);
            return 0;
        }

        class_2487 data = SansTransformationTalismanItem.getOrCreatePlayerData(player);
        int trueResets = data.method_10550("SansTrueResets").orElse(0);
        int timelineResets = data.method_10550("SansTimelineResets").orElse(0);

        // With 20 true resets and no regular resets, addExp's factor is 1 × (1 - 20 × 0.05) = 0,
        // so kills add no EXP until this command clears the true-reset count.
        if (trueResets < 20) {
            player.method_7353(class_2561.method_43470("* You need 20 True Resets before you can perform a Timeline Reset.")
                .method_27692(class_124.field_1061), false);
            return 0;
        }

        data.method_10569("SansLevel", 1);
        data.method_10569("SansExp", 0);
        data.method_10569("SansResets", 0);
        data.method_10569("SansTrueResets", 0);
        data.method_10569("SansTimelineResets", timelineResets + 1);

        // Only the first timeline reset picks a final form and shows the extra lines; later ones
        // send only the closing two messages.
        if (timelineResets + 1 == 1) {
            String[] finalForms = {
                "Paradox Sans", "Nexusflare Sans", "Eclipse Sans",
                "Apotheosis Sans"
            };
            Random random = new Random();
            String newForm = finalForms[random.nextInt(finalForms.length)];
            data.method_10582("SansAUForm", newForm);

            player.method_7353(class_2561.method_43470("=== TIMELINE RESET ===")
                .method_27692(class_124.field_1065), false);
            player.method_7353(class_2561.method_43470("* You have achieved " + newForm + "!")
                .method_27692(class_124.field_1064), false);
            player.method_7353(class_2561.method_43470("* Conduit Souls, Nexus Code, and Cosmic Essence unlocked!")
                .method_27692(class_124.field_1065), false);
            player.method_7353(class_2561.method_43470("* You have transcended all timelines...")
                .method_27692(class_124.field_1051), false);
        }

        SansTransformationTalismanItem.savePlayerData(player, data);

        player.method_7353(class_2561.method_43470("=== TIMELINE RESET ===")
            .method_27692(class_124.field_1064), false);
        player.method_7353(class_2561.method_43470("* Reality itself bends to your will...")
            .method_27692(class_124.field_1051), false);

        return 1;
    }
}
