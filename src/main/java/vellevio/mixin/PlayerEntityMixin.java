/*
 * A server-side mixin for class_1657 that adds dodge, stamina and soul-trait effects while
 * SansTransformationTalismanItem.isTransformed reports the player as transformed. Each tick, the
 * tick hook regenerates the stamina field, applies the passive effect for the stored "SoulTrait"
 * string and clears the dodge flag. On damage, the ModifyVariable hook may scale the incoming
 * amount by trait, and the Inject hook may cancel the hit entirely by spending 20 stamina on a
 * random dodge. Trait and toggle values come from the compound returned by getOrCreatePlayerData,
 * with "Determination" used when no trait is stored.
 */
package vellevio.mixin;

import java.util.Random;

import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8103;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import vellevio.item.SansTransformationTalismanItem;

@Mixin(class_1657.class)
public class PlayerEntityMixin {
    /**
     * Stamina lives on the entity instance and stays within 0 to 100, since regeneration is capped
     * with Math.min and a dodge only subtracts 20 once at least 20 is available.
     */
    private float sansTransformationTalisman$stamina = 100.0F;
    /**
     * World time of the most recent dodge, used only to end the dodge state about ten ticks later.
     */
    private long sansTransformationTalisman$lastDodgeTime = 0;
    private boolean sansTransformationTalisman$isDodging = false;

    /**
     * Stamina regeneration and passive effects run only on the server, for a class_3222 that is
     * transformed, so untransformed players keep whatever stamina they had.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void sansTransformationTalisman$onPlayerTick(CallbackInfo ci) {
        class_1657 player = (class_1657) (Object) this;
        if (player.method_37908().field_9236 || !(player instanceof class_3222)) {
            return;
        }

        // Transformação Sans
        if (!SansTransformationTalismanItem.isTransformed(player)) return;

        // Regeneração de Stamina
        if (sansTransformationTalisman$stamina < 100.0F) {
            // At 0.5 per tick, stamina refills from 0 to 100 in 200 ticks, or from 20 to 100 in
            // 160 ticks.
            sansTransformationTalisman$stamina = Math.min(100.0F, sansTransformationTalisman$stamina + 0.5F);
        }

        // Efeitos Passivos do Traço da Alma
        applySoulTraitEffects(player);

        // Estado de Esquiva
        long currentTime = player.method_37908().method_8510();
        // The strict comparison keeps the flag set until 11 ticks have passed; a dodge at time
        // 1000 is cleared at time 1011.
        if (sansTransformationTalisman$isDodging && currentTime - sansTransformationTalisman$lastDodgeTime > 10) {
            sansTransformationTalisman$isDodging = false;
        }
    }

    /**
     * The hook is cancellable, so setting a return value here skips the rest of the damage method.
     */
    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void sansTransformationTalisman$onDamage(class_3218 world, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1657 player = (class_1657) (Object) this;
        if (!SansTransformationTalismanItem.isTransformed(player)) return;

        // Mecânica de Esquiva
        class_2487 data = SansTransformationTalismanItem.getOrCreatePlayerData(player);
        // Dodging is on by default; it is off only when "DodgeEnabled" is stored as false.
        boolean dodgeEnabled = data.method_10577("DodgeEnabled").orElse(true);

        // Stamina and damage type are checked before the random roll, so a player below 20 stamina
        // never dodges and spends nothing.
        if (dodgeEnabled && sansTransformationTalisman$stamina >= 20.0F && canDodge(player, source)) {
            Random random = new Random();
            if (random.nextFloat() < getDodgeChance(player)) {
                performDodge(player);
                // Returning false reports that no damage was taken.
                cir.setReturnValue(false); // Cancela o dano
            }
        }
    }

    // Modificador de Dano do Traço da Alma
    @ModifyVariable(method = "damage", at = @At("HEAD"), argsOnly = true)
    private float sansTransformationTalisman$onDamageAmount(float amount, class_3218 world, class_1282 source) {
        // The returned value replaces the amount argument before the damage method body runs;
        // untransformed players pass through unchanged.
        class_1657 player = (class_1657) (Object) this;
        return SansTransformationTalismanItem.isTransformed(player) ? modifySoulTraitDamage(player, amount, source) : amount;
    }

    /**
     * Sources carrying either of the two class_8103 tags are never dodgeable, whatever the chance.
     */
    private boolean canDodge(class_1657 player, class_1282 source) {
        // Certos tipos de dano não podem ser esquivados
        return !source.method_48789(class_8103.field_42242) && !source.method_48789(class_8103.field_42243);
    }

    private float getDodgeChance(class_1657 player) {
        int level = SansTransformationTalismanItem.getLevel(player);
        class_2487 data = SansTransformationTalismanItem.getOrCreatePlayerData(player);
        String soulTrait = data.method_10558("SoulTrait").orElse("Determination");

        // Level 10 gives 0.15 + 0.10 = 0.25; with Patience that becomes 0.35, and with Integrity
        // it becomes 0.30.
        float baseChance = 0.15F + level * 0.01F; // 15% base + 1% por nível
        if ("Patience".equals(soulTrait)) baseChance += 0.10F; // Bônus para Paciência
        else if ("Integrity".equals(soulTrait)) baseChance += 0.05F; // Bônus para Integridade

        // The 0.75 cap is reached without any trait bonus at level 60, and at level 50 for
        // Patience.
        return Math.min(0.75F, baseChance); // Teto de 75%
    }

    /**
     * Spends stamina, records the dodge time and sets the flag, then pushes the player by up to
     * 0.4 either way on each horizontal axis and 0.1 upward. It also shows "* DODGE!" with the
     * overlay flag set and plays a sound at the player's position.
     */
    private void performDodge(class_1657 player) {
        sansTransformationTalisman$stamina -= 20.0F;
        sansTransformationTalisman$lastDodgeTime = player.method_37908().method_8510();
        sansTransformationTalisman$isDodging = true;

        // Impulso curto em direção aleatória
        player.method_5762((player.method_59922().method_43058() - 0.5) * 0.8, 0.1, (player.method_59922().method_43058() - 0.5) * 0.8);
        // Set after the push so the velocity change is marked as modified rather than left only on
        // the server copy.
        player.field_6037 = true;

        player.method_7353(class_2561.method_43470("* DODGE!").method_27692(class_124.field_1075), true);
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14879, class_3419.field_15248, 0.5F, 1.5F);
    }

    /**
     * Called once per tick from the tick hook; traits without a case here, such as "Bravery" or
     * "Integrity", get no passive effect.
     */
    private void applySoulTraitEffects(class_1657 player) {
        class_2487 data = SansTransformationTalismanItem.getOrCreatePlayerData(player);
        String soulTrait = data.method_10558("SoulTrait").orElse("Determination");

        switch (soulTrait) {
            // Heals 1.0 only on ticks where world time is a multiple of 200, so at most once every
            // 200 ticks and only when below max health.
            case "Determination" -> {
                // Regeneração lenta de vida
                if (player.method_6032() < player.method_6063() && player.method_37908().method_8510() % 200 == 0) {
                    player.method_6025(1.0F);
                }
            }
            // This stacks with the base 0.5, so a Patience player regains 0.7 per tick and refills
            // from 0 to 100 in about 143 ticks.
            case "Patience" -> {
                // Regeneração de Stamina
                if (sansTransformationTalisman$stamina < 100.0F) {
                    sansTransformationTalisman$stamina = Math.min(100.0F, sansTransformationTalisman$stamina + 0.2F);
                }
            }
            case "Kindness" -> {
                // Cura para jogadores próximos
                if (player.method_37908().method_8510() % 400 == 0) {
                    // Every 400 ticks, every other class_1657 in the player's box grown by 5 on
                    // each side receives 0.5 healing if it is below max health; the player itself
                    // is skipped.
                    player.method_37908().method_18467(class_1657.class, player.method_5829().method_1014(5.0))
                            .forEach(ally -> {
                                if (ally != player && ally.method_6032() < ally.method_6063()) {
                                    ally.method_6025(0.5F);
                                }
                            });
                }
            }
            // Every 80 ticks of world time, while method_7586 reports more than zero, method_7585
            // is given 1 and 0.1.
            case "Perseverance" -> {
                // Regeneração de Fome
                if (player.method_7344().method_7586() > 0 && player.method_37908().method_8510() % 80 == 0) {
                    player.method_7344().method_7585(1, 0.1F);
                }
            }
        }
    }

    /**
     * Arrow-style cases do not fall through, so when a case's condition fails, control reaches the
     * final return and the amount is unchanged.
     */
    private float modifySoulTraitDamage(class_1657 player, float amount, class_1282 source) {
        class_2487 data = SansTransformationTalismanItem.getOrCreatePlayerData(player);
        String soulTrait = data.method_10558("SoulTrait").orElse("Determination");

        switch (soulTrait) {
            // With 20 max health the threshold is 6, so at 6 health or less a 10-point hit becomes
            // 7.
            case "Bravery" -> {
                // Resistência quando a vida está baixa
                if (player.method_6032() <= player.method_6063() * 0.3F) {
                    return amount * 0.7F; // 30% menos dano
                }
            }
            // Any source for which method_60489 is false is cut to 80%, so 10 becomes 8.
            case "Integrity" -> {
                // Redução de 20% para certas fontes de dano
                if (!source.method_60489()) {
                    return amount * 0.8F;
                }
            }
        }
        return amount;
    }
}
